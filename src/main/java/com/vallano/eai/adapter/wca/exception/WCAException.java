package com.vallano.eai.adapter.wca.exception;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;

/**
 * Exception for WCA/SOFTLINK errors carrying its own code (sErrCode) and formatted message
 * (sErrMsg); toString and getMessage prefer sErrMsg over the base message.
 */
public class WCAException extends Exception {
	/**
	 * Every SOFTLINK code below is 12 characters: the 9-character prefix plus a 3-digit number.
	 */
	public static final int SOFTLINK_ERROR_SIZE = 12; 														// SOFTLINK ERROR CODE의 길이
	public static final String SOFTLINK_ERROR_PREFIX = "RECEAI"+"SNA";										// SOFTLINK ERROR P/W Prefix
	public static final String WCA_ERROR_PREFIX = "RECEAI"+"OWA";											// WCASNA ERROR P/W Prefix
	/* SOFTLINK ERROR CODES - [ OWA AP가 조회하는 SOFTLINK의 오류 메시지 STRING ] */
	public static final String E_HOST_LU_IN_USED = SOFTLINK_ERROR_PREFIX + "002";							// RECEAISNA002: HOST LU 사용중임 (ADAPTER에 중복으로 등록된 경우)
	public static final String E_HOST_LU_DOWN = SOFTLINK_ERROR_PREFIX + "001";								// RECEAISNA001: HOST LU DOWN 상태임 (자원과 MAPPING 테이블에의 블라에서 DOWN이거나 HOST에서 DOWN인 경우)
	public static final String E_HOST_LU_NON_EXIST = SOFTLINK_ERROR_PREFIX + "012";							// RECEAISNA012: HOST LU 존재하지 않음 
	
	/* WCA SERVER ERROR CODES */
	public static final String E_SOFTLINK_NOTCONN = WCA_ERROR_PREFIX + "001";								// E_SOFTLINK_NOTCONN		:		SOFTLINK 접속불가
	public static final String E_SOFTLINK_CONNECTION_CLOSE = WCA_ERROR_PREFIX + "002";						// E_SOFTLINK_CONNECTION_CLOSE 	:	SOFTLINK와 연결 종료됨(정상/비정상)
	public static final String E_SOFTLINK_SENDERR = WCA_ERROR_PREFIX + "003";								// E_SOFTLINK_SENDERR		:		SOFTLINK 전송 오류
	public static final String E_SOFTLINK_RECVERR = WCA_ERROR_PREFIX + "004";								// E_SOFTLINK_RECVERR		:		SOFTLINK 수신 오류
	public static final String E_ADAPTERGROUP_NO_EXIST = WCA_ERROR_PREFIX + "005";							// E_ADAPTERGROUP_NO_EXIST 	:	어댑터 그룹이 존재하지 않음
	public static final String E_LUNAME_NO_EXIST = WCA_ERROR_PREFIX + "006";								// E_LUNAME_NO_EXIST		:		LUNAME이 존재하지 않음
	public static final String E_SEND_DATA_ERROR = WCA_ERROR_PREFIX + "007";								// E_SEND_DATA_ERROR		:		WCA->SNA 송신 전문 데이터 오류 (전문 기본부 확인 필요)
	public static final String E_RECVDATA_ERROR = WCA_ERROR_PREFIX + "008";									// E_RECVDATA_ERROR		:		SNA->WCA 수신 전문 데이터 오류 (전문 기본부 확인 필요)
	public static final String E_RECVERR_DATALEN = WCA_ERROR_PREFIX + "009";								// E_RECVERR_DATALEN		:		SNA->WCA 수신 전문데이터 LENGTH 오류(SNA시스템에서 여러 이유로 데이터를 분할하여 전송될 경우 오류 발생)
	public static final String E_SOFTLINK_UNKNOWN_COMMAND = WCA_ERROR_PREFIX + "010";						// E_SOFTLINK_UNKNOWN_COMMAND	: 	알 수 없는 명령을 SNA시스템으로 전송
	public static final String E_SOFTLINK_NO_SESSION_SLOT = WCA_ERROR_PREFIX + "011";						// E_SOFTLINK_NO_SESSION_SLOT	: 	전송 가능한 SLOT이 모두 셧다운되어 데이터를 전송할 수 없음
	public static final String E_SOFTLINK_NO_SENDABLE_SESSION_SLOT = WCA_ERROR_PREFIX + "017";				// E_SOFTLINK_NO_SENDABLE_SESSION_SLOT : 전송 가능한 SLOT이 모두 사용 상태로 설정됨(즉, SNA시스템에서 자신에게 부여된 SESSION자원을 모두 점유)
	public static final String E_SOFTLINK_SEND_SESSION_CLOSE = WCA_ERROR_PREFIX + "018";					// E_SOFTLINK_SEND_SESSION_CLOSE  :  데이터 전송 처리시 SOK WRITE ERROR 발생 후 동일 Session Slot 사용 시
	public static final String E_SOFTLINK_RECV_SESSION_CLOSE = WCA_ERROR_PREFIX + "019";					// E_SOFTLINK_RECV_SESSION_CLOSE  :  데이터를 수신하면서 SOK READ ERROR 발생
	public static final String E_SOFTLINK_NOT_FOUND_SESSION = WCA_ERROR_PREFIX + "012";						// E_SOFTLINK_NOT_FOUND_SESSION	: 	수신자료에 해당하는 SESSION 검색오류
	public static final String E_WCA_TRANTIMEOUT = WCA_ERROR_PREFIX + "013";								// E_WCA_TRANTIMEOUT    : 전송시 STIMEOUT 시간(설정한 SNA TRANSACTION TIMEOUT시간) 만큼 응답이 없는 경우
	public static final String E_DAO = WCA_ERROR_PREFIX + "014";											// E_DAO	: 	DB 오류
	public static final String E_PROCESS_CALL = WCA_ERROR_PREFIX + "015";									// E_PROCESS_CALL	:	PROCESS CALL 도중 에러 발생
	public static final String E_UPDATE_APPLY = WCA_ERROR_PREFIX + "016";									// E_UPDATE_APPLY	: 	설정을 변경한후 작업프로세스를 재시작에 대한 MMNG명령 처리시 오류 발생
	public static final String E_INFORM_ERROR = WCA_ERROR_PREFIX + "020"; 									//정보 요구시 요구처리데이터가 없거나, 전송한 명려에 파라미터가 없거나, 전송한 파라미터를 잘못변경한 경우

	public static final String E_SOFTLINK_RECV_DATA_NOTFOUND = WCA_ERROR_PREFIX + "100";						// E_SOFTLINK_RECV_DATA_NOTFOUND	: 	PROCESS 수신시 데이터가 없는 경우...
	public static final String E_SOCKET_ERROR = WCA_ERROR_PREFIX + "998";									// E_SOCKET_ERROR	: 	소켓오류
	public static final String E_ETC = WCA_ERROR_PREFIX + "999";											// E_ETC					:		기타 오류
	
	public static final String E_UNKNOWN_HOST = WCA_ERROR_PREFIX + "101";									// E_UNKNOWN_HOST	: 	SOFTLINK 접속 오류(접속하기위해 SOFTLINK IP주소가 잘못되어있을경우...)

	
	// [ WCASNA 운영 WARNING CODES ] 
	
	public static final String W_SOFTLINK_BACKUP_CONV = "RWCEAIOWA015";			// RWCEAIOWA015 : SNA백업장비 전환됨(%WCAAdapterName% 어댑터 SNA ->  XXXXX)
	public static final String W_THREAD_GROUP_ACTIVE = "RWCEAIOWA001";					// RWCEAIOWA001 : %SNA호스트명% 호스트 활성화됨(시스템 정상통신 상태임)
	
	
	/**
	 * Only a NullPointerException fills the code and message; any other exception leaves both
	 * null, so toString and getMessage fall back to the base Exception, whose message is also null
	 * here.
	 */
	public WCAException (Exception e){
		if (e instanceof NullPointerException) { // NULL 값 체크
			this.sErrCode = E_ETC;
			StringBuffer sErrMsgString = new StringBuffer();
			sErrMsgString.append("NULL 값이 존재합니다  [")
							.append(e.getMessage())
							.append("]");
			this.sErrMsg = sErrMsgString.toString();
		}
	}
	
	public WCAException() {
		
	}
	
	public WCAException(String sErrCode, String sErrDataStr) {
		super(sErrCode);
		this.sErrCode = sErrCode;
		this.sErrMsg = displayError(sErrCode,sErrDataStr);
	}

	public WCAException(String sErrCode, String sErrDataStr1, String sErrDataStr2) {
		super(sErrCode);
		this.sErrCode = sErrCode;
		this.sErrMsg = displayError(sErrCode,sErrDataStr1,sErrDataStr2);
	}
	
	
	/**
	 * The message is looked up once at construction, so later changes to the error code table do
	 * not affect an existing instance.
	 */
	public WCAException(String sErrCode) {
		super(sErrCode);
		this.sErrCode = sErrCode;
		this.sErrMsg = "[" + sErrCode + "] " + ErrorCodeHandler.getMessage(sErrCode) ;
	}
	
	/**
	 * The message is built from the cause, while getCause() stays null because the cause is not
	 * passed to super.
	 */
	public WCAException(String sErrCode, Throwable cause) {
		super(sErrCode);
		this.sErrCode = sErrCode;
		this.sErrMsg = ExceptionUtil.make(cause,sErrCode);
	}
	
	public String sErrCode = null;
	public String sErrMsg = null;

	public static String displayError(String sErrCode) {
		String sErrMsg = ErrorCodeHandler.getMessage(sErrCode);
		return ExceptionUtil.make(sErrCode , sErrMsg);
	}
	

	public static String displayError(String sErrCode, String sErrMsg) {
		return ExceptionUtil.make(sErrCode , new String[] {sErrMsg});
	}
	
	public static String displayError(String sErrCode, String sErrMsg1 , String sErrMsg2) {
		return ExceptionUtil.make(sErrCode , new String[] {sErrMsg1, sErrMsg2});
	}
	
	/**
	 * An empty sErrMsg is treated like null, falling back to the class name and base message.
	 */
	public String toString() {
		if(sErrMsg == null || sErrMsg.equals(""))
			return super.toString();
		else
			return sErrMsg;
	}
	/**
	 * Returning toString() is safe only while toString never calls getMessage when sErrMsg is set.
	 */
	public String getMessage() {
		// without an own message, use the base message so that super.toString() does not recurse
		if(sErrMsg == null || sErrMsg.equals(""))
			return super.getMessage();
		return toString();
	}
	
	/**
	 * Replacing the message changes what toString and getMessage return, but not sErrCode.
	 */
	public void setMessage(String msg) {
		sErrMsg = msg;
	}
	
	public String getErrorReturnCode() {
		return sErrCode;
	}
	

	
}
