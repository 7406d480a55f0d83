package com.sf.xc3;

import java.io.Serializable;

/**
 * Holds the result of one DER parse step; fields stay zero, null or false until set.
 */
public class XCDerType implements Serializable
{
	public int ret;				// 나중에 데이터 파싱을 위해, 현재 파싱한 데이터의 길이 저장
	public int len;				// 데이터 길이 (Get)
	public int num;				// 정수 값 (Get)
	public int spec;
	public int unusedBit;
	public byte[] dest;			// 데이터 Value (Get)
	public boolean bool;

	public XCDerType()
	{
		this.ret=0;
		this.len=0;
		this.num=0;
		this.spec=0;
		this.unusedBit=0;
		this.dest=null;
		this.bool=false;
	}
}
