/*
 * Runs a JUnit suite holding only the LayoutTest cases through the text runner; main first re-sets
 * the module system property to its current value, or to an empty string when unset.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class AllDbDevFepTests {

	protected static Logger logger = Logger.getLogger( "transformer" );

    public static void main(String[] args) {
    	String MODULE = System.getProperty("module", "");
    	System.setProperty("module", MODULE);
        TestRunner.run (suite());
    }

    public static Test suite() {
        TestSuite suite= new TestSuite("변환엔진 Tests");
        suite.addTest(LayoutTest.suite());
        return suite;
    }
}
