/*
 * Parses the DER-encoded extensions block of an X.509 certificate held in a byte array, starting
 * at a given offset. The constructor calls dExtensions, which reads the outer SEQUENCE header and
 * then calls dExtension repeatedly until the consumed byte count reaches the header plus body
 * length. Each dExtension call compares the bytes at the current offset with known XCOid constants
 * and copies the matching extension's OCTET STRING contents into a field. Certificate policies are
 * handed to XCCertificatePolicies, and unrecognized extensions are skipped whole.
 */
package com.sf.xc3;

import java.io.Serializable;

public class XCX509Extension implements Serializable {
	public XCDer 	der = new XCDer();
	
	/**
	 * Built from the certificate policies extension's contents; stays null when that extension is
	 * absent.
	 */
	XCCertificatePolicies certificatePolicies = null;
	
	/**
	 * Each byte array below holds the raw OCTET STRING contents of one extension and stays null
	 * until that extension is parsed.
	 */
	public byte[] authorityKeyIdentifier = null;
	
	public byte[] subjectKeyIdentifier = null;
	
	public byte[] keyUsage = null;
	
	public byte[] subjectAltName = null;

	public byte[] issuerAltName = null;

	public byte[] crlDistributionPoint = null;
	
	public byte[] authorityInfoAccess = null;

	/**
	 * Bytes consumed by dExtensions from the constructor's offset, i.e. the outer header plus
	 * every extension.
	 */
	int length;
		
	public XCX509Extension(byte[] cerStr, int i) throws XCException{			
		length = dExtensions( cerStr, i );
	}
	
	/**
	 * Returns bytes consumed from i. Example: a 2-byte SEQUENCE header with body length 20 gives
	 * total 22, and the loop stops once ret reaches at least 22. The do-while parses one extension
	 * even when the body is empty.
	 */
	public int dExtensions(byte[] cerStr, int i) throws XCException{
		XCDerType dert = null;
		int  ret = 0, bodyLen = 0;
		
		dert = der.dSEQUENCE( cerStr, i+ret );
		bodyLen = dert.len;
		int total = dert.ret + bodyLen;
		ret +=dert.ret;
				
		
		do
		{
			ret += dExtension( cerStr, i+ret );
			
			// A negative sum means i+ret overflowed int, so parsing stops instead of indexing with
			// a negative offset.
			if( i+ret < 0 )
				throw new XCException("Invalid parse");
			
		} while( ret < total );

		return ret;
	}
	
	/**
	 * Returns bytes consumed for one extension: its SEQUENCE header plus everything parsed or
	 * skipped after it.
	 */
	public int dExtension(byte[] cerStr, int i ) throws XCException{
		XCDerType dert = null;
		int  ret = 0, bodyLen = 0;
		
		dert = der.dSEQUENCE( cerStr, i+ret );
		bodyLen = dert.len;
		ret +=dert.ret;

		// On a match, ret advances past the compared OID bytes so that i+ret points at what
		// follows them.
		if(( der.byteCompare(XCOid.authorityKeyIdentifier      , 0, cerStr, i+ret, XCOid.authorityKeyIdentifier.length )) == 0){
			ret += XCOid.authorityKeyIdentifier.length;
			
			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;
			
			authorityKeyIdentifier = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, authorityKeyIdentifier, 0, dert.dest.length );
			
		}else if( (der.byteCompare(XCOid.subjectKeyIdentifier       , 0,  cerStr, i+ret, XCOid.subjectKeyIdentifier.length )) == 0){
			ret += XCOid.subjectKeyIdentifier.length;
			
			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;
			
			subjectKeyIdentifier = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, subjectKeyIdentifier, 0, dert.dest.length );
			
		}else if( (der.byteCompare(XCOid.keyUsage                  , 0,  cerStr, i+ret, XCOid.keyUsage.length )) == 0){
			ret += XCOid.keyUsage .length;
			
			// In DER, 0x01 is the BOOLEAN tag, so a critical flag present here is decoded and
			// stepped over before the OCTET STRING.
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}
			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;
			
			keyUsage = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, keyUsage, 0, dert.dest.length );
		
		}else if( (der.byteCompare(XCOid.certificatePolicies       , 0,  cerStr, i+ret, XCOid.certificatePolicies.length ))  ==  0){
			
			ret += XCOid.certificatePolicies.length;
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}
			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;
			
			// These contents are decoded by XCCertificatePolicies rather than stored raw.
			certificatePolicies = new XCCertificatePolicies( dert.dest );
			
		}else if( (der.byteCompare(XCOid.subjectAltName            , 0,  cerStr, i+ret, XCOid.subjectAltName.length )) == 0){
			ret += XCOid.subjectAltName.length;
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}

			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;	
			
			subjectAltName = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, subjectAltName, 0, dert.dest.length );
			
		}else if( (der.byteCompare(XCOid.issuerAltName             , 0,  cerStr, i+ret, XCOid.issuerAltName.length )) == 0){
			ret += XCOid.issuerAltName.length;
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}

			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;	
			
			issuerAltName = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, issuerAltName, 0, dert.dest.length );
		}else if( (der.byteCompare(XCOid.crlDistributionPoint      , 0,  cerStr, i+ret, XCOid.crlDistributionPoint.length )) == 0){
			ret += XCOid.crlDistributionPoint.length;
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}

			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;	
			
			crlDistributionPoint = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, crlDistributionPoint, 0, dert.dest.length );
		}else if( (der.byteCompare(XCOid.authorityInfoAccess       , 0,  cerStr, i+ret, XCOid.authorityInfoAccess.length )) == 0){
			ret += XCOid.authorityInfoAccess.length;
			char bo =  (char)cerStr[i+ret];
			if( bo == 0x01 )
			{
				dert =  der.dBOOLEAN( cerStr, i+ret );
				ret += dert.ret;
			}

			dert =  der.dOCTETSTRING( cerStr, i+ret );
			ret += dert.ret;	
			
			authorityInfoAccess = new byte[ dert.dest.length ];
			System.arraycopy( dert.dest, 0, authorityInfoAccess, 0, dert.dest.length );
		}else{
			
			// ret holds only the header length here, so adding bodyLen skips the entire extension.
			// Example: a 2-byte header with body length 15 returns 17.
			ret += bodyLen;
			
		}
		
		return ret;
	}

}
