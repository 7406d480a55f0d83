/*
 * Builds a fixed 100-byte text header in front of a message, in two variants. addHeaderDA starts
 * from the first 100 bytes of orgData and overwrites selected fields. addHeaderAD starts from an
 * all-space header and ignores orgData. Both write the same fixed-offset layout: total length,
 * result code, system id, flow id, a service code taken from the body, a direction flag, format
 * id, user id, a flag byte, the resolved host address and a date stamp; addHeaderAD also writes a
 * sequence field. Each returns a new array holding the header followed by the unchanged message.
 */
package com.vallano.eai.common.header;

import com.vallano.eai.common.util.Utillity;

import java.util.Arrays;

/**
*
* Header action building a 100-byte header
* <p>
*/
public class SHINBOHeaderAction extends HeaderActionSupport {
	/**
	 * Fixed header size; the constructor passes it to HeaderActionSupport, and both methods size
	 * their output as this value plus the message length.
	 */
	private static final int HEADER_LENGTH = 100;
	public SHINBOHeaderAction(){
		super.setHeaderLength(HEADER_LENGTH);
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.SHINBOHeaderAction.addHeaderDA(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		byte[] header = new byte[HEADER_LENGTH];
		byte[] full   = null;

		full = new byte[HEADER_LENGTH + message.length];

		byte[] body = message;

		// orgData must hold at least 100 bytes, or this copy throws; bytes the method does not
		// overwrite below, such as offsets 15 to 24 and 36 to 45, keep their values from orgData.
		System.arraycopy( orgData, 0, header, 0, HEADER_LENGTH);

		// The length counts header and body together, so a 50-byte message gives the value 150,
		// padded by fillZero to 8 characters; only the first 8 bytes are copied, into offsets 0 to
		// 7.
		byte[] msgSize = com.vallano.eai.common.util.Utillity.fillZero(Integer.toString(full.length), 8).getBytes();
		System.arraycopy(msgSize, 0, header, 0, 8);

		byte[] resCode = "0000".getBytes();
		System.arraycopy(resCode, 0, header, 8, 4);

		byte[] systemId = "BLS".getBytes();
		System.arraycopy(systemId, 0, header, 12, 3);

		byte[] flowId = "02".getBytes();
		System.arraycopy(flowId, 0, header, 25, 2);
		String tmpSERVICE_CODE = "";
		try{
			// Takes body bytes 19 to 22. A body shorter than 23 bytes makes the String constructor
			// throw, and the fallback keeps the field at six characters.
			tmpSERVICE_CODE = "DD"+new String(body,19,4);
		}catch(Exception ex){
			tmpSERVICE_CODE = "DD????";
		}
		byte[] SERVICE_CODE  = tmpSERVICE_CODE.getBytes();
		System.arraycopy(SERVICE_CODE, 0, header, 27, 6);

		byte[] io = "2".getBytes();
		System.arraycopy(io, 0, header, 33, 1);

		byte[] formatId = "01".getBytes();
		System.arraycopy(formatId, 0, header, 34, 2);

		byte[] userId = "WAPUSER".getBytes();
		System.arraycopy(userId, 0, header, 46, userId.length);

		byte[] cert = "0".getBytes();
		System.arraycopy(cert, 0, header, 54, 1);

		String tmpIP = "";
		try {
			// The resolved address is written from offset 55 using its own length, so a shorter
			// address leaves the following bytes of the header as they were.
			tmpIP = java.net.InetAddress.getByName("www.partner-host.example").getHostAddress();
		} catch (java.net.UnknownHostException exHost) {
			tmpIP = "203.0.113.5";
		}
		byte[] IP = tmpIP.getBytes();
		System.arraycopy(IP, 0, header, 55, IP.length);

		String tmpTRAN_DATE = Utillity.getDateStamp();
		byte[] TRAN_DATE = tmpTRAN_DATE.getBytes();
		System.arraycopy(TRAN_DATE, 0, header, 78, TRAN_DATE.length);

		System.arraycopy( header, 0, full, 0, HEADER_LENGTH);
		System.arraycopy( message, 0, full, HEADER_LENGTH, body.length);

		return full;
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.SHINBOHeaderAction.addHeaderAD(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		byte[] header = new byte[HEADER_LENGTH];
		byte[] full   = null;

		full = new byte[HEADER_LENGTH + message.length];

		byte[] body = message;

		// Spaces fill every field that is not written below, so unlike addHeaderDA no byte of the
		// header depends on orgData.
		Arrays.fill(header,0,HEADER_LENGTH,(byte)' ');


		byte[] msgSize = com.vallano.eai.common.util.Utillity.fillZero(Integer.toString(full.length), 8).getBytes();
		System.arraycopy(msgSize, 0, header, 0, 8);

		byte[] resCode = "0000".getBytes();
		System.arraycopy(resCode, 0, header, 8, 4);

		byte[] systemId = "BLS".getBytes();
		System.arraycopy(systemId, 0, header, 12, 3);

		byte[] flowId = "01".getBytes();
		System.arraycopy(flowId, 0, header, 25, 2);
		String tmpSERVICE_CODE = "";
		try{
			tmpSERVICE_CODE = "DD"+new String(body,19,4);
		}catch(Exception ex){
			tmpSERVICE_CODE = "DD????";
		}
		byte[] SERVICE_CODE  = tmpSERVICE_CODE.getBytes();
		System.arraycopy(SERVICE_CODE, 0, header, 27, 6);

		byte[] io = "1".getBytes();
		System.arraycopy(io, 0, header, 33, 1);

		byte[] formatId = "01".getBytes();
		System.arraycopy(formatId, 0, header, 34, 2);

		byte[] userId = "WAPUSER".getBytes();
		System.arraycopy(userId, 0, header, 46, userId.length);

		byte[] cert = "0".getBytes();
		System.arraycopy(cert, 0, header, 54, 1);

		String tmpIP = "";
		try {
			tmpIP = java.net.InetAddress.getByName("www.partner-host.example").getHostAddress();
		} catch (java.net.UnknownHostException exHost) {
			tmpIP = "partner";
		}
		byte[] IP = tmpIP.getBytes();
		System.arraycopy(IP, 0, header, 55, IP.length);

		String tmpTRAN_DATE = Utillity.getDateStamp();
		byte[] TRAN_DATE = tmpTRAN_DATE.getBytes();
		System.arraycopy(TRAN_DATE, 0, header, 78, TRAN_DATE.length);

		// The sequence is "SB" followed by the identity hash of a fresh object passed through
		// fillZero, so it varies from call to call and does not depend on the message.
		String tmpTRAN_SEQ = "SB"+Utillity.fillZero(Long.toString(new Object().hashCode()),6);
		byte[] TRAN_SEQ    = tmpTRAN_SEQ.getBytes();
		System.arraycopy(TRAN_SEQ, 0, header, 86, TRAN_SEQ.length);


		System.arraycopy( header, 0, full, 0, HEADER_LENGTH);
		System.arraycopy( message, 0, full, HEADER_LENGTH, body.length);


		System.out.println("full]["+new String(full)+"]");

	    	return full;
	}
 	
}
