package com.vallano.eai.adapter.wca.exception;

import com.vallano.eai.common.code.CodeMessageHandler;
import com.vallano.eai.common.exception.ExceptionUtil;

/**
 * Adapter exception that carries an error code and a formatted message. When a message is set,
 * getMessage and toString return that message instead of the standard Exception text.
 */
public class WCAException extends Exception {

	/**
	 * Public and mutable, so the code and message can be changed after construction.
	 */
	public String sErrCode = null;

    public String sErrMsg = null;

    /**
     * Both SOFTLINK_ERROR_PREFIX and WCA_ERROR_PREFIX are nine characters, so 12 matches a prefix
     * plus three digits, as in RECEAIOWA001.
     */
    public static final int SOFTLINK_ERROR_SIZE = 12;

    public static final String SOFTLINK_ERROR_PREFIX = "RECEAISNA";

    public static final String WCA_ERROR_PREFIX = "RECEAIOWA";

    /**
     * Codes starting with RECEAISNA belong to the host LU side, while RECEAIOWA codes belong to
     * the softlink and adapter side.
     */
    public static final String E_HOST_LU_IN_USED = "RECEAISNA002"; //HOST LU - SESSION INUSE(CICS 호출시)

    // RECEAISNA001 : HOST LU - SESSION DOWN (CICS 호출시)
    public static final String E_HOST_LU_DOWN = "RECEAISNA001";

    // RECEAISNA012 : 해당되는 Session 이 없습니다.
    public static final String E_HOST_LU_NON_EXIST = "RECEAISNA012";

    // RECEAIOWA001 : LLU SOFTLINK - 연결안됨
    public static final String E_SOFTLINK_NOTCONN = "RECEAIOWA001";

    // RECEAIOWA002 : LLU SOFTLINK - 연결종료됨
    public static final String E_SOFTLINK_CONNECTION_CLOSE = "RECEAIOWA002";

    // RECEAIOWA003 : LLU SOFTLINK - 전송오류
    public static final String E_SOFTLINK_SENDERR = "RECEAIOWA003";

    // RECEAIOWA004 : LLU SOFTLINK - 수신오류
    public static final String E_SOFTLINK_RECVERR = "RECEAIOWA004";

    // RECEAIOWA005 : ADAPTER GROUP - NON EXIST
    public static final String E_ADAPTERGROUP_NO_EXIST = "RECEAIOWA005";

    // RECEAIOWA006 : LUNAME NON EXIST
    public static final String E_LUNAME_NO_EXIST = "RECEAIOWA006";

    // RECEAIOWA007: SEND_DATA Error
    public static final String E_SEND_DATA_ERROR = "RECEAIOWA007";

    // RECEAIOWA008: RECEIVE_DATA Error
    public static final String E_RECVDATA_ERROR = "RECEAIOWA008";

    // RECEAIOWA009 : 수신된 데이타의 길이 오류
    public static final String E_RECVERR_DATALEN = "RECEAIOWA009"; // SOFTLINK.

    // RECEAIOWA010: 알 수 없는 명령
    public static final String E_SOFTLINK_UNKNOWN_COMMAND = "RECEAIOWA010";

    // RECEAIOWA011: 사용가능한 세션이 없습니다.
    public static final String E_SOFTLINK_NO_SESSION_SLOT = "RECEAIOWA011";

    // RECEAIOWA017: 현재 사용가능한 소켓이 없습니다.
    public static final String E_SOFTLINK_NO_SENDABLE_SESSION_SLOT = "RECEAIOWA017";

    // RECEAIOWA018 : SOFTLINK 전송 중 세션 종료
    public static final String E_SOFTLINK_SEND_SESSION_CLOSE = "RECEAIOWA018";

    // RECEAIOWA019 : SOFTLINK 수신 중 세션 종료
    public static final String E_SOFTLINK_RECV_SESSION_CLOSE = "RECEAIOWA019";

    // RECEAIOWA012 : 소켓을 찾지 못한 경우
    public static final String E_SOFTLINK_NOT_FOUND_SESSION = "RECEAIOWA012";

    // RECEAIOWA013 : 일상거래 TIMEOUT
    public static final String E_WCA_TRANTIMEOUT = "RECEAIOWA013";

    // RECEAIOWA014 : DAO 관련 에러
    public static final String E_DAO = "RECEAIOWA014";

    // RECEAIOWA015 : 내부 클래스 로딩 에러 또는 멤버변수 호출시 널포인터
    public static final String E_PROCESS_CALL = "RECEAIOWA015";

    // RECEAIOWA016 : UPDATE APPLY 작업시 오류
    public static final String E_UPDATE_APPLY = "RECEAIOWA016";

    // RECEAIOWA020 : PU단을 통해 HOST에 수신전문 전송시 에러
    public static final String E_INFORM_ERROR = "RECEAIOWA020";

    // RECEAIOWA100 : RECEIVE_MAP_KEY 에러
    public static final String E_SOFTLINK_RECV_DATA_NOTFOUND = "RECEAIOWA100";

    //RECEAIOWA101 : HOST명이 존재하지 않을 경우 발생하는 에러
    public static final String E_UNKNOWN_HOST = "RECEAIOWA101";

    // RECEAIOWA998 : SOCKET 연결문제
    public static final String E_SOCKET_ERROR = "RECEAIOWA998";

    // RECEAIOWA999 : OTHERS
    public static final String E_ETC = "RECEAIOWA999";
    
    /** Warning Code **/
    // RWCEAIOWA015	: ADAPTER up 후 softlink 에 최초 연결시도시 softlink 를 기동시키기 위한 접속시도에러.
	public static final String W_SOFTLINK_BACKUP_CONV	   = "RWCEAIOWA015";
	
	// RWCEAIOWA001 : BET2000 Adapter가 normal 상태가 아니여서 메시지 발송이 실패한 경우!!
	public static final String W_THREAD_GROUP_ACTIVE = "RWCEAIOWA001";


    /***************************************************************************
     * 생성자 {@link Exception#Exception()}
     **************************************************************************/
    public WCAException() {
        super();
    }

    /***************************************************************************
     * 생성자 {@link Exception#Exception(String)}
     * 
     * @param sErrCode
     *            String 에러코드
     **************************************************************************/
    public WCAException(String sErrCode) {
        /** Standard JAVA Exception **/
        super(sErrCode);
        // The code is kept separately from the message so getErrorReturnCode can return it
        // unchanged.
        this.sErrCode = sErrCode;

        // The message has the form "[code] text", with the text looked up by the code.
        this.sErrMsg = "[" + sErrCode + "] " + CodeMessageHandler.getMessage(sErrCode);
    }

    /***************************************************************************
     * 생성자
     * 
     * @param e
     *            Exception
     **************************************************************************/
    public WCAException(Exception e) {
        // Only a NullPointerException sets a code and message. Any other cause leaves both null
        // and is not kept as the cause, so getMessage falls back to the standard text.
        super();
        if (e instanceof java.lang.NullPointerException) {
            this.sErrCode = WCAException.E_ETC;
            this.sErrMsg = "NULL 값이 존재합니다 " + " [" + e.getMessage() + "]";
        }
    }

    /***************************************************************************
     * 생성자
     * 
     * @param sErrCode
     *            String 에러코드
     * @param e
     *            Exception
     **************************************************************************/
    public WCAException(String sErrCode, Throwable e) {
        // The code is passed as the Exception message, and the Throwable is only used to build
        // sErrMsg, not set as the cause.
        super(sErrCode);
        this.sErrCode = sErrCode;

        this.sErrMsg = ExceptionUtil.make(e, sErrCode);
    }

    /***************************************************************************
     * 생성자
     * 
     * @param sErrCode
     *            String 에러코드
     * @param sErrMsg
     *            String 메시지
     **************************************************************************/
    public WCAException(String sErrCode, String sErrMsg) {
        super(sErrCode);
        this.sErrCode = sErrCode;

        // The free-text message is passed as the single argument used to format the message for
        // this code.
        this.sErrMsg = ExceptionUtil.make(sErrCode, new String[] { sErrMsg });
    }

    /***************************************************************************
     * 생성자
     * 
     * @param sErrCode
     *            String 에러코드
     * @param sErrMsg1
     *            String 메시지1
     * @param sErrMsg2
     *            String 메시지2
     **************************************************************************/
    public WCAException(String sErrCode, String sErrMsg1, String sErrMsg2) {
        super(sErrCode);
        this.sErrCode = sErrCode;

        // Two message arguments are passed in order, to be used for formatting the message for
        // this code.
        this.sErrMsg = ExceptionUtil.make(sErrCode, new String[] { sErrMsg1, sErrMsg2 });
    }

    /***************************************************************************
     * 에러 메시지를 보여준다.
     * 
     * @param sErrCode
     *            String 에러코드
     * @return String 메시지
     **************************************************************************/
    public static String displayError(String sErrCode) {
        // Looks up the stored text for the code and combines it with the code, without creating an
        // exception.
        String sErrMsg = CodeMessageHandler.getMessage(sErrCode);
        return ExceptionUtil.make(sErrCode, sErrMsg);
    }

    /***************************************************************************
     * 에러 메시지를 보여준다.
     * 
     * @param sErrCode
     *            String 에러코드
     * @param sErrMsg
     *            String 메시지
     * @return String 메시지
     **************************************************************************/
    public static String displayError(String sErrCode, String sErrMsg) {
        return ExceptionUtil.make(sErrCode, new String[] { sErrMsg });
    }

    /***************************************************************************
     * 에러 메시지를 보여준다.
     * 
     * @param sErrCode
     *            String 에러코드
     * @param sErrMsg1
     *            String 메시지1
     * @param sErrMsg2
     *            String 메시지2
     * @return String 메시지
     **************************************************************************/
    public static String displayError(String sErrCode, String sErrMsg1, String sErrMsg2) {
        return ExceptionUtil.make(sErrCode, new String[] { sErrMsg1, sErrMsg2 });
    }

    public String toString() {
        // A null or empty sErrMsg falls back to Throwable.toString, which gives the class name and
        // the code passed to super.
        if (sErrMsg == null || sErrMsg.equals(""))
            return super.toString();
        return sErrMsg;
    }

    public String getMessage() {
        // Overridden so that getMessage gives the same text as toString rather than the bare code.
        return toString();
    }

    public void setMessage(String msg) {
        // Replaces only the message; the error code stays as it was.
        sErrMsg = msg;
    }

    public String getErrorReturnCode() {
        return sErrCode;
    }

}
