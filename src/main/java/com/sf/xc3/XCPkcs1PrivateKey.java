package com.sf.xc3;

import java.io.Serializable;

// +----------------------------------------------------------------+
// | PKCS#1-PrivateKey DER String:									|
// +----------------------------------------------------------------+
// | SEQUENCE [0x30,</n>]											|
// | INTEGER                                                  [0x02]| version
// | INTEGER                                                  [0x02]| 'n' of RSA
// | INTEGER                                                  [0x02]| 'e' of RSA
// | INTEGER                                                  [0x02]| 'd' of RSA
// | INTEGER                                                  [0x02]| 'p' of RSA
// | INTEGER                                                  [0x02]| 'q' of RSA
// | INTEGER                                                  [0x02]| 'dP' of RSA
// | INTEGER                                                  [0x02]| 'dQ' of RSA
// | INTEGER                                                  [0x02]| 'qInv' of RSA
// +----------------------------------------------------------------+
public class XCPkcs1PrivateKey implements Serializable
{
	public static final int RSA_INT_SIZE = 64;
	public int[] n ;	// modulus; n
	public int[] e ;	// public exponent
	public int[] d ;	// private exponent
	public int[] p ;	// prime number 1
	public int[] q ;	// prime number 2
	public int[] dP;	// exponent 1
	public int[] dQ;	// exponent 2
	public int[] qInv;	// CRT coefficient
	// each word size in int
	public int nWordSize ;	// modulus; n
	public int eWordSize ;	// public exponent
	public int dWordSize ;	// private exponent
	public int pWordSize ;	// prime number 1
	public int qWordSize ;	// prime number 2
	public int dPWordSize;	// exponent 1
	public int dQWordSize;	// exponent 2
	public int qInvWordSize;// CRT coefficient

	// word size and DER length of the last parameter read by getParam
	int paramWords ;
	int paramHeaderLen ;
	public XCPkcs1PrivateKey()
	{
		n = new int[RSA_INT_SIZE+1] ;
		e = new int[(RSA_INT_SIZE>>1)+1] ;
		d = new int[RSA_INT_SIZE+1] ;
		p = new int[(RSA_INT_SIZE>>1)+1] ;
		q = new int[(RSA_INT_SIZE>>1)+1] ;
		dP= new int[(RSA_INT_SIZE>>1)+1] ;
		dQ= new int[(RSA_INT_SIZE>>1)+1] ;
		qInv = new int[(RSA_INT_SIZE>>1)+1] ;
	}
	public XCPkcs1PrivateKey( byte[] s ) throws XCException
	{
		this.getKeyFromDer( s );
	}

	// DER Format rule is defined in XCDer
///*
//RsaPrivateKey ::= SEQUENCE (
// version           INTEGER,  -- Version
// modulus           INTEGER,  -- n
// publicExponent    INTEGER,  -- e
// privateExponent   INTEGER,  -- d
// prime1            INTEGER,  -- p
// prime2            INTEGER,  -- q
// exponent1         INTEGER,  -- d mod (p-1)
// exponent2         INTEGER,  -- d mod (q-1)
// coefficient       INTEGER,  -- (inverse of q) mod p
//)
//*/
	public void getKeyFromDer( byte[] s ) throws XCException
	{
		int ret;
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
		// The SEQUENCE body must end exactly at the end of the input, so trailing or missing bytes
		// are rejected.
		if( tmp.len+index != s.length )
		{
			throw new XCException( "Invalid input length" );
		}
		// version
		ret = der.dINTEGER( s, index ).ret;
		// Steps over the version INTEGER; its value is never checked.
		index += ret;

		// put 'n', 'e', 'd', 'p', 'q', 'dP', 'dQ' and 'qInv'
		n = getParam( s, index );
		// Copy paramWords before the next getParam call overwrites it. Each start index also
		// depends on the previous paramHeaderLen, so the read order is fixed.
		nWordSize = paramWords;
		index += paramHeaderLen ;

		e = getParam( s, index );
		eWordSize = paramWords;
		index += paramHeaderLen ;

		d = getParam( s, index );
		dWordSize = paramWords;
		index += paramHeaderLen ;

		p = getParam( s, index );
		pWordSize = paramWords;
		index += paramHeaderLen ;

		q = getParam( s, index );
		qWordSize = paramWords;
		index += paramHeaderLen ;

		dP = getParam( s, index );
		dPWordSize = paramWords;
		index += paramHeaderLen ;

		dQ = getParam( s, index );
		dQWordSize = paramWords;
		index += paramHeaderLen ;

		qInv = getParam( s, index );
		qInvWordSize = paramWords;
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
		
		// Leading zero bytes, such as the DER sign byte, are skipped before rounding up to whole
		// words. A 2048-bit modulus in 257 bytes gives i = 1 and (256+3)/4 = 64 words.
		paramWords = ( tmp.len - i + 3 )/4 ;
		if( paramWords > RSA_INT_SIZE )
		{
			throw new XCException( "RSA key too large : " + paramWords ) ;
		}
		// The caller adds this to index to reach the next INTEGER.
		paramHeaderLen = index - dest_head ;
		return XCPkcs1.OS2IP( tmp.dest, i ) ;
	}
}
