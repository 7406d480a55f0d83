/*
 * Builds a fixed-width record message from a JSON response carried in orgData; the message
 * argument is ignored. addHeader reads the result code and message from the top level, and the
 * transaction code, number and record data from the first RESP_DATA element. It then writes padded
 * fields, a nine-digit length and the raw record data. Both add directions use the same method,
 * and the registered header length is 0.
 */
package com.vallano.eai.common.header;

import com.vallano.eai.transformer.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RecordDataHeaderAction extends HeaderActionSupport {
	private static final int HEADER_LENGTH = 0; //지우지마라
	
	public RecordDataHeaderAction() {
		super.setHeaderLength(HEADER_LENGTH);
	}

	@Override
	public byte[] addHeaderDA(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}

	@Override
	public byte[] addHeaderAD(byte[] orgData, byte[] message) {
		return addHeader(orgData, message);
	}

	/**
	 * 기본 헤더 추가기능
	 * 
	 * <pre>
	 * Key                           Size         Unit          Description
	 * -----------------------------------------------------------------------
	 * RSLT_CD 						4 			 기타 		   응답결과코드
	 * RSLT_MSG 					40			 기타 		   응답메시지
	 * TR_CD 						12			 기타 		   거래코드
	 * TXT_NO						30			 기타 		   전문번호
	 * RECORD_SIZE                  9			 기타 		   record data 메세지 길이
	 * 
	 * </pre>
	 * @param orgData
	 * @param message
	 * @return
	 */
	public byte[] addHeader(byte[] orgData, byte[] message) {
		byte[] ascii = null;
		// orgData must be a JSON object with a non-empty RESP_DATA array and string RSLT_CD,
		// RSLT_MSG, TR_CD and TXT_NO values. A missing key leaves a null that fails on getBytes
		// below, and text that is not a JSON object fails at the cast or the first lookup.
		JSONObject data= (JSONObject) JSONValue.parse(new String(orgData)); 
		String rsltCd = (String) data.get("RSLT_CD");
		String rsltMsg = (String) data.get("RSLT_MSG");		
		
		
		JSONArray respDatas = (JSONArray)data.get("RESP_DATA");
		// Only the first element of RESP_DATA is used; any further elements are ignored.
		JSONObject respData = (JSONObject) respDatas.get(0);
		
		System.out.println(respData);
		
		
		String trCd = (String) respData.get("TR_CD");
		String txtNo = (String) respData.get("TXT_NO");
		String recordData = (String) respData.get("RECORD_DATA");
		System.out.println("recordData = "+recordData);
		
		int recordLength = 0;
		if(recordData != null) recordLength = recordData.getBytes().length;
		// The size counts bytes in the platform default charset, not characters, zero-padded to
		// nine digits. For example, 88 bytes of record data give 000000088, and null record data
		// gives 000000000 with nothing appended after it.
		String recordSize = String.format("%09d", recordLength);
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Field widths 4, 40, 12 and 30 plus the nine-digit size put the record data at offset 95.
		bout.writeBytes(ByteUtil.padding(rsltCd.getBytes(), 4));
		bout.writeBytes(ByteUtil.padding(rsltMsg.getBytes(), 40));
		bout.writeBytes(ByteUtil.padding(trCd.getBytes(), 12));
		bout.writeBytes(ByteUtil.padding(txtNo.getBytes(), 30));
		bout.writeBytes(recordSize.getBytes());
		
		if(recordData != null){
			bout.writeBytes(recordData.getBytes());
		}
		
		try {
			bout.flush();
			ascii = bout.toByteArray();
			bout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ascii;
	}

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		String actionName = "com.vallano.eai.common.header.RecordDataHeaderAction";
		//json
		String jsonStr = "{\"RESP_DATA\":[{\"TR_CD\":\"2310\",\"RECORD_DATA\":\"FFE318C4000BF84E30014310000316710000041215773F7000C4407030B0FFFFFF29FFFCA060487250E021CA1C\"\"TXT_NO\":\"20104201509082030150619550\"}],\"RSLT_MSG\":\"인증성공\",\"RSLT_CD\":\"0000\"}";
		
		//규격호출하기
		HeaderAction action = HeaderActionFactory.createAction(actionName);
				

		//수행하기
		byte[] orgData = jsonStr.getBytes();
		byte[] ascii = null;
		
		System.out.println("orgData=>" + new String(orgData == null ? "".getBytes():orgData));
		String sendRecvString = "R";
		String commandString = "01";
		System.out.println("sendRecv=>" + sendRecvString);
		System.out.println("commandType=>" + commandString);
		

		ascii = action.excute(orgData, orgData, sendRecvString, commandString);
		System.out.println("ASCII=> [" + new String(ascii) + "]");		
	}
}
