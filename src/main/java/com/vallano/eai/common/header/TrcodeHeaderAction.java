package com.vallano.eai.common.header;

/**
 *
 *
 * TrcodeHeaderAction
 * <p>
 */
public class TrcodeHeaderAction extends HeaderActionSupport {
	/**
	 * Declared length, though addHeader adds no bytes.
	 */
	private static final int HEADER_LENGTH = 9;

	public TrcodeHeaderAction(){
		super.setHeaderLength(HEADER_LENGTH);
	}

	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.TrcodeHeaderAction.addHeaderDA(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}

	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.TrcodeHeaderAction.addHeaderAD(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/	
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.TrcodeHeaderAction.addHeader(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/
	public byte[] addHeader(byte[] orgData, byte[] message) {

		// [6]DATA COUNT
		// [3]TRCODE
		return message;
	}

	public static void main(String[]args)  throws Exception{
		// Only names the action; nothing is run.
		String  actionName = "com.vallano.eai.common.header.TrcodeHeaderAction";
	}

}
