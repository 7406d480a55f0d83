/*
 * Names the supported message formats; getValue matches case-insensitively and maps null or any
 * unmatched name to UNKNOWN.
 */
package com.vallano.eai.common.stdmessage.parser;

/**
 * Message 타입.
 *
 */
/**
 * @subpackage com.vallano.eai.common.stdmessage.parser
 * , STDMessageParserType
 *
 */
public enum STDMessageParserType {
	ASC,EBC,JOB,FML,F32,XML,JSN,UNKNOWN
	;
	
	public static STDMessageParserType getValue(String value)
	{
		try{
			return valueOf(value.toUpperCase());
		}catch(Exception e){
			return UNKNOWN;
		}
	}
}
