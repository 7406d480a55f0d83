package com.sf.xc3;

import java.io.Serializable;

// +----------------------------------------------------------------+
// | PKCS#1-PublicKey DER String:									|
// +----------------------------------------------------------------+
// | SEQUENCE [0x30,</n>]											|
// |   INTEGER                                                  [0x02]| 'n' of RSA
// |   INTEGER                                                  [0x02]| 'e' of RSA
// +----------------------------------------------------------------+
public class XCPkcs1PublicKey implements Serializable
{
	public static final int RSA_INT_SIZE = 64;

	public int[] n ;	// modulus; n
	public int[] e ;	// public exponent
	public int nWordSize ;	// modulus; n
	public int eWordSize ;	// public exponent

	// word size and DER length of the last parameter read by getParam
	int paramWords;
	int paramHeaderLen;

	public XCPkcs1PublicKey()
	{
		n = new int[RSA_INT_SIZE+1];	// RSA_INT_SIZE => 2048/32
		e = new int[(RSA_INT_SIZE>>1)+1];	// RSA_INT_SIZE>>1 => 1024/32
	}
	public XCPkcs1PublicKey( byte[] s ) throws XCException
	{
		this.getKeyFromDer( s );
	}


	// DER Format rule is defined in XCDer
///*
//RsaPublicKey ::= SEQUENCE (
// modulus           INTEGER,  -- n
// publicExponent    INTEGER,  -- e
//)
//*/
	public void getKeyFromDer( byte[] s ) throws XCException
	{
		XCDerType tmp;
		XCDer der=new XCDer();
		int index = 0;

		if( s == null )
		{
			throw new XCException( "Input is null" );
		}
		// parse 'sequence'
		tmp = der.dSEQUENCE( s, index );
		index += tmp.ret;
		// The body length must match the remaining input exactly, so trailing or truncated data is
		// rejected.
		if( tmp.len+index != s.length )
		{
			throw new XCException( "Invalid input length" );
		}
		// put 'n', 'e'
		n = getParam( s, index );
		// Read paramWords before the next getParam call overwrites it; e starts where the encoding
		// of n ends.
		nWordSize = paramWords;
		index += paramHeaderLen ;
		e = getParam( s, index );
		eWordSize = paramWords;
	}

	// reads the DER INTEGER at index
	public int[] getParam( byte[] s, int index ) throws XCException
	{
		XCDerType tmp;
		XCDer der=new XCDer();
		int i;
		int dest_head = index;
		
		tmp = der.dINTEGER( s, index );
		index += tmp.ret;
		// delete zero-byte
		for(i = 0 ; tmp.dest[i] == 0 ; i++) ;
		
		// Leading zero bytes, such as the DER sign byte, are not counted. 129 significant bytes
		// give (129+3)/4 = 33 words, and more than 64 words is refused.
		paramWords = ( tmp.len - i + 3 )/4 ;
		if( paramWords > RSA_INT_SIZE )
		{
			throw new XCException( "RSA key too large : " + paramWords ) ;
		}
		paramHeaderLen = index - dest_head ;
		return XCPkcs1.OS2IP( tmp.dest, i ) ;
	}

}
