package com.vallano.eai.transformer.engine;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.pool.BasePoolableObjectFactory;

import com.vallano.eai.transformer.function.FunctionManager;

/**
 * Makes the pooled Parser objects of ParserFactory: each a JEP parser with the transformer's
 * functions registered. A parser copies FunctionManager's functions when it is built, so one built
 * before the functions were reloaded fails its activation: the pool then destroys it and builds a
 * new one with the current functions.
 */
public class ParserObjectFactory extends BasePoolableObjectFactory {

	/** The state of FunctionManager's functions each parser was built from. */
	private final Map built = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * Parsers are held weakly, so one the pool destroys drops out of the map without a remove.
	 * Parser keeps Object identity equality, so each parser is its own key.
	 */
	public Object makeObject() throws Exception {
		// The stamp is read before the Parser is built. If a reload happens during construction,
		// the parser carries the older stamp and fails its first activation instead of being taken
		// as current.
		Integer functions = functionsStamp();
		Parser parser = new Parser();
		built.put(parser, functions);
		return parser;
	}

	public void activateObject(Object obj) throws Exception {
		// A parser not made by this factory has no entry, so get returns null and activation
		// always fails.
		if (!functionsStamp().equals(built.get(obj)))
			throw new Exception("[Parser] transform functions reloaded since the parser was built");
	}

	/** A reload replaces the function map or puts new definitions in it: either changes the stamp. */
	private static Integer functionsStamp() {
		FunctionManager manager = FunctionManager.getInstance();
		// reload(name) puts into the map under the manager's lock
		synchronized (manager) {
			Map functions = manager.getFunctions();
			return Integer.valueOf(31 * System.identityHashCode(functions) + functions.hashCode());
		}
	}
}
