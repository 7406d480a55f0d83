/*
 * Decodes a DER-encoded X.509 certificate held in a byte array into the fields of one object.
 * Parsing walks forward through the array: each d-method takes a start offset, reads one field
 * through the shared XCDer instance, stores what it found and returns the number of bytes it
 * consumed. The caller adds that number to its running offset. CerificateStructure drives the top
 * level, and dTBSCertificate calls the per-field methods in the fixed order of the certificate
 * body. Several methods throw XCException when a tag or the encoded algorithm bytes do not match
 * what they expect.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCX509 implements Serializable {

	public final static String SignatureAlgorithmShaRsa = "sha1RSA";
	
	public final static String SignatureAlgorithmMd5Rsa = "md5RSA";
	
	/**
	 * Holds the decoded INTEGER plus one, so an encoded 2 is kept as 3.
	 */
	public int  version;
	
	public int  serialNumber;
	
	public byte[] serialNumberByte = null ;
	
	/**
	 * The serial number's complete encoding, including tag and length, copied from the input by
	 * dSerialNumber.
	 */
	public byte[] serialNumberDer  = null ;
	
	/**
	 * Stays "empty" until dSignature runs, which sets it to one of the two constants or to
	 * "Unknown".
	 */
	public String signatureAlgorithm = "empty" ;
	
	public byte[] issuerUniqueID = null;
	
	public byte[] subjectUniqueID= null;
	
	XCX501Name issuerName = null;
	
	XCX501Name subjectName = null;
	
	byte[] issuerDer = null;
	
	byte[] subjectDer = null;
	
	public byte[] notBefore= null;
	
	public byte[] notAfter= null;
	
	public byte[] subjectPublicKey = null;
	
	/**
	 * Remains null unless dOptional meets context tag 3.
	 */
	XCX509Extension extension = null;
	byte[] signatureValue = null;
	
	public XCDer der = new XCDer();
	
	/**
	 * Leaves every field at its default; nothing is parsed until CerificateStructure is called.
	 */
	public XCX509(){
		super();
	}
	
	public XCX509(byte[] cerStr) throws	XCException {
		CerificateStructure(cerStr);
	}

	public void CerificateStructure(byte[] cerStr) throws XCException{
		
		int ret = 0;
		ret += der.dSEQUENCE( cerStr, 0 ).ret;
		ret += dTBSCertificate( cerStr, ret );
		ret += dSignatureAlgorithm( cerStr, ret );
		ret += dSignatureValue( cerStr, ret );
		
	}
		
	/**
	 * dSEQUENCE's ret is used as the header size and len as the content size. Up to three optional
	 * tagged fields are read while the consumed count, which here includes the header, stays below
	 * len.
	 */
	public int dTBSCertificate( byte[] cerStr, int i) throws XCException{
		
		int ret = 0;
		XCDerType dert = null;
		
		dert = der.dSEQUENCE( cerStr, i+ret );
		ret += dert.ret;
		int total =  dert.len;

		ret += dVersion    ( cerStr, i+ret );
		ret += dSerialNumber ( cerStr, i+ret );
		ret += dSignature    ( cerStr, i+ret );
		ret += dIssuer       ( cerStr, i+ret );
		ret += dValidity     ( cerStr, i+ret );
		ret += dSubject      ( cerStr, i+ret );
		ret += dSubjectPublicKeyInfo( cerStr, i+ret  );
		if( i+ret - i < total )
			ret += dOptional( cerStr, i+ret );
		if( i+ret - i < total )
			ret += dOptional( cerStr, i+ret );
		if( i+ret - i < total )
			ret += dOptional( cerStr, i+ret );

		return ret;
        
	}
	
	/**
	 * Dispatches on the context tag number: 1 and 2 fill the unique IDs, and 3 builds the
	 * extensions from the bytes after the header and advances by their length. Any other number
	 * throws.
	 */
	public int dOptional( byte[] cerStr, int i ) throws XCException{
		
		XCDerType dert = null;
		int  ret = 0;
		dert = der.dCONTEXTSPECIFIC( cerStr, i+ret);
		ret +=dert.ret;
				
		if( dert.spec == 1){
			ret += dIssuerUniqueID( cerStr, i+ret );
		}else if( dert.spec == 2){
			ret += dSubjectUniqueID( cerStr, i+ret );
		}else if( dert.spec == 3 ){
			extension = new XCX509Extension( cerStr, i+ret );
			ret += extension.length;
		}else{
			throw new XCException("Invalid Tag");
		}

		return ret;
	}

	/**
	 * Requires context tag 0 before the INTEGER, so a body without the explicit version tag throws
	 * here.
	 */
	public int dVersion( byte[] cerStr, int i) throws XCException{
		
		XCDerType dert = null;
		int ret = 0;
		dert = der.dCONTEXTSPECIFIC( cerStr, i+ret );
		
		if( dert.spec != 0 ) throw new XCException( "Tag is not constructed type" );
		
		ret += dert.ret;
		
		dert = der.dINTEGER( cerStr,  i+ret );
		version = dert.num+1;
		ret += dert.ret;
	
		return ret;
	}

	public int dSerialNumber( byte[] cerStr, int i) throws XCException{
		int ret = 0;

		XCDerType dert = der.dINTEGER( cerStr,  i+ret );
		serialNumberByte = dert.dest;
		serialNumber = dert.num;
		ret += dert.ret;
		
		// At this point ret equals the INTEGER's whole size, so the copy takes exactly its tag,
		// length and value bytes starting at i.
		serialNumberDer = new byte[ ret ];
		System.arraycopy( cerStr, i , serialNumberDer, 0, serialNumberDer.length );
		
		return ret;

	}	

	/**
	 * On a byte-for-byte match at i, the constant's full length is consumed, so each constant must
	 * cover the whole algorithm field. Anything else is skipped as one SEQUENCE, header plus
	 * content.
	 */
	public int dSignature( byte[] cerStr, int i) throws XCException{
		
		XCDerType dert = null;
		int ret = 0;
		if (der.byteCompare( XCOid.SHA1WithRSAEncryption , 0, cerStr, i+ret, XCOid.SHA1WithRSAEncryption.length ) == 0 ) {
			signatureAlgorithm = SignatureAlgorithmShaRsa;
			return XCOid.SHA1WithRSAEncryption.length;
		}
		else if (der.byteCompare( XCOid.MD5WithRSAEncryption , 0, cerStr, i+ret, XCOid.MD5WithRSAEncryption.length ) == 0 ) {
			signatureAlgorithm = SignatureAlgorithmMd5Rsa;
			return XCOid.MD5WithRSAEncryption.length;
		}else{
		    signatureAlgorithm = "Unknown";
			dert = der.dSEQUENCE( cerStr, i+ret );
			ret += dert.ret;
			ret += dert.len;
			return ret;
		}
	}
	
	public int dIssuer(byte[] cerStr, int i) throws XCException{
		int ret = 0;
		
		issuerName = new XCX501Name( cerStr, i+ret );
		ret += issuerName.getNameLen();

		// Copies the same span the name parser consumed, so issuerDer holds the name's raw
		// encoding.
		issuerDer = new byte[ ret ];
		System.arraycopy( cerStr, i, issuerDer, 0, issuerDer.length );
		
		return issuerName.getNameLen();
	}

	public int dValidity(byte[] cerStr, int i) throws XCException{
		int ret = 0;
		XCDerType dert = null;
		
		dert = der.dSEQUENCE( cerStr, i+ret );
		ret +=dert.ret;
		
		notBefore = dUTCTime( cerStr, i+ret );
		// The extra 2 covers the single tag byte and single length byte that dUTCTime reads before
		// the content.
		ret += notBefore.length+2;
	
		notAfter = dUTCTime( cerStr, i+ret );
		ret += notAfter.length+2;
        
        
		return ret;
	}

	public byte[] dUTCTime( byte[] utcStr, int i) throws XCException{
		int ret = 0;
		
		if( i < 0 || i+2 > utcStr.length ) throw new XCException( "Invalid UTCTime length" );
		
		int tag = (int)utcStr[i+ret++];
		// 23 is the UTCTime tag; a GeneralizedTime or any other type throws.
		if( tag != 23 )throw new XCException( "Tag is not UTCTime" );
		
		// The byte is sign-extended, so a length byte of 0x80 or above turns negative and is
		// rejected, which leaves only the short length form. A length running past the array end
		// is rejected too.
		int len = (int)utcStr[i+ret++];
		if( len < 0 || len > utcStr.length - (i+ret) ) throw new XCException( "Invalid UTCTime length" );
		byte[] b = new byte[len];
		System.arraycopy( utcStr, i+ret, b,0, len );
		return b;
	}
	
	
	public int dSubject(byte[] cerStr, int i) throws XCException{
		int ret = 0;
		subjectName = new XCX501Name( cerStr, i+ret );
		ret += subjectName.getNameLen();
		
		
		subjectDer = new byte[ ret ];
		System.arraycopy( cerStr, i, subjectDer, 0, subjectDer.length );
		
		return subjectName.getNameLen();
	}
	
	public int dSubjectPublicKeyInfo( byte[] cerStr, int i ) throws XCException{
		
		XCDerType dert = null;
		int ret = 0;
		dert = der.dSEQUENCE( cerStr, i+ret );
		ret += dert.ret;
		
		// Only the single algorithm encoding in XCOid.subjectPublicKeyInfo is accepted, and its
		// whole length is consumed.
		if( der.byteCompare( XCOid.subjectPublicKeyInfo , 0, cerStr, i+ret, XCOid.subjectPublicKeyInfo.length ) != 0 )
			throw new XCException( "Not supported oid" );
		else
			ret += XCOid.subjectPublicKeyInfo.length;
			
		dert = der.dBITSTRING( cerStr, i+ret );
		subjectPublicKey = new byte[ dert.len ];
		System.arraycopy( dert.dest, 0, subjectPublicKey, 0, dert.len );
		ret += dert.ret;
		
		return ret;
	}
	
	public int dIssuerUniqueID( byte[] cerStr, int i) throws XCException{
		int ret = 0;
		XCDerType dert = null;
		
		dert =  der.dBITSTRING( cerStr, i+ret );
		issuerUniqueID = new byte[ dert.len ];
		System.arraycopy( dert.dest, 0, issuerUniqueID, 0, dert.len );
		ret += dert.ret;
		
		return ret;
	}
	
	public int dSubjectUniqueID( byte[] cerStr, int i) throws XCException{
		int ret = 0;
		XCDerType dert = null;
		
		dert =  der.dBITSTRING( cerStr, i+ret );
		subjectUniqueID = new byte[ dert.len ];
		System.arraycopy( dert.dest, 0, subjectUniqueID, 0, dert.len );
		ret += dert.ret;
		
		return ret;
	}
	
	/**
	 * Unlike dSignature, this records nothing: the SHA-1 encoding is skipped by its length, and
	 * any other value is skipped as a whole SEQUENCE.
	 */
	public int dSignatureAlgorithm( byte[] cerStr, int i) throws XCException{
		int ret = 0;
		XCDerType dert = null;
		
		if( der.byteCompare( XCOid.SHA1WithRSAEncryption , 0, cerStr, i+ret, XCOid.SHA1WithRSAEncryption.length ) == 0 ) {
			ret += XCOid.SHA1WithRSAEncryption.length;
		}else{
			dert = der.dSEQUENCE( cerStr, i+ret );
			ret += dert.ret;
			ret += dert.len;
		}
		
		return ret;
	}
	
	public int dSignatureValue( byte[] cerStr, int i) throws XCException{
		int ret = 0;
		XCDerType dert = null;
		
		dert =  der.dBITSTRING( cerStr, i+ret );
		signatureValue = new byte[ dert.len ];
		System.arraycopy( dert.dest, 0, signatureValue, 0, dert.len );
		ret += dert.ret;
		
		return ret;
	}
	
	
}
