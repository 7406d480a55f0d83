package com.vallano.eai.common.lcno;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LogicalChannelHandler {
	
	/**
	 * Returned when no rule applies or the message does not match, and also used as the width of
	 * every result, 4 characters.
	 */
	private static final String UNSPECIFIED_LCNO = "0000";
	
	/**
	 * Checked with indexOf on this string, so a code such as "," or "1,2" passes, as does an empty
	 * code.
	 */
	private static final String LC_TYPE_CODE = "1,2,3,4,5";

	/**
	 * constructor
	 */
	private LogicalChannelHandler() {
		
	}


	/**
	 * 몇몇 기관들은 전문 정보내에 금일의 송신/수신 회선을 명시하고 있다.
	 * 이 회선번호를 이용, Logical Channel을 적절히 할당하기 위하여 Channel 자동 명시기능을 제공한다.
	 * 
	 * @param orgCdNm
	 * @param message
	 * @return
	 * @throws Exception
	 */
public static String getLcnoAsString(String orgCdNm, byte[] message) throws Exception {
	
		// argument check
		if(orgCdNm == null || message == null || message.length < 1) {
			throw new Exception("Invalid Request");
		}
		
		LogicalChannelManager mgr 	= LogicalChannelManager.getInstance();		
		LogicalChannelVO lcVo 		= mgr.getLcMapInfo(orgCdNm);
		
		// Lcno meta checking.
		if(lcVo == null) {
			// Organizations without a registered rule are not an error; they get the unspecified
			// channel.
			return UNSPECIFIED_LCNO;
		}
		
		// lcno info & message checking.
		if(message.length < lcVo.getLcnoIdfLct()+lcVo.getLcnoIdfLen() ||  message.length < lcVo.getMsgIdfLct()+lcVo.getMsgIdfLen()) {
			throw new Exception("Invalid Reuqest : message length is too short");	
						
		}
		
		// lc type code checking
		if(LC_TYPE_CODE.indexOf(lcVo.getLcTpCd()) < 0) {
			throw new Exception("Invalid LC TYPE CODE["+lcVo.getLcTpCd()+"] Registered, please check your registered infomation");
		}
		
		// Decoded with the platform default charset, so the compare value must be stored in that
		// encoding.
		String cprValue = new String(message, lcVo.getMsgIdfLct(), lcVo.getMsgIdfLen());
		
		// lcno information matching according to register lcno information.
		if(!cprValue.equals(lcVo.getMsgIdfCprVl())) {
			return UNSPECIFIED_LCNO;
		}
		
		String lcnoStr 	= new String(message, lcVo.getLcnoIdfLct(), lcVo.getLcnoIdfLen()).trim();
		int lcno 		= 0;
		
		try {
			// A non-numeric field leaves lcno at 0, which the check below turns into an exception.
			lcno = Integer.parseInt(lcnoStr);
		} catch(Exception e) {
			// ignore.
		}
				
		// invalid input message to extract lcno
		if(lcno < 1) {
			throw new Exception("Invalid input message to extract LCNO - input message : [" + lcnoStr + "]");	
		}
		
		return getMappedLcno(lcno,lcVo);
	}


	public static byte[] getLcnoAsBytes(String orgCdNm, byte[] message) throws Exception {
		return getLcnoAsString(orgCdNm, message).getBytes();
	}
	
		
	/**
	 * Same as getLcnoAsBytes.
	 * 
	 * @param orgCdNm
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static byte[] getLCNO(String orgCdNm, byte[] message) throws Exception {
		
		return getLcnoAsString(orgCdNm, message).getBytes();
	}
	
	/**
	 * Maps the lcno from the message onto the registered send LC list and
	 * returns it as a 4-digit string.
	 */
	private static String getMappedLcno(int lcno, LogicalChannelVO lcVo) throws Exception {
		
		if(lcVo.getLcCnt() < 1 || lcVo.getLcStrtNo() < 1){
			throw new Exception("Invalid LCNO information registered in the meta DB");
		}
		
		Object[] lcList = getSendLcList(lcVo.getLcTpCd(), lcVo.getLcStrtNo(), lcVo.getLcCnt());
		
		if(lcList.length < 1) {
			return UNSPECIFIED_LCNO;
		}
		
		// An lcno beyond the list wraps to the first channel, e.g. lcno 5 with list [10, 12, 14]
		// gives 10.
		if(lcno > lcList.length) {
			lcno = 1;
		}
		
		int mappedLcno = ((Integer) lcList[lcno -1]).intValue();
		// Zero padding to 18 digits then keeping the last 4 gives 4 digits, e.g. 12 becomes
		// "0012"; values of 10000 or more keep only their low 4 digits.
		DecimalFormat df = new DecimalFormat("000000000000000000");
		String fmtLcno = df.format(mappedLcno);
		
		return fmtLcno.substring(fmtLcno.length() - UNSPECIFIED_LCNO.length());
		
	}
	
	/**
	 * Gets the sendLcList attribute of the LogicalChannelHandler class
	 *
	 * Example :
	 * 	getSendLcList("2", 10, 5) : return [10, 12, 14]
	 * 	getSendLcList("3", 10, 5) : return [10, 11]
	 * 	getSendLcList("4", 10, 5) : return [11, 13]
	 * 	getSendLcList("5", 10, 5) : return [12, 13, 14]
	 * 
	 * @param lcTpCd
	 * @param lcStrtNo
	 * @param lcCnt
	 * @return
	 */
	private static Object[] getSendLcList(String lcTpCd, int lcStrtNo, int lcCnt) {
		
		ArrayList sendLcList = new ArrayList();
		
		// Only the first character of the type code is used; an empty code throws here.
		char tpCd = lcTpCd.toCharArray()[0];
		
		int index = 0;
		for(int i = lcStrtNo; i < (lcStrtNo + lcCnt); i++) {
			
			// lc list index
			index++;

			/**
			 * LC Type Code (LC 송신 패턴 코드)
			 * 1 : 전체 
			 * 2 : Start Offset + 2(짝수)로 LC List Count 크기 만큼 
			 * 3 : Start Offset의 앞쪽 절반 
			 * 4 : Start Offset + 1(홀수)로 LC List Count 크기만큼 
			 * 5 : Start Offset의 뒷쪽 절반
			 */
			switch(tpCd) {
				case '1' : sendLcList.add(new Integer(i));
					break;
					
				case '2' : if(index%2 == 1) {
						sendLcList.add(new Integer(i));
					}
					break;
					
				// Integer halving: with lcCnt 5, type 3 keeps the first 2 channels and type 5 the
				// last 3.
				case '3' : if(index <= (lcCnt/2)) {
						sendLcList.add(new Integer(i));
					}
					break;
					
				case '4' : if(index%2 == 0) {
						sendLcList.add(new Integer(i));
					}
					break;
					
				case '5' : if(index > (lcCnt/2)) {
						sendLcList.add(new Integer(i));
					}
					break;
				
			}
		}
		return sendLcList.toArray();
	}


}
