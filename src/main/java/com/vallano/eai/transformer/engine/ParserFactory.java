/*
 * Keeps a static pool of Parser instances built by ParserObjectFactory, with at most 100 out at
 * once and borrowers blocking when all are taken. Callers take a parser with getParser and hand it
 * back through putParser, which clears its symbol table first.
 */
package com.vallano.eai.transformer.engine;

import org.apache.commons.pool.impl.GenericObjectPool;

public class ParserFactory {

    static GenericObjectPool parserPool = null;

    static {
        ParserObjectFactory pFactory = new ParserObjectFactory();
        parserPool = new GenericObjectPool(pFactory);

        parserPool.setMaxActive(100);
        parserPool.setMinIdle(20);
        parserPool.setMaxIdle(50);
        parserPool.setWhenExhaustedAction(GenericObjectPool.WHEN_EXHAUSTED_BLOCK);
        try {
            // Pre-fills the pool; any exception stops the fill silently, so the pool may start
            // with fewer parsers.
            for(int i=0 ; i<100 ; i++) {
                parserPool.returnObject(pFactory.makeObject());
            }
        } catch(Exception e) {
        }
    }

    public static Parser getParser() throws Exception {
        return (Parser)parserPool.borrowObject();
    }

    public static synchronized void putParser(Parser parser) throws Exception {
        parser.initSymbolTable();
        parserPool.returnObject(parser);
    }

    public static int activeCount() {
        return parserPool.getNumActive ();
    }
}
