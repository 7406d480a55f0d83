/*
 * Holds three-letter message format codes, plus charset names paired with the two JSON variants.
 */
package com.vallano.eai.common.message;

public interface MessageType {

	public static final String ASC = "ASC";
	public static final String EBC = "EBC";
	public static final String JOB = "JOB";
	public static final String FML = "FML";
	public static final String F32 = "F32";
	public static final String XML = "XML";
	/**
	 * The stored code is JSN, not the constant's name, and likewise UJN for UJSON.
	 */
	public static final String JSON = "JSN";
	public static final String JSON_ENCODE = "euc-kr";
	public static final String UJSON = "UJN";
	public static final String UJSON_ENCODE = "utf-8";

}
