/*
 * Runs a JUnit suite holding only the TransformJsonMultiGridTest cases through the text runner,
 * after main fixes the system properties for that run.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllTests {
    
    protected static Logger logger = Logger.getLogger( "transformer" );
    
    public static void main(String[] args) {
    	System.getProperty("module", "");
    	// These fixed module, prefix and table-owner values are set before TestRunner.run builds
    	// and runs the suite.
    	System.setProperty("module", "TEST_EXCEL");
    	System.setProperty("prefix", "local.eai");
    	System.setProperty("eai.tableowner", "EAI");
        TestRunner.run (suite());
    }
    
    public static Test suite() {
        TestSuite suite= new TestSuite("TransformEngine Tests");
        suite.addTest(TransformJsonMultiGridTest.suite());
        return suite;
    }
}
