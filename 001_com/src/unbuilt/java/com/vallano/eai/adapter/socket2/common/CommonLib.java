/*
 * Static helpers for the socket adapter: hex conversion, date and time strings, byte-length
 * padding, a boxed hex dump and error-message text from ErrorCodeHandler. makeDumpFormat builds
 * each dump row with byte2Hex and stringFormat. The hexDump overloads wrap it for byte arrays and
 * MINA ByteBuffers, and the fixed byte arrays hold protocol marker messages.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.apache.mina.common.ByteBuffer;

public class CommonLib {
	
	public final static char SPACE = ' ';
	public final static char ZERO = '0';
	
	public final static String EMPTY_STRING= "";
	public final static String[] EMPTY_STRING_ARRAY= new String[] {};
	
	public static final int NEGOTIATING_PROTOCOL = 1;
	public static final int PROCESSING_PROTOCOL = 2;
	
	// sync protocol message	
	public final static byte[] SYNC_PROTOCOL_MESSAGE = "SYNC".getBytes();
	
	public static final byte[] ASYNC_PROTOCOL_MESSAGE = "ASYN".getBytes();
	public static final byte[] NACK_MESSAGE = "NACK PROTOCOL VIOLATION".getBytes();
	public static final byte[] ACK_MESSAGE = "ACK".getBytes();

    private static final SimpleDateFormat SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	
	private static final char[] HEX_CHAR_ARRAY = {   '0', '1', '2', '3', '4', '5', '6', '7',
															 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 * Each byte becomes two uppercase hex digits, high nibble first. Masking before the shift
	 * keeps negative bytes in range: byte -1 gives 0xF0 >> 4 = 15 and 0x0F = 15, so "FF".
	 */
	public static String byte2Hex(byte[] bytes) {  
		StringBuffer buf = new StringBuffer();
		int len = bytes.length;
		int high = 0;
		int low = 0;
		for (int i = 0; i < len; i++) {  
			high = ((bytes[i] & 0xF0) >> 4);  
			low = (bytes[i] & 0x0F);  
			buf.append(HEX_CHAR_ARRAY[high]);  
			buf.append(HEX_CHAR_ARRAY[low]);  
		}  
		return buf.toString();  
	}

	public static byte[] hex2Bytes(String hexString) {
		// Length is halved with rounding down, so an odd final digit is ignored: "0A1" gives the
		// single byte 0x0A.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int j = 0; j < bytes.length; j++)
			bytes[j] = (byte) Integer.parseInt(hexString.substring(2 * j, 2 * j + 2), 16);
		return bytes;
	}
	
	//현재 날짜 시간 조회(yyyyMMddHHmmss) 
	public static String getCurrentDateTime(){
		// Uses the JVM default time zone, unlike getCurrentTime and getDate, which fix the offset.
		java.text.SimpleDateFormat sdf =
				new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		java.util.Date currentTime = new java.util.Date();
		return sdf.format(currentTime);
	}
	
	//KST 기준 시간 문자열 조회(yyyy-MM-dd HH:mm:ss.SSS) 
	public static String getCurrentTime(long timeLong) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// 9*60*60*1000 = 32,400,000 ms, a fixed UTC+9 offset with no daylight-saving rule.
		sdf.setTimeZone(new SimpleTimeZone(9*60*60*1000, "KST"));
		return sdf.format(new java.util.Date(timeLong));
	}
	
	//KST 기준 날짜 문자열 조회(yyyy-MM-dd) 
	public static String getDate(long timeLong) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(new SimpleTimeZone(9*60*60*1000, "KST"));
		return sdf.format(new java.util.Date(timeLong));
	}
	
    public static String getTimestamp() {
        return SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL.format(new Date());
    }	

	/**
	 * Pads or cuts to a length measured in default-charset bytes, not characters; null comes back
	 * as null. Example: ("AB", true, '0', 5) gives pLength 3 and "000AB".
	 */
	public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {
		
		if (svalue == null) return svalue;
           
		StringBuffer mpad = new StringBuffer();
		StringBuffer fmtStr = new StringBuffer();
		
		String tvalue = svalue;
		int pLength = 0;
		
		pLength = length - svalue.getBytes().length;

		if (pLength == 0)
            return svalue;

		// Too long: right-justify keeps the last length bytes and left-justify the first. Example:
		// ("ABCDEF", true, ' ', 4) gives pLength -2 and "CDEF".
		if (pLength < 0) {

            byte[] abytes = null;

            if (isRightJustify) {
                abytes = new String(svalue.getBytes(), -pLength, length).getBytes();
            } else {
                abytes = new String(svalue.getBytes(), 0, length).getBytes();
            }

            if (abytes.length == length) {
                return new String(abytes);
            }

            // A cut through a multi-byte character changes the byte count when re-encoded, so the
            // gap is recomputed from the decoded string's char length and padded.
            tvalue = new String(abytes);
            pLength = length - tvalue.length();
        }

        for (int i = 0; i < pLength; i++) { mpad.append(padding); }
		if (isRightJustify) { return fmtStr.append(mpad).append(tvalue).toString(); } 
		else { return fmtStr.append(tvalue).append(mpad).toString(); }
	}
	
	
	public static String getFormatString(long value, int length) {
		// Eighteen zero digits, then the last length characters are kept. Example: 42 with length
		// 5 gives "00042"; 1234567 with length 4 gives "4567".
		DecimalFormat df = new DecimalFormat("000000000000000000");
		String fs = df.format(value);

		return fs.substring(fs.length() - length);
	}
	
	public static String getFormatString(int value, int length) {
		DecimalFormat df = new DecimalFormat("000000000000000000");
		String fs = df.format(value);

		return fs.substring(fs.length() - length);
	}
	

    public static boolean compare(byte[] source, byte[] target) {

        if (source.length != target.length) return false;
        for (int i = 0; i < source.length; i++) {
        	if (source[i] != target[i]) return false;
        }

        return true;
    }
	
	public static String[] makeDumpFormat(byte[] bytes) {
		
		if (bytes == null || bytes.length == 0)
			return EMPTY_STRING_ARRAY;

		// Three header lines, one line per 16-byte row and a footer. Example: 20 bytes gives 1 + 5
		// = 6 lines with two data rows; 32 bytes gives 2 + 4 = 6.
		String dumps[] = new String[(bytes.length / 16) + ((bytes.length % 16 == 0) ? 4 : 5)];

		dumps[0] = "    +----------------------------------------------------------------------+";
		dumps[1] = "    |  Offset  | 0 1 2 3   4 5 6 7   8 9 A B   C D E F  | U S E R  D A T A |";
		dumps[2] = "    |----------+----------------------------------------+------------------|";
		dumps[dumps.length - 1] = "    +----------------------------------------------------------------------+";
		
		  
		int len = 0;
		final byte PERIOD = (byte)( '.' );
		char aChar = ' ';
		boolean isDBCS = false;
		boolean isHalfDBCS = false;
		
					
		for (int i = 3; i < dumps.length - 1; i++) {
			
			// Row i starts at offset (i-3)*16 and is full when at least (i-2)*16 bytes exist.
			// Example: 20 bytes at i=4 gives 20-32 < 0, so len = 20-16 = 4.
			len = ((bytes.length - (i -2) * 16) >= 0) ? 16 : ((bytes.length - (i -3) * 16));

			byte[] buf = new byte[len];
			System.arraycopy(bytes, (i -3) * 16, buf, 0, len);
			              
			StringBuffer sb = new StringBuffer();
			
			// The offset column is eight uppercase hex digits; the row at 32 shows "00000020".
			sb.append("    | ").append(stringFormat(new String(Integer.toHexString((i-3)*16)).toUpperCase(), true, '0', 8)).append(" | ");
			
			String hexStr = byte2Hex(buf);
			StringBuffer fmtStr = new StringBuffer();
			
			// Hex text is split into groups of eight digits (four bytes) separated by two spaces,
			// then fitted to 39 columns.
			for(int j=0, k=(hexStr.length() / 8) + ((hexStr.length() % 8) == 0 ? 0 : 1) ; j < k ; j++) {
				int l = (((hexStr.length()-(j+1)*8) >= 0) ? 8 : ((hexStr.length()-j*8)));
				fmtStr.append(hexStr.substring(j*8, (j*8)+l)).append("  ");
			}
			
			sb.append(stringFormat(fmtStr.toString(), false, SPACE, 39 )).append("| ");

			int k = 0;
			for(int j=0 ; j < buf.length ; j++) {
				// An arithmetic shift by 7 gives 0 only for bytes 0 to 127. High-bit bytes are
				// treated as halves of double-byte characters, and k counts them in this row. When
				// a high run ends after an odd count, the previous byte is shown as a period.
				if (buf[j] >> 7 == 0) {
					if (isDBCS) {
						isDBCS = false;
						if (k != 0 && k % 2 == 1) buf[j-1] = PERIOD;
					}
				    aChar = (char)buf[j];
					if (Character.isWhitespace(aChar) || Character.isISOControl(aChar) || buf[j] == 0 )
						buf[j] = PERIOD;
        		} else {
        			if (isDBCS == false) {
        				isDBCS = true;
        			}
        			if (j==0 && isHalfDBCS) {
        				buf[j] = PERIOD;
        				isDBCS = false;
        			} else {
        				k++;
        			}        				
        		}
			}
		
			// A row ending on an odd high byte shows it as a period, and isHalfDBCS makes the next
			// row replace its leading high byte too. Both flags are declared outside the row loop
			// so this state crosses rows.
			if (isDBCS && (k % 2 == 1)) {
				buf[len - 1] = PERIOD;
				isHalfDBCS = true;
			} else {
				isHalfDBCS = false;
			}
			
			// The text column decodes with the default charset and is fitted to 16 columns.
			dumps[i] = sb.append(stringFormat(new String(buf), false, SPACE, 16)).append(" |").toString(); 
		}
		
		return dumps;
	}
	
	public static String hexDump(byte message[], boolean printBytesInfo) {
		String dumpMsg[] =  makeDumpFormat(message);
		StringBuffer dump = new StringBuffer();
		// The size prefix is optional, a newline always follows, and dump lines are joined without
		// a trailing newline.
		if (printBytesInfo) { dump.append("byte[size="+message.length+"]"); }
		dump.append("\n");
		for (int i=0; i<dumpMsg.length; i++) {
			dump.append(dumpMsg[i]);
			if(i<dumpMsg.length-1) dump.append("\n");
		}
		return dump.toString();
	}
	
	public static String hexDump(byte message[]) {
		return hexDump(message, true);
	}
	
	public static String hexDump(ByteBuffer buffer) {
		
        // Dumps the bytes from position to limit, then restores position so the caller's read
        // point is unchanged.
        int mark = buffer.position();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        buffer.position(mark);
        StringBuffer sb = new StringBuffer();
        sb.append("ByteBuffer[pos=").append(mark);
        sb.append(", lim=").append(buffer.limit());
        sb.append(" ,cap=").append(buffer.capacity()).append("]");
        
        sb.append(hexDump(bytes, false));
        
		return sb.toString();
	}
	
	public static String hexDumpRead(ByteBuffer buffer) {
		
		StringBuffer sb = new StringBuffer();
		if (buffer.isDirect()) sb.append("DirectBuffer"); else sb.append("HeapBuffer");
		sb.append("[pos=");
		sb.append(buffer.position());
		sb.append(" lim=");
		sb.append(buffer.limit());
		sb.append(" cap=");
		sb.append(buffer.capacity());
		sb.append("] - ");

		// Dumps the bytes before the current position by setting position 0 and limit to the old
		// position, then restores both.
		int mark = buffer.position();
		int limit = buffer.limit();
		
		byte[] bytes = new byte[mark];
		buffer.position(0).limit(mark);
		
		buffer.get(bytes);
		buffer.position(mark);
		buffer.limit(limit);
		
		sb.append(hexDump(bytes));
		
		return sb.toString();
	}
    
    /**
     * make Error Message from message Code</br>
     * the format is below</br>
     * "[" + msgCode + "] " + message </br>
     */
    public static String getMessage(final String msgCode, final String[] params) {
    	
    	StringBuffer sb = new StringBuffer();
    	sb
    	.append("[").append(msgCode).append("] ")
    	.append(ErrorCodeHandler.getMessage(msgCode, params));
    	
    	return sb.toString();
    }
    
    public static String getMessage(final String msgCode) {
    	
    	StringBuffer sb = new StringBuffer();
    	sb
    	.append("[").append(msgCode).append("] ")
    	.append(ErrorCodeHandler.getMessage(msgCode));
    	
    	return sb.toString();
    }
    
    /**
     * Unlike getMessage, returns only the ErrorCodeHandler text without the "[code] " prefix.
     */
    public static String getDebugMessage(final String msgCode, final String[] params) {
    	
    	StringBuffer sb = new StringBuffer();
    	sb
    	.append(ErrorCodeHandler.getMessage(msgCode, params));
    	
    	return ErrorCodeHandler.getMessage(msgCode, params);
    }
}
