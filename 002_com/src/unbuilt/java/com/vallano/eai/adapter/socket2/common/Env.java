/*
 * Reads system properties once, when the class loads, and exposes them through static getters;
 * later changes to those properties are not seen.
 */
package com.vallano.eai.adapter.socket2.common;

/**
 * <pre>
 * System Environment Variables Handling Class
 * </pre>
 */
public class Env {
    
    static final boolean IS_WINDOWS     = System.getProperty("os.name", "Windows").startsWith( "Windows" );
    static final String USERNAME        = System.getProperty("user.name", "tomato");

    // set when started with -Decho or -Dtest
    static final boolean IS_ECHO         = System.getProperty("echo")     != null;
    static final boolean IS_TEST         = System.getProperty("test")     != null;

    static final boolean IS_STANDALONE   = System.getProperty("weblogic.Name")     == null;
    static final boolean IS_EAI_SERVER   = System.getProperty("weblogic.Name","").startsWith("EAI");
    
    public static boolean isWindows( ) { 
    	return IS_WINDOWS; 
    }
    
    public static String username( ) { 
    	return USERNAME; 
    }

    public static boolean isEcho( ) { 
    	return IS_ECHO; 
    }
    
    public static boolean isTest( ) { 
    	return IS_TEST; 
    }
    
    public static boolean isStandalone( ) { 
    	return IS_STANDALONE; 
    }

    public static boolean isEaiServer() {  
    	return IS_EAI_SERVER; 
    }
}
