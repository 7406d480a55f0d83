package com.vallano.eai.common.message;

/**
 * <pre>
 * com.vallano.eai.common.message
 *    |_ MessageType.java
 *   
 * </pre>
 * 전문 타입.
 *
 */
public interface MessageType {
	/**
	 * ASC(ASCII) message type
	 */
	String ASC = "ASC";
	/**
	 * EBC(EBCDIC) message type
	 */
	String EBC = "EBC";
	/**
	 * JOB(JOB File) message type
	 */
	String JOB = "JOB";
	/**
	 * FML(FML) message type
	 */
	String FML = "FML";
	/**
	 * F32(Tux32Buffer) message type
	 */
	String F32 = "F32";
	/**
	 * XML(xml) message type
	 */
	String XML = "XML";
}
