/*
 * Prefixes a message with a 7-byte length field in one direction and returns an empty array in the
 * other. addHeaderDA writes the body length as ASCII digits, right-aligned in seven '0'
 * characters, followed by the unchanged message. addHeaderAD ignores both of its arguments. main
 * builds the action through HeaderActionFactory and runs a sample message through its excute
 * method.
 */
package com.vallano.eai.common.header;

/**
*
*
* WebFirmHeaderAction
* <p>
*/
public class WebFirmHeaderAction extends HeaderActionSupport {
	private static final int HEADER_LENGTH = 7;
	
	public WebFirmHeaderAction(){
		super.setHeaderLength(HEADER_LENGTH);
	}
	
	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.WebFirmHeaderAction.addHeaderDA(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/	
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
			byte[] full   = null;

			full = new byte[HEADER_LENGTH + message.length];

			System.arraycopy( message, 0, full, HEADER_LENGTH, 
			     message.length);

			byte[] len
			             = (java.lang.Integer.toString(message.length)).
			                 getBytes();
			// Zero-fills the length field before the digits are copied to its right end; for
			// example, a 14-byte message gives "0000014". A length of more than seven digits would
			// make the start offset negative, and arraycopy would throw.
			java.util.Arrays.fill(full, 0, HEADER_LENGTH, (byte) '0');
			System.arraycopy(len, 0, full, HEADER_LENGTH - len.length, len.length);
			
			return full;
	}

	/*************************************************************************************
	 * Module :          com.vallano.eai.common.header.WebFirmHeaderAction.addHeaderAD(byte[], byte[])
	 * Description:      write header data
	 * called Method:    null
	 * Parameter :       byte[]
	 * Return  Value:    byte[]
	 *************************************************************************************/		
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		// Always an empty array, whatever orgData and message hold.
		byte[] retHeader= new byte[0];		
		
		return retHeader;
	}

	
	
	public static void main(String[]args)  throws Exception{
		String actionName = "com.vallano.eai.common.header.WebFirmHeaderAction";
		HeaderAction  action = HeaderActionFactory.createAction(actionName);
		Object[] bizObjs = {
		                     "0000000004ABCD".getBytes()
		};
		
		Object bizObj = null;
		
		if( bizObjs != null && bizObjs.length > 0 ) {
			bizObj = bizObjs[0];
		}
		
		
		byte[]  orgData = null;
		// orgData becomes a copy of the literal's bytes, sized from the literal itself.
		orgData = new byte["00000140000000004ABCD".getBytes().length];
		System.arraycopy("00000140000000004ABCD".getBytes(), 0, orgData, 0, orgData.length);
        System.out.println("orgData=>" + new String(((orgData == null) ? "".getBytes(): orgData)));
		System.out.println("message=>" + new String(((bizObj == null) ? "".getBytes(): (byte[])bizObj)));
		System.out.println("sendRecv=>" + "R");
		System.out.println("commandType=>" + "01");
		// Runs the sample with the same "R" and "01" values that are printed above.
		byte[] header = action.excute( orgData, (byte[])bizObj, "R", "01" );
		System.out.println("header=>" + new String(header));

	}
	
}
