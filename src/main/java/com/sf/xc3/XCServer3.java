package com.sf.xc3;

import java.io.Serializable;

public class XCServer3 extends XCServer implements Serializable
{	/** DER encoding 컨트롤 유틸리티 */
	public XCDer der;
	/** 공개키 인증서 프로파일 정보 */
	private static byte profile;
	
	/***
	 * {@code XCServer3} 객체를 생성하기 위한 생성자
	 * @param skey XCSeed 를 이용한 개인키를 암호화한 파일
	 * @param cert 공개키 인증서 파일
	 * @param pass 개인키 암호를 위한 password
	 * @throws XCException
	 */
	public XCServer3(String skey, String cert, String pass) throws XCException
	{
		super(skey, cert, pass);
		this.der = new XCDer();
	}

	/***
	 * {@code XCServer3} 객체를 생성하기 위한 생성자
	 * @param cert 공개키 인증서 파일
	 * @param pass 개인키 암호를 위한 password
	 * @throws XCException
	 */
	public XCServer3(String cert, String pass) throws XCException
	{
		super(cert, pass);
		this.der = new XCDer();
	}
	
	/***
	 * {@code XCServer3} 객체를 생성하기 위한 생성자
	 * @param skeyData XCSeed 를 이용한 개인키
	 * @param certData 공개키 인증서
	 * @param pass 개인키 암호를 위한 password
	 * @throws XCException
	 */
	public XCServer3(byte[] skeyData, byte[] certData, String pass) throws XCException
	{
		super(skeyData, certData, pass);
		this.der = new XCDer();
	}

	/***
	 * keyiv(16) 에 seq(4) 를 4번 이어 붙인 값을 XOR 한 16바이트 값을 리턴한다.
	 * @param keyiv AES, SEED key에 대한 iv
	 * @param seq key finish의 sequence 번호
	 */
	public byte[] ivConcate(byte[] keyiv, int seq)
	{
		byte[] buf = new byte[16];

		int idx = 0;
		for(int i = 0; i < 4; i++) /* 4 바이트씩 4번 복사 */
		{
			System.arraycopy(XCUtil.intToByte(seq), 0, buf, idx, 4);
			idx += 4;
		}

		for(int i = 0; i < 16; i++)
			buf[i] = (byte)(buf[i] ^ keyiv[i]);

		return buf;
	}

	/***
	 * Base64로 인코딩된 token을 디코딩하여 Finish Token을 만들고 다시 Base64 인코딩한다.
	 * @param token keyFinal 에 전송한 값
	 * @return {@link #keyFinal(byte[])}
	 */
	public String keyFinalB64(String token) throws XCException
	{
		byte[] bft = XCBase64.decode(token);
		byte[] fin = keyFinal(bft); 
		return new String(XCBase64.encode(fin));
	}

	/***
	 * ClientHello 메시지를 해석하여 Alert 또는 KeyFinal 메시지를 생성한다.
	 * @param token ClientHello 메시지
	 * @param protocol 프로토콜
	 * @return {@link #keyFinal(byte[])}
	 */
	public byte[] keyFinal(byte[] token, String protocol) throws XCException
	{
		if(token == null)
			throw new XCException("token is null.");

		byte contentType = token[0];

		if(contentType == 0x02)
		{
			return super.keyFinal(token);
		}
		else
		{
			return this.keyFinal(token);
		}
	}

	/***
	 * ClientHello 메시지를 해석하여 Alert 또는 KeyFinal 메시지를 생성한다.
	 * @param token ClientHello 메시지
	 * @return keyInit 에러시 Alert 메시지, 정상시 KeyFinal 메시지
	 */
	public byte[] keyFinal(byte[] token) throws XCException
	{
		int nret = this.decodeKeyInit(token);

		if(nret == -100)
		{
			return this.buildReply();
		}

		byte[] ret = this.encodeKeyFinal(token);

		return ret;
	}

	/***
	 * keyInit 에러시 Alert 메시지를 생성한다.
	 * @return Alert Message
	 */
	private byte[] buildReply()
	{
		int idx = 0;

		byte[] buf = new byte[4 + processId.length + 1 + 2 + serverInfo.length];

		idx = 0;

		buf[idx + 3] = (byte)processId.length;
		idx += 4;
		System.arraycopy(processId, 0, buf, idx, processId.length);
		idx += processId.length;
		buf[idx++] = 0x01;
		buf[idx++] = (byte)((serverInfo.length >> 8) & 0xff);
		buf[idx++] = (byte)(serverInfo.length & 0xff);
		System.arraycopy(serverInfo, 0, buf, idx, serverInfo.length);
		idx += serverInfo.length;

		buf[0] = 0x35;		// type
		buf[1] = (byte)(((idx-3) >>> 8) & 0xff);
		buf[2] = (byte)((idx-3) & 0xff);

		return buf;
	}

	/***
	 * ClientHello 메시지를 해석한다.
	 * @param token ClientHello 메시지
	 * @return keyInit 에러시 -100, 성공시 1
	 */
	public int decodeKeyInit(byte[] token) throws XCException
	{
		int idx = 0, length = 0, profileLength = 0, processIdLen = 0;
		byte[] bftmp = null;

		if(token.length < 4)
			throw new XCException("Invalid token length : " + token.length);

		if(token[idx++] != 0x31)	// check message type.
			throw new XCException("Invalid type : " + token[idx-1]);

		length = (int)((token[idx++] & 0xff) << 8);
		length |= (token[idx++] & 0xff);

		if(length <= 0 || length > 1024)
			throw new XCException("Invalid content length : " + length);

		processIdLen = (token[idx++] & 0xff);
		processId = new byte[processIdLen];

		if(processIdLen > 32)
			throw new XCException("Invalid Process id length : " + processIdLen);

		if(token.length < idx + processIdLen + 1 + 2 + 1 + 20 + 2)
			throw new XCException("Invalid token length : " + token.length);

		System.arraycopy(token, idx, processId, 0, processIdLen);
		idx += processIdLen;

		if(token[idx++] != 0x03)	//client version
			throw new XCException("Invalid client version : " + token[idx-1]);

		idx++;	// major
		idx++;	// minor

		// profile
		profile = token[idx++];

		if(profile != 0x01)
			throw new XCException("Not supported profile : " + token[idx-1]);

		// public hash
		if(der.byteCompare(pubHash, 0, token, idx, 20) != 0)
			return -100;
		idx += 20;

		profileLength = (int)((token[idx++] & 0xff) << 8);
		profileLength |= (token[idx++] & 0xff);

		if(profileLength > token.length - idx)
			throw new XCException("Invalid profile length : " + profileLength);

		bftmp = new byte[profileLength];
		System.arraycopy(token, idx, bftmp, 0, profileLength);

		XCPkcs1 pkcs1 = new XCPkcs1();
		masterSecret = pkcs1.RsaesOaepDecrypt(this.rsaKey, bftmp);

		return 1;
	}

	/***
	 * KeyFinal 메시지를 생성한다.
	 * @param token ClientHello 메시지
	 * @return KeyFinal 메시지
	 */
	public byte[] encodeKeyFinal(byte[] token) throws XCException
	{
		int idx = 0, length = 0;

		byte[] fintoken = new byte[200];    // Finish Message
		byte[] buf = null;

		fintoken[idx++] = (byte)processId.length;
		System.arraycopy(processId, 0, fintoken, idx, processId.length);
		idx += processId.length;

		// generate session id
		XCRand rand = new XCRand();

		sessionId = rand.getRandByte(sessionIdLen);

		fintoken[idx++] = (byte)sessionIdLen;
		System.arraycopy(sessionId, 0, fintoken, idx, sessionIdLen);
		idx += sessionIdLen;

		fintoken[idx++] = 0x03;	// version
		fintoken[idx++] = 0x00;
		fintoken[idx++] = profile;
		buf = rand.getRandByte(48);
		System.arraycopy(buf, 0, fintoken, idx, buf.length);
		idx += buf.length;

		length = 0;

		byte[] kdf = new byte[processId.length + sessionId.length + 20 + buf.length];
		length = 0;
		System.arraycopy(processId, 0, kdf, length, processId.length);
		length += processId.length;
		System.arraycopy(sessionId, 0, kdf, length, sessionId.length);
		length += sessionId.length;
		System.arraycopy(pubHash, 0, kdf, length, 20);
		length += 20;
		System.arraycopy(buf, 0, kdf, length, buf.length);
		length += buf.length;

		XCKdf kdfobj = new XCKdf();
		byte[] masterkey = kdfobj.encode(32 + 20 + 16, masterSecret, "master secret", kdf);
		byte[] buf1 = new byte[48];
		System.arraycopy(masterkey, 0, buf1, 0, 48);
		byte[] buf2 = new byte[20];
		System.arraycopy(masterkey, 32 + 16, buf2, 0, 20);

		byte[] buf3 = new byte[token.length - 3];
		System.arraycopy(token, 3, buf3, 0, token.length - 3);
		buf = getHash(buf3);

		byte[] thv = new byte[20 + idx];
		System.arraycopy(buf, 0, thv, 0, 20);
		System.arraycopy(fintoken, 0, thv, 20, idx);

		buf = getMac(buf2, thv);
		System.arraycopy(buf, 0, fintoken, idx, 20);
		idx += 20;

		buf = kdfobj.encode((20 + 16 + 16) * 2, buf1, "key expansion", buf);

		// set key and iv
		recvMacKey = new byte[20];
		sendMacKey = new byte[20];
		recvKey = new byte[16];
		sendKey = new byte[16];
		recvIv = new byte[16];
		sendIv = new byte[16];

		System.arraycopy(buf, 0, recvMacKey, 0, 20);
		System.arraycopy(buf, 20, sendMacKey, 0, 20);
		System.arraycopy(buf, 40, recvKey, 0, 16);
		System.arraycopy(buf, 56, sendKey, 0, 16);
		System.arraycopy(buf, 72, recvIv, 0, 16);
		System.arraycopy(buf, 88, sendIv, 0, 16);

		lastRecvSeq = 0;
		sendSeq = 0;

		buf = new byte[idx + 3];
		buf[0] = 0x32;			// ContentType

		length = idx;
		buf[1] = (byte)((length >> 8) & 0xff);
		buf[2] = (byte)(length & 0xff);

		System.arraycopy(fintoken, 0, buf, 3, idx);

		return buf;
	}

	/***
	 * 평문을 암호화한다.
	 * @param plain 평문의 바이트 배열
	 * @return 암호문의 바이트 배열
	 */
	public byte[] encode(byte[] plain) throws XCException
	{
		byte[] macdata, cipherdata, tbsPacket, packet;
		int seqno, headerLen;

		if(plain == null)
			throw new XCException("Invalid input : input is null");

		int padLen = 16 - (plain.length % 16);
		cipherdata = new byte[plain.length + padLen];
		System.arraycopy(plain, 0, cipherdata, 0, plain.length);

		for(int i = 0; i < padLen; i++)
		{
			cipherdata[plain.length + i] = (byte)padLen;
		}

		XCSeed seed = new XCSeed();
		macdata = seed.CBCEncrypt(cipherdata, ivConcate(sendIv, sendSeq + 1), sendKey);

		tbsPacket = new byte[1 + sessionId.length + 4 + macdata.length + 20];
		int i = 0;

		tbsPacket[i++] = (byte)sessionId.length;
		System.arraycopy(sessionId, 0, tbsPacket, i, sessionId.length);
		i += sessionId.length;

		sendSeq = sendSeq + 1;
		seqno = sendSeq;
		System.arraycopy(XCUtil.intToByte(seqno), 0, tbsPacket, i, 4);
		i += 4;

		System.arraycopy(macdata, 0, tbsPacket, i, macdata.length);
		i += macdata.length;

		macdata = new byte[tbsPacket.length - 20];
		System.arraycopy(tbsPacket, 0, macdata, 0, macdata.length);
		macdata = getMac(sendMacKey, macdata);
		System.arraycopy(macdata, 0, tbsPacket, i, 20);
		i += 20;

		headerLen = 1 + (mode == 0 ? 2 : 4);

		int idx = 0;
		int length = tbsPacket.length;
		packet = new byte[headerLen + tbsPacket.length];

		packet[idx++] = (byte)(mode == 0 ? 0x41 : 0x45);		// ContentType

		idx = 1;

		if(mode != 1)
		{
			packet[idx++] = (byte)((length >> 8) & 0xff);
			packet[idx++] = (byte)(length & 0xff);
		}
		else
		{
			System.arraycopy(XCUtil.intToByte(length), 0, packet, idx, 4);
			idx += 4;
		}

		System.arraycopy(tbsPacket, 0, packet, idx, tbsPacket.length);

		return packet;
	}

	/***
	 * 평문 문자열을 암호화 한 후 Base64 인코딩한다.
	 * @param plain 평문 문자열
	 * @return Base64 인코딩된 암호문
	 */
	public String encodeB64(String plain) throws XCException
	{
		byte[] data = encode(plain.getBytes());
		return new String(XCBase64.encode(data));
	}

	/***
	 * 암호문을 복호화한다.
	 * @param cipher 암호문의 바이트 배열
	 * @return 평문의 바이트 배열
	 */
	public byte[] decode(byte[] cipher) throws XCException
	{
		if(cipher == null)
			throw new XCException("Invalid input : input is null");

		int packetLen = 0, idx = 0, seqno;
		if(cipher.length < (mode == 0 ? 3 : 5) + 1 + sessionId.length + 4 + 20)
			throw new XCException("Invalid input length : " + cipher.length);

		if((cipher[idx++] & 0x41) != 0x41)
			throw new XCException("Invalid content type : " + cipher[idx-1]);

		if(mode == 0)
		{
			packetLen = (int)((cipher[idx++] & 0xff) << 8);
			packetLen |= (cipher[idx++] & 0xff);
		}
		else
		{
			packetLen = XCUtil.byteToInt(cipher, idx);
			idx += 4;
		}

		byte sessionIdLenBuf = cipher[idx++];
		if(sessionId.length != sessionIdLenBuf)
			throw new XCException("Invalid session id length : " + sessionIdLenBuf);

		if(der.byteCompare(sessionId, 0, cipher, idx, sessionIdLenBuf) != 0)
			throw new XCException("Session id is not matched");
		idx += sessionIdLenBuf;

		seqno = XCUtil.byteToInt(cipher, idx);
		idx += 4;
		if(this.replayCheck == 1 && seqno <= this.lastRecvSeq)
			throw new XCException("Replay dectection");

		int headerLen = mode == 0 ? 3 : 5;
		byte[] macTocheck = new byte[cipher.length - 20 - headerLen];
		System.arraycopy(cipher, headerLen, macTocheck, 0, macTocheck.length);

		byte[] macBuf = getMac(recvMacKey, macTocheck);

		//compare hmac
		if(der.byteCompare(macBuf, 0, cipher, cipher.length-20, 20) != 0)
			throw new XCException("bad mac error");

		this.lastRecvSeq = seqno;

		//mac OK~ -> decrypt
		int dataLen = packetLen - (1 + sessionId.length + 4 + 20);
		if(dataLen < 0 || dataLen > cipher.length - 20 - idx)
			throw new XCException("Invalid packet length : " + packetLen);

		byte[] plainPadded = new byte[dataLen];
		System.arraycopy(cipher, idx, plainPadded, 0, plainPadded.length);

		//decrypt
		XCSeed seed = new XCSeed();

		plainPadded = seed.CBCDecrypt(plainPadded, ivConcate(recvIv, this.lastRecvSeq), recvKey);

		if(plainPadded == null || plainPadded.length == 0)
			throw new XCException("Invalid padding. data is empty");

		byte padLen = plainPadded[plainPadded.length-1];
		if(padLen < 0 || padLen > 16 || padLen > plainPadded.length)
			throw new XCException("Invalid padding. padLen = " + plainPadded[plainPadded.length-1]);

		byte[] plain = new byte[plainPadded.length - padLen];
		System.arraycopy(plainPadded, 0, plain, 0, plain.length);

		return plain;
	}

	/***
	 * Base64로 인코딩된 암호문을 Base64 디코딩한 후 복호화한다.
	 * @param cipher Base64로 인코딩된 암호문
	 * @return 평문의 바이트 배열
	 */
	public byte[] decodeB64(String cipher) throws XCException
	{
		byte[] data = XCBase64.decode(cipher);
		return decode(data);
	}
	
	/***
	 * 데이터를 SHA-1 으로 Digest 계산한다.
	 * @param data 데이터
	 * @return data 의 SHA-1 Digest 값
	 */
	public byte[] getHash(byte[] data)
	{
		XCSha1 sha1 = new XCSha1();
		byte[] bArray = new byte[20];

		sha1.update(data, 0, data.length);
		sha1.doFinal(bArray, 0);

		return bArray;
	}
	
	/***
	 * 데이터의 MAC 값을 계산한다.
	 * @param key mac 키값
	 * @param data 데이터
	 * @return data 에 대한 MAC 값
	 */
	public byte[] getMac(byte[] key, byte[] data)
	{
        XCHmacSha Hmac = new XCHmacSha(key);
        Hmac.update(data);
        return Hmac.doFinal();
	}
}
