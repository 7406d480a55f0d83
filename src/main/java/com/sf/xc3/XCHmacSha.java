/*
 * Computes HMAC-SHA1 over a 64-byte block. The constructor zero-pads the key, feeds key XOR 0x36
 * into the inner hash, and update adds message data. doFinal hashes key XOR 0x5C followed by the
 * 20-byte inner digest.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCHmacSha implements Serializable
{
	public static final int HMACSHA_MAXCBLOCK	=0x40;
	public byte[] mKey = new byte[HMACSHA_MAXCBLOCK];
	public int mKeyLen;
	XCSha1 is;

	public XCHmacSha(byte[] key)
	{
		byte[] ipad = new byte[HMACSHA_MAXCBLOCK];
		// Keys longer than 64 bytes keep only their first 64 bytes; shorter keys stay zero-filled
		// in mKey.
		this.mKeyLen = key.length>HMACSHA_MAXCBLOCK ? HMACSHA_MAXCBLOCK : key.length;
		System.arraycopy(key, 0, this.mKey, 0, this.mKeyLen);

		for (int i=0; i<HMACSHA_MAXCBLOCK; i++)
		{
			ipad[i] = (byte)(((int)this.mKey[i]) ^ 0x36);
		}
		is = new XCSha1();
		is.update(ipad, 0, ipad.length);
	}

	public void update(byte[] in)
	{
		is.update(in, 0, in.length);
	}

	/**
	 * Finishes the inner hash, so the object serves one message.
	 */
	public byte[] doFinal()
	{
		byte[] igested = new byte[20];
		is.doFinal(igested, 0);

		byte[] opad = new byte[HMACSHA_MAXCBLOCK];
		for (int i=0; i<HMACSHA_MAXCBLOCK; i++)
		{
			opad[i] = (byte)(((int)mKey[i]) ^ 0x5C);
		}
		XCSha1 os = new XCSha1();
		os.update(opad, 0, opad.length);
		os.update(igested, 0, igested.length);

		byte[] digest = new byte[20];
		os.doFinal(digest, 0);

		return digest;
	}
}
