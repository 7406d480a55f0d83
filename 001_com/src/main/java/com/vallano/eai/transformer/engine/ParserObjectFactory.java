package com.vallano.eai.transformer.engine;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Makes the pooled Parser objects of ParserFactory: each a JEP parser with the transformer's
 * functions registered.
 */
public class ParserObjectFactory extends BasePoolableObjectFactory {

	public Object makeObject() throws Exception {
		return new Parser();
	}
}
