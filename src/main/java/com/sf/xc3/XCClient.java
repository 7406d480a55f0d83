/*
 * Client side of a small secure-message protocol: keyInit builds the handshake request, keyFinal
 * consumes the server's reply to derive session keys, and encrypt/decrypt then wrap and unwrap
 * records with those keys. keyInit must run with a certificate before a handshake response can be
 * handled, because keyFinal reuses the stored handshakeMessage and preMasterSecret. A "new
 * profile" reply instead installs a certificate, after which keyInit can be called again. Each
 * record carries a 4-byte sequence number and a body encrypted by XCSeed in CBC mode, followed by
 * a 20-byte MAC over the rest.
 */
package com.sf.xc3;

public class XCClient
{
	/**
	 * When null, keyInit sends a zeroed hash and no encrypted secret.
	 */
	public byte[] mCertificate = null;
	byte[] certHash = null;
	byte[] preMasterSecret = null;
	byte[] handshakeMessage = null;
	/**
	 * Cut from the key block in keyFinal; write* values protect outgoing records and read* values
	 * incoming ones.
	 */
	byte[] writeMacKey = null;
	byte[] readMacKey = null;
	byte[] writeIv = null;
	byte[] readIv = null;
	byte[] writeKey = null;
	byte[] readKey = null;

	/**
	 * encrypt increments sendSeq before writing it; decrypt stores the last received sequence in
	 * recvSeq.
	 */
	int sendSeq = 0;
	int recvSeq = 0;

	/**
	 * Set from the handshake response; encrypt prefixes it to every record and decrypt requires an
	 * exact match.
	 */
	byte[] sessionId;
	byte[] sessionData;

	/**
	 * 1 turns on the replay check in decrypt; the default 0 leaves it off.
	 */
	int seqCheck = 0;
	int msgMode = 0;

	public XCClient()
	{
	}

	/**
	 * Works on its own copy, so later changes to the caller's array do not reach this client.
	 */
	public XCClient(byte cert[])
	{
		mCertificate = new byte[cert.length];
		System.arraycopy(cert, 0, mCertificate, 0, cert.length);
	}

	/**
	 * Needs both mCertificate and preMasterSecret, which keyInit sets just before calling this.
	 * The public key comes from the certificate and the secret is encrypted with RSAES-PKCS1-v1_5.
	 */
	public byte[] EncryptedSecret() throws XCException
	{
		byte[] encSecret = null;

		XCX509Util x509Util = new XCX509Util(mCertificate);
		XCPkcs1PublicKey publicKey = x509Util.getPkcs1PublicKey();

		XCPkcs1 rsa = new XCPkcs1();
		encSecret = rsa.RsaesPkcs1V15Encrypt(publicKey, preMasterSecret);

		return encSecret;
	}

	/**
	 * SHA-1, always 20 bytes; used for the certificate hash and the handshake transcript hash.
	 */
	public byte[] getHash(byte[] text)
	{
		XCSha1 sha1 = new XCSha1();
		byte[] digest = new byte[20];

		sha1.update(text, 0, text.length);
		sha1.doFinal(digest, 0);

		return digest;
	}

	/**
	 * Builds a new HMAC for each call with the given key; callers here use 20 bytes of the result.
	 */
	public byte[] getMac(byte[] key, byte[] text)
	{
		XCHmacSha hmac = new XCHmacSha(key);
		hmac.update(text);
		return hmac.doFinal();
	}

	/**
	 * Expands secret and seed in 20-byte HMAC blocks: block i is HMAC(secret, A(i) + seed), with A
	 * chained as HMAC(secret, A(i-1)). The result is rounded up to a multiple of 20, so callers
	 * read only the first len bytes.
	 */
	public byte[] P_hash(int len, byte[] secret, byte[] seed)
	{
		byte[] tmp = null;
		// A(1) = HMAC(secret, seed)
		byte[] a = getMac(secret, seed);
		
		int pad;
		// Rounds up to whole blocks: for len 104, pad is 20 - 4 = 16, LENGTH is 120 and six blocks
		// are made. MASK allows one spare pass, but the break ends the loop first.
		pad = 20 - (len%20);
		if ( pad == 20 )
		{
			pad = 0;
		}

		final int LENGTH = len + pad;
		final int MASK = LENGTH/20 + 1;
		
		byte[] digest = new byte[LENGTH];
		
		int i;
		int hashOffset = 0;

		tmp = new byte[20 + seed.length];
		for ( i = 0; i < MASK; i++ )
		{
			System.arraycopy(a, 0, tmp, 0, 20);
			System.arraycopy(seed, 0, tmp, 20, seed.length);
			
			// HMAC(secret, A(i) + seed)
			byte[] output = getMac(secret, tmp);
			
			System.arraycopy(output, 0, digest, hashOffset, 20);
			hashOffset += 20;

			if ( LENGTH <= hashOffset )
			{
				break;
			}
			
			// A(i+1) = HMAC(secret, A(i))
			a = getMac(secret, a);
		}
		
		return digest;
	}

	/**
	 * Request layout: bytes 0-4 are the header, then at absolute offsets 5 version, 6-7 random
	 * length, 8-27 client random, 28-31 cipher suite, 32-51 certificate hash, 52 encrypted-secret
	 * length, and 53 onward the encrypted secret.
	 */
	public byte[] keyInit() throws XCException
	{
		byte[] data = null;
		int serverRandomOffset = 8;
		int cipherSuiteOffset = 28;
		int certHashOffset = 32;
		int encTypeOffset = 52;
		int encOffset = 53;
		int finalLength = 48;

		byte[] encSecret = null;

		int encLength = 0;

		XCRand rand = new XCRand();

		// With a certificate, each call makes a new 48-byte pre-master secret and encrypts it for
		// the server. Without one, the hash field is zero-filled and no secret is sent.
		if ( mCertificate != null )
		{
			certHash = getHash(mCertificate);

			preMasterSecret = rand.getRandByte(48);
			encSecret = EncryptedSecret();
		}
		else
		{
			if ( certHash == null )
			{
				certHash = new byte[20];
			}
			for ( int i = 0; i < 20; i++ )
			{
				certHash[i] = 0x00;
			}
		}

		if ( encSecret != null )
		{
			encLength = encSecret.length;
		}

		finalLength += encLength;
		data = new byte[finalLength + 5];

		// Version, Random Length
		data[5] = 0x02;
		data[6] = 0x00;
		data[7] = (byte) 0x14;

		// Random = 20 bytes
		byte[] rand20 = rand.getRandByte(20);
		System.arraycopy(rand20, 0, data,
				serverRandomOffset, 20);

		// Cipher Suite
		data[cipherSuiteOffset + 0x00] = (byte) 0x01;
		data[cipherSuiteOffset + 0x01] = (byte) 0x01;

		data[cipherSuiteOffset + 0x02] = (byte) 0x21;

		data[cipherSuiteOffset + 0x03] = (byte) 0x00;

		// Certificate SHA-1 hash
		System.arraycopy(certHash, 0, data,
				certHashOffset, certHash.length);

		if ( encSecret != null )
		{
			data[encTypeOffset] = (byte) encSecret.length;

			System.arraycopy(encSecret, 0, data, encOffset,
					encSecret.length);
		}
		else
		{
			data[encTypeOffset] = 0x00;
		}

		// Store Handshake Message
		handshakeMessage = new byte[finalLength];
		System.arraycopy(data, 5, handshakeMessage, 0, finalLength);

		// HandShake Tag
		data[0] = 1;
		data[1] = 2;
		data[2] = 0x00;
		// The length counts only the body: with no certificate it is 48, written as 0x00 0x30.
		data[3] = (byte) (0xff & (finalLength >>> 8));
		data[4] = (byte) (0xff & finalLength);

		return data;
	}

	/**
	 * Content type 2 is a handshake response that sets session keys and returns 1. Type 10
	 * installs a new certificate and returns -100. Anything else throws.
	 */
	public int keyFinal(byte[] input) throws XCException
	{
		byte[] data = null;

		int readLength = 0;
		int index = 5;
		int serverRandomLength = 20;

		data = input;

		if ( data[1] != 2 )
		{
			throw new XCException("Invalid version");
		}

		readLength = (data[3] & 0x000000ff) << 8;
		readLength |= (data[4] & 0x000000ff);

		// The declared body must fit in the buffer; a longer buffer still passes this check.
		if ( readLength + 5 > data.length )
		{
			throw new XCException("Invalid input length");
		}

		// HandShake Content Type
		if ( data[0] == 2 ) // Handshake response
		{
			// HandShake Version
			int serverVer = data[index];

			if ( serverVer != 2 )
			{
				throw new XCException("Invalid version : " + serverVer);
			}

			// Length of the key block seed taken from the message
			int seedLength = 1 + (data[7] & 0xff);
			int tmpIndex = 7 + 1 + (data[7] & 0xff);

			sessionId = new byte[data[tmpIndex] & 0xff];
			System.arraycopy(data, tmpIndex + 1, sessionId, 0, data[tmpIndex] & 0xff);

			seedLength += 1 + sessionId.length;
			tmpIndex += 1 + sessionId.length;

			// Check Cipher Suite
			boolean matched = true;
			// Only this one 3-byte cipher suite is accepted; any other leads to the "Invalid
			// profile" exception.
			if ( data[tmpIndex] == 1
					&& data[tmpIndex + 1] == 0x21
					&& data[tmpIndex + 2] == 0 )
			{
				tmpIndex += 3;
			}
			else
			{
				matched = false;
			}

			if ( matched == true )
			{
				// Make KeyBlock
				byte[] nonceRaw = new byte[seedLength + serverRandomLength];
				// nonceRaw is the seed bytes followed by the 20 bytes after the cipher suite;
				// tmpIndex then points at the 20-byte MAC sent by the server.
				System.arraycopy(data, 7, nonceRaw,
						0, seedLength);
				System.arraycopy(data, tmpIndex, nonceRaw,
						seedLength, serverRandomLength);
				tmpIndex += serverRandomLength;

				// The transcript is the stored request body followed by the reply from byte 5 up
				// to its last 20 bytes. The sizes agree only when the MAC sits at the very end of
				// data.
				byte[] certRaw = new byte[handshakeMessage.length + tmpIndex - 5];
				System.arraycopy(handshakeMessage, 0, certRaw, 0, handshakeMessage.length);
				System.arraycopy(data, 5, certRaw, handshakeMessage.length, data.length - 5 - serverRandomLength);

				byte[] hash = getHash(certRaw);

				byte[] tmp = new byte[20];
				System.arraycopy(data, tmpIndex, tmp, 0, 20);
				
				// The master secret is HMAC keyed by the pre-master secret over nonceRaw, so
				// keyInit must have run with a certificate. It then keys P_hash for 104 bytes.
				byte[] master = getMac(preMasterSecret, nonceRaw);
				byte[] keyBlock = P_hash(104, master, nonceRaw);

				writeMacKey = new byte[20];
				readMacKey = new byte[20];
				writeIv = new byte[16];
				readIv = new byte[16];
				writeKey = new byte[16];
				readKey = new byte[16];

				// Two 20-byte MAC keys, then four 16-byte values at 40, 56, 72 and 88, ending
				// exactly at 104.
				System.arraycopy(keyBlock, 0 *20, writeMacKey, 0, 20);
				System.arraycopy(keyBlock, 1 *20, readMacKey, 0, 20);
				System.arraycopy(keyBlock, 2 *20 + 0 *16, writeIv, 0, 16);
				System.arraycopy(keyBlock, 2 *20 + 1 *16, readIv, 0, 16);
				System.arraycopy(keyBlock, 2 *20 + 2 *16, writeKey, 0, 16);
				System.arraycopy(keyBlock, 2 *20 + 3 *16, readKey, 0, 16);

				sendSeq = 0;
				recvSeq = 0;

				// The expected MAC is keyed with readMacKey over the transcript hash; any byte
				// mismatch aborts the handshake.
				byte[] mac = getMac(readMacKey, hash);

				// Verification Server Signature
				for ( int i = 0; i < tmp.length; i++ )
				{
					if ( tmp[i] != mac[i] )
					{
						throw new XCException("Invalid handshake MAC");
					}
				}

				return 1;
			}
			else
			{
				throw new XCException("Invalid profile");
			}
		}
		else if ( data[0] == 10 ) // New Profile Install
		{
			// data[5] gives the length of a field starting at byte 6, which is skipped; the byte
			// after it is the profile type.
			int ci = 6 + data[5];
			if ( data[ci] == 1 ) // New Profile Type
			{
				ci++;

				// A 2-byte big-endian certificate length is followed by the certificate itself.
				// Its hash replaces certHash, so the next keyInit uses the new certificate.
				int length = (data[ci] & 0x000000ff) << 8;
				ci++;
				length |= (data[ci] & 0x000000ff);
				ci++;

				mCertificate = new byte[length];
				System.arraycopy(data, ci, mCertificate, 0, length);
				certHash = getHash(mCertificate);
			}
			else
			{
				throw new XCException("Invalid new profile type");
			}

			return -100; // New profile installed
		}
		else
		{
			throw new XCException("Invalid content type ("
					+ data[0] + ")");
		}
	}

	public int keyFinal(String input) throws XCException
	{
		byte[] data = XCBase64.decode(input);

		return (keyFinal(data));
	}

	/**
	 * Requires a finished handshake, since it uses writeKey, writeIv, writeMacKey and sessionId.
	 */
	public byte[] encrypt(byte[] data) throws XCException
	{
		byte[] out = null;
		byte[] inputData = null;
		
		int offset = 0;
		int blockSize = 0;

		if ( data == null || data.length == 0 )
		{
			throw new XCException("Invalid input");
		}

		// The length travels in two bytes of the plaintext header.
		if ( data.length >= 32768 )
		{
			throw new XCException("Input is too large (more than 32K)");
		}

		// Make Send Data Block
		blockSize = (data.length + 2) + 4;
		blockSize = 16 - (blockSize % 16);

		inputData = new byte[data.length + 6 + blockSize];

		// Incremented first, so a session's first record carries 1.
		sendSeq++;
		inputData[0] = (byte) (0x000000ff & (sendSeq >> 24));
		inputData[1] = (byte) (0x000000ff & (sendSeq >> 16));
		inputData[2] = (byte) (0x000000ff & (sendSeq >> 8));
		inputData[3] = (byte) (0x000000ff & sendSeq);

		inputData[4] = (byte) (0x000000ff & ((data.length) >> 8));
		inputData[5] = (byte) (0x000000ff & (data.length));

		System.arraycopy(data, 0, inputData, 6, data.length);

		// Each pad byte holds the pad length, which decrypt checks is at most 16.
		for ( int i = 0; i < blockSize; i++ )
		{
			inputData[data.length + 6 + i] = (byte) blockSize;
		}

		// Encoding
		XCSeed algorithm = new XCSeed();
		byte[] encData = algorithm.CBCEncrypt(inputData, writeKey, writeIv);

		// Layout: 5-byte header, session id length and id, 2-byte ciphertext length, ciphertext,
		// 20-byte MAC.
		out = new byte[5 + 3 + sessionId.length + encData.length + 20];

		// Session ID
		out[5] = (byte) sessionId.length;
		System.arraycopy(sessionId, 0, out, 6, sessionId.length);

		int off = 6 + sessionId.length;
		out[off + offset] = (byte) (0xff & (encData.length >> 8));
		offset++;
		out[off + offset] = (byte) (0xff & (encData.length));
		offset++;

		System.arraycopy(encData, 0, out, off + offset, encData.length);
		offset += encData.length;

		// The MAC covers every byte after the header up to the MAC, including session id and
		// ciphertext length.
		byte[] unhashedData = new byte[3 + sessionId.length
				+ encData.length];
		System.arraycopy(out, 5, unhashedData, 0, unhashedData.length);

		byte[] dataHash = getMac(writeMacKey, unhashedData);
		System.arraycopy(dataHash, 0, out, (off + offset), 20);

		out[0] = (byte) 0x03;
		out[1] = (byte) 0x02;
		out[2] = (byte) 0x00;

		// The length leaves out the 5 header bytes but includes the MAC.
		out[3] = (byte) (0xff & ((out.length - 5) >> 8));
		out[4] = (byte) (0xff & (out.length - 5));

		return out;
	}

	public String encryptB64(byte[] input) throws XCException
	{
		byte[] out = encrypt(input);

		String strOut = new String(XCBase64.encode(out));

		return strOut;
	}

	/**
	 * Mirrors encrypt using read-side keys; the MAC is checked over the whole record before any
	 * decryption.
	 */
	public byte[] decrypt(byte[] in) throws XCException
	{
		byte[] out = null;
		byte[] data = null;
		
		byte[] seedData = null;
		byte[] originalData = null;
		
		int offset = 0;
		int contentLength = 0;
		int encDataLength = 0;
		int sessionIdLength = 0;
		int received = 0;
		
		data = in;

		if ( data == null || data.length == 0 )
		{
			throw new XCException("Invalid input");
		}

		if ( data[0] != 0x03 )
		{
			throw new XCException("Invalid content type");
		}
		offset++;

		if ( data[1] != 0x02 )
		{
			throw new XCException("Invalid version");
		}
		offset++;
		offset++;

		contentLength = (data[3] & 0x000000ff) << 8;
		offset++;
		contentLength |= (data[offset] & 0x000000ff);
		offset++;

		// The declared length must match the buffer exactly, so extra or missing bytes are
		// rejected.
		if ( (contentLength + 5) != data.length )
		{
			throw new XCException("Invalid message length");
		}

		// Session ID
		sessionIdLength = data[offset];
		offset++;

		if ( sessionId.length != sessionIdLength )
		{
			throw new XCException("Invalid session id length");
		}

		for ( int i = 0; i < sessionIdLength; i++ )
		{
			if ( data[offset + i] != sessionId[i] )
			{
				throw new XCException("Invalid session id not matched");
			}
		}
		offset += sessionIdLength;

		// Hash
		byte[] unhashedData = new byte[contentLength - 20];
		System.arraycopy(data, 5, unhashedData, 0, unhashedData.length);

		// Bytes from 5 up to the last 20 are authenticated; those last 20 bytes are the expected
		// MAC.
		byte[] dataHash = getMac(readMacKey, unhashedData);
		for ( int i = 0; i < 20; i++ )
		{
			if ( dataHash[i] != data[(5 + unhashedData.length) + i] )
			{
				throw new XCException("Bad mac");
			}
		}

		encDataLength = (data[offset] & 0x000000ff) << 8;
		offset++;

		encDataLength |= (data[offset] & 0x000000ff);
		offset++;

		seedData = new byte[encDataLength];
		System.arraycopy(data, offset, seedData, 0, seedData.length);
		offset += encDataLength;

		XCSeed algorithm = new XCSeed();
		received = 0;

		originalData = algorithm.CBCDecrypt(seedData, readKey, readIv);

		// Validate Pad Length
		if ( originalData[originalData.length - 1] <= 16 )
		{
		}
		else
		{
			throw new XCException(
					"Invalid padding. padLen = "
							+ originalData[originalData.length - 1]);
		}

		// Replay Detection
		for ( int i = 0; i < 4; i++ )
		{
			// The first four plaintext bytes are the big-endian sequence number written by
			// encrypt.
			received = received << 8;
			received |= (originalData[i] & 0x000000ff);
		}

		// With the check on, a sequence number not greater than the last one is refused. recvSeq
		// is updated either way, so it tracks the latest record that passed.
		if ( seqCheck == 1 && received <= recvSeq )
		{
			throw new XCException("Replay dectection");
		}

		recvSeq = received;

		// Bytes 4-5 give the payload length; the payload starts at byte 6 and the padding after it
		// is ignored.
		int len = (originalData[4] & 0x000000ff) << 8;
		len |= (originalData[5] & 0x000000ff);

		out = new byte[len];

		System.arraycopy(originalData, 6, out, 0, len);

		return out;
	}

	public byte[] decryptB64(final String in) throws XCException
	{
		return decrypt(XCBase64.decode(in));
	}

	/**
	 * Turns on replay rejection in decrypt, which is off by default.
	 */
	public void seqCheckOn()
	{
		seqCheck = 1;
	}

	public void seqCheckOff()
	{
		seqCheck = 0;
	}

	public void msgShort()
	{
		msgMode = 0;
	}

	public void msgLong()
	{
		msgMode = 1;
	}

}
