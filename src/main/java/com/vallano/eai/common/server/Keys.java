/*
 * Shared string constants: the system-property keys naming the running server instance, the
 * registry key of the default server entry, and the system-mode property key with its
 * single-letter mode codes.
 */
package com.vallano.eai.common.server;

public class Keys {
    /**
     * Registry entry that both session managers skip when they enumerate peers.
     */
    public static final String DEFAULT_SERVER = "ALL";
    
    public static final String WLI_SERVER_KEY = "inst.Name";
    public static final String SERVER_KEY_WEBLOGIC = "inst.Name";
    public static final String SERVER_KEY = "instance.Name";
    
    public static final String EAI_SYSTEMMODE = "eai.systemmode";
    public static final String EAI_PRODUCT = "P";
    public static final String EAI_TEST = "T";
    public static final String EAI_DEVELOP = "D";
    public static final String EAI_SIMULATOR = "S";
    
    public static final String EAI_DSVR = "EAI_DSVR";
    public static final String EAI_TSVR = "EAI_TSVR";
    public static final String EAI_PSVR = "EAI_PSVR";
}
