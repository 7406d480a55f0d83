package com.sf.xc3;

import java.io.Serializable;

// Implementation of PKCS#1 RSA schemes
//
// 1. RSA Encryption Scheme  (RsaesPkcs1V15Encrypt / RsaesPkcs1V15Decrypt)
// 2. RSA Signature Scheme   (RsassaPkcs1V15Sign / RsassaPkcs1V15Verify)
// 3. RSA Optimal Asymmetric Encryption Padding
//                           (RsaesOaepEncrypt / RsaesOaepDecrypt)
//
// The algorithms used SHA-1 and MGF1

public class XCPkcs1 implements Serializable
{

// *************************************
//
//            1. RSA Encryption Scheme
//           (RSAES-PKCS1-v1_5)
//
// *************************************
//k              :         Length in octets of the RSA modulus n

// *******************
// 1.1 RSA Encryption (RSAES-PKCS1-v1_5 Encryption)
// *******************

// M             :message to be encrypted, an octet string of length at most k - 11
	public byte[] RsaesPkcs1V15Encrypt( XCPkcs1PublicKey pubKey, byte[] message ) throws XCException
	{
		// EM is built with k - 1 bytes starting at 0x02; I2OSP(m, k) puts back the leading 0x00 of
		// the standard k-byte block, and the shorter block keeps m below n.
		int k = XCBigInt.getByteLength( pubKey.n, pubKey.nWordSize );
		byte[] em;
		int[] m;
		byte[] c;

// c1. EME-PKCS1-v1_5 encoding
		em = EmePkcs1V15Encode( message, k-1 );
// c2. OS2IP(EM)
		m = OS2IP( em );
// c3. RSAEP( (n,e), m )
		m=RSAEP( pubKey, m );

// output
		c = I2OSP( m, k );
		return c;
	}

// c: encrypted message, an octet string of length k
	public byte[] RsaesPkcs1V15Decrypt( XCPkcs1PrivateKey privKey, byte[] code ) throws XCException
	{
		// The result is read back as k - 1 bytes, matching the encoder, which leaves out the
		// leading zero byte.
		int k = XCBigInt.getByteLength( privKey.n, privKey.nWordSize );
// d1. Length checking, k != cLen
		if( k != code.length )
		{
			throw new XCException( "decryption error" );
		}
		int[] c;
		int[] m;
		byte[] em;
		byte[] message;

// d2. OS2IP( C );
		c = OS2IP( code );
// d3. RSADP( KD, c )
		m = RSADP( privKey, c );
// d4. I2OSP( m, k-1 )
		em= I2OSP( m, k-1 );
// d5. EME-PKCS1-v1_5 decoding
		message = EmePkcs1V15Decode( em );
		return message;
	}

// *************************************
//
//            2. RSA Signature Scheme
//           (RSASSA-PKCS1-V1_5)
//
// *************************************
//k              :         Length in octets of the RSA modulus n

// *************************
// 2.1 RSA Signature (RSASSA-PKCS1-v1_5)
// *************************

// signature of message M
	public byte[] RsassaPkcs1V15Sign( XCPkcs1PrivateKey privKey, byte[] message ) throws XCException
	{
		int[] M;
		int k = XCBigInt.getByteLength( privKey.n, privKey.nWordSize );
		byte[] em;
		int[] s2;
		byte[] sig;
// s1. EMSA-PKCS1-v1_5 encoding
		em = EmsaPkcs1V15Encode( message, k-1 );

// s2. OS2IP(EM)
		M=OS2IP( em );

// s3. RSASP1( KS, m )
		s2=RSASP1( privKey, M );

// s4. I2OSP( s, k )
		sig = I2OSP( s2, k );

		return sig;
	}

	public int RsassaPkcs1V15Verify( XCPkcs1PublicKey pubkey, byte[] message, byte[] sig ) throws XCException
	{
		int k = XCBigInt.getByteLength( pubkey.n, pubkey.nWordSize );
		int[] S;
		int[] m;
		byte[] EM1;
		byte[] EM2;
		if( sig.length != k )
		{
			throw new XCException( "ivalid siganture" );
		}
// v1. OS2IP( S )
		S = OS2IP( sig );
// v2. RSAVP1( KV, s )
		m = RSAVP1( pubkey, S );
// v3. I2OSP( m, k-1 )
		EM1 = I2OSP( m, k-1 );
// v4. EMSA-PKCS1-v1_5 Encoding(same as "s1. EMSA-PKCS1-v1_5 encoding")
		EM2 = EmsaPkcs1V15Encode( message, k-1 );

		XCDer der=new XCDer();
		// The whole recovered block is compared with a fresh encoding rather than parsed, so any
		// change in padding, DigestInfo or hash makes them differ; the int returned is
		// byteCompare's result.
		return der.byteCompare( EM1, EM2 );
	}

// *************************************
//
//      1.1 EME-PKCS-V15 (Encryption)
//
// *************************************
// ************************************
// 1.1.1 EME-PKCS1-v1_5 Encoding
// ************************************
// M             : message to be encoded, an octet string of at most emLen-10 bytes
// emLen         : intended length in bytes of encoded message
	public byte[] EmePkcs1V15Encode( byte[] M, int emLen ) throws XCException
	{
		int mLen;
		int i, k, psLen;

// e1.  Length checking
		mLen=M.length;
		// With emLen = k - 1 this allows up to k - 11 bytes. For k = 256, emLen is 255, so at most
		// 245 bytes, and psLen = 255 - 245 - 2 = 8 at the limit.
		if( mLen > emLen-10 )
		{
			throw new XCException("message too long : mLen = "+mLen+", emLen = "+emLen);
		}

		// The two bytes are the leading 0x02 and the 0x00 separator.
		psLen=emLen-mLen-2;

// e2.  Formatting Message
//      Generate a byte value of pseudorandom nonzero octets of length psLen
		XCRand rand=new XCRand( (short) 1 );
		byte[] PS=rand.getRandByte( psLen );
		for( i=0; i<psLen; ++i )
		{	// assure that there is no '0' inside of PS
			// A zero in PS would be taken by the decoder as the separator, so each zero is redrawn
			// until nonzero.
			if( PS[i] == 0 )
			{
				do
				{
					PS[i] = rand.getRandByte( 1 )[0];
				}while( PS[i] == 0 );
			}
		}

		byte[] EM=new byte[emLen];

//  Initialize encoded message
		EM[0]=0x02;
		k=1;
		System.arraycopy( PS, 0, EM, k, psLen );
		k+=psLen;
		EM[k++] = 0x00;
		System.arraycopy( M, 0, EM, k, mLen );
// e3.  return EM
		return EM;
	}

// ************************************
// 1.1.2 EME-PKCS1-v1_5 Decoding
// ************************************
// EM            : encoded message

	public byte[] EmePkcs1V15Decode( byte[] EM ) throws XCException
	{
		int emLen=EM.length;
		int k, s;
		byte[] M;

// d1.  Length Checking
		if(emLen < 10 )
		{
			throw new XCException("decryption error");
		}
// d2.  EME-PKCS1-v1_5 decoding
		//  verify first byte is 0x02 ( as defined in EME-PKCS1-v1_5 )
		int bad = ( EM[0] & 0xff ) ^ 0x02;
		//  find 00 octet in EM; k ends just past it
		//  the whole block is scanned so the time does not depend on its content
		int found = 0;
		// zeroIndex = emLen means no separator; it stays there unless a zero byte appears.
		int zeroIndex = emLen;
		for( s=2; s<emLen; ++s )
		{
			// isZero is 1 only for byte 0: then b - 1 is -1 and its sign bit shifts down; for 1 to
			// 255 it is 0.
			int isZero = ( ( EM[s] & 0xff ) - 1 ) >>> 31;
			int first = isZero & ( found ^ 1 );
			// When first is 1, -first is all ones and zeroIndex becomes s; otherwise it is
			// unchanged, so only the first zero is kept.
			zeroIndex ^= -first & ( zeroIndex ^ s );
			found |= isZero;
		}
		// k < 9 requires the separator at index 8 or later; k < emLen leaves M at least one byte.
		k = zeroIndex + 1;
		//  verify the separator and the length of Padding String( PS )
		//  all decoding failures give the same error
		if( bad != 0 || found == 0 || k >= emLen || k < 9 )
		{
			throw new XCException("decryption error");
		}
		M=new byte[emLen-k];
		System.arraycopy( EM, k, M, 0, emLen-k );
		//    3. return M
		return M;
	}

// *************************************
//
//      1.2 EMSA-PKCS-V15 (Signature)
//
// *************************************

// ************************************
// 1.2.1 EMSA-PKCS1-v1_5 Encoding
// ************************************
	// input M : message to be encoded
	//       emLen : intended length in bytes of encoded message
	public byte[] EmsaPkcs1V15Encode( byte[] M, int emLen ) throws XCException
	{
		XCSha1 sha1;
		// DER prefix of the SHA-1 DigestInfo
		byte[] hashAlgo={(byte)0x30,0x21,0x30,0x09,0x06,0x05,0x2b,0x0e,0x03,0x02,0x1a,0x05,0x00,0x04,0x14};
		byte[] Mdigest;
		byte[] T;
		int t;
		byte[] PS;
		int i;
		byte[] EM;

// s1.  Applying hash function
//    input  : message M
//    output : hashing result (MD val)

		Mdigest = new byte[20];
		sha1 = new XCSha1();
		sha1.update( M, 0, M.length );
		sha1.doFinal( Mdigest, 0 );

// s2.  Encoding

		T = new byte[hashAlgo.length + 20];
		// T is 15 + 20 = 35 bytes, so emLen must be at least 45 and PS holds emLen - 37 bytes of
		// 0xff; for emLen = 255 that is 218.
		t = 0;
		System.arraycopy( hashAlgo, 0, T, t, hashAlgo.length );
		t += hashAlgo.length;
		System.arraycopy( Mdigest, 0, T, t, 20 );
// s3.  Length checking
		if( emLen < T.length+10 )
		{
			throw new XCException( "intended encoded message length too short : "+emLen);
		}

		t = T.length;
		PS = new byte[emLen - t - 2];
		for( i=0; i<PS.length; ++i )
		{
			PS[i] = (byte)0xff;
		}
		t=0;
		EM = new byte[emLen];
		// Layout: 0x01 || PS || 0x00 || T; as in encryption the leading 0x00 of the standard block
		// is left out.
		EM[t++] = 0x01;
		System.arraycopy( PS, 0, EM, t, PS.length );
		t+=PS.length;
		EM[t++] = 0x00;
		System.arraycopy( T, 0, EM, t, T.length );

		return EM;
	}

// *************************************
//
//     2. Primitive of RSA Encryption Scheme
//
// *************************************
// c (output) : ciphertext representative, an integer between 0 and n - 1
// m (input)  : message representative, an integer between 0 and n - 1
// n          : RSA modulus
// +-------------------------------------------------------------------+
// | 2.1  C =   m ** e  mod n                                          |
// +-------------------------------------------------------------------+
	public int[] RSAEP( XCPkcs1PublicKey pubKey, int[] m ) throws XCException
	{
		int[] c;
		XCBigInt bigInt=new XCBigInt();

		if( m.length > pubKey.nWordSize )
		{
			throw new XCException( "message representative out of range : " +
										"m.length = "+m.length+", pubKey.nWordSize = "+pubKey.nWordSize );
		}
		c = bigInt.modExpWindowMont( m, m.length, pubKey.e, pubKey.e.length, pubKey.n, pubKey.n.length );
//  2.2 Output
		return c;
	}


// c (input) : ciphertext representative, an integer between 0 and n - 1
// m (output): message representative, an integer between 0 and n - 1
// d         : RSA private exponent
// n         : RSA modulus
// +------------------------------------------------------------------------------
// | with CRT parameters:
// | 2.1 m1 = c ** dP mod p; m2 = c ** dQ mod q;
// | 2.2 h = ( m1 - m2 ) * qInv mod p
// | 2.3 m  = m2 + q*h
// +------------------------------------------------------------------------------
// | otherwise:
// | 2.1 m = c ** d mod n
// +------------------------------------------------------------------------------
	public int[] RSADP( XCPkcs1PrivateKey privKey, int[] c ) throws XCException
	{
		int[] m;
		XCBigInt bigInt=new XCBigInt();
		if( c.length > privKey.nWordSize )
		{
			throw new XCException( "ciphertext representative out of range : "+
										"c.length = "+c.length );
		}

		// If any CRT part has word size zero, the plain exponent d over n is used instead.
		if( privKey.dPWordSize == 0 || privKey.dQWordSize== 0 || privKey.qInvWordSize== 0  )
		{
			m = bigInt.modExp( c, privKey.d, privKey.n );
		}
		else
		{	// method using Chinese Remainder Theorem
			//.............................................................................
			// Remark   : Chinese Remainder Theorem
			// what is needed is m ( message )
			//    m1 = c ** dP mod p
			//    m2 = c ** dQ mod q
			//    h = ( m1 - m2 ) * qInv mod p
			//    m = m2 + q*h
			//.............................................................................
			// 1.1  XC does not perform test : c >= 0 and c <= n-1
			// 1.2  m1 = c ** dP mod p
			int[] t0 = new int[c.length];
			// t0 is refilled from c before the q reduction, so each reduction starts from c and c
			// itself is never handed to modReduction.
			System.arraycopy( c, 0, t0, 0, c.length );
			int[] t1 = bigInt.modReduction( t0, t0.length, privKey.p, privKey.pWordSize );
			int[] m1 = bigInt.modExpWindowMont( t1, t1.length, privKey.dP, privKey.dPWordSize, privKey.p, privKey.pWordSize );
			// 1.3  m2 = c ** dQ mod q
			System.arraycopy( c, 0, t0, 0, c.length );
			int[] t2 = bigInt.modReduction( t0, t0.length, privKey.q, privKey.qWordSize );
			int[] m2 = bigInt.modExpWindowMont( t2, t2.length, privKey.dQ, privKey.dQWordSize, privKey.q, privKey.qWordSize );
			// 1.4  m1 + p - m2; add and sub return the word length of their result
			int len = bigInt.add( m1, m1.length, privKey.p, privKey.pWordSize );
			len = bigInt.sub( bigInt.i, len, m2, m2.length );
			// 1.5  reduce the difference by p when it is larger than p
			if( bigInt.compare( bigInt.h, len, privKey.p, privKey.pWordSize ) > 0 )
			{
				// A difference equal to p is not reduced here; the modReduction after the multiply
				// still brings h below p.
				len = bigInt.sub( bigInt.h, len, privKey.p, privKey.pWordSize );
			}
			// 1.6  h = (diff*qInv) mod p
			t0 = bigInt.mult( bigInt.h, len, privKey.qInv, privKey.qInvWordSize );
			t1 = bigInt.modReduction( t0, t0.length, privKey.p, privKey.pWordSize );
			// 1.7  m = m2 + q*h;
			t0 = bigInt.mult( t1, t1.length, privKey.q, privKey.qWordSize );
			len = bigInt.add( m2, m2.length, t0, t0.length );
			m = new int[len];
			System.arraycopy( bigInt.i, 0, m, 0, len );
		}
		return m;
	}

// +---------------------------------------------------------------------------
// | signature primitive: s = m ** d mod n, computed by RSADP
// +---------------------------------------------------------------------------
	public int[] RSASP1( XCPkcs1PrivateKey privKey, int[] m ) throws XCException
	{
		int[] s;
		XCBigInt bigInt=new XCBigInt();

		if( m.length > privKey.nWordSize )
		{
			throw new XCException( "message representative out of range : "+
										"m.length = "+m.length );
		}
		s=RSADP( privKey, m );
		return s;
	}


// *************************************
//
//     3. Primitive of RSA Signature
//
// *************************************
// + --------------------------------------------------
// | 3.1 m = s ** e mod n                             |
// + --------------------------------------------------
// s             :  signature representative, an integer between 0 and n-1
// e             :  public-key RSA exponent,
// n             :  RSA modulus
public int[] RSAVP1( XCPkcs1PublicKey pubKey, int[] s ) throws XCException
{
	int[] m;
	XCBigInt bigInt=new XCBigInt();

	if( s.length > pubKey.nWordSize )
	{
		throw new XCException( "siganture representative out of range" );
	}

	// Verification is the public-key operation, so RSAEP is reused with e and n.
	m = RSAEP( pubKey,s );

	return m;
}



// +--------------------------------------------------
// | Octet-String-to-Integer primitive (OS2IP)
// | Integer-to-Octet-String primitive (I2OSP)
// + --------------------------------------------------
	// OS2IP    input X   length
	public static int[] OS2IP( byte[] X )
	{
		int i ;
		// Words are little-endian: x[0] holds the last four bytes. Bytes {01 02 03 04 05} give
		// x[0] = 0x02030405 and x[1] = 0x01.
		int[] x = new int[(X.length+3)/4] ;
		for( i = 0; i < X.length; i++ )
		{
			// The array starts at zero and each bit is set once, so ^= acts as |=.
			x[i>>>2] ^= (X[X.length-i-1]&0xFF) << ((i&3)<<3) ;
		}
		return x ;
	}

	// OS2IP    input X, skipping the first offset bytes
	public static int[] OS2IP( byte[] X, int offset )
	{
		int i ;
		int[] x = new int[( X.length-offset+3)/4] ;
		for( i = 0 ; i < X.length-offset ; i++ )
		{
			x[i>>>2] ^= (X[X.length-i-1]&0xFF) << ((i&3)<<3) ;
		}
		return x ;
	}

	// I2OSP    input x   size
	public static byte[] I2OSP( int[] x, int size )
	{
		int i ;
		// Only the low size bytes of x are written, most significant first; size must not exceed 4
		// * x.length, or x[i>>>2] goes past the array.
		byte[] X = new byte[size] ;
		for( i = 0; i < size; i++ )
		{
			X[size-i-1] = ( byte )( x[i>>>2]>>>((i&3)<<3)&0xFF ) ;
		}
		return X ;
	}

// *************************************
//
//            4. RSA Optimal Asymmetric Encryption Padding (RSAES-OAEP)
//
// *************************************
//h              :         Hash function h
//MGF            :         Mask generation function MGF
//k              :         Length in octets of the RSA modulus n

	int hashLen = 20;	// SHA-1 output length
	// SHA-1 hash of the empty label
	byte[] lHash = new byte[]
			{ (byte)0xda, (byte)0x39, (byte)0xa3, (byte)0xee, (byte)0x5e, (byte)0x6b, (byte)0x4b, (byte)0x0d,
			  (byte)0x32, (byte)0x55, (byte)0xbf, (byte)0xef, (byte)0x95, (byte)0x60, (byte)0x18, (byte)0x90,
			  (byte)0xaf, (byte)0xd8, (byte)0x07, (byte)0x09 };

// ***********************
// 4.1 RSA Encryption (RSAES-OAEP Encryption)
// ***********************

// M             :message to be encrypted, an octet string of length at most k - 2hLen - 2
	public byte[] RsaesOaepEncrypt( XCPkcs1PublicKey pubKey, byte[] M ) throws XCException
	{
		int mLen ;
		// The message limit is k - 42 bytes; for k = 256 that is 214.
		int k = XCBigInt.getByteLength( pubKey.n, pubKey.nWordSize );
		byte[] EM;
		int[] m;
		byte[] c;
// c1. EME-OAEP encoding
		if( (mLen = M.length) > (k - 2*hashLen - 2) )
		{
			throw new XCException( "message too long : "+mLen );
		}

		// EM is k - 1 bytes, maskedSeed || maskedDB; the leading 0x00 of the standard block comes
		// back through I2OSP(m, k) and keeps m below n.
		EM = EmeOaepEncode( M, k-1 );

// c2. OS2IP(EM)
		m=OS2IP( EM );

// c3. RSAEP( (n,e), m )
		m=RSAEP( pubKey, m );

// output
		c = I2OSP( m, k );
		return c;
	}

// c: encrypted message, an octet string of length k
	public byte[] RsaesOaepDecrypt( XCPkcs1PrivateKey privKey, byte[] code ) throws XCException
	{
		int k = XCBigInt.getByteLength( privKey.n, privKey.nWordSize );
// d1. Length checking, k != cLen
		if( k != code.length )
		{
			throw new XCException( "decryption error" );
		}
		int[] c;
		int[] m;
		byte[] EM;
		byte[] message;

// d2. OS2IP( C );
		c = OS2IP( code );
// d3. RSADP( KD, c )
		m = RSADP( privKey, c );
// d4. I2OSP( m, k-1 )
		EM= I2OSP( m, k-1 );
// d5. EME-OAEP decoding
		message = EmeOaepDecode( EM );
		return message;
	}

// ************************
// 4.1.1 EME-OAEP encoding
// ************************
// inputs      : M   : message to be encoded
//               emLen      : intended length in bytes of encoded message
// output      : EM
	public byte[] EmeOaepEncode( byte[] M, int emLen ) throws XCException
	{
		byte[] PS;
		byte[] seed;
		byte[] maskDB;
		byte[] maskSeed;

		// For k = 256 and a 10-byte M, PS is 255 - 10 - 40 - 1 = 204 zero bytes and DB is 235
		// bytes. An over-long M makes the size negative and the allocation throws.
		PS = new byte[emLen-M.length - 2*hashLen - 1];
		byte[] DB = new byte[ emLen-hashLen ];
		int i = 0;

//  Generate Data Block
		System.arraycopy( lHash, 0, DB, i, lHash.length );
		i+=lHash.length;
		System.arraycopy( PS, 0, DB, i, PS.length );
		i+=PS.length;
		DB[i++]=0x01;
		System.arraycopy( M, 0, DB, i, M.length );

//  Generate seed -- needed for random mask
		XCRand rand=new XCRand( (short) 2 );
		// The seed mask is derived from the masked DB, so DB must be masked first; the decoder
		// undoes the two steps in reverse.
		seed = rand.getRandByte( hashLen );

//  Mask data block.
		maskDB = xor( DB, MGF( seed, emLen-hashLen ) );

//  Mask seed
		maskSeed = xor( seed, MGF( maskDB, hashLen ) );

// 3. Construct EM
		byte[] EM = new byte[emLen];
		i=0;
		System.arraycopy( maskSeed, 0, EM, i, maskSeed.length );
		i+=maskSeed.length;
		System.arraycopy( maskDB, 0, EM, i, maskDB.length );

		return EM;
	}

// ************************
// 4.1.2 EME-OAEP Decoding
// ************************
// inputs      : EM   : message to be decoded
// output      : M    : decoded message
	public byte[] EmeOaepDecode( byte[] EM ) throws XCException
	{
		byte[] M;
		byte[] DB;
		byte[] maskDB;
		byte[] seed;
		byte[] maskSeed;
		byte[] seedMask;
		int index ;
		int i;

// 1. Separate EM into maskedSeed and maskDB
		i=0;
		maskSeed= new byte[hashLen];
		// EM must hold at least hashLen bytes, or the copy throws.
		System.arraycopy( EM, 0, maskSeed, 0, maskSeed.length );
		i+=maskSeed.length;
		maskDB = new byte[EM.length-maskSeed.length];
		System.arraycopy( EM, i, maskDB, 0, maskDB.length );

// 2. unmask
		seedMask=MGF( maskDB, hashLen );
		seed = xor( maskSeed, seedMask );

		DB = xor( maskDB, MGF( seed, maskDB.length ) );

// 3. verification
		//    DB = lHash || PS (zero octets) || 0x01 || M
		//    the whole block is scanned so the time does not depend on its content
		int bad = 0;
		for( i=0; i<hashLen; ++i )
		{
			bad |= ( DB[i] ^ lHash[i] ) & 0xff;
		}
		int found = 0;
		index = DB.length;
		for( i=hashLen; i<DB.length; ++i )
		{
			int b = DB[i] & 0xff;
			// isOne is 1 only for byte 0x01, by the same sign-bit test as isZero.
			int isOne = ( ( b ^ 0x01 ) - 1 ) >>> 31;
			int isZero = ( b - 1 ) >>> 31;
			int notFound = found ^ 1;
			// Before the first 0x01 every byte must be 0x00 or 0x01; found is updated after this
			// test, so the separator itself counts as allowed.
			bad |= notFound & ( ( isOne | isZero ) ^ 1 );
			int first = isOne & notFound;
			index ^= -first & ( index ^ i );
			found |= isOne;
		}
		// An index at the last position is also refused, so a block holding an empty message does
		// not decode.
		if( bad != 0 || found == 0 || index >= DB.length-1 )
		{
			throw new XCException("decryption error");
		}

		M=new byte[DB.length-(index + 1)];
		System.arraycopy( DB, index+1, M, 0, DB.length-(index+1) );
		return M;
	}

// *************************
// 4.3 auxiliary function
// *************************
	// xor
	public byte[] xor( byte[] a, byte[] b )
	{
		byte[] c = new byte[a.length];
		for( int i=0; i<a.length; ++i )
		{
			c[i] = (byte)(a[i] ^ b[i]);
		}
		return c;
	}

	// mask generation function, delegates to MGF1
	public byte[] MGF( byte[] seed, int maskLen )
	{
		return MGF1( seed, maskLen );
	}
/*
+-------------------------------------------------------------------------
| 1. If maskLen > 2^32 hLen, output "mask too long" and stop.         |
| 2. Let T be the empty octet string.                                             |
| 3. For counter from 0 to |_ maskLen / hLen _|, do the following:   |
| 3.1 Convert counter to an octet string C of length 4 octets.          |
| 3.2 Concatenate the hash of the seed [maskSeed]Z and C to | 
| the octet string T: |
| T = T || h(Z || C) |
| 4. Output the leading maskLen octets of T as the octet string mask.. |
+-------------------------------------------------------------------------
*/
	public byte[] MGF1( byte[] seed, int maskLen )
	{
	    byte[] cStr = new byte[4];
	    int i;
	    int mSize, digestLen;
	    byte[] digest = new byte[hashLen]; // sha-1
	    byte[] mask;
	
	// 3. For counter from 0 to |_ maskLen / hLen _|, do the following:
	    mSize = (maskLen+hashLen-1)/hashLen;
	    mask = new byte[maskLen];
	    for( i=0; i<mSize; ++i )
	    {
	        //             Convert counter to an octet string C of length 4 octets.
	        cStr[0] = (byte)((i>>>24)&0xff);
	        cStr[1] = (byte)((i>>>16)&0xff);
	        cStr[2] = (byte)((i>>>8)&0xff);
	        cStr[3] = (byte)(i&0xff);
	        //             Concatenate the hash of the seed [maskSeed]Z and C to
	        //             the octet string T:
	        //             T = T || h(Z || C)
	        XCSha1 sha1;
	        sha1=new XCSha1();
	        sha1.update( seed, 0, seed.length );
	        sha1.update( cStr, 0, 4 );
	        sha1.doFinal( digest, 0 );
	        if (i<mSize-1)
	        {
	            digestLen=hashLen;
	        }
	        else
	        {
	            digestLen=maskLen-i*hashLen;
	        }
	        System.arraycopy( digest,0, mask, i*hashLen, digestLen );
	    }
	    // 4. Output the leading maskLen octets of T as the octet string mask.
	    return mask;
	}
}
