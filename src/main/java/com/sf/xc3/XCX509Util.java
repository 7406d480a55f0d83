/*
 * Extends the certificate parser with read-only accessors that turn the parsed fields into display
 * strings. Most text getters have overloads that fall back to the encode field and a comma
 * delimiter. Each overload then delegates to one shared helper, such as getDn, getOu, getCn,
 * getDateBefore or getDateAfter. Several accessors read the name and extension objects directly,
 * so they rely on the matching parse steps having filled those fields.
 */
package com.sf.xc3;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class XCX509Util extends XCX509 implements Serializable {
	/**
	 * Charset for the parts decoded with an explicit encoding; the o= and c= parts are decoded
	 * with the platform default charset instead.
	 */
	public String encode = "utf-8";
	
	public XCX509Util(){super();}
	
	public XCX509Util(byte[]cerStr)	throws	XCException{
		super( cerStr );
	}
	
	public void setEncode( String encode ){ this.encode = encode;}
	public String getEncode(){return encode;}  
	
	
	/**
	 * Prefixes the stored version, so a parsed version 3 gives "V3".
	 */
	public String getVersion(){
		return new String("V"+this.version);
	}
	
	public String getSerialNumberHex(){
		return XCHex.encodeLowerSpace( this.serialNumberByte );		
	}
	
	public String getSerialNumberInt(){
		return new String(""+this.serialNumber);		
	}
	
	public String getSignatureAlgorithm(){
		return this.signatureAlgorithm;
	}
	
	public String getIssuerDn() throws XCException{
		return getDn( this.issuerName, encode, ",");
	}
	
	public String getIssuerDn( String encode ) throws XCException{
		return getDn( this.issuerName, encode, ",");
	}
	
	/**
	 * Takes the delimiter first and the charset second, the reverse of getSubjectDn(String,
	 * String).
	 */
	public String getIssuerDn( String delim, String encode ) throws XCException{
		return getDn( this.issuerName, encode, delim );
	}
	
	/**
	 * Joins cn=, the ou= entries, o= and c= with delim, with no delimiter after the last part. The
	 * ou loop runs from index g-1 down to 0, so with g of 2, d[1] is written before d[0].
	 */
	public String getDn( XCX501Name x501, String encode, String delim ) throws XCException{
		int i = 0;
		StringBuffer sb = new StringBuffer();
		try
		{
			sb.append( "cn="+(new String(x501.c, encode))+delim );
			
			for(i=x501.g-1; i>=0 ; i--)
				sb.append( "ou="+(new String(x501.d[i], encode))+delim );
			
				sb.append( "o="+(new String(x501.e))+delim );
	
				sb.append( "c="+(new String(x501.f)) );
		}
		catch( UnsupportedEncodingException ue)
		{
			throw new XCException( "UnsupportedEncodingException is caught : encode = "+encode );			
		}
			
		return sb.toString();
	}
	
	public String getNotBefore() throws XCException{
		return getDateBefore(0);
	}
	
	public String getNotBefore(int opt) throws XCException{
		return getDateBefore( opt);
	}
	
	public String getNotAfter() throws XCException{
		return getDateAfter(0);
	}

	public String getNotAfter(int opt) throws XCException{
		return getDateAfter(opt);
	}
	
	/**
	 * opt 0 returns the raw UTCTime text, 1 a dotted year.month.day date, and 2 a long form with
	 * era and AM/PM marker. Any other opt yields an empty string.
	 */
	public String getDateAfter(int opt)throws XCException{
		String ret = "";
		
		if( opt == 0 )
			ret = new String( notAfter );
		else if( opt == 1 )
			ret = getInnerDate(new String(notAfter), "yyyy.MM.dd");
		else if( opt == 2 )
			ret = getInnerDate(new String(notAfter), "yyyy.MMMMM.dd GGG hh:mm aaa");
		
		return ret;
	}
	
	/**
	 * Offers the same choices as getDateAfter, applied to notBefore.
	 */
	public String getDateBefore( int opt )throws XCException{
		String ret = "";
		
		if( opt == 0 )
			ret = new String( notBefore );
		else if( opt == 1 )
			ret = getInnerDate(new String(notBefore), "yyyy.MM.dd");
		else if( opt == 2 )
			ret = getInnerDate(new String(notBefore), "yyyy.MMMMM.dd GGG hh:mm aaa");
		
		return ret;
	}
	
	/**
	 * Drops the final character and prefixes "20", so a 13-character value becomes 14 digits for
	 * yyyyMMddHHmmss. Two-digit years therefore always land in the 2000s. The parse uses the JVM's
	 * default time zone.
	 */
	public String getInnerDate( String date, String format) throws XCException{
		try
		{
			Calendar     c1 = Calendar.getInstance(Locale.KOREA);
			int len = date.length();
			
			String temp = "20"+date.substring(0, len-1);
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");			
	        Date date1 = format1.parse(temp);
			// Adds 9 hours, which is 32,400,000 ms, to the parsed instant; the Calendar round trip
			// below leaves that instant unchanged.
			date1.setTime( date1.getTime()+9*60*60*1000 );
	        c1.setTime( date1 );
			SimpleDateFormat timeFormat = null;
			timeFormat = new SimpleDateFormat(format,Locale.KOREA);			
			return timeFormat.format(c1.getTime());
		}catch(ParseException e )
		{
			throw new XCException("getInnerDate parsing error");
		}
		
	}
	
	/**
	 * Formats the current time in UTC as yyMMddHHmmss followed by Z, the same layout as the stored
	 * notAfter text, and hands both to XCUtil.diffTime.
	 */
	public int getRemain(){
		SimpleDateFormat nowFormat = new SimpleDateFormat("yyMMddHHmmss'Z'");
		nowFormat.setTimeZone( TimeZone.getTimeZone("UTC") );
		String date = nowFormat.format( new Date() );
		return XCUtil.diffTime( date.getBytes(), this.notAfter );
	}	
	
	public String getSubjectCn() throws XCException{
		return getCn( this.subjectName, this.encode );
	}
	
	public String getSubjectCn( String encode ) throws XCException{
		return getCn( this.subjectName, encode );
	}
	
	public String getCn( XCX501Name x501, String encode ) throws XCException{
		try
		{
			return new String( x501.c, encode );
		}
		catch( UnsupportedEncodingException ue)
		{
			throw new XCException( "UnsupportedEncodingException is caught : encode = "+encode );			
		}
		
	}
	
	public String getSubjectOu() throws XCException{
		String temp = getOu(this.subjectName, this.encode, ",");
		// Removes the trailing delimiter that getOu leaves. The subject needs at least one ou
		// entry, since an empty string makes substring(0, -1) throw. The overloads below keep the
		// trailing delimiter.
		return temp.substring(0, temp.length()-1);
	}
	
	public String getSubjectOu( String encode ) throws XCException{
		return getOu(this.subjectName, encode, ",");
	}
	
	public String getSubjectOu( String encode, String delim ) throws XCException{
		return getOu( this.subjectName, encode, delim);
	}
	
	/**
	 * Unlike getDn, every entry here, including the last, is followed by delim.
	 */
	public String getOu( XCX501Name x501, String encode , String delim) throws XCException{
		int i = 0;
		StringBuffer sb = new StringBuffer();
		try
		{
			for(i=x501.g-1; i>=0 ; i--)
				sb.append( "ou="+(new String(x501.d[i],encode))+delim );
			
		}
		catch( UnsupportedEncodingException ue)
		{
			throw new XCException( "UnsupportedEncodingException is caught : encode = "+encode );			
		}
		
		return sb.toString();
	}
	
	
	public String getSubjectDn() throws XCException{
		return getDn( this.subjectName, this.encode, ",");
	}

	public String getSubjectDn( String encode ) throws XCException{
		return getDn( this.subjectName, encode, ",");
	}

	public String getSubjectDn( String encode, String delim) throws XCException{
		return getDn( this.subjectName, encode, delim);
	}
	
	public String getSubjectPublicKey(){
		return XCHex.encodeLowerSpace( this.subjectPublicKey );
	}
	
	/**
	 * Returns the parser's own array, so any change made by the caller alters this object's key
	 * bytes.
	 */
	public byte[] getSubjectPublicKeyDer(){
		return this.subjectPublicKey;
	}
	
	/**
	 * Builds the key object from the BIT STRING content kept in subjectPublicKey.
	 */
	public XCPkcs1PublicKey getPkcs1PublicKey() throws XCException{
		XCPkcs1PublicKey ret = new XCPkcs1PublicKey( this.subjectPublicKey );
		return ret;
	}
	
	/**
	 * Requires a certificate whose extensions were parsed; otherwise extension is still null.
	 */
	public String getPolicyCode(){
		return XCHex.encodeLowerSpace( this.extension.certificatePolicies.a );
	}
	
	/**
	 * Compares the policy bytes against each XCOid constant in turn and returns the label of the
	 * first exact match. With no match, the final generic label is returned. Like getPolicyCode,
	 * this needs the extensions to have been parsed.
	 */
	public String getPolicy() throws XCException{
		XCDer der = new XCDer();
		byte[] policy = this.extension.certificatePolicies.a;
		
		if( der.byteCompare( policy, XCOid.PolicyYessignPersonal)==0) return (new String("범용개인"));
		else if( der.byteCompare( policy, XCOid.PolicyYessignBankInsur)==0) return (new String("은행개인"));
		else if( der.byteCompare( policy, XCOid.PolicyYessignLimitedUsage)==0) return (new String("용도제한용"));
		else if( der.byteCompare( policy, XCOid.PolicyYessignCreditCard)==0) return (new String("신용카드"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaSpecialPerson)==0) return (new String("스페셜 개인"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaPubPerson)==0) return (new String("범용개인"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaPubBiz)==0) return (new String("범용기업"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaBankInsur)==0) return (new String("증권/보험용"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaCreditCard)==0) return (new String("신용카드"));
		else if( der.byteCompare( policy, XCOid.PolicySignkoreaSilverPerson)==0) return (new String("실버 개인"));
		else if( der.byteCompare( policy, XCOid.PolicySigngatePubBiz)==0) return (new String("범용기업"));
		else if( der.byteCompare( policy, XCOid.PolicySigngatePubPerson)==0) return (new String("범용개인"));
		else if( der.byteCompare( policy, XCOid.PolicySigngateBankPerson)==0) return (new String("은행개인"));
		else if( der.byteCompare( policy, XCOid.PolicySigngateBankLow)==0) return (new String("은행법인"));
		else if( der.byteCompare( policy, XCOid.PolicySigngateCreditCard)==0) return (new String("신용카드"));
		else return new String("일반인증");	
	}
	
	public String getIssuerOrg(){
		return getOrg( this.issuerName  );
	}
	
	public String getSubjectOrg(){
		return getOrg( this.subjectName );
	}
	
	public String getOrg( XCX501Name x501 ){
		return (new String(x501.e));
	}
	
	public byte[] getIssuerDer(){
		return this.issuerDer;
	}
	
	public byte[] getSubjectDer(){
		return this.subjectDer;
	}
	
	public byte[] getSerialNumberDer(){
		return this.serialNumberDer;
	}
	
	public byte[] getSubjectAltName(){
		return this.extension.subjectAltName;
	}
	
	/**
	 * Takes the final 20 bytes of the subjectAltName value; with fewer than 20 bytes,
	 * System.arraycopy throws.
	 */
	public byte[] getVidMsg(){
		byte[] altname = getSubjectAltName();
		byte[] ret = new byte[20];
		System.arraycopy( altname, altname.length-20, ret, 0, 20);
		return ret;
	}
	
	
}
