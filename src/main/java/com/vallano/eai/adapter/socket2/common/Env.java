/*
 * Reads JVM system properties once, at class load, and exposes them as fixed flags; later property
 * changes are not seen. Standalone means inst.Name is absent, and EAI server means it starts with
 * "EAI".
 */
package com.vallano.eai.adapter.socket2.common;

public class Env {
	
    /**
     * A missing os.name counts as Windows.
     */
    static final boolean IS_WINDOWS  = System.getProperty("os.name", "Windows").startsWith("Windows");
        
    
    static final String USERNAME = System.getProperty("user.name", "tomato");
    static final boolean IS_ECHO  = System.getProperty("echo") != null;
    static final boolean IS_TEST  = System.getProperty("test") != null;
    
    static final boolean IS_STANDALONE = (System.getProperty("inst.Name") == null);
    /**
     * The empty default makes a missing property yield false.
     */
    static final boolean IS_EAI_SERVER = System.getProperty("inst.Name", "").startsWith("EAI");

    
    public static boolean isWindows() {
        return IS_WINDOWS;
    }
    
    public static String username() {
        return USERNAME;
    }     
    
    public static boolean isEcho() {
        return IS_ECHO;
    }
    public static boolean isTest() {
        return IS_TEST;
    }    
    
    public static boolean isStandalone() {
        return IS_STANDALONE;
    }

    public static boolean isEaiServer() {
        return IS_EAI_SERVER;
    }

}
