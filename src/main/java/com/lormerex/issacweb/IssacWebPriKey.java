/*
 * Supplies the server private key from a fixed static string, returned unchanged on every call.
 */
package com.lormerex.issacweb;

public class IssacWebPriKey implements IssacWebServerPriKey
{
    private static String privateKey = "PRIVATE_KEY_PLACEHOLDER";

    @Override
    public String issacweb_get_prikey()
    {
        return privateKey;
    }
}
