package com.vallano.eai.common.header;

/**
 *
 *
 * THHCYUHeaderAction
 * <p>
 */
public class THHCYUHeaderAction extends HeaderActionSupport {
	private static final int HEADER_LENGTH = 30;
	private static int mCount = 0;

	private static  String  tranSysDstcd = "1";

	static{
		// Takes the second-to-last character of inst.Name as the system code; names of two
		// characters or fewer, or no property, keep "1".
		String serverName = System.getProperty("inst.Name");
		tranSysDstcd = "1";
		if(serverName!=null && serverName.length()>2){
			tranSysDstcd = serverName.substring(serverName.length()-2,serverName.length()-1);
		}
	}

	public THHCYUHeaderAction(){
		super.setHeaderLength(HEADER_LENGTH);
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.deleteHeaderAD(byte[], int)
	 * Description:      delete header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/	
	public byte[] deleteHeaderAD(byte[] message, int headerLength) {
		return deleteHeader(message, headerLength);
	}



	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.deleteHeaderDA(byte[], int)
	 * Description:      delete header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] deleteHeaderDA(byte[] message, int headerLength) {
		return deleteHeader(message, headerLength);
	}
	

	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.deleteHeader(byte[], int)
	 * Description:      delete header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] deleteHeader(byte[] message, int headerLength) {
		int msgLength = message.length - headerLength;
		byte[] full = null;
		if (msgLength > 0) {
			// Output is a 7-byte prefix plus the message minus the fixed 30-byte header; the
			// headerLength argument only gates this branch.
			full = new byte[7+message.length-HEADER_LENGTH];
			byte[] header = new byte[7];
			// Bytes 4 to 6 of the prefix carry these three values.
			byte[] hdr =  {72,68,82};
           	System.arraycopy(hdr, 0, header, 4, 3);

           	System.arraycopy(header, 0, full, 0, 7);
           	System.arraycopy(message, HEADER_LENGTH, full, 7,
                             message.length-HEADER_LENGTH);

			// The length written is the count of bytes after the 4-byte length field, left-padded with '0'
			// into the first 4 bytes; e.g. a 97-byte message gives "0070".
			byte[] len
						 = (java.lang.Integer.toString(message.length-HEADER_LENGTH+3)).
							 getBytes();
			java.util.Arrays.fill(full, 0, 4, (byte) '0');
			System.arraycopy(len, 0, full, 4 - len.length, len.length);
			return full;
		} else {
			// Messages no longer than headerLength come back unchanged.
			return message;
		}
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.addHeaderDA(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/	
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.addHeaderAD(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}


	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.THHCYUHeaderAction.addHeader(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/	
	public byte[] addHeader(byte[] orgData, byte[] message) {
		//header
		String serviceCode      ="EAIKFTTA";					// [08]
		String sysMinHMSUnit    ="";							// [12]
		String tranLogRecrdEonot="2";							// [01]
		String Blnk0            ="        ";					// [08]
		// Result length is the 30-byte header plus the message without its first 7 bytes,
		// which are the bytes copied below.
		int    msgLength  = HEADER_LENGTH+message.length-7;

		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMddHHmmssSSS");
		// Month to milliseconds gives 13 characters, cut or padded to 12 by stringFormat, keeping
		// the header at 30 bytes.
		sysMinHMSUnit = com.vallano.eai.common.util.StringUtil.stringFormat(sdf.format(new java.util.Date()), false , ' ',12 );
		StringBuffer sb = new StringBuffer(HEADER_LENGTH);
		sb.append(serviceCode);
		sb.append(sysMinHMSUnit);
		sb.append(tranSysDstcd);
		sb.append(tranLogRecrdEonot);
		sb.append(Blnk0);

		byte[] retHeader= new byte[msgLength];		
		
		// Copies exactly 30 bytes; the parts must total 30 (8+12+1+1+8) or this copy fails.
		System.arraycopy(sb.toString().getBytes(), 0, retHeader, 0, HEADER_LENGTH);
		// Skips the first 7 bytes of the message, the prefix that deleteHeader writes; messages
		// shorter than 7 bytes make this copy fail.
		System.arraycopy(message, 7, retHeader, HEADER_LENGTH, retHeader.length - HEADER_LENGTH);

		return retHeader;
	}

	/**
	 * Manual run: sends one message through excute with "S", then another with "R", both with
	 * command "02", printing each result.
	 */
	public static void main(String[]args)  throws Exception{
		String  actionName = "com.vallano.eai.common.header.THHCYUHeaderAction";
		HeaderAction  action = HeaderActionFactory.createAction(actionName);
		 Object[]  bizObjs = {
                                              "HDR00001234567890".getBytes()
                                             };
                     Object bizObj = null;
	
			if( bizObjs != null && bizObjs.length > 0 ) {
				bizObj = bizObjs[0];
			}

	
			byte[]  orgData = null;
			System.out.println("orgData=>" + new String(((orgData == null) ? "".getBytes(): orgData)));
			System.out.println("message=>" + new String(((bizObj == null) ? "".getBytes(): (byte[])bizObj)));
			System.out.println("sendRecv=>" + "S");
			System.out.println("commandType=>" + "02");				
			byte[] header = action.excute( orgData, (byte[])bizObj    , "S", "02" );
			System.out.println("header=>" + new String(header));	
	
			 Object[]  bizObjs2 = {
	                     ("EAIKFTTA"
	                     + "135201896"
	                     + "   "
	                     + "12"
	                     + "        "
	                     + "1234567890")
	                     .getBytes()
	                    };
	
	
			 if( bizObjs2 != null && bizObjs2.length > 0 ) {
				bizObj = bizObjs2[0];
			 }

			 orgData = null;

			 System.out.println("orgData=>" + new String(((orgData == null) ? "".getBytes(): orgData)));
				System.out.println("message=>" + new String(((bizObj == null) ? "".getBytes(): (byte[])bizObj)));
			 System.out.println("sendRecv=>" + "R");
			 System.out.println("commandType=>" + "02");
				 header = action.excute( orgData, (byte[])bizObj                              , "R", "02" );
			 System.out.println("header=>" + new String(header));
	}
	
}
