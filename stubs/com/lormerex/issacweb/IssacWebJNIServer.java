// Stand-in for com.lormerex.issacweb.IssacWebJNIServer, the JNI implementation of IssacWebServer
// (Lormerex IssacWeb), used by IssacWebServerTag, IssacWebKeySharedJNIServer and socket2 DacomPgCodec.
// It works in Java: RSA (PKCS#1 v1.5) for the session key, SEED-CBC (Bouncy Castle) for the data.
// session-key data : Base64( iv(16) | SEED-CBC/PKCS7 ciphertext )
// hybrid data      : len(2) | RSA(session key 16) | iv(16) | SEED-CBC/PKCS7 ciphertext   (Base64 in the _s forms)
// Keys: the private key string is Base64 of a PKCS#8 or PKCS#1 RSA key; public keys are DER
// SubjectPublicKeyInfo or PKCS#1 (as IssacWebServer's s_pubKey). Text is the default charset, UTF-8 in
// the _charset forms (IssacWebServer.issacweb_print pairs them with the browser's UTF-8 decrypt).
// Members no caller in this program reaches (files, timestamps, CIS algorithms, licence, key protect)
// throw UnsupportedOperationException. Failures are IssacWebServerException.
package com.lormerex.issacweb;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class IssacWebJNIServer extends IssacWebServer
{
    private static final SecureRandom RANDOM = new SecureRandom();

    public IssacWebJNIServer()
    {
        super();
    }

    public IssacWebJNIServer( IssacWebServerPriKey iwspk )
    {
        super( iwspk );
    }

    public int issacweb_initialize_cis()
    {
        return 0;
    }

    public int issacweb_finalize_cis()
    {
        return 0;
    }

    /**
     * Decrypts a DACOM PG record with the given private key: a plain header (DacomPgClientFilter reads its
     * trancode at [60,64)) and the hybrid data as Base64, the record's last blank-separated word (blanks
     * around it ignored; a record of Base64 alone has no header). Returns the header followed by the clear
     * text; the recovered session key is copied into sessionkey and kept for this object.
     */
    public String d2b100_hybrid_decrypt_chk( String enc, byte[] sessionkey, String priKey )
    {
        String record = enc.trim();
        int data = record.lastIndexOf( ' ' ) + 1;
        byte[] plain = hybridDecrypt( decode( record.substring( data ) ), privateKey( priKey ) );
        if( sessionkey != null )
            System.arraycopy( this.sessionKey, 0, sessionkey, 0, Math.min( sessionkey.length, this.sessionKey.length ) );
        return record.substring( 0, data ) + new String( plain );
    }

    // ---- hybrid (private key) ----------------------------------------------------------------------

    public String issacweb_hybrid_decrypt_s( String hybridEncryptedString )
    {
        if( hybridEncryptedString == null )
            throw new NullPointerException( "Input data should not be null" );
        return new String( issacweb_hybrid_decrypt( decode( hybridEncryptedString ) ) );
    }

    public byte[] issacweb_hybrid_decrypt( byte[] secretData )
    {
        return hybridDecrypt( secretData, privateKey( this.privateKey ) );
    }

    public byte[] issacweb_hybrid_decrypt( byte[] session, int offset, int length )
    {
        return issacweb_hybrid_decrypt( Arrays.copyOfRange( session, offset, offset + length ) );
    }

    public String issacweb_hybrid_decrypt_with_sessionkey_s( String hybridEncryptedString )
    {
        return issacweb_decrypt_s( hybridEncryptedString );
    }

    /** Hybrid-encrypts for the holder of the private key of mid (Base64 public key); returns Base64. */
    public String issacweb_hybrid_encrypt_s( String mid, byte[] clearData, String distPath )
    {
        return Base64.getEncoder().encodeToString( issacweb_hybrid_encrypt( decode( mid ), clearData, distPath ) );
    }

    /** Hybrid-encrypts with a new session key, kept for this object, under the given public key (DER). */
    public byte[] issacweb_hybrid_encrypt( byte[] cilentPubkey, byte[] clearData, String distPath )
    {
        byte[] key = new byte[16];
        RANDOM.nextBytes( key );
        byte[] encKey = rsa( Cipher.ENCRYPT_MODE, publicKey( cilentPubkey ), key );
        byte[] body = seed( true, key, clearData );
        byte[] out = new byte[2 + encKey.length + body.length];
        out[0] = (byte) ( encKey.length >> 8 );
        out[1] = (byte) encKey.length;
        System.arraycopy( encKey, 0, out, 2, encKey.length );
        System.arraycopy( body, 0, out, 2 + encKey.length, body.length );
        this.sessionKey = key;
        return out;
    }

    // ---- session key --------------------------------------------------------------------------------

    public String issacweb_encrypt_s( String clearData )
    {
        return new String( issacweb_encrypt( clearData.getBytes() ) );
    }

    public String issacweb_encrypt_s_charset( String clearData, int charset )
    {
        return new String( issacweb_encrypt( clearData.getBytes( StandardCharsets.UTF_8 ) ) );
    }

    /** Encrypts with the session key; returns the Base64 text as bytes. */
    public byte[] issacweb_encrypt( byte[] clearData )
    {
        return Base64.getEncoder().encode( seed( true, sessionKey(), clearData ) );
    }

    public byte[] issacweb_encrypt( byte[] clearData, int offset, int length )
    {
        return issacweb_encrypt( Arrays.copyOfRange( clearData, offset, offset + length ) );
    }

    public String issacweb_decrypt_s( String secretData )
    {
        return new String( issacweb_decrypt( secretData.getBytes() ) );
    }

    public String issacweb_decrypt_s_charset( String secretData, int charset )
    {
        return new String( issacweb_decrypt( secretData.getBytes() ), StandardCharsets.UTF_8 );
    }

    /** Decrypts Base64 text (as bytes) made with the session key. */
    public byte[] issacweb_decrypt( byte[] secretData )
    {
        return seed( false, sessionKey(), Base64.getMimeDecoder().decode( secretData ) );
    }

    public byte[] issacweb_decrypt( byte[] session, int offset, int length )
    {
        return issacweb_decrypt( Arrays.copyOfRange( session, offset, offset + length ) );
    }

    public String issacweb_get_session_key_base64()
    {
        return Base64.getEncoder().encodeToString( sessionKey() );
    }

    // ---- public key ---------------------------------------------------------------------------------

    public byte[] issacweb_publickey_encrypt( byte[] clearData )
    {
        return rsa( Cipher.ENCRYPT_MODE, publicKey( decode( issacweb_get_pubkey() ) ), clearData );
    }

    public byte[] issacweb_publickey_decrypt( byte[] secretData )
    {
        return rsa( Cipher.DECRYPT_MODE, privateKey( this.privateKey ), secretData );
    }

    // ---- encoding, hash -----------------------------------------------------------------------------

    public byte[] issacweb_base64_decode( String base64string )
    {
        return decode( base64string );
    }

    public String issacweb_base64_encode( byte[] bytes )
    {
        return Base64.getEncoder().encodeToString( bytes );
    }

    public byte[] issacweb_message_hash( byte[] clearData )
    {
        try
        {
            return MessageDigest.getInstance( "SHA-256" ).digest( clearData );
        }
        catch( GeneralSecurityException e )
        {
            throw new IssacWebServerException( e.toString() );
        }
    }

    // ---- not reached by this program's callers ---------------------------------------------------------

    private static UnsupportedOperationException notInStandIn( String name )
    {
        return new UnsupportedOperationException( "IssacWebJNIServer stand-in: " + name + " is not provided" );
    }

    public String d2b_hybrid_decrypt( String d2b_res, byte[] sessionKey, String home ) { throw notInStandIn( "d2b_hybrid_decrypt" ); }
    public String d2b_hybrid_decrypt2( String d2b_res, String home ) { throw notInStandIn( "d2b_hybrid_decrypt2" ); }
    public String d2b_hybrid_decrypt_with_priKeyPath( String d2b_res, byte[] sessionKey, String homePath ) { throw notInStandIn( "d2b_hybrid_decrypt_with_priKeyPath" ); }
    public byte[] d2b_get_certificate( String homePath ) { throw notInStandIn( "d2b_get_certificate" ); }
    public String issacweb_timestamp_get() { throw notInStandIn( "issacweb_timestamp_get" ); }
    public int issacweb_timestamp_verify( String timestamp, int time_skew ) { throw notInStandIn( "issacweb_timestamp_verify" ); }
    public String issacweb_hybrid_encrypt_file_s( String mid, String filePath ) { throw notInStandIn( "issacweb_hybrid_encrypt_file_s" ); }
    public String issacweb_hybrid_decrypt_file_s( String cilentPubkey, String filePath ) { throw notInStandIn( "issacweb_hybrid_decrypt_file_s" ); }
    public int issacweb_encrypt_file_s( String filePath, String srcFile ) { throw notInStandIn( "issacweb_encrypt_file_s" ); }
    public int issacweb_decrypt_file_s( String filePath, String srcFile ) { throw notInStandIn( "issacweb_decrypt_file_s" ); }
    public byte[] issacweb_hybrid_encrypt_file( byte[] mid, String filePath ) { throw notInStandIn( "issacweb_hybrid_encrypt_file" ); }
    public byte[] issacweb_hybrid_decrypt_file( byte[] cilentPubkey, String filePath ) { throw notInStandIn( "issacweb_hybrid_decrypt_file" ); }
    public int issacweb_encrypt_file( byte[] filePath, byte[] srcFile ) { throw notInStandIn( "issacweb_encrypt_file" ); }
    public int issacweb_decrypt_file( byte[] filePath, byte[] srcFile ) { throw notInStandIn( "issacweb_decrypt_file" ); }
    public String issacweb_getLicenseInfo() { throw notInStandIn( "issacweb_getLicenseInfo" ); }
    public int issacweb_set_symmetric_algorithm( int symmetricAlgorithm ) { throw notInStandIn( "issacweb_set_symmetric_algorithm" ); }
    public int issacweb_set_asymmetric_algorithm( int asymmetricAlgorithm ) { throw notInStandIn( "issacweb_set_asymmetric_algorithm" ); }
    public String issacweb_keyprotect_decrypt( String clearData ) { throw notInStandIn( "issacweb_keyprotect_decrypt" ); }
    public byte[] issacweb_publickey_encrypt_c( byte[] clearData, String certi_buf ) { throw notInStandIn( "issacweb_publickey_encrypt_c" ); }
    public byte[] issacweb_publickey_decrypt_c( byte[] clearData, String certi_buf ) { throw notInStandIn( "issacweb_publickey_decrypt_c" ); }
    public byte[] issacweb_publickey_encrypt_cs( String clearData, String certi_buf ) { throw notInStandIn( "issacweb_publickey_encrypt_cs" ); }
    public byte[] issacweb_publickey_decrypt_cs( String clearData, String certi_buf ) { throw notInStandIn( "issacweb_publickey_decrypt_cs" ); }
    public String issacweb_make_response_s( String s_nonce, String url, String md ) { throw notInStandIn( "issacweb_make_response_s" ); }

    // ---- helpers ------------------------------------------------------------------------------------

    private byte[] hybridDecrypt( byte[] data, PrivateKey key )
    {
        if( data == null || data.length < 2 )
            throw new IssacWebServerException( "Invalid hybrid data" );
        int len = ( ( data[0] & 0xff ) << 8 ) | ( data[1] & 0xff );
        if( data.length < 2 + len + 16 )
            throw new IssacWebServerException( "Invalid hybrid data length" );
        byte[] k = rsa( Cipher.DECRYPT_MODE, key, Arrays.copyOfRange( data, 2, 2 + len ) );
        if( k.length != 16 )
            throw new IssacWebServerException( "Invalid session key" );
        byte[] plain = seed( false, k, Arrays.copyOfRange( data, 2 + len, data.length ) );
        this.sessionKey = k;
        return plain;
    }

    private byte[] sessionKey()
    {
        if( this.sessionKey == null )
            throw new IssacWebServerException( "No session key" );
        return this.sessionKey;
    }

    /** SEED-CBC with PKCS7 padding; the random IV leads the ciphertext. */
    private static byte[] seed( boolean encrypt, byte[] key, byte[] data )
    {
        try
        {
            byte[] iv = new byte[16];
            int off = 0;
            if( encrypt )
                RANDOM.nextBytes( iv );
            else
            {
                if( data.length < 32 )
                    throw new IssacWebServerException( "Invalid encrypted data length" );
                System.arraycopy( data, 0, iv, 0, 16 );
                off = 16;
            }
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher( CBCBlockCipher.newInstance( new SEEDEngine() ) );
            c.init( encrypt, new ParametersWithIV( new KeyParameter( key ), iv ) );
            byte[] out = new byte[c.getOutputSize( data.length - off )];
            int n = c.processBytes( data, off, data.length - off, out, 0 );
            n += c.doFinal( out, n );
            if( !encrypt )
                return Arrays.copyOf( out, n );
            byte[] r = new byte[16 + n];
            System.arraycopy( iv, 0, r, 0, 16 );
            System.arraycopy( out, 0, r, 16, n );
            return r;
        }
        catch( InvalidCipherTextException e )
        {
            throw new IssacWebServerException( "Decryption failed (wrong key): " + e.getMessage() );
        }
    }

    private static byte[] rsa( int mode, java.security.Key key, byte[] data )
    {
        try
        {
            Cipher c = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
            c.init( mode, key );
            return c.doFinal( data );
        }
        catch( GeneralSecurityException e )
        {
            throw new IssacWebServerException( "RSA failed: " + e );
        }
    }

    private static byte[] decode( String b64 )
    {
        if( b64 == null )
            throw new NullPointerException( "Input data should not be null" );
        try
        {
            return Base64.getMimeDecoder().decode( b64 );
        }
        catch( IllegalArgumentException e )
        {
            throw new IssacWebServerException( "Invalid Base64: " + e.getMessage() );
        }
    }

    private static PrivateKey privateKey( String b64 )
    {
        if( b64 == null )
            throw new IssacWebServerException( "Invalid private key" );
        byte[] der = decode( b64 );
        try
        {
            KeyFactory kf = KeyFactory.getInstance( "RSA" );
            try
            {
                return kf.generatePrivate( new PKCS8EncodedKeySpec( der ) );
            }
            catch( GeneralSecurityException notPkcs8 )
            {
                org.bouncycastle.asn1.pkcs.RSAPrivateKey k = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance( der );
                return kf.generatePrivate( new RSAPrivateCrtKeySpec( k.getModulus(), k.getPublicExponent(),
                        k.getPrivateExponent(), k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(),
                        k.getCoefficient() ) );
            }
        }
        catch( GeneralSecurityException | RuntimeException e )
        {
            throw new IssacWebServerException( "Invalid private key: " + e );
        }
    }

    private static PublicKey publicKey( byte[] der )
    {
        try
        {
            KeyFactory kf = KeyFactory.getInstance( "RSA" );
            try
            {
                return kf.generatePublic( new X509EncodedKeySpec( der ) );
            }
            catch( GeneralSecurityException notSpki )
            {
                org.bouncycastle.asn1.pkcs.RSAPublicKey k = org.bouncycastle.asn1.pkcs.RSAPublicKey.getInstance( der );
                return kf.generatePublic( new RSAPublicKeySpec( k.getModulus(), k.getPublicExponent() ) );
            }
        }
        catch( GeneralSecurityException | RuntimeException e )
        {
            throw new IssacWebServerException( "Invalid public key: " + e );
        }
    }
}
