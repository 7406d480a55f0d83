// Stand-in for com.lormerex.issacweb.IssacWebSam1PriKey, the IssacWeb sample private key that
// DacomPgCodec hands to IssacWebJNIServer. The vendor's sample key is not known, so it gives the same
// placeholder as IssacWebPriKey; DacomPgCodec decrypts with the key it passes itself.
package com.lormerex.issacweb;

public class IssacWebSam1PriKey implements IssacWebServerPriKey
{
    private static String privateKey = "PRIVATE_KEY_PLACEHOLDER";

    @Override
    public String issacweb_get_prikey()
    {
        return privateKey;
    }
}
