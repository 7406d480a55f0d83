/*
 * Static helpers for hex text, date strings, fixed-width padding, byte comparison and a boxed hex
 * dump. hexDump takes its lines from makeDumpFormat, which uses byte2Hex for the hex column and
 * stringFormat to pad the offset, hex and text columns to fixed widths; hexDumpTab and
 * ebcdicHexDumpTab re-indent that result. The two shared SimpleDateFormat fields are used only
 * inside synchronized blocks, while the other date helpers build a new formatter on each call.
 */
package com.vallano.eai.transformer.util;

import com.vallano.eai.transformer.function.util.CodeConversion;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

public class CommonLib {

	public static final char SPACE = ' ';
	public static final char ZERO = '0';
	public static final String EMPTY_STRING = "";
	public static final String EMPTY_STRING_ARRAY[] = {};
	
	public static final int NEGOTIATING_PROTOCOL = 1;
	public static final int PROCESSING_PROTOCOL = 2;

	public static final byte[] SYNC_PROTOCOL_MESSAGE = "SYNC".getBytes();
	public static final byte[] ASYNC_PROTOCOL_MESSAGE = "ASYN".getBytes();
	public static final byte[] NACK_MESSAGE = "NACK PROTOCOL VIOLATION".getBytes();
	public static final byte[] ACK_MESSAGE = "ACK".getBytes();
	private static final SimpleDateFormat SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final char[] HEX_CHAR_ARRAY = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F'};

	public static String byte2Hex(byte[] abyte)
	{
		StringBuffer buf = new StringBuffer();
		int len = abyte.length;
		
		int high = 0;
		int low = 0;
		
		for(int i=0; i < len; i++)
		{
			// Masking with 0xf0 before the shift drops the sign-extended bits, so byte 0xFF gives
			// 15 and 15 and is written "FF".
			high = ((abyte[i] & 0xf0) >> 4);
			low = (abyte[i] & 0x0f);
			buf.append(HEX_CHAR_ARRAY[high]);
			buf.append(HEX_CHAR_ARRAY[low]);
		}
		return buf.toString();
	}

	public static byte[] hex2Bytes(String s)
	{
		// Two characters make one byte; an odd trailing character is ignored and non-hex text
		// throws NumberFormatException. "FF" parses to 255 and the cast turns it into -1.
		byte[] abyte = new byte[s.length()/2];
		for(int j = 0; j < abyte.length; j++)
			abyte[j] = (byte)Integer.parseInt(s.substring(2 * j, 2 * j + 2), 16);

		return abyte;
	}
	
	public static String getCurrentDateTime(){
		
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
	
	public static String getCurrentTime(final long timeLong){
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// A fixed offset of 32,400,000 ms (nine hours) from UTC, independent of the JVM default
		// zone.
		sdf.setTimeZone(new SimpleTimeZone(1000*60*60*9, "KST"));
		return sdf.format(new Date(timeLong));
	}
	
	public static String getDate(final long timeLong) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(new SimpleTimeZone(1000*60*60*9, "KST"));
		return sdf.format(new Date(timeLong));
	}
	
	/**
	 * Shared SimpleDateFormat instance; concurrent callers take turns on it.
	 */
	public static String getTimestamp(){
		synchronized (SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL) {
			return SDF_YYYYMMDDHHMMSSMS_DASH_CEMI_COL.format(new Date());
		}
	}
	
	public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {
		if(svalue == null)
			return svalue;
		final StringBuffer mpad = new StringBuffer();
		final StringBuffer fmtStr = new StringBuffer();
		String tvalue = svalue;
		
		int pLength = 0;
		
		// Widths are counted in bytes of the default charset, not in characters.
		pLength = length - svalue.getBytes().length;
		
		// Example: "AB" right-justified with '0' to 5 gives pLength 3 and returns "000AB".
		if(pLength == 0)
			return svalue;
		
		if (pLength < 0) {
			byte[] abytes = null;
			if (isRightJustify) {
				// Right justification keeps the last length bytes, starting at offset -pLength:
				// "ABCDE" cut to 3 gives "CDE", while left justification gives "ABC".
				abytes = (new String(svalue.getBytes(), -pLength, length)).getBytes();
			}
			else {
				abytes = (new String(svalue.getBytes(), 0, length)).getBytes();
			}
			// Cutting through a multibyte character can change the re-encoded length, so the
			// remaining gap is measured again in bytes.
			if (abytes.length == length) {
				return (new String(abytes));
			}
			tvalue = new String(abytes);
			pLength = length - tvalue.getBytes().length; 
		}
		
		for (int i=0; i < pLength; i++) {
			mpad.append(padding);
		} 
		 
		if (isRightJustify) {
			fmtStr.append(mpad);
			fmtStr.append(tvalue);
			return fmtStr.toString();
			
		}
		fmtStr.append(tvalue).append(mpad);
		return fmtStr.toString();
	}
	
	public static String getFormatString(long value, int length) {
		// Eighteen zero-filled digits, then the last length characters: 42 with length 5 gives
		// "00042", 123456 with length 4 gives "3456", and a length above 18 makes substring throw.
		DecimalFormat df = new DecimalFormat("000000000000000000");
		String fs = df.format(value);
		return fs.substring(fs.length()-length);
	}
	
	public static String getFormatString(int value, int length) {
		DecimalFormat df = new DecimalFormat("000000000000000000");
		String fs = df.format(value);
		return fs.substring(fs.length()-length);
	}
	
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd_HH:mm:ss");
	public static String formatDate(long time) {
		synchronized (DATE_FORMAT) {
			// DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds.
			return DATE_FORMAT.format(new Long(time));
		}
	}

	static public boolean compare(byte[] source, byte[] target) {
        int i = 0;
        // A null array on either side throws; arrays of different length are unequal before any
        // byte is read.
        if (source.length != target.length) {
            return false;
        }
        for (i=0; i<source.length; i++)
            if (source[i] != target[i]) return false;
        return true;
    }	

	
	public static String[] makeDumpFormat(final byte[] bytes) {
		if(bytes == null || bytes.length == 0)
			return EMPTY_STRING_ARRAY;

		// Three header lines, one line per 16 bytes, then the closing border: 20 bytes give 20/16
		// + 5 = 6 lines, 32 bytes give 2 + 4 = 6.
		final String dumps[] = new String[(bytes.length/16) + (((bytes.length%16)==0) ? 4 : 5)]; 
		dumps[0] = "    +----------------------------------------------------------------------+";
		dumps[1] = "    |  Offset  | 0 1 2 3   4 5 6 7   8 9 A B   C D E F  | U S E R  D A T A |";
		dumps[2] = "    |----------+----------------------------------------+------------------|"; 
		dumps[dumps.length-1] = "    +----------------------------------------------------------------------+";

		int k = 0;
		int l = 0;
		int len = 0;
		final byte PERIOD = (byte)'.';
		char aChar = ' ';
		boolean isDBCS = false;
		boolean isHalfDBCS = false;
		
		for(int i=3; i< dumps.length-1; i++) {
			len = ((bytes.length-((i-2)*16)) >= 0) ? 16 : bytes.length-((i-3)*16);
			final byte buf[] = new byte[len];
			System.arraycopy(bytes, (i-3)*16, buf, 0, len);
			final StringBuffer sb = new StringBuffer();
			
			// The offset is printed in uppercase hex, zero-padded to 8, so the second data line
			// shows 00000010.
			sb.append("    | ")
				.append(CommonLib.stringFormat((new String(Integer.toHexString((i-3)*16))).toUpperCase(), true, ZERO, 8))
				.append(" | ");

			String hexStr = byte2Hex(buf);
			final StringBuffer fmtStr = new StringBuffer();
			// k is the number of 8-digit hex groups (4 bytes each), counting a partial last group.
			k = (hexStr.length()/8 + ((hexStr.length()%8)==0 ? 0 : 1));

			for(int j=0; j<k; j++) {
				l = hexStr.length() - ((j+1)*8) >= 0 ? 8 : hexStr.length()-(j*8);
				fmtStr.append(hexStr.substring(j*8, (j*8)+l)).append("  ");
			}
			// Groups are separated by two spaces and padded to 39 characters so the bar after the
			// hex column lines up.
			sb.append(CommonLib.stringFormat(fmtStr.toString(), false, SPACE, 39))
				.append("| ");
			
			// k counts double-byte bytes so a character split across lines can be masked
			k = 0;
			for(int j=0; j<len; j++) {
				// A signed byte shifted right by 7 is 0 for values 0 to 127 and -1 when the high
				// bit is set.
				if ((buf[j]>>7) == 0) {
					if (isDBCS) {
						isDBCS = false;
						// When a run of high-bit bytes ends with an odd count so far, the byte
						// before this one is half a character and is shown as a period.
						if (!(k == 0) && k%2 == 1) {
							buf[j-1] = PERIOD;
						}
					}
					aChar = (char)buf[j];
					if (Character.isWhitespace(aChar) || 
						Character.isISOControl(aChar) || buf[j] == 0) {
						buf[j] = PERIOD;
					}
				} else {
					if (!isDBCS) {
						isDBCS = true;
					}
					// isHalfDBCS carries over from the previous line: if that line ended on half a
					// character, this first byte is its other half and is masked.
					if(j == 0 && isHalfDBCS) {
						buf[j] = PERIOD;
						isDBCS = false;
					} else {
						k++;
					}
				}
			}
			// An odd count at the end of the line masks the last byte and flags the next line to
			// mask its first.
			if (isDBCS && k%2 == 1) {
				buf[len-1] = PERIOD;
				isHalfDBCS = true;
			} else {
				isHalfDBCS = false;
			}
			dumps[i] = sb.append(CommonLib.stringFormat(new String(buf), false, SPACE, 16))
				.append(" |").toString();
		}
		
		return dumps;
	}

	public static String hexDump(final byte[] message, boolean printBytesInfo) {
		String dumpMsg[] = makeDumpFormat(message);
		
		final StringBuffer dump = new StringBuffer();
		
		if(printBytesInfo) {
			dump.append("byte[size=").append(message.length).append("]");
		}
		
		// The optional size header is followed by a newline; the dump lines are then joined by
		// newlines with none after the last.
		dump.append("\n");
		
		for(int i=0; i<dumpMsg.length; i++) {
			dump.append(dumpMsg[i]);
			
			if(i < dumpMsg.length-1) {
				dump.append("\n");
			}
		}
		return dump.toString();
	}

	public static String hexDump(final byte[] message) {
		return hexDump(message, true);
	}

	public static String hexDumpTab(final byte[] message) {
		// Each line break followed by four spaces and a '+' or '|' becomes a break, five spaces, a
		// bar and four spaces, then the same character, giving every dump line an extra left
		// margin.
		return hexDump(message, true).replaceAll("\n    (\\+|\\|)", "\n     \\|    $1");
	}

	public static String ebcdicHexDumpTab(final byte[] message) {
		byte[] bytes = null;
		try {
			// Passes the bytes through CodeConversion.meToAsc2 before dumping; on failure only a
			// console message is printed and bytes stays null.
			bytes = CodeConversion.meToAsc2(message);
		} catch (Exception e) {
			System.out.println("EBCDIC Conversion Error!!");
		}
		return hexDumpTab(bytes);
	}
	

	private static final MessageFormat ELAPSED_TIME_FORMAT = new MessageFormat("{0}.{1}.{2}");
	
	public static String elapsedTime(long time) {
		// Example: an elapsed 3,725,000 ms gives 3725 s, 62 min and 1 h, printed "1.2.5"; fields
		// are not zero-padded and MessageFormat applies locale grouping to large hour counts.
		long elapsed = (System.currentTimeMillis() - time);
		long seconds = elapsed / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		
		Object[] args = { new Long(hours), new Long(minutes % 60), new Long(seconds % 60) };
		return ELAPSED_TIME_FORMAT.format(args);
	}

}
