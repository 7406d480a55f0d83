/*
 * Builds an enveloped message for the holder of a certificate and later decrypts the reply.
 * encrypt lays out a 20-byte session id, then randomB, randomA and the data, and envelopes the
 * result with mCertificate as Base64. decrypt reuses the randomB and randomA from the latest
 * encrypt call, so it must follow encrypt on the same instance.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCE2E implements Serializable
{
	public byte[] mCertificate=null;
	private byte[] randomA=null;
	private byte[] randomB=null;
	public byte[] mSid;
	
	public XCE2E(String certFilename) throws XCException // 파일이름
	{
		mCertificate=XCUtil.readFile(certFilename);
	}

	public XCE2E(byte[] cert)
	{
		mCertificate = cert;
	}

	public String encrypt(byte[] src) throws XCException
	{
		return encrypt(src, null);
	}
	
	public String encrypt(byte[] src, byte[] sid) throws XCException
	{
		XCPkcs7Util pkcs=null;
		byte[] xsrc=null;
		String ret=null;
		int offset=0;

		// 예외처리
		if (src==null)
		{
			throw new XCException("Data is null");
		}
		// A supplied session id must be exactly 20 bytes because xsrc reserves 20 bytes for it.
		if (sid!=null && sid.length!=20)
		{
			throw new XCException("Invalid session id length");
		}
		
		XCRand rand = new XCRand();

		// 복호화에 사용할 랜덤 값 생성
		randomA=rand.getRandByte(16);
		// Both values are kept in fields because decrypt feeds them to the SEED CBC step.
		randomB=rand.getRandByte(16);
		
		// mSession
		if (sid==null)
		{
			mSid=rand.getRandByte(20);
		}
		else
		{
			// The caller's session id is copied into mSid rather than kept as the same array.
			mSid=new byte[sid.length];
			System.arraycopy(sid, 0, mSid, 0, sid.length);
		}

		// sid | randomB | randomA | src
		xsrc=new byte[20+16+16+src.length];
		System.arraycopy(mSid, 0, xsrc, offset, mSid.length);
		offset+=mSid.length;
		System.arraycopy(randomB, 0, xsrc, offset, randomB.length);
		offset+=randomB.length;
		System.arraycopy(randomA, 0, xsrc, offset, randomA.length);
		offset+=randomA.length;
		System.arraycopy(src, 0, xsrc, offset, src.length);
		offset+=src.length;
		// 봉투
		pkcs = new XCPkcs7Util();
		ret = pkcs.envelopeB64(xsrc, mCertificate);

		return ret;
	}

	public byte[] decrypt(byte[] src) throws XCException
	{
		byte[] dec=null;
		byte[] ret=null;

		// Base64 디코딩
		src=XCBase64.decode(src);

		// SEED CBC 복호화
		XCSeed seed = new XCSeed();
		dec=seed.CBCDecrypt(src, randomB, randomA);

		// Padding해제 과정
		if (dec[dec.length-1]>16)
		{
			throw new XCException("Invalid padding length");
		}
		ret = new byte[dec.length - dec[dec.length-1]];
		System.arraycopy(dec, 0, ret, 0, dec.length - dec[dec.length-1]);

		return ret;
	}

}
