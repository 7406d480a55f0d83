/*
 * Holds a 10-character data header of a standard message, a 2-character kind code and an
 * 8-character length, and converts it between a fixed-width string and its two fields. It can also
 * render the header as text, XML, JSON, fixed-width text or EBCDIC bytes. setSTDDatas cuts the
 * input by the widths in dataLen into stdDatas and copies that array into the fields. Every
 * renderer reads the fields, so parsing and the setters feed the same output. STDMessage
 * overwrites the length field with the body's byte count before writing its fixed forms.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * DATA 정의부
 * <pre>
 *  길이       명칭        형식        비고 
 *    2       데이터 헤더 종류 코드    X(02)      
 *    8       데이터 헤더 길이         9(08)
 *  ====================================================
 *               데이터 헤더 총길이 : 10
 *</pre>
 */
public class STDIOData  implements Serializable, Cloneable, STDMessageKeys {
    
    private static final long serialVersionUID = 1L;
    
	/**
	 * Sum of the widths in dataLen (2 + 8); STDMessage adds it to the total message length
	 * whenever a data part is attached.
	 */
	public static final int DATA_MAX_LENGTH = 10;
	
	/**
	 * Field widths in wire order; setSTDDatas walks this array to compute offsets, so adding or
	 * reordering a width moves where every later field is read from.
	 */
	public static final int[] dataLen =  new int[] {		
			  2, //       데이터 헤더 종류 코드    X(02)      
			  8, //       데이터 헤더 길이         9(08)
			  }; 
	  
	private String[] stdDatas;
	
	private String dataHedrKncd =""; //       데이터 헤더 종류 코드    X(02)      
	private String dataHedrLen =""; //       데이터 헤더 길이         9(08)

// 바이너리 텔레그램 형식제공
	private byte[] data = null;
	
	
	/**
	 * Creates stdDatas if needed and mirrors the current field values into it; setSTDDatas calls
	 * this first so the array is non-null before its loop writes into it.
	 */
	private void setToArrayMsgs() {
		if (stdDatas == null) {
			stdDatas = new String[dataLen.length];
		}
		stdDatas[0] = this.dataHedrKncd;	
		stdDatas[1] = this.dataHedrLen;	
	}
	
	/**
	 * Copies the parsed array back into the named fields; does nothing if no parse has created the
	 * array yet.
	 */
	private void setToMsgArray() {
		if (stdDatas == null) {
			return;
		}
		this.dataHedrKncd = stdDatas[0];	
		this.dataHedrLen = stdDatas[1];		
	}

	/**
	 * Works on byte offsets of msg.getBytes() in the platform charset, so msg must encode to at
	 * least 10 bytes or System.arraycopy throws IndexOutOfBoundsException; bytes past 10 are
	 * ignored and values keep their padding. Trace: j=0 copies bytes 0-1 into the kind code, then
	 * beginIndex=2 and endIndex=10, and j=1 copies bytes 2-9 into the length.
	 */
	public STDIOData setSTDDatas(String msg) {
		this.setToArrayMsgs();
	    int beginIndex = 0;
	    int endIndex = dataLen[0];
	    
	    byte[] dest = null;
		for (int j = 0; j < dataLen.length; j++) {

			dest = new byte[dataLen[j]];
			System.arraycopy(msg.getBytes(), beginIndex, dest, 0, dataLen[j]);
			stdDatas[j] = new String(dest);
			
			if (j < dataLen.length -1) {
				beginIndex = endIndex;
				endIndex = endIndex + dataLen[j+1];
			}
		}
		this.setToMsgArray();
		return this;
	}	

	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("\n> ").append("DATA");
		sb.append("\n").append("DATA_HEDR_KNCD").append("( 데이터헤더종류코드   )").append(" = [").append(dataHedrKncd).append("]");
		sb.append("\n").append("DATA_HEDR_LENM").append("( 데이터헤더길이       )").append(" = [").append(dataHedrLen).append("]");
		
		return sb.toString();
	}

	public String toXMLString() {
		StringBuffer sb = new StringBuffer();

		sb.append("<").append("DATA").append(">");
		sb.append("<").append("DATA_HEDR").append(" ").append("MSG_HEDR_KNCD").append("=\"").append(dataHedrKncd).append("\"");
		sb.append(" ").append("MSG_HEDR_LEN").append("=\"").append(dataHedrLen).append("\"");
		sb.append("/>");
		sb.append("</").append("DATA").append(">");

		return sb.toString();
	}

	public String toJSONString() {

		return this.toJSONString(false);
	}
	
	public String toJSONString(String databody) {

		return this.toJSONString(false, databody);
	}	
	
	/**
	 * Emits a "DATA" member without surrounding braces so the caller can embed it in a larger
	 * object; isAttr puts a "-" before each key.
	 */
	public String toJSONString(boolean isAttr) {
		StringBuffer sb = new StringBuffer();

		sb.append("\"").append("DATA").append("\":{");
		sb.append("\"").append((isAttr) ? "-":"").append("DATA_HEDR_KNCD").append("\":\"").append(dataHedrKncd).append("\",");
		sb.append("\"").append((isAttr) ? "-":"").append("DATA_HEDR_LENM").append("\":\"").append(dataHedrLen).append("\"");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Nests the two fields under DATA_HEDR and appends databody verbatim as the DATA_BODY value,
	 * so databody must already be JSON text such as "{}".
	 */
	public String toJSONString(boolean isAttr, String databody) {
		StringBuffer sb = new StringBuffer();

		sb.append("\"").append("DATA").append("\":{");
		sb.append("\"").append("DATA_HEDR").append("\":{");
		sb.append("\"").append((isAttr) ? "-":"").append("DATA_HEDR_KNCD").append("\":\"").append(dataHedrKncd).append("\",");
		sb.append("\"").append((isAttr) ? "-":"").append("DATA_HEDR_LENM").append("\":\"").append(dataHedrLen).append("\"");
		sb.append("},"); 
		
		sb.append("\"").append((isAttr) ? "-":"").append("DATA_BODY").append("\":").append(databody);
		sb.append("}");
		return sb.toString();
	}	

	/**
	 * Formats the kind code to 2 characters with ' ' fill and the length to 8 with '0' fill,
	 * matching the widths in dataLen.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringUtil.stringFormat(dataHedrKncd, false, ' ', 2));
		sb.append(StringUtil.stringFormat(dataHedrLen, true, '0', 8));
		return sb.toString();
	}
	
	/**
	 * Builds the same two fixed-width fields as toFixedString and converts each through
	 * IConv.asciiToEBCDIC; any exception is rethrown after the stream is closed.
	 */
	public byte[] toEbcdic() throws Exception {
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(dataHedrKncd, false, ' ', 2)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(dataHedrLen, true, '0', 8)));
				
			return bos.toByteArray();

		} catch (Exception e) {
			throw e;
		} finally {
			try {
				bos.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Replaces null fields with empty strings, since StringBuffer.append would otherwise write the
	 * text null into the toString, XML and JSON output.
	 */
	public void initNull(){
		
		if(dataHedrKncd == null)
			dataHedrKncd = "";        		
		if(dataHedrLen == null)
			dataHedrLen = "";        				
	}	

	/**
	 * Parses a sample line and prints the resulting fields; only its first 10 bytes are read.
	 */
	public static void main(String[] args) throws Exception {
		STDIOData msg = new STDIOData();
		
		String data= "NM00001475S                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                0001                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          #                   ";
		
		msg.setSTDDatas(data);
		
		System.out.println(msg);

	}

	/**
	 * @return dataHedrKncd
	 */
	public String getDataHedrKncd() {
		return dataHedrKncd;
	}

	/**
	 * @param dataHedrKncd 설정할 dataHedrKncd
	 */
	public void setDataHedrKncd(String dataHedrKncd) {
		this.dataHedrKncd = dataHedrKncd;
	}

	/**
	 * @return dataHedrLen
	 */
	public String getDataHedrLen() {
		return dataHedrLen;
	}

	/**
	 * @param dataHedrLen 설정할 dataHedrLen
	 */
	public void setDataHedrLen(String dataHedrLen) {
		this.dataHedrLen = dataHedrLen;
	}

	/**
	 * @return data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data 설정할 data
	 */
	public void setData(byte[] data) {
		// Stores the caller's array reference without copying, so later changes to that array are
		// seen through getData.
		this.data = data;
	}


}
