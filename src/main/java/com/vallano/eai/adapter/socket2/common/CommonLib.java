package com.vallano.eai.adapter.socket2.common;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;

import java.text.DecimalFormat;

import org.apache.mina.common.ByteBuffer;

/**
 * Static helpers for socket framing: protocol negotiation tokens, hex conversion, byte-length
 * padding and hex dumps of messages and MINA buffers.
 */
public class CommonLib {
	public static final char SPACE = ' ';

	public static final char ZERO = '0';

	public static final String EMPTY_STRING = "";

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	public static final int NEGOTIATING_PROTOCOL = 1;

	public static final int PROCESSING_PROTOCOL = 2;

	/**
	 * Negotiation tokens are encoded with the platform default charset; peers must compare against
	 * the same bytes via compare().
	 */
	public static final byte[] SYNC_PROTOCOL_MESSAGE = "SYNC".getBytes();

	public static final byte[] ASYNC_PROTOCOL_MESSAGE = "ASYN".getBytes();

	public static final byte[] NACK_MESSAGE = "NACK PROTOCOL VIOLATION".getBytes();

	public static final byte[] ACK_MESSAGE = "ACK".getBytes();

	private static final char[] HEX_CHAR_ARRAY = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
		'D', 'E', 'F' };

	/**
	 * BYTE 를 HEX STRING 으로 전환하는 메서드.
	 *
	 * BYTE 배열의 각 BYTE 를 2 자리 HEX 문자로 변환하여 이어 붙인 스트링으로 리턴함.
	 *
	 * @param abyte 문자열로 변환할 BYTE 배열
	 * @return HEX 문자열
	 */
	public static String byte2Hex(byte[] abyte) {
		StringBuffer buf = new StringBuffer();

		int len = abyte.length;
		int high = 0;
		int low = 0;

		for (int i = 0; i < len; i++) {
			// Masking with 0xf0 before shifting keeps sign extension of negative bytes from
			// producing an index above 15; 0xAB gives high 10, low 11, "AB".
			high = ((abyte[i] & 0xf0) >> 4);
			low = (abyte[i] & 0x0f);

			buf.append(HEX_CHAR_ARRAY[high]);
			buf.append(HEX_CHAR_ARRAY[low]);

		}

		return buf.toString();
	}

	/**
	 * Expects an even-length hex string; an odd trailing character is ignored, e.g. "ABC" yields
	 * one byte 0xAB.
	 */
	public static byte[] hex2Bytes(String s) {
		byte[] abyte = new byte[s.length() / 2];

		for (int j = 0; j < abyte.length; j++)
			abyte[j] = (byte) Integer.parseInt(s.substring(2 * j, 2 * j + 2), 16);

		return abyte;
	}
	/**
	 * 스트링 포멧 API. 이 API 는 스트링을 전각문자를 체크하여 지정된 길이에 맞게 스트링을 변경한다.
	 * JAVA 의 String format 메소드를 사용할 수 없는 이유는 JAVA 의 메소드는 전각문자를 한자씩 처리하기 때문에
	 * 한글이 포함된 문자열을 출력할 경우 그 길이가 깨지는 문제가 발생하기 때문이다.
	 *
	 * @param svalue 지정된 길이에 맞게 변경을 원하는 스트링
	 * @param isRightJustify 우측으로 정렬할 것인지를 나타내는 플래그.
	 * @param padding 누락된 길이만큼을 채울 문자
	 * @param length 길이
	 * @return 지정된 길이로 변경된 스트링
	 **/
	public static String stringFormat(String svalue, boolean isRightJustify, char padding, int length) {
		if (svalue == null)
			return svalue;

		StringBuffer mpad = new StringBuffer();
		StringBuffer fmtStr = new StringBuffer();
		String tvalue = svalue;
		int pLength = 0;

		// Lengths are measured in encoded bytes, not chars, so a two-byte character counts twice
		// toward the target length.
		pLength = length - svalue.getBytes().length;

		if (pLength == 0) {
			return svalue;

		} else if (pLength < 0) {
			byte[] abytes = null;

			if (isRightJustify) {
				// Truncation decodes a byte window, which may split a multibyte character; the
				// re-encoded result can then differ from length.
				abytes = new String(svalue.getBytes(), -pLength, length).getBytes();

			} else {
				abytes = new String(svalue.getBytes(), 0, length).getBytes();
			}

			if (abytes.length == length) {
				return new String(abytes);
			}

			tvalue = new String(abytes);

			// Two byte character로 다시 캐스팅하면서 길이가 원하는 것과 틀려질수도 있어서 다시한번 체크한다.
			pLength = length - tvalue.getBytes().length;
		}

		for (int i = 0; i < pLength; i++) {
			mpad.append(padding);
		}

		if (isRightJustify) {
			return fmtStr.append(mpad).append(tvalue).toString();

		} else {
			return fmtStr.append(tvalue).append(mpad).toString();

		}
	}

    public static String getFormatString(long value, int length) {
        // Eighteen zero-padded digits; taking the last length characters keeps the low-order
        // digits, e.g. 12345 with length 3 gives "345". Length above 18 throws, and a negative
        // value keeps its minus sign only when it falls in the kept part.
        DecimalFormat df = new DecimalFormat("000000000000000000");
        String fs = df.format(value);
        
        return fs.substring(fs.length() - length);
    }

    public static String getFormatString(int value, int length) {
        DecimalFormat df = new DecimalFormat("000000000000000000");
        String fs = df.format(value);
        
        return fs.substring(fs.length() - length);
    }
    
    /**
     * Both arrays must be non-null; a length mismatch returns false before any byte is read.
     */
    public static boolean compare(byte[] source, byte[] target) {
        if (source.length != target.length) return false;

        for (int i = 0; i < source.length; i++) {
            if (source[i] != target[i]) return false;
        }
        
        return true;
    }

    public static String[] makeDumpFormat(byte[] bytes) {

        if (bytes == null || bytes.length == 0) {
            return EMPTY_STRING_ARRAY;
        }
        
        // Each line 16byte
        String[] dumps = new String[bytes.length / 16 + (bytes.length % 16 == 0 ? 4 : 5)];
        
        dumps[0] = "    +----------------------------------------------------------------------+";
        dumps[1] = "    |  Offset  | 0 1 2 3   4 5 6 7   8 9 A B   C D E F  | U S E R  D A T A |";
        dumps[2] = "    |----------+----------------------------------------+------------------|";
        dumps[dumps.length - 1] = "    +----------------------------------------------------------------------+";

        int len = 0;
        
        final byte PERIOD = 0x2E;
        
        char aChar = SPACE;

        boolean isDBCS = false;
        boolean isHalfDBCS = false;
        
        // User data
        for (int i = 3; i < dumps.length - 1; i++) {

            // Full rows take 16 bytes; the last row takes only what remains, e.g. 4 for a 20-byte
            // input.
            len = bytes.length - (i - 2) * 16 >= 0 ? 16 : bytes.length - (i - 3) * 16;            
            byte[] buf = new byte[len];
            
            System.arraycopy(bytes, (i - 3) * 16, buf, 0, len);

            StringBuffer sb = new StringBuffer();

            sb.append("    | ").append(stringFormat(new String(Integer.toHexString((i - 3) * 16)).toUpperCase(), true, '0', 8)).append(" | ");

            String hexStr = byte2Hex(buf);

            StringBuffer fmtStr = new StringBuffer();
            
            // Hex is grouped in blocks of 8 chars (4 bytes), each followed by two spaces to match
            // the header columns.
            int k = hexStr.length() / 8 + (hexStr.length() % 8 == 0 ? 0 : 1); 

            for (int j = 0; j < k; j++) {
                
                int l = hexStr.length() - (j + 1) * 8 >= 0 ? 8 : hexStr.length() - j * 8;

                fmtStr.append(hexStr.substring(j * 8, j * 8 + l)).append("  ");
            }            
            
            sb.append(stringFormat(fmtStr.toString(), false, SPACE, 39)).append("| ");

            k = 0;
            
            // For DBCS checking
            for (int j = 0; j < len; j++) {
                
                // 1-byte charactor.
                if ((buf[j] >> 7) == 0) {
                    
                    if (isDBCS) {
                        
                        // 앞선 2바이트 문자 바이트 수가 홀수이면 잘린 문자이므로 직전 바이트를 '.'으로 바꾼다.
                        if (k != 0 && k % 2 == 1) {
                            buf[j - 1] = PERIOD;
                        }

                        isDBCS = false;
                    }
                    
                    aChar = (char) buf[j];
                    
                    // Non printable character?
                    if (Character.isWhitespace(aChar) || Character.isISOControl(aChar) || buf[j] == 0x00) {
                        buf[j] = PERIOD;
                    }                        

                // 2-byte character
                } else {

                    if (!isDBCS) {
                        isDBCS = true;
                    }
                    
                    // 첫칸이 DBCS의 2번째 byte였다면 버린다.
                    if (j == 0 && isHalfDBCS) {
                        
                        buf[j] = PERIOD;
                        isDBCS = false;
                    
                    } else {
                        // To keep DBCS byte length
                        k++;
                    }
                }
            }
            
            // 라인 끝에서 2바이트 문자가 잘린 경우 마지막 바이트를 '.'으로 처리하고,
            // 다음 라인의 첫 바이트도 '.'으로 처리되도록 표시한다.
            if (isDBCS && k % 2 == 1) {
                buf[len - 1] = PERIOD;
                isHalfDBCS = true;
            } else {
                isHalfDBCS = false;
            }
            
            // Padded to 16 so rows with masked or short data keep the right border aligned.
            dumps[i] = sb.append(stringFormat(new String(buf), false, SPACE, 16)).append(" |").toString();
        }
        
        return dumps;
    }

    public static String hexDump(byte[] message, boolean printBytesInfo) {
        
        String[] dumpMsg = makeDumpFormat(message);
        
        StringBuffer dump = new StringBuffer();
        
        if (printBytesInfo) {
        	dump.append(new StringBuilder("byte[size=").append(message.length).append("]").toString());
        }
        dump.append("\n");
        
        for (int i = 0; i < dumpMsg.length; i++) {
            
            dump.append(dumpMsg[i]);
            
            if (i < dumpMsg.length - 1) {
            	dump.append("\n");
            }
        }
        
        return dump.toString();
    }

    public static String hexDump(byte[] message) {
        
        return hexDump(message, true);
    }

    /**
     * Dumps from position to limit and restores position, so the caller's read state is unchanged.
     */
    public static String hexDump(ByteBuffer buffer) {
        
        int mark = buffer.position();
        
        byte[] bytes = new byte[buffer.remaining()];
        
        buffer.get(bytes);
        
        buffer.position(mark);
        
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuilder("ByteBuffer[pos=").append(mark).toString());
        sb.append(new StringBuilder(", lim=").append(buffer.limit()).toString());
        sb.append(new StringBuilder(" ,cap=").append(buffer.capacity()).append("]").toString());
        sb.append(hexDump(bytes, false));
        
        return sb.toString();
    }

    /**
     * Dumps bytes already written, 0 up to position, then restores both position and limit.
     */
    public static String hexDumpRead(ByteBuffer buffer) {
        
        StringBuffer sb = new StringBuffer();

        if (buffer.isDirect()) {
            sb.append("DirectBuffer");
        
        } else {
            sb.append("HeapBuffer");
            
        }
        
        sb.append("[pos=");
        sb.append(buffer.position());
        sb.append(" lim=");
        sb.append(buffer.limit());
        sb.append(" cap=");
        sb.append(buffer.capacity());
        sb.append("] - ");
        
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
 	 * 오류 코드에 해당하는 메세지 조회
 	 *
 	 * @param msgCode 오류 코드
 	 * @param params 오류 문자열 안의 매개 변수
 	 * @return 오류 코드에 해당하는 메세지
 	 */
	public static String getMessage(String msgCode, String[] params) {
	    StringBuffer sb = new StringBuffer();
	    
		sb.append("[").append(msgCode).append("] ").append(ErrorCodeHandler.getMessage(msgCode, params));
		
		return sb.toString();
	}

 	/**
 	 * 오류 코드에 해당하는 메세지 조회
 	 *
 	 * @param msgCode 오류 코드
 	 * @return 오류 코드에 해당하는 메세지
 	 */
	public static String getMessage(String msgCode) {
	    StringBuffer sb = new StringBuffer();
	    
		sb.append("[").append(msgCode).append("] ").append(ErrorCodeHandler.getMessage(msgCode));
		
		return sb.toString();
	}

	/**
	 * Unlike getMessage, the result carries no "[code]" prefix.
	 */
	public static String getDebugMessage(String msgCode, String[] params) {

	    StringBuffer sb = new StringBuffer();
	    
		sb.append(ErrorCodeHandler.getMessage(msgCode, params));

		return ErrorCodeHandler.getMessage(msgCode, params);
	}
}
