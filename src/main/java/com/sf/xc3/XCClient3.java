/*
 * Runs the client side of a key exchange and then protects messages with the keys it produces.
 * keyInit builds a key-init record with a random value, a getHash digest of the server certificate
 * and a 48-byte premaster encrypted under that certificate's public key, and keeps the record body
 * in handshake. keyFinal parses the server reply, checks its MAC against a hash of that stored
 * body, and splits derived bytes into per-direction MAC keys, encryption keys and IVs. encode and
 * decode then pad, encrypt with XCSeed in CBC mode and MAC each message, tracking seqOut and
 * seqIn, so keyInit must run before keyFinal and both before any message call.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCClient3 extends XCClient
	implements Serializable
{
	/**
	 * Used here only for byteCompare, to check received MACs and session ids.
	 */
	public XCDer der = new XCDer();
	
	public XCClient3() {
	}
	
	/**
	 * Copies the array, so later changes to the caller's bytes do not alter the stored
	 * certificate.
	 */
	public XCClient3(byte[] cert) {
		mCertificate = new byte[cert.length];
		System.arraycopy(cert, 0, mCertificate, 0, cert.length);
	}
	

	// 시퀀스 번호를 4번 반복한 16바이트를 iv 와 XOR
	public byte[] ivConcate(byte[] iv, int seq)
	{
		byte[] ret;
		byte[] b;
		
		
		int idx = 0;
		int i = 0;
		int j = 0;
			
		// Result is always 16 bytes; seq 1 gives intToByte(1) four times over before the XOR.
		ret = new byte[16];
		while (i < 4)
		{
			b = XCUtil.intToByte(seq);
			System.arraycopy(b, 0, ret, idx, 4);

			idx += 4;
			i++;
		}

		// Reads iv[0..15], so iv must hold at least 16 bytes.
		for (j=0; j<ret.length; j++)
			ret[j] = (byte) (ret[j] ^ iv[j]);

		return ret;
	}
	
	/**
	 * Reads premaster, so keyInit must have set it first; the certificate's public key encrypts
	 * it.
	 */
	public byte[] EncryptedSecret() throws XCException
	{
		byte[] secret = null;

		byte[] encryptedSecret = null;
		XCX509Util x509;
		XCPkcs1 pkcs1;
		XCPkcs1PublicKey pkcs1Certificate;

		x509 = new XCX509Util(mCertificate);
		
		pkcs1Certificate = x509.getPkcs1PublicKey();
		
		secret = premaster;
		
		pkcs1 = new XCPkcs1();
		encryptedSecret = pkcs1.RsaesOaepEncrypt(pkcs1Certificate, secret);
		return encryptedSecret;
	}

	public byte[] getHash(byte[] data)
	{
		XCSha1 sha1 = new XCSha1();
		// The digest is 20 bytes, the size every certHash and MAC comparison here assumes.
		byte[] hash = new byte[20];
		
		sha1.update(data, 0, data.length);
		sha1.doFinal(hash, 0);
		return hash;
	}

	
	public byte[] getMac(byte[] key, byte[] data)
	{
		XCHmacSha	myHash;
		byte[] data2;
		
		myHash = new XCHmacSha(key);
		myHash.update(data);
		data2 = myHash.doFinal();
		
		return data2;
	}

	// keygen
	public byte[] P_hash(int pLen, byte[] pSecret, byte[] pSeed)
	{
		byte[] result = null;
		byte[] temp = null;
		int hashSize = 20;
		int currResLen;
		byte[] A, B;
		int mod;
		int extra = 0;

		A = getMac(pSecret, pSeed);

		// The output is rounded up to whole 20-byte blocks: pLen 50 gives mod 10, extra 10 and a
		// 60-byte result from three loop passes.
		mod = pLen % hashSize;

		if (mod != 0)
		{
			extra = hashSize - mod;
		}

		result = new byte[pLen + extra];
		
		B = new byte[hashSize + pSeed.length];
		
		currResLen = 0;
		while (true)
		{
			// Each block is the MAC of A followed by the seed, and A is re-MACed for the next
			// block.
			System.arraycopy(A, 0, B, 0, hashSize);
			System.arraycopy(pSeed, 0, B, hashSize, pSeed.length);
			temp = getMac(pSecret, B);
			System.arraycopy(temp, 0, result, currResLen, hashSize);

			currResLen += hashSize;
			if (result.length <= currResLen)
				break;

			A = getMac(pSecret, A);
		}

		return result;
	}
	
	public String keyInitB64(byte[] cert) throws XCException
	{
		return new String(XCBase64.encode(keyInit(cert)));
	}

	public String keyInitB64() throws XCException
	{
		return new String(XCBase64.encode(keyInit()));
	}

	/**
	 * Passing null makes keyInit reuse the stored certificate, if there is one.
	 */
	public byte[] keyInit() throws XCException
	{
		return keyInit(null);
	}
	
	public byte[] keyInit(byte[] cert) throws XCException
	{
		int     i;

		byte[]   encryptedSecret = null;

		XCRand rand;
		
		rand = new XCRand();
		
		// With no certificate given or stored, no premaster is made and certHash is zeroed, so the
		// record carries an empty secret.
		if (cert == null)
		{
			if (mCertificate != null)
			{
				certHash = getHash(mCertificate);
				premaster = rand.getRandByte(48);
				encryptedSecret = EncryptedSecret();
			}
			else
			{
				if (certHash == null)
					certHash = new byte[20];
				
				for (i=0; i<20; i++)
					certHash[i] = (byte) 0;
			}
		}
		else
		{
			mCertificate = cert;
			certHash = getHash(mCertificate);
			premaster = rand.getRandByte(48);
			encryptedSecret = EncryptedSecret();
		}
		
		// Body is a 1-byte length, 20 random bytes, 4 fixed bytes, the 20-byte certHash and a
		// 2-byte secret length, plus the secret; with no secret contentLen is 47 and content 50
		// bytes.
		int contentLen = 1 + 20 + 4 + 20 + 2;
		int slen = 0;
		if (encryptedSecret != null) 
			slen = encryptedSecret.length;
		
		contentLen += slen;

		byte[]      content = new byte[contentLen + 3];
		
		content[0] = XCConst.SCP3_CT_KEY_INIT;
		// The 3-byte header is type plus a big-endian body length.
		content[1] = (byte) (contentLen >> 8 & 0xff);
		content[2] = (byte) (contentLen & 0xff);
		
		content[3] = 20;
		byte[] rn = rand.getRandByte(20);
		System.arraycopy(rn, 0, content, 4, 20);
		
		content[24] = 3;
		content[25] = (byte) 0;
		content[26] = (byte) 1;
		content[27] = (byte) 1;
		System.arraycopy(certHash, 0, content, 28, 20);
		if (encryptedSecret != null) {
			content[48] = (byte) (encryptedSecret.length >> 8 & 0xff);
			content[49] = (byte) (encryptedSecret.length & 0xff);
			System.arraycopy(encryptedSecret, 0,  content, 50, encryptedSecret.length);
		} else {
			// content[49] keeps its default zero, so the 2-byte secret length reads as 0.
			content[48] = 0;
		}
		
		// The body without its header is kept so keyFinal can hash it when checking the server
		// MAC.
		handshake = new byte[contentLen];
		System.arraycopy(content, 3, handshake, 0, contentLen);
		
		return content;
	}
	
	public int keyFinal(byte[] rec) throws XCException
	{
		int     i=0;
		int     idx, rlen;
		
		byte contenttype = 0;
		byte[]   masterSecret;
		byte[]   randByte = null;

		// 길이 확인
		checkBounds(rec, 0, 3);
		contenttype = rec[idx=0];
		// Length is two big-endian bytes and must fall between 1 and 1024.
		rlen = (rec[idx+1]&0xff)<<8 | rec[idx+2]&0xff;
		if (rlen <= 0 || rlen > 1024)
			throw new XCException("Invalid content length : " + rlen);
		
		switch (contenttype)
		{
			case XCConst.SCP3_CT_NEW_PROFILE:
			{
				checkBounds(rec, 0, 4);
				// rec[3] gives the length of a field that is skipped to reach the profile type.
				idx = 4 + rec[idx+3];
				checkBounds(rec, idx, 3);
				byte profileType = rec[idx++];
				if (profileType != 1)
					throw new XCException("Not supported profile type : " + profileType);

				int clen = (rec[idx++]&0xff)<<8 | rec[idx++]&0xff;
				checkBounds(rec, idx, clen);
				mCertificate = new byte[clen];
				System.arraycopy(rec, idx, mCertificate, 0, mCertificate.length);
				certHash = getHash(mCertificate);

				// Only the certificate and its hash are stored here; no keys are derived.
				return -100;
			}
			case XCConst.SCP3_CT_KEY_FINAL:
				idx = 3;
				
				checkBounds(rec, idx, 1);
				// Prefix and session id each carry a one-byte unsigned length, so each is at most
				// 255 bytes.
				prefix = new byte[rec[idx++]&0xff];
				checkBounds(rec, idx, prefix.length + 1);
				System.arraycopy(rec, idx, prefix, 0, prefix.length);
				idx += prefix.length;
				
				sessionId = new byte[rec[idx++]&0xff];
				// Checks room for the session id, three skipped bytes, the 48-byte server random
				// and the 20-byte MAC.
				checkBounds(rec, idx, sessionId.length + 3 + 48 + 20);
				System.arraycopy(rec, idx, sessionId, 0, sessionId.length);
				idx += sessionId.length;
				
				idx++;
				idx++;
				idx++;
				
				randByte = new byte[48];
				System.arraycopy(rec, idx, randByte, 0, randByte.length);  // Server Random
				idx += randByte.length;

				int macidx = idx;
				
				byte[] b, c;
				
				// Derivation seed is prefix, session id, certHash and server random in that order.
				c = new byte[randByte.length + sessionId.length + 20 + prefix.length];
				System.arraycopy(prefix, 0, c, 0, prefix.length);
				i = 0 + prefix.length;
				System.arraycopy(sessionId, 0, c, i, sessionId.length);
				i += sessionId.length;
				System.arraycopy(certHash, 0, c, i, 20);
				i += 20;
				System.arraycopy(randByte, 0, c, i, randByte.length);

				XCKdf kdf = new XCKdf();
				// The 68 derived bytes split into a 48-byte master secret and a 20-byte MAC key.
				b = kdf.encode(68, premaster, "master secret", c);
				masterSecret = new byte[48];
				System.arraycopy(b, 0, masterSecret, 0, masterSecret.length);

				byte[] key = new byte[20];
				System.arraycopy(b, masterSecret.length, key, 0, key.length);
				
				byte[] hash = getHash(handshake);
				// MAC input is the hash of our key-init body followed by the reply body up to its
				// MAC.
				b = new byte[hash.length + (macidx-3)];
				System.arraycopy(hash, 0, b, 0, hash.length);
				System.arraycopy(rec, 3, b, hash.length, (macidx-3));
				
				c = getMac(key, b);

				byte[] certificateHash = new byte[20];
				System.arraycopy(rec, macidx, certificateHash, 0, certificateHash.length);

				// No keys are set if the MAC differs, so a failed reply leaves earlier keys in
				// place.
				if (der.byteCompare(c, 0, certificateHash, 0, 20) != 0) 
					throw new XCException("Handshake mac is not matched");

				// The checked MAC becomes the seed; 104 bytes cover 20+20 MAC keys, 16+16
				// encryption keys and 16+16 IVs.
				b = kdf.encode(104, masterSecret, "key expansion", c);
				
				macKeyOut = new byte[20];
				macKeyIn = new byte[20];
				encKeyOut = new byte[16];
				encKeyIn = new byte[16];
				ivOut = new byte[16];
				ivIn = new byte[16];

				System.arraycopy(b, macKeyOut.length*0, macKeyOut, 0, macKeyOut.length);
				System.arraycopy(b, macKeyOut.length*1, macKeyIn, 0, macKeyIn.length);
				System.arraycopy(b, macKeyOut.length*2, encKeyOut, 0, encKeyOut.length);
				System.arraycopy(b, macKeyOut.length*2+encKeyOut.length, encKeyIn, 0, encKeyIn.length);
				System.arraycopy(b, macKeyOut.length*2+encKeyOut.length*2, ivOut, 0, ivOut.length);
				System.arraycopy(b, macKeyOut.length*2+encKeyOut.length*2+ivOut.length, ivIn, 0, ivIn.length);
				// Both counters restart with every new key set.
				seqOut = 0;
				seqIn = 0;

				return 1;
				
			default:
				throw new XCException("Invalid content type (" + contenttype + ")");
		}
	}


	private static void checkBounds(byte[] buf, int off, int len) throws XCException
	{
		// Written as off > length - len so off + len cannot overflow; length 10, off 8, len 3
		// gives 8 > 7 and throws.
		if (off < 0 || len < 0 || off > buf.length - len)
			throw new XCException("Invalid length : " + len);
	}

	public int keyFinalB64(String s) throws XCException
	{
		return keyFinal(s);
	}
	
	public int keyFinal(String s) throws XCException
	{
		byte[] b;
		
		b = XCBase64.decode(s);
		return keyFinal(b);
	}
	
	public byte[] encode(byte[] body) throws XCException
	{
		byte[]   encrypted;
		byte[]   ivK;
		int     i, j;
		int     padLen;
		byte[]  out;
		int     outLen;

		if (body == null)
			throw new XCException("Invalid input : input is null");
		
		// body 의 padding.
		padLen = 16 - (body.length % 16);
		
		// padLen is 1 to 16, never 0: 5 bytes take 11 pad bytes, 32 bytes take a full block of 16.
		encrypted = new byte[body.length + padLen];
		System.arraycopy(body, 0, encrypted, 0, body.length);
		
		for (i=0; i<padLen; i++)
			encrypted[body.length+i] = (byte) padLen;
				
		// 암호화.
		XCSeed seed = new XCSeed();
		// The IV uses the number about to be sent, matching decode, which derives its IV from the
		// received number.
		ivK = ivConcate(ivOut, seqOut+1);
		encrypted = seed.CBCEncrypt(encrypted, ivK, encKeyOut);

		byte[] buf;
		
		// Record is session id length, session id, 4-byte sequence, ciphertext and 20-byte MAC.
		buf = new byte[1+ sessionId.length + 4 + encrypted.length + 20];
		
		j = 0;
		buf[j++] = (byte) sessionId.length;
		System.arraycopy(sessionId, 0, buf, j, sessionId.length);
		j += sessionId.length;
		seqOut++;
		byte[] b = XCUtil.intToByte(seqOut);
		System.arraycopy(b, 0,  buf, j, b.length);
		j += b.length;
		System.arraycopy(encrypted, 0, buf, j, encrypted.length);
		j += encrypted.length;

		// The MAC covers all of buf except the MAC slot it fills.
		byte[] firstPartMac = new byte[buf.length - 20];
		System.arraycopy(buf, 0, firstPartMac, 0, firstPartMac.length);
		encrypted = getMac(macKeyOut, firstPartMac);
		System.arraycopy(encrypted, 0, buf, j, encrypted.length);
		j = 0;
		
		// When o is 0 the header is type plus 2-byte length; with an 8-byte session id and 5-byte
		// body, buf is 49 and out 52.
		outLen = 1 + (o == 0 ? 2 : 4) + buf.length;
		out = new byte[outLen];
		
		out[j++] = (o == 0 ? XCConst.SCP3_CT_MESSAGE : (byte) 0x45);
		if (o == 1)
		{
			System.arraycopy(XCUtil.intToByte(buf.length), 0, out, 1, 4);
			j += 4;
		} else {
			out[j++] = (byte) (buf.length >> 8 & 0xff);
			out[j++] = (byte) (buf.length & 0xff);
		}

		System.arraycopy(buf,  0, out, j, buf.length);

		return out;
	}

	public String encodeB64(String s) throws XCException
	{
		return encodeB64(s.getBytes());
	}
	
	public String encodeB64(byte[] buf) throws XCException
	{
		String s;
		
		buf = encode(buf);
		
		s = new String(XCBase64.encode(buf));
		
		return s;
	}
	
	// SCP3_CT_MESSAGE(0x41) 인지 확인 후 디코딩.
	public byte[] decode(byte[] buf) throws XCException
	{
		int     extLen=0;
		int     idx;

		byte[]   decrypted;
		byte[]   ivK;


		int     i;
		byte[]  decodeBuf;
		int     realLen, padLen;
		byte b;

		if (buf == null)
			throw new XCException("Invalid input : input is null");
		
		// Header is 3 bytes when o is 0 and 5 otherwise, plus at least one body byte.
		if (buf.length < (o == 0 ? 3 : 5) + 1)
			throw new XCException("Invalid input length : " + buf.length);
		
		// 컨텐트타입 체크.
		b = (byte) (0x41 & buf[0]);
		// Masking with 0x41 means bits outside that mask do not affect the check.
		if (b != XCConst.SCP3_CT_MESSAGE)
			throw new XCException("Invalid content type : " + buf[0]);

		idx = 1;
		
		if (o == 0) {
			extLen = (buf[idx++] & 0xff) << 8 | (buf[idx++] & 0xff);
		} else {
			extLen = XCUtil.byteToInt(buf, idx);
			idx += 4;
		}
		
		b = buf[idx++];
		
		// The session id length must equal the one set by keyFinal.
		if (sessionId.length != b) {
			throw new XCException("Invalid session id length : " + b);
		}
		
		// Ensures the session id, sequence number and trailing MAC lie inside buf.
		checkBounds(buf, idx, b + 4 + 20);
		
		if (der.byteCompare(sessionId, 0, buf, idx, b) != 0) {
			throw new XCException("Session id is not matched");
		}
		idx += b;
		
		i = XCUtil.byteToInt(buf, idx);
		// When n is 1, a sequence number not above the last accepted one is rejected.
		if (n == 1 && i <= seqIn)
			throw new XCException("Replay dectection");
		idx += 4;
		
		int macStart = (o == 0 ? 3 : 5);
		// MAC covers everything after the header up to the last 20 bytes, as encode built it.
		byte[] mac = new byte[buf.length - 20 - macStart];
		System.arraycopy(buf, macStart, mac, 0, mac.length);
		mac = getMac(macKeyIn, mac);
		
		if (der.byteCompare(mac, 0, buf, buf.length-20, 20) != 0)
			throw new XCException("bad mac error");
		// seqIn only advances after the MAC matches.
		seqIn = i;
			
		// extLen 49 with an 8-byte session id leaves 16 ciphertext bytes, which must end before
		// the MAC.
		int encLen = extLen - (1+sessionId.length+4+20);
		if (encLen <= 0 || idx > buf.length - 20 - encLen)
			throw new XCException("Invalid content length : " + extLen);
		decrypted = new byte[encLen];
		System.arraycopy(buf, idx, decrypted, 0, decrypted.length);

		ivK = ivConcate(ivIn, seqIn);
		
		XCSeed seed = new XCSeed();
		decrypted = seed.CBCDecrypt(decrypted, ivK, encKeyIn);

		if (decrypted == null || decrypted.length == 0)
			throw new XCException("Invalid decrypted length");
		
		// The last byte gives the pad length, which must be 1 to 16 and fit within the data.
		padLen = decrypted[decrypted.length-1];
		
		if (padLen <= 0 || padLen > 16 || padLen > decrypted.length)
			throw new XCException("Invalid padding. padLen = " + decrypted[decrypted.length-1]);
		
		realLen = decrypted.length - padLen;

		decodeBuf = new byte[realLen];
		System.arraycopy(decrypted, 0, decodeBuf, 0, decodeBuf.length);
				
		return decodeBuf;
	}

	
	public byte[] decodeB64(String s) throws XCException
	{
		byte[] buf;
	
		// The Base64 text must decode to the same framed bytes encode produces.
		buf = XCBase64.decode(s);
		return decode(buf);
	}
}
