/*
 * Three-letter codes that name message data formats, such as ASCII, EBCDIC, Java object, FML, XML,
 * hex and JSON.
 */
package com.vallano.eai.common;

public interface EAITable {
	String ASCII_TYPE       	= "ASC";
	String EBCDIC_TYPE      	= "EBC";
	String JAVAOBJECT_TYPE 	= "JOB";
	String FML_TYPE 			= "FML";
	String FML32_TYPE 			= "F32";
	String XML_TYPE         	= "XML";
	String HEX_TYPE				= "HEX";
	String JSON_TYPE   		= "JSN";
	String UJSON_TYPE   		= "UJN";

}
