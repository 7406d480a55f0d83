/*
 * Puts a fixed seven-byte length header in front of a message. addHeaderDA writes the message
 * length as zero-padded ASCII digits, and addHeaderAD returns an empty array. The constructor
 * passes the header length to the superclass. main gets an action through HeaderActionFactory by
 * class name, feeds it sample bytes and prints what excute returns.
 */
package com.vallano.eai.common.header;

import java.util.Arrays;

public class WebFirmHeaderAction extends HeaderActionSupport {
	private static final int HEADER_LENGTH = 7;
	
	public WebFirmHeaderAction() {
		super.setHeaderLength(HEADER_LENGTH);
	}

	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		byte[] full = null;
		
		// The message is copied into place first, and the header bytes are filled in afterwards.
		full = new byte[HEADER_LENGTH+message.length];
		System.arraycopy(message, 0, full, HEADER_LENGTH, message.length);
		
		// A length above 9,999,999 gives more than seven digits, and the copy below then throws
		// IndexOutOfBoundsException.
		byte[] len = Integer.toString(message.length).getBytes();
		
		// zero-padded, right-aligned message length
		Arrays.fill(full, 0, HEADER_LENGTH, (byte) '0');
		// The digits are right-aligned: a 4-byte message gives len "4", copied to index 6, so the
		// header reads "0000004".
		System.arraycopy(len, 0, full, (HEADER_LENGTH-len.length), len.length);
		
		return full;
	}

	/**
	 * Returns a zero-length array whatever the arguments are.
	 */
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return "".getBytes();
	}
	
	
	public static void main(String[] args) throws Exception{
		String actionName = "com.vallano.eai.common.header.WebFirmHeaderAction";
		
		com.vallano.eai.common.header.HeaderAction action = com.vallano.eai.common.header.HeaderActionFactory.createAction(actionName);
		
    	Object[] bizObjs = new Object[1];    	
		String  bizString=  "0000000004ABCD";

    	bizObjs[0] = bizString.getBytes();
    	
        Object bizObj = null;

    	if(bizObjs != null && bizObjs.length > 0){
    		bizObj = bizObjs[0];
    	}

    	byte[] orgData = null;

    	String defaultHeader=  "00000140000000004ABCD";
    	
    	orgData = new byte[defaultHeader.getBytes().length];
		System.arraycopy(defaultHeader.getBytes(), 0, orgData, 0, orgData.length);
		
		System.out.println("orgData=>"+new String(orgData==null?"".getBytes():orgData));
		System.out.println("message=>"+new String(bizObj==null?"".getBytes():(byte[])bizObj));
		
		System.out.println("sendRecv=>R");
		System.out.println("commandType=>01");
		
        byte[] header = action.excute(orgData, (byte[])bizObj, "R", "01");
        
        System.out.println("header=>"+new String(header));
	}
	
}
