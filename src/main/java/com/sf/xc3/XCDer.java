/*
 * Builds and parses DER-encoded ASN.1 tag-length-value items. Encoders such as setTypeLen and its
 * wrappers put a tag byte and a short- or long-form length in front of the content, and setLen
 * produces the length field alone. Decoders named d<type> check the tag at an offset, read the
 * length through getLen and return an XCDerType whose ret field counts the bytes consumed, so a
 * caller walks a buffer by adding ret to its offset. The SEQUENCE, SET and context-specific
 * decoders consume only the header, so the caller parses the enclosed items next.
 */
package com.sf.xc3;

import java.io.Serializable;

/*
 * Asn1 데이터에 대한 Tag정의 및 Len 파싱, Tag에 대한 값 설정
 */
public class XCDer implements Serializable
{
	/**
	 * Universal-class tag bytes, which decoders compare with the first byte at the offset they are
	 * given.
	 */
	public final static byte DERTYPE_BOOLEAN         = 0x01;
	public final static byte DERTYPE_INTEGER         = 0x02;
	public final static byte DERTYPE_BITSTRING       = 0x03;
	public final static byte DERTYPE_OCTETSTRING     = 0x04;
	public final static byte DERTYPE_NULL            = 0x05;
	public final static byte DERTYPE_OBJECTIDENTIFIER  = 0x06;
	public final static byte DERTYPE_PRINTABLESTRING = 0x13;
	public final static byte DERTYPE_IA5STRING       = 0x16;
	public final static byte DERTYPE_UTCTIME         = 0x17;
	public final static byte DERTYPE_GENERALIZEDTIME = 0x18;
	public final static byte DERTYPE_UTF8STRING      = 0x0C;

	/**
	 * These two carry the constructed bit 0x20 on top of their tag numbers, so 0x10 becomes 0x30
	 * and 0x11 becomes 0x31.
	 */
	public final static byte DERTYPE_SEQUENCE        = 0x30;
	public final static byte DERTYPE_SET             = 0x31;

	/**
	 * Base of a constructed context-specific tag; the tag number is added to it, so [3] becomes
	 * 0xA3.
	 */
	public final static byte DERTYPE_CONTEXTSPECIFIC = (byte)0xA0;

	public XCDer()
	{
	}
	/*
	 * 0x00 ~ 0xff 까지의 값을 int 로 변환
	 */
	public int cint(byte b)
	{
		// The mask undoes Java's sign extension, so (byte)0x81, which is -127, yields 129.
		return (int)(0x00ff & b);
	}
	/*
	 * 바이트 문자열 비교 (같으면 0, 다르면 처음 다른 위치+1)
	 */
	public int byteCompare(byte[] src1, int pos1, byte[] src2, int pos2, int len)
	{
		for (int i=0; i<len; i++)
		{
			if (src1[pos1+i]!=src2[pos2+i])
			{
				// Returns a 1-based index so that 0 can mean all len bytes matched; a mismatch at
				// the first byte yields 1.
				return i+1;
			}
		}
		return 0;
	}
	/*
	 *  두 바이트 배열을 비교하는 로직
	 */
	public int byteCompare(byte[] p1, byte[] p2)
	{
		if (p1.length!=p2.length)
		{
			// Arrays of different length give a nonzero signed difference without comparing
			// contents.
			return p1.length-p2.length;
		}
		for (int i=0; i < p1.length; i++)
		{
			if (p1[i]!=p2[i])
			{
				return i+1;
			}
		}
		return 0;
	}
	
	/*
	 * 길이 성분 인코딩
	 */
	public XCDerType setLen(int len)
	{
		int l=0;
		XCDerType o=new XCDerType();
		// Short form fits lengths below 128 in one byte; longer lengths use 0x81 to 0x84 followed
		// by that many big-endian bytes, e.g. 300 gives 82 01 2C with o.len 3.
		if (len<128) {
			o.len=1;
			o.dest=new byte[1];
			o.dest[l  ]=(byte)(len%256);
		} else if (len>=128 && len<256) {
			o.len=2;
			o.dest=new byte[2];
			o.dest[l++]=(byte)0x81;
			o.dest[l++]=(byte)(len%256);
		} else if (len>=256 && len<65536) {
			o.len=3;
			o.dest=new byte[3];
			o.dest[l++]=(byte)0x82;
			o.dest[l++]=(byte)(len/256);
			o.dest[l++]=(byte)(len%256);
		} else if (len>=65536 && len<16777216) {
			o.len=4;
			o.dest=new byte[4];
			o.dest[l++]=(byte)0x83;
			o.dest[l++]=(byte)((len>>>16)&0x000000FF);
			o.dest[l++]=(byte)((len>>>8)&0x000000FF);
			o.dest[l++]=(byte)(len&0x000000FF);
		} else {
			o.len=5;
			o.dest=new byte[5];
			o.dest[l++]=(byte)0x84;
			o.dest[l++]=(byte)((len>>>24)&0x000000FF);
			o.dest[l++]=(byte)((len>>>16)&0x000000FF);
			o.dest[l++]=(byte)((len>>>8)&0x000000FF);
			o.dest[l++]=(byte)(len&0x000000FF);
		}
		return o;
	}
	/*
	 * 길이 성분 파싱 (ret은 길이 성분이 차지한 바이트 수로, 이를 참고하여 다음 데이터를 읽음)
	 * 예：
	 *  7F       => 127 octets
	 *  81 80    => 128 octets
	 *  82 01 64 => 356 octets
	 */
	public XCDerType getLen(byte[] src, int offset)
	{
		int l=offset;
		int t=0;
		XCDerType o=new XCDerType();

		// A first byte below 128 is the length itself, and ret is 1.
		if (cint(src[l]) < 128)
		{
			o.len=cint(src[l++]);
		} 
		else
		{
			// Any first byte of 128 or more other than 0x81, 0x82 or 0x83 falls through to the
			// four-byte branch.
			if ( (t=cint(src[l++])) == 129)
			{
				o.len=cint(src[l++]);
			} 
			else if (t==130)
			{
				o.len=cint(src[l++])*256;
				o.len+=cint(src[l++]);
			} 
			else if (t==131)
			{
				o.len=cint(src[l++])*256*256;
				o.len+=cint(src[l++])*256;
				o.len+=cint(src[l++]);
			} 
			else
			{
				o.len=cint(src[l++])*256*256*256;
				o.len+=cint(src[l++])*256*256;
				o.len+=cint(src[l++])*256;
				o.len+=cint(src[l++]);
			}
		}
		
		// ret counts only the bytes of the length field, so callers add it to the offset just past
		// the tag.
		o.ret=(l-offset);
		return o;
	}

	/*
	 * content를 <태그><길이><내용> (tlv) 형식으로 구조화
	 */
	public byte[] setTypeLen(byte type, byte[] content)
	{
		return setTypeLen(type, content, content.length);
	}
	
	/**
	 * Only the first len bytes of content are copied, so len may be shorter than content.length.
	 */
	public byte[] setTypeLen(byte type, byte[] content, int len)
	{
		byte[] ret=null;
		int l=0;

		// Each branch advances l once per header byte, so l ends as the header size and is the
		// copy position; 200 bytes of content give tag, 81, C8 and a 203-byte result.
		if (len<128) {
			l++; ret=new byte[2+len]; ret[0]=type;
			l++; ret[1]=(byte)(len%256);
		} else if (len>=128 && len<256) {
			l++; ret=new byte[3+len]; ret[0]=type;
			l++; ret[1]=(byte)0x81;
			l++; ret[2]=(byte)(len%256);
		} else if (len>=256 && len<65536) {
			l++; ret=new byte[4+len]; ret[0]=type;
			l++; ret[1]=(byte)0x82;
			l++; ret[2]=(byte)(len/256);
			l++; ret[3]=(byte)(len%256);
		} else if (len>=65536 && len<16777216) {
			l++; ret=new byte[5+len]; ret[0]=type;
			l++; ret[1]=(byte)0x83;
			l++; ret[2]=(byte)((len>>>16)&0x000000FF);
			l++; ret[3]=(byte)((len>>>8)&0x000000FF);
			l++; ret[4]=(byte)(len&0x000000FF);
		} else {
			l++; ret=new byte[6+len]; ret[0]=type;
			l++; ret[1]=(byte)0x84;
			l++; ret[2]=(byte)((len>>>24)&0x000000FF);
			l++; ret[3]=(byte)((len>>>16)&0x000000FF);
			l++; ret[4]=(byte)((len>>>8)&0x000000FF);
			l++; ret[5]=(byte)(len&0x000000FF);
		}
		System.arraycopy(content, 0, ret, l, len);

		return ret;
	}
	
	public byte[] OCTETSTRING(byte[] str)
	{
		return setTypeLen(DERTYPE_OCTETSTRING, str);
	}

	/*
	 * INT 형 데이터 삽입 
	*/
	public byte[] INTEGER(int num)
	{
		byte[] buf=null;
		// The steps below treat bufnum as four bytes, most significant first.
		byte[] bufnum=XCUtil.intToByte(num);

		// 0은 별도 처리
		if (num==0)
		{
			buf=new byte[3];
			buf[0]=(byte)0x02;
			buf[1]=(byte)0x01;
			buf[2]=(byte)0x00;
			return buf;
		}

		// byte[] bufnum 에서 내용이 있는 위치 찾기
		int offset=0;
		// Skips leading 0x00 bytes; a negative number starts with 0xFF and keeps all four bytes.
		for (offset=0; offset<4; offset++)
		{
			if (bufnum[offset]!=(byte)0x00)
			{
				break;
			}
		}

		// 양수의 최상위 비트가 1이면 선행 0x00 바이트 포함
		if (num>0 && (bufnum[offset]&0x80)!=0)
		{
			// Steps back to keep one 0x00 so a positive value isn't read as negative; 200 gives 00
			// 00 00 C8, offset 3 moves to 2, and the result is 02 02 00 C8.
			offset--;
		}

		// <태그><길이><내용> (tlv) 값 할당
		buf = new byte[6-offset];
		buf[0] = (byte)0x02;
		// Content is at most four bytes, so the short-form length byte is always enough here.
		buf[1] = (byte)(4-offset);
		System.arraycopy(bufnum, offset, buf, 2, 4-offset);

		return buf;
	}

	public byte[] SEQUENCE(byte[] content)
	{
		return setTypeLen(DERTYPE_SEQUENCE, content);
	}

	public byte[] SET(byte[] content)
	{
		return setTypeLen(DERTYPE_SET, content);
	}

	public byte[] CONTEXTSPECIFIC(byte[] content, byte tag_number)
	{
		// Constructed context-specific tag, e.g. tag_number 1 gives 0xA1.
		return setTypeLen((byte)(DERTYPE_CONTEXTSPECIFIC+tag_number), content);
	}

	public byte[] CONTEXTSPECIFIC0(byte[] content, byte tag_number)
	{
		// Primitive context-specific tag, e.g. tag_number 1 gives 0x81.
		return setTypeLen((byte)(0x80+tag_number), content);
	}


	public XCDerType dBOOLEAN(byte[] src, int offset) throws XCException
	{
		int l=offset;
		XCDerType o=new XCDerType();

		//Type
		if (src[l++] != DERTYPE_BOOLEAN)
		{
			throw new XCException("Tag is not BOOLEAN ("+DERTYPE_BOOLEAN+")");
		}

		//Length
		if (src[l++]!=1)
		{
			throw new XCException("Invalid boolean length");
		}

		//Data
		if (src[l++]==(byte)0x00)
		{
			o.bool=false;
		} 
		else
		{
			o.bool=true;
		}

		o.ret=(l-offset);
		return o;
	}

	public XCDerType dINTEGER(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;
		int buf=0;

		//Type
		if (src[l++] != DERTYPE_INTEGER)
		{
			throw new XCException("Tag is not INTEGER ("+DERTYPE_INTEGER+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;

		//Data - Asn1 INTEGER 형태 변환 (첫 바이트만 부호 확장)
		ret.dest = new byte[ret.len];
		System.arraycopy(src, l, ret.dest, 0, ret.len);
		for (int i=1; i<=ret.len; i++)
		{
			// Only the first byte is sign-extended and the rest are unsigned, each shifted by its
			// place; 02 02 FF 38 gives -256 plus 56, so num is -200.
			buf=((i==1 ? (int)src[l++] : cint(src[l++]))<<(8*(ret.len-i)));
			ret.num+=buf;
		}
		ret.ret=(l-offset);

		return ret;
	}

	public XCDerType dBITSTRING(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_BITSTRING)
		{
			throw new XCException("Tag is not BITSTRING ("+DERTYPE_BITSTRING+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		//Data - Asn1 BITSTRING 형태 변환
		ret.unusedBit=(int)src[l++];
		ret.len -= 1;
		ret.dest = new byte[ret.len];
		System.arraycopy(src, l, ret.dest, 0, ret.len);
		l+=ret.len;

		ret.ret=(l-offset);

		return ret;
	}

	/*
	 * OCTETSTRING 파싱 <태그><길이><내용> (tlv)
	 */
	public XCDerType dOCTETSTRING(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_OCTETSTRING)
		{
			throw new XCException("Tag is not OCTETSTRING ("+DERTYPE_OCTETSTRING+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		//Data
		ret.dest = new byte[ret.len];
		System.arraycopy(src, l, ret.dest, 0, ret.len);
		l+=ret.len;

		// ret spans tag, length and content, so the caller's next offset is just past this item.
		ret.ret=(l-offset);

		return ret;
	}

	/* OID 파싱 <태그><길이><내용> (tlv) */
	public XCDerType dOBJECTIDENTIFIER(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_OBJECTIDENTIFIER)
		{
			throw new XCException("Tag is not OBJECTIDENTIFIER ("+DERTYPE_OBJECTIDENTIFIER+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		//Data
		ret.dest = new byte[ret.len];
		System.arraycopy(src, l, ret.dest, 0, ret.len);
		l+=ret.len;

		ret.ret=(l-offset);

		return ret;
	}
	
	public XCDerType dIA5STRING(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_IA5STRING)
		{
			throw new XCException("Tag is not IA5STRING ("+DERTYPE_IA5STRING+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		//Data
		ret.dest = new byte[ret.len];
		System.arraycopy(src, l, ret.dest, 0, ret.len);
		l+=ret.len;

		ret.ret=(l-offset);

		return ret;
	}
	
	public XCDerType dSEQUENCE(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_SEQUENCE)
		{
			throw new XCException("Tag is not SEQUENCE ("+DERTYPE_SEQUENCE+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		// ret covers only tag and length, while len is the content size the caller must parse
		// next.
		ret.ret=(l-offset);

		return ret;
	}

	public XCDerType dSET(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;

		//Type
		if (src[l++] != DERTYPE_SET)
		{
			throw new XCException("Tag is not SET ("+DERTYPE_SET+")");
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		ret.ret=(l-offset);

		return ret;
	}

	public XCDerType dCONTEXTSPECIFIC(byte[] src, int offset) throws XCException
	{
		byte[] data=null;
		int l=offset;
		int t=0;

		//Class type
		if ((t=cint(src[l++]))>>>6 != 2)
		{
			throw new XCException("Tag >> 6 is not 0x02");
		}

		//Type
		if (t>>>5 == 4)
		{
			t-=0x80;
		} 
		else
		{
			t-=0xa0;
		}
		
		//Length
		XCDerType ret = getLen(src, l);
		l+=ret.ret;
		
		ret.ret=(l-offset);
		ret.spec=t;
		
		return ret;
	}
}
