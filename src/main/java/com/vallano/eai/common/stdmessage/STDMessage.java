/*
 * Assembles a standard message from a header, a common part and optional message, data and
 * extension parts. It serialises them with a body as XML, JSON, fixed-width text, fixed-width
 * bytes or EBCDIC bytes. Every serialiser that takes a body first computes a total length and
 * writes it into the header with setStndMesgLen. Rendering therefore changes stdheader and, in the
 * fixed forms, stddata's length field. setSTDMessage parses only the header and common part from a
 * fixed string, and parts left null are skipped by each serialiser.
 */
package com.vallano.eai.common.stdmessage;

import com.vallano.eai.common.util.MessageUtil;
import com.vallano.eai.transformer.function.util.CodeConversion;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * 통합계정계구조표준전문Class
 * <li> 전문 객체 to XML String(데이터)	: 전문객체.toXMLString(데이터)
 * <li> 전문 객체 to Fixed String 		: 전문객체.toFixedString(데이터)
 * <li> 전문 객체 to Fixed Byte 		: 전문객체.toFixedBytes(데이터byte[])
 */
public class STDMessage implements Serializable, Cloneable, STDMessageKeys {
    private static final long serialVersionUID = 1L;
    
	private String bwkSvcKey;
	
	public List<HashMap<String, String>> getExt() {
		return ext;
	}

	public void setExt(List<HashMap<String, String>> ext) {
		this.ext = ext;
	}


	public String getEAITranName() {
		return eAITranName;
	}

	public void setEAITranName(String tranName) {
		this.eAITranName = tranName;
	}

	public void setDataLen(String dataLen) {
		this.dataLen = dataLen;
	}

	public String getDataLen() {
		return dataLen;
	}

	public void setBwkSvcKey(String bwkSvcKey) {
		this.bwkSvcKey = bwkSvcKey;
	}
	
	public String getBwkSvcKey() {
		return bwkSvcKey;
	}

	public STDHeader getSTDHeader() {
		return this.stdheader;
	}

	public void setSTDHeader(STDHeader header) {
		this.stdheader = header;
	}

	public STDCommon getSTDCommon() {
		return this.stdcommon;
	}

	public void setSTDCommon(STDCommon common) {
		this.stdcommon = common;
	}

	public STDExt getSTDExt() {
		return this.stdext;
	}

	public void setSTDExt(STDExt stdext) {
		this.stdext = stdext;
	}

	public STDMsg getSTDMsg() {
		return this.stdmsg;
	}

	public void setSTDMsg(STDMsg stdmsg) {
		this.stdmsg = stdmsg;
	}	

	public STDIOData getSTDData() {
		return this.stddata;
	}

	public void setSTDData(STDIOData stddata) {
		this.stddata = stddata;
	}	
	
	
	/**
	 * 전문을 HEAD, COMMON으로 구별하여 세팅한다.
	 * @param std
	 */
	public void setSTDMessage(String std){
		// std must encode, in the platform charset, to at least HEADER_MAX_LENGTH +
		// COMMON_MAX_LENGTH bytes or System.arraycopy throws IndexOutOfBoundsException; the common
		// part is taken from the bytes right after the header and anything beyond is not parsed.
		byte[] header = new byte[STDHeader.HEADER_MAX_LENGTH];
		byte[] common = new byte[STDCommon.COMMON_MAX_LENGTH];
		
		System.arraycopy(std.getBytes(), 0, header, 0, STDHeader.HEADER_MAX_LENGTH);
		System.arraycopy(std.getBytes(), STDHeader.HEADER_MAX_LENGTH, common, 0, STDCommon.COMMON_MAX_LENGTH);

		// Fills the existing header and common objects, so one installed earlier with setSTDHeader
		// or setSTDCommon receives the parsed values.
		this.stdheader.setSTDHeader(new String(header));
		this.stdcommon.setSTDCommons(new String(common));		
	}	
	
	/**
	 * Created eagerly because setSTDMessage and every serialiser dereference them without a null
	 * check; the three parts below start null and are checked before use.
	 */
	private STDHeader stdheader = new STDHeader();	
	private STDCommon stdcommon = new STDCommon();
	private STDExt stdext = null;
	private STDMsg stdmsg = null;
	private STDIOData stddata = null;
	private List<HashMap<String,String>> ext = new ArrayList<HashMap<String,String>>();
	private String dataLen = "0";
	private String eAITranName;

	public static void main(String[] args) {
					
	}
	
	/**
	 * Shows only the header and common part; the optional parts and any body are left out.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("[").append("STDMessage").append("]");
		
		sb.append(this.stdheader.toString());
		sb.append(this.stdcommon.toString());

		return sb.toString();
	}

	/**
	 * An empty body makes the header length equal STDMESSAGE_HEADER_LEN_ZZ_LENGTH alone.
	 */
	public String toXMLString() {
		return this.toXMLString("");
	}

	/**
	 * The length counts only the header constant and msg's bytes in the platform charset, and the
	 * optional parts are not written into the XML. msg passes through MessageUtil.removeXMLHeader
	 * before being wrapped in INDIVIDUAL.
	 */
	public String toXMLString(String msg) {
		StringBuffer sb = new StringBuffer();

		int stndMesgLen = 0;
		
		stndMesgLen = STDMESSAGE_HEADER_LEN_ZZ_LENGTH + msg.getBytes().length;
		this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
		
		sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>");		
		sb.append("<").append("STDMessage").append(">");
		
		sb.append(this.stdheader.toXMLString());
		sb.append(this.stdcommon.toXMLString());
		
		sb.append("<").append("INDIVIDUAL").append(">");
		sb.append(MessageUtil.removeXMLHeader(msg));
		sb.append("</").append("INDIVIDUAL").append(">");
		
		sb.append("</").append("STDMessage").append(">");
	
		return sb.toString();
	}
	
	/**
	 * Same layout as toXMLString(String), except msg is decoded and the result encoded with the
	 * platform charset, and the length is derived from msg.length as shown on the next lines.
	 */
	public byte[] toXMLBytes(byte[] msg) {
		StringBuffer sb = new StringBuffer();

		int stndMesgLen = 0;
		
		stndMesgLen = STDMESSAGE_HEADER_LEN_ZZ_LENGTH + msg.length - 9;
		this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
		
		sb.append("<?xml version=\"1.0\" encoding=\"euc-kr\" ?>");		
		sb.append("<").append("STDMessage").append(">");
		
		sb.append(this.stdheader.toXMLString());
		sb.append(this.stdcommon.toXMLString());
		
		sb.append("<").append("INDIVIDUAL").append(">");
		sb.append(MessageUtil.removeXMLHeader(new String(msg)));
		sb.append("</").append("INDIVIDUAL").append(">");
		
		sb.append("</").append("STDMessage").append(">");
	
		return sb.toString().getBytes();
	}	
	


	public String toJSONString(String msg) {
		
		return this.toJSONString(msg,null);
	}
	
	/**
	 * Passes a null encode; getBytes(null) then throws inside the three-argument overload, which
	 * catches it and falls back to the platform charset.
	 */
	public byte[] toJSONBytes(byte[] msg) {
		
		return this.toJSONBytes(msg,null);
	}
	
	public byte[] toJSONBytes(byte[] msg, String encode) {
		
		return this.toJSONBytes(msg,null, encode);
	}	
	
	/**
	 * Uses "{}" as the body: its 2 bytes are added to the length and the output carries an empty
	 * EAI_Message object.
	 */
	public String toJSONString() {
		
		return this.toJSONString("{}",null);
	}	

	
	/**
	 * Worked length: with stdext and stdmsg null, stddata set and msg "{}", the header gets
	 * STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 10 + 2. The body is reparsed and rewritten by json-simple,
	 * so its key order and spacing may differ from msg; an empty msg emits no EAI_Message member.
	 */
	public String toJSONString(String msg, String nodeType) {
		boolean isAttr = false;
		
		if (nodeType != null && !nodeType.equals("F")) {
			isAttr = false;
		} else {//FIXED
			isAttr = false;
		}
		
		StringBuffer sb = new StringBuffer();
		
		int stndMesgLen = 0;
		
		stndMesgLen = 	STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 
						((stdext == null) ? 0 :STDExt.EXT_MAX_LENGTH) + 
						((stdmsg == null) ? 0 :stdmsg.getTotalLength()) + 
						((stddata == null) ? 0 :STDIOData.DATA_MAX_LENGTH) +
						msg.getBytes().length;

		int stdDataLen = msg.getBytes().length;
		

		this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));


		
		sb.append("{");
		sb.append("\"").append("STDMessage").append("\":{");
		
		sb.append(this.stdheader.toJSONString(isAttr)).append(",");
		// A comma follows the common part only if stdmsg, stddata or a body will be written after
		// it.
		sb.append(this.stdcommon.toJSONString(isAttr)).append(this.stdmsg != null || this.stddata != null || stdDataLen > 0 ? "," : "");
		
		if (this.stdmsg != null) {			
			// A trailing comma is added only when a data part or a body follows, so nothing leaves
			// a dangling comma.
			if (stdDataLen > 0 || this.stddata != null) {
				sb.append(this.stdmsg.toJSONString(isAttr)).append(",");
			} else {
				sb.append(this.stdmsg.toJSONString(isAttr));
			}
		}						

		if (this.stddata != null) {			
			// The comma is added only when a body follows.
			sb.append(this.stddata.toJSONString(isAttr)).append(stdDataLen > 0 ? "," : "");			
		}		
		
		// A msg that does not parse as a JSON object is rejected with an IllegalArgumentException:
		// a parse failure, a cast failure or a null parse result all end in the catch below.
		try {
			if (stdDataLen > 0) {
				sb.append("\"").append("EAI_Message").append("\":");

				JSONObject j = (JSONObject)JSONValue.parse(msg);
				sb.append(j.toJSONString());
				
			}
		
		} catch(Exception e) {
			throw new IllegalArgumentException("EAI_Message is not a JSON object", e);
		}
		
		sb.append("}");
		sb.append("}");
		
		return sb.toString();
	}
	

	/* 메시지 데이터를 그대로 DATA_BODY로 전달, 길이가 0이면 빈 객체를 넣는다 */
	public byte[] toJSONBytes(byte[] msg, String nodeType, String encode) {
		
		// msg appears only as stddata's DATA_BODY, inserted unparsed, so it must already be JSON
		// text; with stddata null the output has no body while the header length still includes
		// msg.length.
		boolean isAttr = false;
		
		if (nodeType != null && !nodeType.equals("F")) {
			isAttr = false;
		} else {//FIXED
			isAttr = false;
		}
		
		StringBuffer sb = new StringBuffer();
		
		int stndMesgLen = 0;
		
		stndMesgLen = 	STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 
						((stdext == null) ? 0 :STDExt.EXT_MAX_LENGTH) + 
						((stdmsg == null) ? 0 :stdmsg.getTotalLength()) + 
						((stddata == null) ? 0 :STDIOData.DATA_MAX_LENGTH) +
						msg.length;


		int stdDataLen = msg.length;
		
		this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));

		
		sb.append("{");
		sb.append("\"").append("STDMessage").append("\":{");
		
		sb.append(this.stdheader.toJSONString(isAttr)).append(",");
		// The comma depends only on stdmsg and stddata here, since the body is written only inside
		// the data part.
		sb.append(this.stdcommon.toJSONString(isAttr)).append(this.stdmsg != null || this.stddata != null ? "," : "");
		
		if (this.stdmsg != null) {			
			if (this.stddata != null) {
				sb.append(this.stdmsg.toJSONString(isAttr)).append(",");
			} else {
				sb.append(this.stdmsg.toJSONString(isAttr));
			}
		}						

		if (this.stddata != null) {			
			if (stdDataLen > 0) {
				String stringMessage = new String(msg);					
				sb.append(this.stddata.toJSONString(isAttr, stringMessage));
			} else {
				sb.append(this.stddata.toJSONString(isAttr,"{}"));
			}
		}		

		sb.append("}");
		sb.append("}");

		// A null or unsupported encode lands in the catch, and the platform charset is used
		// instead.
		try {
			return sb.toString().getBytes(encode);
		} catch(Exception e) {
			return sb.toString().getBytes();
		}
		
	}	
	
	/**
	 * Writes the header and common part only and does not update the header length, so it shows
	 * whatever a previous call or setter left there.
	 */
	public String toFixedString() {
		StringBuffer sb = new StringBuffer(1002);
		
		sb.append(this.stdheader.toFixedString());
		sb.append(this.stdcommon.toFixedString());
		
		return sb.toString();
	}	
	
	/**
	 * Layout: header, common, optional message part, optional 10-character data part, msg, then an
	 * "@@" trailer not counted in the length. stddata's length field is overwritten with msg's
	 * byte count. Example: a 5-byte msg with only stddata attached gives a header length of
	 * STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 10 + 5 and a data length of 5.
	 */
	public String toFixedString(String msg) {
		StringBuffer sb = new StringBuffer(500);
		
		int stndMesgLen = 0;
		
		stndMesgLen = 	STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 
						((stdext == null) ? 0 :STDExt.EXT_MAX_LENGTH) + 
						((stdmsg == null) ? 0 :stdmsg.getTotalLength()) + 
						((stddata == null) ? 0 :STDIOData.DATA_MAX_LENGTH) +
						msg.getBytes().length;


		
		this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
		
		sb.append(this.stdheader.toFixedString());
		sb.append(this.stdcommon.toFixedString());
		
		if (this.stdmsg != null) {			
			sb.append(this.stdmsg.toFixedString());			
		}						
		
		if (this.stddata != null) {	
			this.stddata.setDataHedrLen(Integer.toString(msg.getBytes().length));
			sb.append(this.stddata.toFixedString());			
		}		
		
		sb.append(msg);
		sb.append("@@");
		return sb.toString();
	}
	

	


	
	/**
	 * Byte form of toFixedString(String): each part's fixed string is encoded with the platform
	 * charset and msg is written byte for byte, so the length uses msg.length. Exceptions are
	 * rethrown after the stream is closed.
	 */
	public byte[] toFixedBytes(byte[] msg) throws Exception{
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			int stndMesgLen = 0;
			
			stndMesgLen = 	STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 
							((stdext == null) ? 0 :STDExt.EXT_MAX_LENGTH) + 
							((stdmsg == null) ? 0 :stdmsg.getTotalLength()) + 
							((stddata == null) ? 0 :STDIOData.DATA_MAX_LENGTH) +
							msg.length;


			
			this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
			
			bos.write(this.stdheader.toFixedString().getBytes());
			bos.write(this.stdcommon.toFixedString().getBytes());
			
			if (this.stdmsg != null) {			
				bos.write(this.stdmsg.toFixedString().getBytes());			
			}						
			
			if (this.stddata != null) {	
				this.stddata.setDataHedrLen(Integer.toString(msg.length));
				bos.write(this.stddata.toFixedString().getBytes());			
			}		
			
			bos.write(msg);
			bos.write("@@".getBytes());
			
			return bos.toByteArray();			
		} catch(Exception e) {
			throw e;			
		} finally {
			try {
				bos.close();
			} catch(Exception eex) {
			}
		}
	}	



	/**
	 * Same layout as toFixedBytes, but the header, common, message and data parts come from their
	 * toEbcdic methods and the trailer passes through CodeConversion.ascToSE; msg itself is
	 * written unchanged.
	 */
	public byte[] toFixedEbcdicBytes(byte[] msg) throws Exception{
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			int stndMesgLen = 0;
			
			stndMesgLen = 	STDMESSAGE_HEADER_LEN_ZZ_LENGTH + 
							((stdext == null) ? 0 :STDExt.EXT_MAX_LENGTH) + 
							((stdmsg == null) ? 0 :stdmsg.getTotalLength()) + 
							((stddata == null) ? 0 :STDIOData.DATA_MAX_LENGTH) +
							msg.length;
			
			this.stdheader.setStndMesgLen(Integer.toString(stndMesgLen));
			
			bos.write(this.stdheader.toEbcdic());
			bos.write(this.stdcommon.toEbcdic());

			
			if (this.stdmsg != null) {			
				bos.write(this.stdmsg.toEbcdic());
			}						
			
			if (this.stddata != null) {	
				this.stddata.setDataHedrLen(Integer.toString(msg.length));
				bos.write(this.stddata.toEbcdic());
			}		
			bos.write(msg);
			bos.write(CodeConversion.ascToSE("@@".getBytes()));
			
			return bos.toByteArray();			
		} catch(Exception e) {
			throw e;			
		} finally {
			try {
				bos.close();
			} catch(Exception eex) {
			}
		}
	}	
	
	


}
