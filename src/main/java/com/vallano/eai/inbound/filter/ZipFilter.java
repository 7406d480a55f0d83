/*
 * Compresses or decompresses a message body while keeping its fixed-size header. The header bytes
 * are copied as they are, the body is run through ZIPUtil, and then the 8-byte length field at the
 * start is rewritten to the new total length. The base class passes messages through unchanged in
 * both directions, and subclasses choose which direction calls comp or decomp.
 */
package com.vallano.eai.inbound.filter;

import com.vallano.eai.common.util.CommonLib;
import com.vallano.eai.common.util.Logger;

/**
 * inbound 전문 Compress/Decompress를 지원하기 위한 Filter
 */
public class ZipFilter implements AdapterFilter {
	/**
	 * Number of leading bytes treated as header and never passed to ZIPUtil.
	 */
	private static Integer HEADER_LENGTH 		= new Integer(150);	
	/**
	 * Width of the length field at offset 0 that concatStdmessage overwrites.
	 */
	private static Integer HEADER_LL_LENGTH 	= new Integer(8);

	protected String adapterGroupName;
	protected String adapterName;
	protected Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public void setAdapterInfo(String adapterGroupName, String adapterName) {
		this.adapterGroupName = adapterGroupName;
		this.adapterName      = adapterName;
	}
	

	public Object requestPerform(Object message) throws AdapterFilterException {
		return message;
	}


	public Object responsePerform(Object message) throws AdapterFilterException {
		return message;
	}
	
	/**
	 * compress
	 * @param msg
	 * @return
	 */
	protected byte[] comp(byte[] msg) {
		byte[] result = null;
		// Only messages longer than the 150-byte header are processed; null, or a message of 150
		// bytes or fewer with no body, is returned as it is.
		if (msg != null && msg.length > HEADER_LENGTH.intValue()) {
			byte[] header = splitHeader(msg);
			byte[] data = splitData(msg);
			byte[] comp = ZIPUtil.compress(data);
			result = concatStdmessage(header, comp);
		}
		else
			result = msg;
		return result;
	}
	
	/**
	 * decompress
	 * @param msg
	 * @return
	 */
	protected byte[] decomp(byte[] msg) {
		byte[] result = null;
		if (msg != null && msg.length > HEADER_LENGTH.intValue()) {
			byte[] header = splitHeader(msg);
			byte[] data = splitData(msg);
			byte[] decomp = ZIPUtil.decompress(data);
			result = concatStdmessage(header, decomp);
		}
		else
			result = msg;
		return result;
	}	

	/**
	 * The caller must pass at least 150 bytes; comp and decomp check this before calling.
	 */
	protected byte[] splitHeader(byte[] message) {
		byte[] header = new byte[HEADER_LENGTH.intValue()];
		System.arraycopy(message, 0, header, 0, HEADER_LENGTH.intValue());
		return header;
	}

	protected byte[] splitData(byte[] message) {
		// Everything after byte 150 is the body, e.g. 400 bytes in gives 250 bytes of body.
		byte[] data = new byte[message.length - HEADER_LENGTH.intValue()];
		System.arraycopy(message, HEADER_LENGTH.intValue(), data, 0,
				data.length);
		return data;
	}

	/**
	 * 헤더와 데이터를 합치고 앞 8자리 길이 필드를 전체 길이로 갱신
	 * @param header
	 * @param data
	 * @return
	 */
	protected byte[] concatStdmessage(byte[] header, byte[] data) {
		int iLen = header.length + data.length;
		byte[] result = new byte[iLen];

		// header must be at least 150 bytes long, which splitHeader ensures.
		System.arraycopy(header, 0, result, 0, HEADER_LENGTH.intValue());
		System.arraycopy(data, 0, result, HEADER_LENGTH.intValue(), data.length);
		
		// The total length is formatted into 8 characters and written over bytes 0 to 7, e.g. 150
		// + 250 gives 400; len.getBytes() must supply at least 8 bytes, or the copy throws
		// IndexOutOfBoundsException.
		String len = CommonLib.getFormatString(iLen,HEADER_LL_LENGTH.intValue());
		System.arraycopy(len.getBytes(), 0, result, 0, HEADER_LL_LENGTH.intValue());
		
		return result;
	}
	
	/**
	 * On ZipFilter itself both perform methods return their input, so this prints the original
	 * message twice.
	 */
	public static void main(String[] args) throws Exception {
		ZipFilter filter = new ZipFilter();
		
		byte[] message = "00001048 000DEVCHAP_0120120509140619000002002SR10                                       EAI               000000                                      000IFWFW555555IFWCD950112TSTSYNC             A2   S Y                                       0000        0000  0000000000000000000000000000000                              KORN000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000                              0000000000000000000000000000000000000000000000000000000000000000000000000000N0000000000000000000000000000000000000000000000000000000000000000000000000000000000000FILLER                                                                                                                                                                                                                                IBS                                     IO00000036IFW                       0000100010@@".getBytes();
		byte[] com1 = (byte[]) filter.responsePerform(message);
		System.out.println("compress=" + new String(com1));

		byte[] decom = (byte[]) filter.requestPerform(com1);
		System.out.println("decompress=" + new String(decom));
	}
}
