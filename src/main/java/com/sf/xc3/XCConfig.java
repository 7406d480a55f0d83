/*
 * Holds one process-wide certificate, its 20-byte XCSha1 digest and a decrypted private key in
 * static fields. Callers run an init overload, then read the values through the getters, which
 * return null until init succeeds.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCConfig extends Object
	implements Serializable
{
	static private boolean initialized = false;
	static private byte[] certificate = null;
	static private byte[] certHash = null;
	static private XCPkcs1PrivateKey pkcs1Key = null;

	static public void init(String certificatePath, String privateKeyPath, String privateKeyPassword)
			throws XCException
	{
		// Only this path-based overload skips work once initialized; the byte-array overload
		// always decrypts and overwrites.
		if (initialized)
			return;
		
		init(XCUtil.readFile(certificatePath), XCUtil.readFile(privateKeyPath), privateKeyPassword);
	}

	static public void init(byte[] _certificate, byte[] pkcs8, String privateKeyPassword)
			throws XCException
	{
		byte[] decryptedPrivateKey = null;
		
		XCPkcs8Util pkcs8Util = new XCPkcs8Util();
		decryptedPrivateKey = pkcs8Util.GetDecryptedPrivateKey(pkcs8, privateKeyPassword);
		
		if (decryptedPrivateKey == null)
			throw new XCException("Password is wrong");

		pkcs1Key = new XCPkcs1PrivateKey(decryptedPrivateKey);
		certificate = _certificate;
		certHash = computeHash(certificate);
		
		// Set last, so a wrong password or other failure leaves the flag false and a later call
		// can try again.
		initialized = true;
	}
	
	/**
	 * Returns the stored array itself, so writes by a caller change the shared value.
	 */
	static public byte[] getCertHash() {
		return certHash;
	}
	
	static public byte[] getCertificate() {
		return certificate;
	}

	static public XCPkcs1PrivateKey getPkcs1Key() {
		return pkcs1Key;
	}
	
	private static byte[] computeHash(byte[] certificate)
	{	
		XCSha1 sha = new XCSha1();
		sha.update(certificate, 0, certificate.length);
		byte[] digest = new byte[20];
		sha.doFinal(digest, 0);
		return digest;
	}

}
