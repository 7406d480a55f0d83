package com.sf.xc3;

import java.io.Serializable;

/**
 * Parses a DER Name, keeping C, O, CN and fewer than OUMAX OU values; other attributes are
 * skipped. dn is built as text after parsing.
 */
public class XCX501Name implements Serializable
{
	/** DER encoding 컨트롤 유틸리티 */
	XCDer der = new XCDer();
	/** OU 최대 갯수 */
	public static final int OUMAX = 10;
	/** Distinguished Name */
	byte[] dn = null;
	/** Common Name */
	byte[] cn = null;
	/** Organization Unit Name */
	byte[][] ou = new byte[OUMAX][];
	/** Organization Name */
	byte[] o = null;
	/** Country Name */
	byte[] country = null;
	/** Organization Unit Name 갯수 */
	int ouCount = 0;
	/** Distinguished Name Length */
	int nameLen;

	/***
	 * Caller 인증서의 Subject Name or Dn Name 을 파슁한다.
	 * @param ptr 인증서의 바이트 배열
	 * @param pos 배열안에서 Name필드의 오프셋
	 */
	public XCX501Name(byte[] ptr, int pos)  throws XCException
	{
		XCDerType decodedValue = null;
		int nameSection = pos;

		//Name ::= SEQUENCE OF RDN
		decodedValue = der.dSEQUENCE(ptr, nameSection);
		// Name length is the SEQUENCE header plus the bytes the RDN loop consumed.
		setNameLen((nameSection + decodedValue.ret) +  dRelativeDistinguishedName(ptr, nameSection + decodedValue.ret, decodedValue.len) - (nameSection));
        encodeDn();
	}

	/***
	 * Relative Distinguished Name Element If desirable conversion is required.
	 * Note: RDNSequence is SEQUENCE OF RelativeDistinguishedName RDNSequence ::= SEQUENCE OF RelativeDistinguishedName RelativeDistinguishedName ::= SET SIZE (1..MAX) OF AttributeTypeAndValue
	 * AttributeTypeAndValue ::= SEQUENCE { type AttributeType, value AttributeValue }
	 * AttributeType ::= OBJECT IDENTIFIER
	 * AttributeValue ::= ANY -- DEFINED BY AttributeType
	 * AttributeTypeAndValue ::= SEQUENCE
	 * {
	 * type AttributeType,
	 * value AttributeValue
	 * }
	 * @param ptr 인증서의 바이트 배열
	 * @param pos 배열안에서 Name필드의 오프셋
	 * @param len Name Length
	 * @return 디코딩중 계산된 오프셋
	 */
	public int dRelativeDistinguishedName(byte[] ptr, int pos, int len) throws XCException
	{
		int idx = 0;
		int cnt = 0;

		// Runs at least once and consumes RDNs until the SEQUENCE content length is reached.
		do
		{
			idx = dRdnSequence(ptr, pos + cnt);
			cnt += idx;
		}while(cnt < len && cnt >= 0);

		return cnt;
	}

	/***
	 * RdnSequence 를 파슁한다.
	 * @param ptr 인증서의 바이트 배열
	 * @param pos 배열안에서 RDN 필드의 오프셋
	 * @return 디코딩중 계산된 오프셋
	 */
	public int dRdnSequence(byte[] ptr, int pos) throws XCException
	{
		XCDerType decodedValue = null;
		int nameSection = pos;
		int idx = nameSection;
		int rdnEnd = idx;

		//RelativeDistinguishedName ::= SET SIZE (1..MAX) OF AttributeTypeAndValue
		decodedValue= der.dSET(ptr, idx);

		idx += decodedValue.ret;
		// Header plus content of the SET, used to skip an RDN whose attribute is not one of the
		// four kept.
		rdnEnd = decodedValue.ret + decodedValue.len;

		//AttributeTypeAndValue :: = SEQUENCE{...}
		decodedValue= der.dSEQUENCE(ptr, idx);

		idx += decodedValue.ret;

		if(der.byteCompare(XCOid.country, 0, ptr, idx, XCOid.country.length) == 0)
		{
			idx += XCOid.country.length;
			country = dRdnVal(ptr, idx);
			// +2 skips the value's tag and one-byte length, as read by dRdnVal.
			idx += country.length + 2;
		}
		else if(der.byteCompare(XCOid.organizationName, 0, ptr, idx, XCOid.organizationName.length) == 0)
		{
			idx += XCOid.organizationName.length;
			o = dRdnVal(ptr, idx);
			idx += o.length + 2;
		}
		else if(der.byteCompare(XCOid.organizationalUnit, 0, ptr, idx, XCOid.organizationalUnit.length) == 0)
		{
			idx += XCOid.organizationalUnit.length;
			// The tenth OU is stored and then rejected, so at most nine are accepted.
			ou[ouCount] = dRdnVal(ptr, idx);
			idx += ou[ouCount].length + 2;
			ouCount++;

			if(ouCount >= OUMAX)
				throw new XCException("ou count is larger than " + OUMAX);
		}
		else if(der.byteCompare(XCOid.commonName, 0, ptr, idx, XCOid.commonName.length) == 0)
		{
			//Common name
			idx += XCOid.commonName.length;
			cn = dRdnVal(ptr, idx);
			idx += cn.length + 2;
		}
		else
		{
			return rdnEnd;
		}

		// Bytes consumed from pos for a kept attribute.
		return idx - nameSection;
	}

	/***
	 * RDN 필드의 값을 디코딩한다.
	 * @param ptr 인증서의 바이트 배열
	 * @param pos 배열안에서 RDN 필드의 오프셋
	 * @return RDN 필드의 값
	 */
	public byte[] dRdnVal(byte[] ptr, int pos) throws XCException
	{
		int idx = pos;
		byte[] ret;

		// Only PrintableString (0x13) and UTF8String (0x0c) are accepted.
		if(ptr[idx++] != (byte)0x13 && ptr[idx - 1] != (byte)0x0c)
			throw new XCException("Invalid RDN tag");
		// Single-byte short-form length, 0 to 127.
		ret = new byte[ptr[idx++]];
        System.arraycopy(ptr, idx, ret, 0, ret.length);
		return ret;
	}
	
	/***
	 * DN 이름 길이를 저장한다. 
	 * @param nameLen DN Length
	 */
	public void setNameLen(int nameLen)
	{
		this.nameLen = nameLen;
	}

	/***
	 * DN 이름 길이값을 리턴한다.
	 * @return DN length
	 */
	public int getNameLen()
	{
		return nameLen;
	}

	/***
	 * DN 값을 리턴한다.
	 * @return {@code Distinguished Name}
	 */
	public byte[] getDn()
	{
		return dn;
	}
	
	/***
	 * CN 값을 리턴한다.
	 * @return {@code Common Name}
	 */
	public byte[] getCn()
	{
		return cn;
	}

	/***
	 * OU 값을 리턴한다.
	 * @return Array of {@code Origanization Unit Name}
	 */
	public byte[][] getOu()
	{
		return ou;
	}

	/***
	 * O 값을 리턴한다.
	 * @return {@code Origanization  Name}
	 */
	public byte[] getO()
	{
		return o;
	}
	
	/***
	 * C 값을 리턴한다.
	 * @return {@code Country  Name}
	 */	
	public byte[] getC()
	{
		return country;
	}

    public void encodeDn() throws XCException
    {
        // Order is cn, each ou, o, c, e.g. "cn=a,ou=b,o=c,c=d". A missing part is appended by
        // StringBuffer as the text "null".
        StringBuffer dn = new StringBuffer();
        
        dn.append("cn=");
        dn.append(toText(this.cn));
        dn.append(',');
        for(int i = 0; i < ouCount; i++)
        {
            dn.append("ou=");
            dn.append(toText(this.ou[i]));
            dn.append(',');
        }
        dn.append("o=");
        dn.append(toText(this.o));
        dn.append(',');
        dn.append("c=");
        dn.append(toText(this.country));
        
        // Uses the platform default charset.
        this.dn = dn.toString().getBytes();
    }

    /* RDN 값을 문자열로 변환한다. 값이 없으면 null 을 리턴한다. */
    private static String toText(byte[] value)
    {
        return value == null ? null : new String(value);
    }
}
