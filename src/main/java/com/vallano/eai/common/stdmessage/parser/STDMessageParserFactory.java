/*
 * Keeps one shared parser per type string, created on first request and reused afterwards; JOB,
 * FML and F32 use the STDMessageParserASC class just as ASC does, and types that resolve to
 * UNKNOWN yield null and are not cached.
 */
package com.vallano.eai.common.stdmessage.parser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * STDMessageParser 를 생성하기 위한 펙토리 클래스.
 *
 */
public class STDMessageParserFactory {
	private static ConcurrentHashMap<String, STDMessageParser> parsers = new ConcurrentHashMap<String, STDMessageParser>();
	
	public static STDMessageParser createPaserFactory(String type){
		if(parsers.containsKey(type)){
			return parsers.get(type);
		}
		STDMessageParser parser = null;
		// Resolving the type ignores case but the cache key does not, so "asc" and "ASC" each get
		// their own parser instance.
		switch (STDMessageParserType.getValue(type))
		{
			case ASC : parser = new STDMessageParserASC(); break;
			case EBC : parser = new STDMessageParserEBC(); break;
			case JOB : parser = new STDMessageParserASC(); break;
			case FML : parser = new STDMessageParserASC(); break;
			case F32 : parser = new STDMessageParserASC(); break;
			case XML : parser = new STDMessageParserXML(); break;
			case JSN : parser = new STDMessageParserJSN(); break;
			default : break;
		}
		if(parser !=null){
			parsers.put(type, parser);
			return parser;
		}
		else {
			return null;
		}
	}
	
}
