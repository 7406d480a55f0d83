package com.lormerex.issacweb;

/**
 * Source of the server's private key for IssacWebServer (IssacWebPriKey, IssacWebSam1PriKey).
 */
public interface IssacWebServerPriKey
{
    /**
     * Implementations supply the key as a String; this is the only method callers see.
     */
    String issacweb_get_prikey();
}
