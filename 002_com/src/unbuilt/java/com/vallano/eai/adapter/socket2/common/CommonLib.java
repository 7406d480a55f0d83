/*
 * Static helpers for the socket adapter: hex conversion, clock formatting, fixed-width padding and
 * truncation by byte length, byte-array comparison, framed hex dumps and code-message lookup. The
 * dump path runs hexDump into makeDumpFormat. That method turns each 16-byte row into text with
 * byte2Hex and lays out its offset, hex and character columns with stringFormat. The ByteBuffer
 * overloads copy a range out of the buffer and put back what they moved before formatting, so the
 * caller's read state is kept. One SimpleDateFormat is shared across threads under a lock, while
 * the other formatters are built per call.
 */
package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.code.CodeMessageHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

import org.apache.mina.common.ByteBuffer;

/**
 * <pre>
 * Socket Adapter Common Library Class
 * </pre>
 */
public class CommonLib {
    ////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////
    public static final char SPACE                      = ' ';
    public static final char ZERO                       = '0';
    public static final String EMPTY_STRING             = "";
    public static final String[] EMPTY_STRING_ARRAY     = new String[0];
    
	public static final int NEGOTIATING_PROTOCOL        = 1;
	public static final int PROCESSING_PROTOCOL         = 2;
	
	/**
	 * getBytes() uses the platform default charset; with an ASCII-compatible one these hold one
	 * byte per character, e.g. four bytes each for SYNC and ASYN.
	 */
	public static final byte[] SYNC_PROTOCOL_MESSAGE    = "SYNC".getBytes();
	public static final byte[] ASYNC_PROTOCOL_MESSAGE   = "ASYN".getBytes();
	public static final byte[] NACK_MESSAGE             = "NACK PROTOCOL VIOLATION".getBytes();
	public static final byte[] ACK_MESSAGE              = "ACK".getBytes();

	/** Timestamp format (23 chars) */
    private static final SimpleDateFormat SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    /**	HEX Characters */
    private static final char[] HEX_CHAR_ARRAY = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
    
	////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////
    public CommonLib() {}

	// 해더 BYTE타입 => HEX문자열 변환
	public static String byte2Hex(byte[] abyte)
	{
		StringBuffer buf = new StringBuffer();
		int len = abyte.length;
		int high = 0;
		int low = 0;
		for (int i = 0; i < len; i++) {
			// Masking with 0xf0 before the shift drops the sign extension of negative bytes, so
			// high stays in 0..15; e.g. byte -1 (0xFF) gives high 15 and low 15, appended as "FF".
			high = ((abyte[i] & 0xf0) >> 4);
			low = (abyte[i] & 0x0f);
			buf.append(HEX_CHAR_ARRAY[high]);
			buf.append(HEX_CHAR_ARRAY[low]);
		}
		return buf.toString();
	}

	// 해더 문자 타입(HEX)=> BYTE 변환
	public static byte[] hex2Bytes(String s)
	{
		// Two characters make one byte, so the last character of an odd-length string is ignored.
		byte[] abyte = new byte[s.length() / 2];
		for (int j = 0; j < abyte.length; j++)
		{
			// Parsing yields 0..255 and the cast wraps values above 127, e.g. "FF" gives 255 and
			// then (byte)-1; a pair that is not hex throws NumberFormatException.
			abyte[j] = (byte) Integer.parseInt(s.substring(2 * j, 2 * j + 2), 16);
		}
		return abyte;
	}

    /**
     * <pre>
     * get Current Date and Time 
     * </pre>
     * 
     * @return (String)DateTime
     */
    public static String getCurrentDateTime() {
    	// Fourteen digits in the JVM's default time zone, unlike the two methods below, which fix
    	// the offset.
    	return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); 
    }

    /**
     * <pre>
     * Format the given long type time in KST 
     * </pre>
     * 
     * @param timeLong
     * @return (string) time (format: yyyy-MM-dd HH:mm:ss.SSS)
     */
    public static String getCurrentTime(long timeLong) {
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The offset is 9 hours in milliseconds, 60*60*9*1000 = 32,400,000; a SimpleTimeZone built
        // this way has no daylight-saving rules, so the result does not depend on the JVM's
        // default zone.
        sdf.setTimeZone(new SimpleTimeZone(60 * 60 * 9 * 1000, "KST"));  //GMT+09:00
        
        return sdf.format(new Date(timeLong));
    }
    
    /**
     * <pre>
     * get Date in KST type
     * </pre>
     * 
     * @param timeLong
     * @return (String) format: yyyy-MM-dd
     */
    public static String getDate(long timeLong) {
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // With the same fixed offset the date changes at 15:00 UTC, e.g. time 0 formats as
        // 1970-01-01.
        sdf.setTimeZone(new SimpleTimeZone(60 * 60 * 9 * 1000, "KST")); //GMT+09:00
        
        return sdf.format(new Date(timeLong));
    }
    
    /**
     * <pre>
     * get Timestamp
     * </pre>
     * 
     * @return (String) Timestamp (format: yyyy-MM-dd HH:mm:ss.SSS)
     */
    public static String getTimestamp()
    {
        // Uses one shared SimpleDateFormat, which is not thread safe, so access is synchronized;
        // the other time methods build their own formatter per call.
        synchronized (SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL) {
            return SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL.format(new Date());
        }
    }

    /**
     * <pre>
     * Create string format
     * </pre>
     * 
     * @param svalue
     * @param isRightJustify
     * @param padding
     * @param length
     * @return formatted value
     */
    public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {

        // Null passes straight through.
        if (svalue == null) return svalue;

        StringBuffer mpad = new StringBuffer();
        StringBuffer fmtStr = new StringBuffer();
        String tvalue = svalue;
        int pLength = 0;
        
        // Length is counted in bytes of the platform default charset, not in characters, so a
        // multibyte character takes more than one position.
        pLength = length - svalue.getBytes().length;
        if(pLength == 0) {
            return svalue;
        } else if (pLength < 0) {
            
            byte[] abytes = null;
            if(isRightJustify)
            {
                // Right-justified values keep their last length bytes (offset -pLength) and
                // left-justified ones keep their first, e.g. "abcdefg" cut to 5 gives "cdefg" or
                // "abcde".
                abytes = new String(svalue.getBytes(), -pLength, length).getBytes();
            }
            else
            {
                abytes = new String(svalue.getBytes(), 0, length).getBytes();
            }
            
            // An exact fit returns at once; a cut through a multibyte character decodes to a
            // different byte count and falls through to padding.
            if (abytes.length == length) return new String(abytes);
            tvalue = new String(abytes);
            // The pad count is taken from the byte length of the decoded cut.
            pLength = length - abytes.length; 
        } 

        for (int i = 0; i < pLength; i++) {
            mpad.append(padding);
        }

        // Right justification puts the padding first, e.g. ("ab", true, '0', 5) gives "000ab",
        // while false with a space gives "ab   ".
        if (isRightJustify) {
            return fmtStr.append(mpad).append(tvalue).toString();
        } else {
            return fmtStr.append(tvalue).append(mpad).toString();
        }
    }

    /**
     * <pre>
     * Change Long Type value to formatted String
     * </pre>
     * 
     * @param value
     * @param length
     * @return formatted String
     */
    public static String getFormatString(long value, int length) {

        // The pattern forces at least 18 digits with leading zeros and substring keeps the last
        // length characters: 42 with length 5 gives "00042", 123456 with length 3 gives "456"; a
        // length above the formatted width throws.
        DecimalFormat df = new DecimalFormat("000000000000000000");
        String fs = df.format(value);
        return fs.substring(fs.length() - length);
    }
    
    /**
     * <pre> 
     * Change Integer Type value to formatted String
     * </pre>
     * 
     * @param value
     * @param length
     * @return formatted String
     */
    public static String getFormatString(int value, int length) {

        DecimalFormat df = new DecimalFormat("000000000000000000");
        String fs = df.format(value);
        return fs.substring(fs.length() - length);
    }
    
    /**
     * <pre> 
     * Compare two byte arrays
     * </pre>
     * 
     * @param source
     * @param target
     * @return flag (boolean)
     */
    public static boolean compare(byte[] source, byte[] target) {

        // Arrays of different length are unequal at once; otherwise the first mismatching byte
        // ends the scan, and two empty arrays compare equal.
        if(source.length != target.length) {
            return false;
        }
        else {
            for (int i = 0; i < source.length; i++) {
                if(source[i] != target[i]) return false;
            }
            
            return true;
        }

    }

	public static String[] makeDumpFormat(byte[] bytes)
    {
        // Null or empty input gives no lines at all, not even the frame.
        if(bytes == null || bytes.length == 0) return EMPTY_STRING_ARRAY;
        
        // Three header lines and one footer surround one line per started 16-byte row: 20 bytes
        // give 1 + 5 = 6 lines (two data rows), and 32 bytes give 2 + 4 = 6.
        String[] dumps = new String[(bytes.length / 16) + ((bytes.length % 16 == 0) ? 4 : 5)];
        dumps[0] = "    +----------------------------------------------------------------------+";
        dumps[1] = "    |  Offset  | 0 1 2 3   4 5 6 7   8 9 A B   C D E F  | U S E R  D A T A |";
        dumps[2] = "    |----------+----------------------------------------+------------------|";
        dumps[dumps.length - 1] = "    +----------------------------------------------------------------------+";

        int len = 0;
        final byte PERIOD = (byte)'.';
        char aChar = SPACE;
        boolean isDBCS = false; 
        boolean isHalfDBCS = false;
        for(int i = 3; i < dumps.length - 1; i++) {
            
            // Each row is 16 bytes except a short last one; with 20 bytes, row i=4 finds 20 - 32 <
            // 0 and takes 20 - 16 = 4 bytes.
            len = ((bytes.length - ((i - 2) * 16)) >= 0) ? 16 : (bytes.length - ((i - 3) * 16));
            byte[] buf = new byte[len];
            System.arraycopy(bytes, (i - 3) * 16, buf, 0, len);

            StringBuffer sb = new StringBuffer();
            // The offset column is the row's start offset in upper-case hex, left-padded with
            // zeros to 8, so the second row shows 00000010.
            sb.append("    | ").append(CommonLib.stringFormat(new String(Integer.toHexString((i - 3) * 16)).toUpperCase(), true, ZERO, 8)).append(" | ");
            String hexStr = CommonLib.byte2Hex(buf);
            StringBuffer fmtStr = new StringBuffer(); 
            
            // Groups of 8 hex characters (4 bytes) each get two trailing spaces; a full row makes
            // 40 characters, which stringFormat cuts to 39 by dropping the last space, while short
            // rows are padded to 39.
            int k = (hexStr.length() / 8) + ((hexStr.length() % 8) == 0 ? 0 : 1);
            for (int j = 0; j < k; j++) {
                final int l = (hexStr.length() - ((j + 1) * 8) >= 0) ? 8 : (hexStr.length() - (j * 8));  
                fmtStr.append(hexStr.substring(j * 8, (j * 8) + l)).append("  ");
            }
            sb.append(CommonLib.stringFormat(fmtStr.toString(), false, SPACE, 39)).append("| ");
            
            k = 0;
            for (int j = 0; j < len; j++) {
                
                // Shifting a byte right by 7 sign-extends, so the result is 0 only for 0x00..0x7F;
                // bytes with the high bit set give -1 and count as halves of double-byte
                // characters.
                if(buf[j] >> 7 == 0) {
                    
                    if(isDBCS) {
                        //997D0D0D               HELLO        
                        isDBCS = false;
                        // k counts the high-bit bytes seen so far in this row; when a double-byte
                        // run ends on an odd count, the unpaired byte just before is shown as a
                        // period.
                        if(k != 0 && k % 2 == 1) {
                            buf[j - 1] = PERIOD;
                        }                        
                    }

                    aChar = (char)buf[j];
                    if(Character.isWhitespace(aChar) || Character.isISOControl(aChar) || buf[j] == 0) {
                        buf[j] = PERIOD;
                    }
                    
                }
                else {
                    
                    if(!isDBCS) {
                        //0D0D99               HELLO        
                        isDBCS = true;
                    }
                    
                    // When the previous row ended on an unpaired lead byte, its partner at the
                    // start of this row is shown as a period and not counted, so pairing restarts.
                    if(j == 0 && isHalfDBCS) {
                        //6D7DFB6F 4E007468  .her.th..     
                        buf[j] = PERIOD;
                        isDBCS = false;
                    }
                    else {
                        k++;
                    }
                    
                }
            }
            
            // An odd count at row end means the last byte's partner lies in the next row, so it is
            // shown as a period and isHalfDBCS carries that over.
            if(isDBCS && k % 2 == 1) {
                //6D7DFB6F 4E007468 65726500  .her.the.   
                buf[len - 1] = PERIOD;
                isHalfDBCS = true;
            }
            else {
                isHalfDBCS = false;
            }
            
            // The bytes, with periods substituted, are decoded with the platform default charset
            // so kept pairs can render as double-byte characters, and stringFormat fits the column
            // to 16 bytes.
            dumps[i] = sb.append(CommonLib.stringFormat(new String(buf), false, SPACE, 16)).append(" |").toString();
        }
        
        return dumps;
    }
    
	public static String hexDump(byte[] message, boolean printBytesInfo)
    {
    	String[] dumpMsg = CommonLib.makeDumpFormat(message);
    	StringBuffer dump = new StringBuffer();
    	
    	// The size prefix is optional, but a newline follows either way so the frame starts on its
    	// own line; no newline is added after the footer.
    	if(printBytesInfo)
    	{
    		dump.append("byte[size=" + message.length + "]");
    	}
    	
    	dump.append("\n");
    	
        for (int i = 0; i < dumpMsg.length; i++) {
            dump.append(dumpMsg[i]);
            
            if(i < dumpMsg.length - 1) {
                dump.append("\n");
            }
        }
        
        return dump.toString();
    }

    public static String hexDump(byte[] message){
        return hexDump(message, true);
	}
	    
	public static String hexDump(ByteBuffer buffer)
	{
		// Copies from position to limit, then moves the position back so the caller can still read
		// the same bytes; the limit is not touched. The size prefix is omitted because pos, lim
		// and cap are printed instead.
		int mark = buffer.position();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		buffer.position(mark);	// reset

		StringBuffer sb = new StringBuffer();

		sb.append("ByteBuffer[pos=" + mark);
		sb.append(", lim=" + buffer.limit());
		sb.append(" ,cap=" + buffer.capacity() + "]");
		sb.append(hexDump(bytes, false));

		return sb.toString();
	}
	
	public static String hexDumpRead(ByteBuffer buffer)
	{
		StringBuffer sb = new StringBuffer();
		if( buffer.isDirect()) sb.append("DirectBuffer"); else sb.append("HeapBuffer");
		sb.append("[pos="); sb.append(buffer.position());
		sb.append(" lim="); sb.append(buffer.limit());
		sb.append(" cap="); sb.append(buffer.capacity());
		sb.append("] - ");
		
		// Dumps the bytes before the position by narrowing the window to [0, position), then
		// restores both; e.g. pos=5, lim=20 dumps bytes 0..4 and leaves pos 5, lim 20.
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
     * <pre>
     * Get message from code-message table
     * </pre>
     * 
     * @param msgCode
     * @param params
     * @return message
     */
    public static String getMessage(String msgCode, String[] params) {
        StringBuffer sb = new StringBuffer();
        // The looked-up text is prefixed with its code in brackets and a space.
        sb.append("[").append(msgCode).append("] ").append(CodeMessageHandler.getMessage(msgCode, params));
        return sb.toString(); 
     }

    public static String getMessage(String msgCode) {
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(msgCode).append("] ").append(CodeMessageHandler.getMessage(msgCode));
        return sb.toString(); 
    }

    
    /**
     * <pre>
     * Create Debug Message
     * </pre>
     * 
     * @param msgCode
     * @param params
     * @return message
     */
    public static String getDebugMessage(String msgCode, String[] params) {
        StringBuffer sb = new StringBuffer();
        sb.append(CodeMessageHandler.getMessage(msgCode, params));
        // Unlike getMessage, the result carries no bracketed code prefix.
        return CodeMessageHandler.getMessage(msgCode, params);
        
     }

}
