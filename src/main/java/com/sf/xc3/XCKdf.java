/*
 * Derives key material by chaining HMACs over a label-plus-seed input: encode joins the label
 * bytes and the seed, pHash expands them, and getMac computes each HMAC.
 */
package com.sf.xc3;

import java.io.Serializable;

/**
 서명용 키값으로 서명값 계산이나 암호문을 생성하기 위해 신뢰할만한 키를 생성합니다.
 */
public class XCKdf implements Serializable
{
	/**
	 * @param keysize 생성할 키의 바이트 길이 (20 단위로 올림)
	 * @param pass HMAC 키
	 */
	public byte[] encode(int keysize, byte[]pass, String aLabel, byte[] aSeed) 
	{
		byte[] useSeed=new byte[aLabel.length()+aSeed.length];

		System.arraycopy(aLabel.getBytes(),0,useSeed,0,aLabel.length());
		System.arraycopy(aSeed,0,useSeed,aLabel.length(),aSeed.length);

		return pHash(keysize,pass,useSeed);
	}

	public byte[] pHash(int keysize,byte[]pass,byte[] seed)
	{
		byte[] mac = null;
		mac = getMac(pass, seed);

		// The size is rounded up to a multiple of 20, the HMAC output length used here; e.g. 50
		// becomes 60, and the full rounded array is returned.
		int psize = keysize % 20;
		psize = 20 - psize;
		if(psize == 20) psize = 0;
		keysize = keysize + psize;

		int hoffset = 0;
		byte[] useKey = new byte[seed.length + 20];
		byte[] toReturn = new byte[keysize];
		while(true)
		{
			System.arraycopy(mac, 0, useKey, 0, 20);
			System.arraycopy(seed, 0, useKey, 20, seed.length);
			// Each block is HMAC(pass, A||seed), where A starts as HMAC(pass, seed) and is HMACed
			// again after each block.
			byte[] toHash = getMac(pass, useKey);

			System.arraycopy(toHash, 0, toReturn, hoffset, toHash.length);

			hoffset = hoffset + 20;
			if(keysize <= hoffset) break;
			mac = getMac(pass, mac);
		}

		return toReturn;
	}
	
	public  byte[] getMac( byte[] key, byte[] toHash)
	{
		XCHmacSha hmac = new XCHmacSha(key);
		hmac.update(toHash);
		return hmac.doFinal();
	}
}
