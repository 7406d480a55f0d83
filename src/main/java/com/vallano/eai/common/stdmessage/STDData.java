/*
 * Models a fixed-width data header made of two fields, a 2-character kind code and an 8-character
 * length, and converts it between a raw message and several text and byte forms. setSTDDatas cuts
 * a message into the fields by the widths in dataLen, using stdDatas as a scratch array between
 * the slices and the named fields. toString gives a labelled dump, toXMLString an XML-style
 * fragment, toFixedString the fixed layout, and toEbcdic that layout converted by
 * IConv.asciiToEBCDIC. initNull turns null fields back into empty strings.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.StringUtil;
import com.vallano.eai.transformer.util.IConv;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;


public class STDData implements Serializable, Cloneable, STDMessageKeys {
	private static final long serialVersionUID = 1L;
    /**
     * Equals the sum of the widths in dataLen, 2 + 8.
     */
    public final static int DATA_MAX_LENGTH = 10;

	/**
	 * Field widths in bytes, in field order: index 0 is the kind code, index 1 the length;
	 * setSTDDatas derives each slice's start and end offsets from these.
	 */
	private int[] dataLen = {2,8};

	private String[] stdDatas;

	private String dataHedrKncd = "";
	private String dataHedrLen = "";

	/**
	 * Creates stdDatas on first use, sized to dataLen, and copies the named fields into it;
	 * setSTDDatas calls this so the array exists before slicing overwrites every slot.
	 */
	private void setToArrayMsgs(){
		if (stdDatas == null) stdDatas = new String[dataLen.length];
		stdDatas[0] = dataHedrKncd;
		stdDatas[1] = dataHedrLen;
	}	
	
	/**
	 * Copies parsed slices back into the named fields; does nothing if the array was never
	 * created.
	 */
	private void setToMsgArray(){
		if (stdDatas == null) return;
		dataHedrKncd = stdDatas[0];
		dataHedrLen = stdDatas[1];
	}
	
	/**
	 * beforeEnd marks the start of the current slice and end its end: with widths {2,8}, slice 0
	 * is bytes 0 to 1 and slice 1 bytes 2 to 9, so the sample in main gives kind code NM and
	 * length 00001475. Bytes past 10 are ignored. A message shorter than 10 bytes in the default
	 * charset makes System.arraycopy throw IndexOutOfBoundsException, and a null message throws
	 * NullPointerException.
	 */
	public STDData setSTDDatas(String msg){
		setToArrayMsgs();
		
		int beforeEnd = 0;
		int end = dataLen[0];
		
		int i = 0;
		for(i=0; i<dataLen.length; i++){
			byte[] tmp = new byte[dataLen[i]];
			// The copy always starts at beforeEnd; end only supplies the next start.
			System.arraycopy(msg.getBytes(), beforeEnd, tmp, 0, dataLen[i]);
			stdDatas[i] = new String(tmp);
			// Offsets advance only between fields, since dataLen[i+1] does not exist after the
			// last one.
			if (i < dataLen.length-1) {
				beforeEnd = end;
				end = end + dataLen[i+1];				
			}
		}
		
		setToMsgArray();
		return this;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("> ").append("DATA");
		sb.append("\n").append("DATA_HEDR_KNCD").append("( 데이터헤더종류코드   )").append(" = [").append(dataHedrKncd).append("]");
		sb.append("\n").append("DATA_HEDR_LENM").append("( 데이터헤더길이       )").append(" = [").append(dataHedrLen).append("]");
		return sb.toString();
	}
	
	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<").append("DATA").append(">");
		sb.append("<").append("MSG_HEDR_KNCD").append("=\"").append(dataHedrKncd).append("\"");
		sb.append(" ").append("MSG_HEDR_LEN").append("=\"").append(dataHedrLen).append("\"");
		sb.append("/>");
		sb.append("</").append("DATA").append(">");
		return sb.toString();
	}
	
	/**
	 * The kind code is formatted with flag false and fill ' ' to width 2, the length with flag
	 * true and fill '0' to width 8, and the two are joined with no separator.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringUtil.stringFormat(this.dataHedrKncd, false, ' ',2)); 
		sb.append(StringUtil.stringFormat(this.dataHedrLen, true, '0',8)); 
		return sb.toString();
	}
	
	/**
	 * Each formatted field is converted separately and the bytes are written in field order. The
	 * catch rethrows unchanged, and close errors are ignored, since closing a
	 * ByteArrayOutputStream has no effect.
	 */
	public byte[] toEbcdic() throws Exception {
		byte[] retMsg = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.dataHedrKncd, false, ' ',2)));
			bos.write(IConv.asciiToEBCDIC(StringUtil.stringFormat(this.dataHedrLen, true, '0',8)));
		
			retMsg = bos.toByteArray();
		} catch(Exception e) {
			throw e;
		} finally {
			try { bos.close(); } catch(Exception e) {}
		}
		return retMsg;
	}
	
	/**
	 * Only null fields change, for example after a setter was given null; fields that already hold
	 * a value are left as they are.
	 */
	public void initNull() {
		if (dataHedrKncd == null) { dataHedrKncd = ""; };
		if (dataHedrLen == null) { dataHedrLen = ""; };
	}	
	
	/**
	 * Parses a sample message and prints the labelled dump; only the first 10 bytes of the sample
	 * are read.
	 */
	public static void main(String[] args) throws Exception {
		STDData msg = new STDData();
		String data = "NM00001475S                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                0001                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                          #                   ";
		msg.setSTDDatas(data);
		System.out.println(msg);
	}

	public String getDataHedrKncd() {
		return dataHedrKncd;
	}

	public void setDataHedrKncd(String dataHedrKncd) {
		this.dataHedrKncd = dataHedrKncd;
	}

	public String getDataHedrLen() {
		return dataHedrLen;
	}

	public void setDataHedrLen(String dataHedrLen) {
		this.dataHedrLen = dataHedrLen;
	}
	
	
}
