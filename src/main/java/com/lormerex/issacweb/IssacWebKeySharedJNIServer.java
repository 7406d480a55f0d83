/*
 * Overrides both hybrid decrypt methods so string or byte input is checked, then decrypted by
 * native code with a new session-key buffer.
 */
package com.lormerex.issacweb;

public class IssacWebKeySharedJNIServer extends IssacWebJNIServer
{
    protected native String _issacweb_hybrid_decrypt_s( String pszEnc, byte[] pbaSessionKey);
    protected native byte[] _issacweb_hybrid_decrypt( byte[] szEnc, byte[] pbaSessionKey );
    
    @Override
    public String issacweb_hybrid_decrypt_s(String pszEnc)
    {
        // Empty input is rejected like null, both with NullPointerException.
        if( pszEnc == null || pszEnc.length() == 0 )
            throw new NullPointerException("Input data should not be null");
        
        sessionKey = new byte[16];
        return _issacweb_hybrid_decrypt_s(pszEnc, sessionKey);
    } 
    
    @Override
    public byte[] issacweb_hybrid_decrypt(byte[] szEnc)
    {
        if( szEnc == null || szEnc.length == 0 )
            throw new NullPointerException("Input data should not be null");
        
        // Each call replaces the inherited sessionKey with a fresh zeroed 16-byte array and passes
        // that same array to the native method.
        sessionKey = new byte[16];
        return _issacweb_hybrid_decrypt(szEnc, sessionKey);
    }
}
