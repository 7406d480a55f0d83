/*
 * Starts the shared transform engine and fetches a message for a fixed layout name, then prints
 * its data; the test fails only if the lookup or byte-array cast throws.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageFactory;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class LayoutTest extends TestCase {
	
	protected static Logger logger = Logger.getLogger("transformer");

	TransformEngine engine = null;

	public LayoutTest(String name) {
		super(name);
	}

	public static Test suite() {
		return new TestSuite(LayoutTest.class);
	}

	/**
	 * The engine is a singleton shared across tests, so it is started only when it is not already
	 * running.
	 */
	public void setUp() throws Exception {
		engine = TransformEngine.getInstance();
		if (!engine.isStarted()) engine.start();
	}

	public void tearDown() throws Exception {
	}

	public void testFindItemTest() throws Exception {
		System.out.println("find Item Test ==============================================================");

		Message target = null;

		// The bytes are decoded with the platform default charset for printing. No assertion
		// checks the content.
		target = MessageFactory.getFactory().getMessage("CPG_PGS0420408900_CBS");

		byte[] bzwkData = (byte[]) target.getData();

		System.out.println("[" + new String(bzwkData) + "]");
	}

}
