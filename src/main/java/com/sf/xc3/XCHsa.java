package com.sf.xc3;

/** 
 * HsaServer와의 채널을 통해 인증 후 인증서와 키를 전달받는 클래스
 */
public class XCHsa {
	/**    
	 * client: HsaServer와의 XecureChannel, client_hsa: 전달받은 인증서로 생성한 채널
	 */
	XCClient client, client_hsa;

	byte[] id;					// 사용자 아이디
	byte[] pwdHash;				// 사용자 비밀번호 해시값
	byte[] cnum;
	byte[] userInfo;			// 사용자 기타정보(BASE64)(optional)

	byte[] serverId;
	byte[] cert;
	byte[] key;					// 서버로부터 받은 복호화된 키

	/**    
	 * Hsa 사용자 정보를 설정하고, HSAServer와의 XecureChannel을 생성한다.
	 * @param id          사용자 아이디
	 * @param pwd         사용자 비밀번호
	 * @param userInfo    사용자 기타정보(optional)
	 */
	public XCHsa(String id, String pwd, String userInfo) {
		// 변수 초기화
		this.id = null;
		this.pwdHash = null;
		this.cnum = null;
		this.userInfo= null;

		this.serverId = null;
		this.cert = null;
		this.key = null;
		
		// 인자값 입력
		setId(id);
		setPwd(pwd);
		setUserInfo(userInfo);
		
		// 클라이언트 생성
		client = new XCClient();
	}
	
	/*
	 * 사용자 아이디 설정
	 */
	public void setId(String id) {
		// getBytes() with no argument uses the platform default charset.
		byte[] buf=id.getBytes();
		this.id = new byte[buf.length];
		System.arraycopy(buf, 0, this.id, 0, buf.length);
	}
	
	/*
	 * 사용자 비밀번호 설정 (비밀번호 SHA1->HASH)
	 */
	public void setPwd(String pwd) {
		// The stored value is the 40 lowercase hex characters as bytes, not the 20-byte raw
		// digest.
		this.pwdHash=getPwdHash(pwd.getBytes());
	}
	
	/*
	 * 사용자 기타정보 설정
	 */
	public void setUserInfo(String userInfo) {
		// A null value becomes an empty array, so Encode2 writes a length byte of 0 for it.
		this.userInfo=(userInfo==null) ? new byte[0] : XCBase64.encode(userInfo.getBytes());
	}
	
	/*
	 * SHA1->소문자 Hex 문자열 변환
	 */
	public byte[] getPwdHash(byte[] pwd) {
		XCSha1 pwdSha1 = new XCSha1();

		byte[] pwdHash=new byte[20];
		pwdSha1.update(pwd, 0, pwd.length);
		pwdSha1.doFinal(pwdHash, 0);

		pwd = XCHex.encodeLower(pwdHash).getBytes();
		return pwd;
	}
	
	/* 
	 * 공통 항목: ID, 비밀번호Hash, CNUM(있을 경우)을 각각 1바이트 길이와 함께 연결
	 */
	public byte[] getCommonValue() {
		byte[] ret=null;
		int l=0;
		
		if (cnum==null) {
			// ID, 비밀번호Hash
			ret=new byte[1+id.length+1+pwdHash.length];
		} else {
			// ID, 비밀번호Hash, CNUM
			ret=new byte[1+id.length+1+pwdHash.length+1+cnum.length+1];
		}
		// Each field is prefixed by a single length byte, so each one must be 255 bytes or less.
		ret[l++]=(byte)(id.length&0x000000FF);
		System.arraycopy(id, 0, ret, l, id.length);
		l+=id.length;
		ret[l++]=(byte)(pwdHash.length&0x000000FF);
		System.arraycopy(pwdHash, 0, ret, l, pwdHash.length);

		l+=pwdHash.length;
		if (cnum!=null)  {
			ret[l++]=(byte)(cnum.length&0x000000FF);
			System.arraycopy(cnum, 0, ret, l, cnum.length);
		}
		return ret;
	}
	
	/** 
	 * HSA_RND 전달
	 */
	public byte[] Encode0() throws XCException {
		byte[] c;
		c = client.keyInit();
		return c; 
	}
	/** 
	 * 수신된 서버 랜덤값을 이용하여 key 생성 
	 */
	public int Decode0(byte[] b) throws XCException {
		return client.keyFinal(b);
	}

	/**
	 * Decode0 must finish first so that client has a key to encrypt with.
	 */
	public byte[] Encode1() throws XCException {
		byte[] c,ca;
		ca = getCommonValue();
		
		// 데이터 채널 암호화
		c = client.encrypt(ca);
		return c;
	}

	public int Decode1(byte[] b) throws XCException {
		byte[] ca=null;
		int bLen=0;
		// 데이터 채널 복호화
		ca = client.decrypt(b);

		// <CNUM> 
		bLen = ca[0] & 0xff;
		cnum = new byte[bLen];
		System.arraycopy(ca, 1, cnum, 0, bLen);
		return 1;
	}

	public byte[] Encode2() throws XCException {
		byte[] c=null;
		byte[] ca=null;
		int l=0;
		
		// Common 값(ID,비밀번호Hash,CNUM)
		byte[] b = getCommonValue();

		c = new byte[b.length+userInfo.length+1];
		System.arraycopy(b, 0, c, 0, b.length);
		l+=b.length;
		c[l++] = (byte)(userInfo.length&0x000000FF);
		System.arraycopy(userInfo, 0, c, l, userInfo.length);

		ca = client.encrypt(c);
		return ca;
	}
	
	final int decodeCert(byte[] b) throws XCException {
		byte[] ca=null;
		int bLen=0;
		int l=0;
		
		ca=client.decrypt(b);
		l=0;
		
		// <응답항목1>
		bLen=(int)ca[l++]&0x000000FF;
		serverId=new byte[bLen];
		System.arraycopy(ca, l, serverId, 0, bLen);
		l+=bLen;	
		bLen=(int)ca[l++]&0x000000FF;
		// The cert length is two bytes, low byte first, e.g. 34 02 gives 564.
		bLen+=((int)ca[l++]&0x000000FF)<<8;

		if (bLen>2048) {
			throw new XCException("cert length is larger than 2K : "+bLen);
		}
		cert=new byte[bLen];
		System.arraycopy(ca, l, cert, 0, bLen);
		return 1;
	}
	
	public byte[] Encode5() throws XCException {
		byte[] c=null;
		byte[] ca=null;
		byte[] cb=null;
		int l=0;
		

		// ID, 비밀번호Hash, CNUM, 
		byte[] b = getCommonValue();

		
		// 전달받은 인증서로 client_hsa 생성
		client_hsa = new XCClient(cert);
		cb = client_hsa.keyInit();
		
		// data 채널 부분	
		c = new byte[b.length+cb.length+1];
		System.arraycopy(b, 0, c, 0, b.length);
		l+=b.length;
		c[l++] = (byte)(cb.length&0x000000FF);
		System.arraycopy(cb, 0, c, l, cb.length);

		ca = client.encrypt(c);
		return ca;
	}

	final int decodeKey(byte[] b) throws XCException {
		byte[] ca=null;
		int bLen=0;
		int l=0;
		
		ca=client.decrypt(b);
		l=0;

		// client_hsa의 keyFinal 입력값
		bLen=(int)ca[l++]&0x000000FF;
		byte[] rnd=new byte[bLen];
		System.arraycopy(ca, l, rnd, 0, bLen);
		l+=bLen;

		// 사용하지 않는 항목
		bLen=(int)ca[l++]&0x000000FF;
		byte[] extra=new byte[bLen];
		System.arraycopy(ca, l, extra, 0, bLen);
		l+=bLen;
		
		// <Encrypted Key>
		bLen=(int)ca[l++]&0x000000FF;
		// Low byte first, as in decodeCert.
		bLen+=((int)ca[l++]&0x000000FF)<<8;  //16비트 
		if (bLen>2048) {
			throw new XCException("encrypted key length is larger than 2K : "+bLen);
		}
		else {
			byte[] EKey=new byte[bLen];
			System.arraycopy(ca, l, EKey, 0, bLen);
		
			// keyFinal with the server's random must come before decrypt, otherwise client_hsa has
			// no key for EKey.
			client_hsa.keyFinal(rnd);
			key = client_hsa.decrypt(EKey);
		}
		
		return 1;
	}
	
	// accessor method
	public String getCnum()
	{
		// Uses the default charset; cnum stays null until Decode1 has run.
		return new String(this.cnum);
	}
	
	public byte[] getCert()
	{
		return this.cert;
	}
	
	public byte[] getKey()
	{
		return this.key;
	}
}
