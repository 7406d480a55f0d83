/*
 * Converts message headers in both directions between the JB fixed-length layout and the standard
 * message (STDMessage) layout. JBInHeaderToSTDMessage and JBOutHeaderToSTDMessage parse JB bytes
 * and copy the header fields into a standard message's common and header parts. When bytes follow
 * the JB header, they also add an IO data section and recompute the standard length.
 * STDMessageToJBInHeader and STDMessageToJBOutHeader parse standard-message bytes with
 * STDMessageUtil.convert and map the same fields back, reversing the flag translations and the
 * padding added on the way in. STDMessageToJBInHeaderInData puts a built in header in front of a
 * data block, while getBytesDataValue and getByte slice raw byte arrays.
 */
package com.vallano.eai.common.jbmessage;

import com.vallano.eai.common.stdmessage.STDCommon;
import com.vallano.eai.common.stdmessage.STDIOData;
import com.vallano.eai.common.stdmessage.STDHeader;
import com.vallano.eai.common.stdmessage.STDMessage;
import com.vallano.eai.common.stdmessage.STDMessageKeys;
import com.vallano.eai.common.stdmessage.STDMessageUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.StringUtil;

import org.apache.mina.common.ByteBuffer;

/**
 * Every member is static and no method keeps state between calls, so callers use the class without
 * creating an instance.
 */
public class JBMessageUtil implements JBMessageKeys {
	
	static Logger logger      = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Fills the caller's stdMessage in place and returns that same object; the whole message,
	 * decoded with the platform charset, is handed to the JB in header parser.
	 */
	public static STDMessage JBInHeaderToSTDMessage(STDMessage stdMessage, byte[] message) throws Exception {
		
		STDHeader stdHeader = stdMessage.getSTDHeader();
		STDCommon stdCommon = stdMessage.getSTDCommon();
		JBInHeader jbInHeader = new JBInHeader().setJBInHeader(new String(message));
		
		// 190 bytes of JB header; anything beyond it is data
		if (message.length > JBInHeader.JB_IN_HEADER_MAX_LENGTH) {

			// Reached only when bytes follow the header; a message no longer than the header
			// leaves STDData and the standard length as they were.
			String messageLength = Integer.toString(message.length - JBInHeader.JB_IN_HEADER_MAX_LENGTH);		

			STDIOData stdData = new STDIOData();
			// Marks the appended data section as type IO, with its length formatted to eight
			// characters padded with '0'.
			stdData.setDataHedrKncd("IO");
			stdData.setDataHedrLen(StringUtil.stringFormat(messageLength, true, '0', 8));

			stdMessage.setSTDData(stdData);		

			// The standard message length is the data length plus STDMESSAGE_HEADER_LEN_ZZ_LENGTH
			// and STDIOData.DATA_MAX_LENGTH, and it replaces whatever length stdMessage carried.
			messageLength = Integer.toString(message.length - JBInHeader.JB_IN_HEADER_MAX_LENGTH + STDMessageKeys.STDMESSAGE_HEADER_LEN_ZZ_LENGTH + STDIOData.DATA_MAX_LENGTH) ;
			stdHeader.setStndMesgLen(StringUtil.stringFormat(messageLength, true, '0', 8));
		}
		
		// Common fields are copied one to one from the JB header; the system date feeds both
		// MesgDmanDt and SysDt.
		stdCommon.setBankCd			   	(jbInHeader.getIhInstNo());
		stdCommon.setTxBrcd  			(jbInHeader.getIhBrn());
		stdCommon.setTlrno      		(jbInHeader.getIhTelr());
		stdCommon.setTrmnNo				(jbInHeader.getIhTermId());
		stdCommon.setBzopDt				(jbInHeader.getIhBisDate());
		stdCommon.setMesgDmanDt			(jbInHeader.getIhSysDate());
		stdCommon.setSysDt				(jbInHeader.getIhSysDate());
		stdCommon.setSysTime			(jbInHeader.getIhInTime());
		// A '0' is appended to the out time, and STDMessageToJBInHeader reverses this with
		// substring(0,8); an eight-character time 14172056 is stored as 141720560 and comes back
		// as 14172056.
		stdCommon.setMesgRspnTktm		(jbInHeader.getIhOutTime()+"0");
		stdCommon.setSlipNo				(jbInHeader.getIhGath());
		stdCommon.setAprvPrcgEmpno		(jbInHeader.getIhAprvTelr());
		// Post flag '0' maps to 'N' and '1' maps to 'Y'; any other value leaves AnttYn unchanged.
		if("0".equals(jbInHeader.getIhPostFlag())){
			stdCommon.setAnttYn			("N");
		}else if("1".equals(jbInHeader.getIhPostFlag())){
			stdCommon.setAnttYn			("Y");
		}
		stdCommon.setMesgIqryDvcd       (jbInHeader.getIhRtnFlag());
		// Only the EOD values '0' and '1' are copied, and any other value leaves AtmcClsnDvcd
		// unchanged.
		if("0".equals(jbInHeader.getIhEodFlag())){
			stdCommon.setAtmcClsnDvcd	("0");
		}else if("1".equals(jbInHeader.getIhEodFlag())){
			stdCommon.setAtmcClsnDvcd	("1");
		}
		stdCommon.setAsstTlrno			(jbInHeader.getIhSubTeller());
		
		// The timer goes into the standard header rather than the common part, which is where
		// STDMessageToJBInHeader reads it back.
		stdHeader.setTxTmotTktm(jbInHeader.getIhTimer());
		       
        stdCommon.setNurnRsbtEmpno	   (jbInHeader.getIhAprvTelr2());
        // Five zeros are put in front of the approval sequence, and STDMessageToJBInHeader strips
        // them with substring(5,10); for example 12345 becomes 0000012345 and then 12345 again.
        stdCommon.setPrcgAprvSeqno     (("00000"+jbInHeader.getIhAprvSeq()));
        stdCommon.setNurnAgncyAprvYn   (jbInHeader.getIhAprvAgent());
        stdCommon.setRltrBrcd   	   (jbInHeader.getIhOrgBrn());
        // Tlrno, already set from the teller above, is overwritten here with the original teller,
        // so the original teller is the value that remains.
        stdCommon.setTlrno  	   	   (jbInHeader.getIhOrgTelr());
        stdCommon.setLoginDvcd         (jbInHeader.getIhLoginType());
		return stdMessage;
	}
	

	/**
	 * Builds a new reply message instead of changing reqSTDMessage, then overwrites its fields
	 * with those of the JB out header.
	 */
	public static STDMessage JBOutHeaderToSTDMessage(STDMessage reqSTDMessage, byte[] message) throws Exception {
		
		STDMessage stdMessage = new STDMessage() ;
		// The reply is seeded from the request's header and common parts in fixed-string form, so
		// fields not set below start from the request's values.
		stdMessage.setSTDMessage(reqSTDMessage.getSTDHeader().toFixedString()+reqSTDMessage.getSTDCommon().toFixedString());
		
		STDHeader stdHeader = stdMessage.getSTDHeader();
		STDCommon stdCommon = stdMessage.getSTDCommon();
		JBOutHeader jbOutHeader = new JBOutHeader().setJBOutHeader(new String(message));
		
		// Same data-section and length handling as the inbound conversion, measured against
		// JB_OUT_HEADER_MAX_LENGTH.
		if (message.length > JBOutHeader.JB_OUT_HEADER_MAX_LENGTH) {

			String messageLength = Integer.toString(message.length - JBOutHeader.JB_OUT_HEADER_MAX_LENGTH);		
			
			STDIOData stdData = new STDIOData();			
			stdData.setDataHedrKncd("IO");
			stdData.setDataHedrLen(StringUtil.stringFormat(messageLength, true, '0', 8));
			
			stdMessage.setSTDData(stdData);		
			
			messageLength = Integer.toString(message.length - JBOutHeader.JB_OUT_HEADER_MAX_LENGTH + STDMessageKeys.STDMESSAGE_HEADER_LEN_ZZ_LENGTH + STDIOData.DATA_MAX_LENGTH) ;
			stdHeader.setStndMesgLen(StringUtil.stringFormat(messageLength, true, '0', 8));
		}
		
		stdCommon.setBankCd			   	(jbOutHeader.getOhInstNo());
		stdCommon.setTxBrcd  			(jbOutHeader.getOhBrn());
		stdCommon.setTlrno      		(jbOutHeader.getOhTelr());
		stdCommon.setTrmnNo				(jbOutHeader.getOhTermId());
		stdCommon.setBzopDt				(jbOutHeader.getOhBisDate());
		stdCommon.setMesgDmanDt			(jbOutHeader.getOhSysDate());
		stdCommon.setSysDt				(jbOutHeader.getOhSysDate());
		stdCommon.setSysTime			(jbOutHeader.getOhInTime());
		// As on the inbound side, a '0' is appended, giving the form that STDMessageToJBOutHeader
		// trims with substring(0,8).
		stdCommon.setMesgRspnTktm		(jbOutHeader.getOhOutTime()+"0");
		stdCommon.setSlipNo				(jbOutHeader.getOhGath());
		stdCommon.setAprvPrcgEmpno(jbOutHeader.getOhAprvTelr());
		if("0".equals(jbOutHeader.getOhPostFlag())){
			stdCommon.setAnttYn			("N");
		}else if("1".equals(jbOutHeader.getOhPostFlag())){
			stdCommon.setAnttYn			("Y");
		}
		stdCommon.setMesgIqryDvcd       (jbOutHeader.getOhRtnFlag());
		if("0".equals(jbOutHeader.getOhEodFlag())){
			stdCommon.setAtmcClsnDvcd	("0");
		}else if("1".equals(jbOutHeader.getOhEodFlag())){
			stdCommon.setAtmcClsnDvcd	("1");
		}
		
		// Only a process status of exactly '0' gives NR with an empty error code; a null status or
		// any other value gives ER, with the JB error code passed through StringUtil.getNullStr.
		if(jbOutHeader.getOhProcSta()!=null && "0".equals(jbOutHeader.getOhProcSta())){
			stdCommon.setProcsRsltDvcd("NR");
			stdCommon.setErrCd("");
		}else{
			stdCommon.setProcsRsltDvcd("ER");
			stdCommon.setErrCd(StringUtil.getNullStr(jbOutHeader.getOhErrorCode()));
		}
		return stdMessage;
	}

	/**
	 * <pre>
	 * 표준전문을 JBInHeader로 변경한다.
	 * </pre>
	 * @param message 분석할 메시지
	 * @param dataLength 데이터 길이
	 * @return JBInHeader JBHeader Object
	 * @throws Exception
	 */
	public static JBInHeader STDMessageToJBInHeader(byte[] message, int dataLength) throws Exception {
		
		// The JB fields are all taken from the parsed standard message; dataLength affects only
		// IhLength.
		STDMessage stdMessage = STDMessageUtil.convert(message, false);
		JBInHeader jbInHeader = new JBInHeader();

		// stdCommon
		jbInHeader.setIhInstNo(stdMessage.getSTDCommon().getBankCd());
		jbInHeader.setIhBrn(stdMessage.getSTDCommon().getTxBrcd());
		jbInHeader.setIhTelr(stdMessage.getSTDCommon().getTlrno());
		jbInHeader.setIhTermId(stdMessage.getSTDCommon().getTrmnNo());
		jbInHeader.setIhBisDate(stdMessage.getSTDCommon().getBzopDt());
		jbInHeader.setIhSysDate(stdMessage.getSTDCommon().getMesgDmanDt());
		jbInHeader.setIhInTime(stdMessage.getSTDCommon().getSysTime());
		// The substring calls in this method throw StringIndexOutOfBoundsException when the source
		// field is shorter than the end index.
		jbInHeader.setIhOutTime(stdMessage.getSTDCommon().getMesgRspnTktm().substring(0,8));		
		// Characters 3 to 8 of the service id hold the six-character transaction code and
		// characters 9 to 10 hold the division code, matching how main builds it from AML plus six
		// bytes and two bytes.
		jbInHeader.setIhTxCode(stdMessage.getSTDCommon().getSrvcId().substring(3,9));
		jbInHeader.setIhGath(stdMessage.getSTDCommon().getSlipNo());
		jbInHeader.setIhAprvTelr(stdMessage.getSTDCommon().getAprvPrcgEmpno());
		// Reverse of the inbound post-flag mapping: Y gives '1', N gives '0', and anything else
		// leaves IhPostFlag unset.
		if("Y".equals(stdMessage.getSTDCommon().getAnttYn())){
			jbInHeader.setIhPostFlag("1");
		}else if("N".equals(stdMessage.getSTDCommon().getAnttYn())){
			jbInHeader.setIhPostFlag("0");
		}
		jbInHeader.setIhRtnFlag(stdMessage.getSTDCommon().getMesgIqryDvcd());
		if("0".equals(stdMessage.getSTDCommon().getAtmcClsnDvcd())){
			jbInHeader.setIhEodFlag("0");
		}else if("1".equals(stdMessage.getSTDCommon().getAtmcClsnDvcd())){
			jbInHeader.setIhEodFlag("1");
		}
		// IhLength is the data length minus eight, formatted to five characters with '0'; a
		// 120-byte data block gives 112.
		jbInHeader.setIhLength(StringUtil.stringFormat(Integer.toString(dataLength - 8), true, '0', 5));
		jbInHeader.setIhSubTeller(stdMessage.getSTDCommon().getAsstTlrno());
		
		// stdHeader
		jbInHeader.setIhTimer(stdMessage.getSTDHeader().getTxTmotTktm());
		
		// etcCommon				
		jbInHeader.setIhAprvTelr2(stdMessage.getSTDCommon().getNurnRsbtEmpno());
		// Drops the five leading characters of the approval sequence, undoing the zero prefix
		// added in JBInHeaderToSTDMessage.
		jbInHeader.setIhAprvSeq(stdMessage.getSTDCommon().getPrcgAprvSeqno().substring(5,10));
		jbInHeader.setIhAprvAgent(stdMessage.getSTDCommon().getNurnAgncyAprvYn());
		jbInHeader.setIhTxDivCode(stdMessage.getSTDCommon().getSrvcId().substring(9,11));
		jbInHeader.setIhOrgBrn(stdMessage.getSTDCommon().getRltrBrcd());
		// The original teller comes from Tlrno, the same source as IhTelr.
		jbInHeader.setIhOrgTelr(stdMessage.getSTDCommon().getTlrno());
		// The system type is fixed at '1' instead of being taken from the standard message.
		jbInHeader.setIhSysType("1");	
		jbInHeader.setIhLoginType(stdMessage.getSTDCommon().getLoginDvcd());

		return jbInHeader;
	}

	/**
	 * <pre>
	 * 표준전문으로 JBInHeader를 만들고 그 뒤에 데이터를 붙여 반환한다.
	 * </pre>
	 * @param message 표준전문
	 * @param data 데이터
	 * @return JBInHeader + 데이터 bytes
	 * @throws Exception
	 */
	public static byte[] STDMessageToJBInHeaderInData(byte[] message, byte[] data) throws Exception {
		
		// The length of the data to be appended is passed in so that IhLength describes that data.
		JBInHeader jbInHeader = STDMessageToJBInHeader(message,data.length);
		String jbInHeaderStr = jbInHeader.toFixedString();
		
		// The result is the fixed-width header string's bytes followed directly by the data bytes.
		byte[] result = new byte[jbInHeaderStr.length()+data.length];
		System.arraycopy(jbInHeaderStr.getBytes(), 0, result,0,jbInHeaderStr.length());
		System.arraycopy(data,0,result,jbInHeaderStr.length(),data.length);
		return result;
	}
	

	/**
	 * <pre>
	 * 표준전문을 JBOutHeader로 변경한다.
	 *	
	 * </pre>
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static JBOutHeader STDMessageToJBOutHeader(byte[] message) throws Exception {
		// The standard message bytes are first parsed as a JB out layout, and each mapped field is
		// then overwritten; fields not mapped keep what that parse produced.
		STDMessage stdMessage = STDMessageUtil.convert(message, false);
		
		JBOutHeader jbOutHeader = new JBOutHeader().setJBOutHeader(new String(message));

		// stdCommon
		jbOutHeader.setOhInstNo(stdMessage.getSTDCommon().getBankCd());
		jbOutHeader.setOhBrn(stdMessage.getSTDCommon().getTxBrcd());
		jbOutHeader.setOhTelr(stdMessage.getSTDCommon().getTlrno());
		jbOutHeader.setOhTermId(stdMessage.getSTDCommon().getTrmnNo());
		jbOutHeader.setOhBisDate(stdMessage.getSTDCommon().getBzopDt());
		jbOutHeader.setOhSysDate(stdMessage.getSTDCommon().getMesgDmanDt());
		jbOutHeader.setOhInTime(stdMessage.getSTDCommon().getSysTime());
		jbOutHeader.setOhOutTime(stdMessage.getSTDCommon().getMesgRspnTktm().substring(0,8));		
		jbOutHeader.setOhTxCode(stdMessage.getSTDCommon().getSrvcId().substring(3,9));
		jbOutHeader.setOhGath(stdMessage.getSTDCommon().getSlipNo());
		jbOutHeader.setOhAprvTelr(stdMessage.getSTDCommon().getAprvPrcgEmpno());
		if("Y".equals(stdMessage.getSTDCommon().getAnttYn())){
			jbOutHeader.setOhPostFlag("1");
		}else if("N".equals(stdMessage.getSTDCommon().getAnttYn())){
			jbOutHeader.setOhPostFlag("0");
		}
		jbOutHeader.setOhRtnFlag(stdMessage.getSTDCommon().getMesgIqryDvcd());
		if("0".equals(stdMessage.getSTDCommon().getAtmcClsnDvcd())){
			jbOutHeader.setOhEodFlag("0");
		}else if("1".equals(stdMessage.getSTDCommon().getAtmcClsnDvcd())){
			jbOutHeader.setOhEodFlag("1");
		}
		
		// Only a result code of NR maps to status '0'; null or any other code, ER included, maps
		// to 'E'.
		if(stdMessage.getSTDCommon().getProcsRsltDvcd()!= null && "NR".equals(stdMessage.getSTDCommon().getProcsRsltDvcd())){
			jbOutHeader.setOhProcSta("0");
		}else{
			jbOutHeader.setOhProcSta("E");
		}
		// The error code is cut to its first six characters, so a shorter error code throws
		// StringIndexOutOfBoundsException.
		jbOutHeader.setOhErrorCode(stdMessage.getSTDCommon().getErrCd().substring(0,6));
		
		return jbOutHeader;
	}
	

	/**
	 * <pre>
	 * JBMessage에서  헤더를 제외한 Data만 추출한다.
	 *	
	 * </pre>
	 * @param message
	 * @return Data Bytes
	 * @throws Exception
	 */
	public static byte[] getBytesDataValue(byte[] message) throws Exception{
		
		// The header length is fixed at 190 here, and a message of 190 bytes or fewer carries no
		// data, so it is rejected with an exception.
		if(message.length <= 190){
			throw new Exception("JBMessage 길이오류  [190] 초과 해야됨 실제 받은 길이 - ["+message.length+"]");
		}
		
		// For a 250-byte message, a 60-byte array is created and filled from index 190 to the end.
		byte[] requestData = new byte[message.length-190];
		System.arraycopy(message, 190, requestData, 0, requestData.length);
		
		return requestData;
	}
	
	
	/**
	 * Fills a standard message's header and common fields by hand, runs JBInHeaderToSTDMessage on
	 * a sample JB in message, and prints the service id and the fixed-string form.
	 */
	public static void main(String[] args) {
		String amlmsg = "00000920 000DEVCHAP_0120120509140619000002002S                                          FEP       000000                                              000CDN010000  IFWCD950112A2   D Y                                       0000        0000      0000         0000000000                              KO               0000000000            0000                                                                                                                                                                IO00000408ISO0140000500200B238020148809000000000000001600E010000000000100000053013455612153413455605300010703740102359279=00291709257000000037401R0000110374010000R000007410    0000        00922076000000703100290110000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000001AD2337102E2AB906FA5D1D27D117A7026F77F25E4E8D6A54CB6ED2149A764C1455D06A193F615D6FD8C8489622BE18C0102000000100000@@";
		
		try {
			byte[] tempdata = "0370100490216I091MP0766722620121012201210121417205614172056064600      cifmisoamlhcioh4600         000000010 008540000000000000      0000     0100914902161               1EWC                ".getBytes();
			
			STDMessage sm = new STDMessage();
			sm.getSTDHeader().setGuid("000DEVCHAP_0120120509140619000002002");
			sm.getSTDHeader().setMesgDmanDvcd("S");
			
			sm.getSTDCommon().setTxSynzDvcd("S");
			sm.getSTDCommon().setHmabDvcd("1");
			sm.getSTDCommon().setSysOprtEnvDvcd("D");
			// The service id is AML plus six bytes at offset 59 and two bytes at offset 157 of the
			// sample, the layout that STDMessageToJBInHeader later splits with substring(3,9) and
			// substring(9,11).
			sm.getSTDCommon().setSrvcId("AML"+JBMessageUtil.getByte(tempdata, 59, 6)+JBMessageUtil.getByte(tempdata, 157, 2));
			sm.getSTDCommon().setIfId("AML"+JBMessageUtil.getByte(tempdata, 59, 6)+JBMessageUtil.getByte(tempdata, 157, 2));
			
			sm = JBMessageUtil.JBInHeaderToSTDMessage(sm,tempdata);
			System.out.println(sm.getSTDCommon().getSrvcId());
			
			
			System.out.println(sm.toFixedString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * <pre>
	 * byte배열로 들어온 전문을 ByteBuffer에 담아서
	 * 원하는 포지션과 원하는 길이만큼 배열에서 잘라 String으로 반환한다.
	 * </pre>
	 * @param data
	 * @param position
	 * @param length
	 * @return
	 */
	public static String getByte(byte[] data, int position, int length){
		// Copies the whole array into a MINA ByteBuffer of the same size, moves to position and
		// reads length bytes; a read that runs past the end of data throws.
		ByteBuffer buffer = ByteBuffer.allocate(data.length);
		buffer.put(data);
		buffer.position(position);
		byte[] header = new byte[length];
		buffer.get(header);
		// The extracted bytes are decoded with the platform default charset.
		return new String(header);
	}
}
