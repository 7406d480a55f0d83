/*
 * Names the keys used for JB messages: two keys for the inbound and outbound message, one int
 * length, and key names for inbound header fields (IH_ prefix) and outbound header fields (OH_
 * prefix). Each String constant's value is spelled exactly as the constant's name. Interface
 * fields are implicitly public static final, so classes that implement the interface can use them
 * unqualified.
 */
package com.vallano.eai.common.jbmessage;

public interface JBMessageKeys {
	/**
	 * JB Message의 KEY 값
	 */
	public static final String JB_IN_MESSAGE = "JB-IN-Message";
	/**
	 * These values are compile-time constants, so the compiler inlines them into every class that
	 * uses them. Changing a value means recompiling those classes as well.
	 */
	public static final String JB_OUT_MESSAGE = "JB-OUT-Message";

	/**
	 * The only numeric constant here, and none of the key lists below refers to it.
	 */
	public static final int JB_MESSAGE_LENGTH = 190;

	/**
	 * JB InMsgHead의  DATA IH_Header
	 */
	public static final String IH_INST_NO = "IH_INST_NO";
	public static final String IH_BRN = "IH_BRN";
	public static final String IH_TELR = "IH_TELR";
	public static final String IH_TERM_ID = "IH_TERM_ID";
	public static final String IH_HOST_SEQ = "IH_HOST_SEQ";
	public static final String IH_BIS_DATE = "IH_BIS_DATE";
	public static final String IH_SYS_DATE = "IH_SYS_DATE";
	public static final String IH_IN_TIME = "IH_IN_TIME";
	public static final String IH_OUT_TIME = "IH_OUT_TIME";
	public static final String IH_TX_CODE = "IH_TX_CODE";
	public static final String IH_BRN_SEQ = "IH_BRN_SEQ";
	public static final String IH_SYS_CODE = "IH_SYS_CODE";
	public static final String IH_HOST_SERV = "IH_HOST_SERV";
	public static final String IH_HOST_PROG = "IH_HOST_PROG";
	public static final String IH_GATH = "IH_GATH";
	public static final String IH_APRV_TELR = "IH_APRV_TELR";
	public static final String IH_POST_FLAG = "IH_POST_FLAG";
	public static final String IH_RTN_FLAG = "IH_RTN_FLAG";
	public static final String IH_EOD_FLAG = "IH_EOD_FLAG";
	public static final String IH_TP_FLAG = "IH_TP_FLAG";
	/**
	 * The first twenty-one IH_ names, from INST_NO through LENGTH, have OH_ counterparts with the
	 * same suffixes in the same order.
	 */
	public static final String IH_LENGTH = "IH_LENGTH";
	/**
	 * From this point the inbound list has eighteen names of its own. Of these, only PREV_GATH,
	 * APRV_SEQ and FILLER also appear in the outbound list.
	 */
	public static final String IH_ACCT_LENGTH = "IH_ACCT_LENGTH";
	public static final String IH_GL_LENGTH = "IH_GL_LENGTH";
	public static final String IH_SUB_TELLER = "IH_SUB_TELLER";
	public static final String IH_PREV_GATH = "IH_PREV_GATH";
	public static final String IH_TIMER = "IH_TIMER";
	public static final String IH_APRV_TELR2 = "IH_APRV_TELR2";
	public static final String IH_APRV_SEQ = "IH_APRV_SEQ";
	public static final String IH_PIN_STAT = "IH_PIN_STAT";
	public static final String IH_APRV_AGENT = "IH_APRV_AGENT";
	public static final String IH_TX_DIV_CODE = "IH_TX_DIV_CODE";
	public static final String IH_ORG_BRN = "IH_ORG_BRN";
	public static final String IH_ORG_TELR = "IH_ORG_TELR";
	public static final String IH_SYS_TYPE = "IH_SYS_TYPE";
	public static final String IH_LOGIN_TYPE = "IH_LOGIN_TYPE";
	public static final String IH_EWC_TYPE = "IH_EWC_TYPE";
	public static final String IH_APRV_CARD_NO = "IH_APRV_CARD_NO";
	public static final String IH_APRV_GUBUN = "IH_APRV_GUBUN";
	/**
	 * Last of the thirty-nine inbound keys.
	 */
	public static final String IH_FILLER = "IH_FILLER";
	
	
	/**
	 * JB OutMsgHead DATA OH_Header
	 */
	public static final String OH_INST_NO = "OH_INST_NO";
	/**
	 * The outbound list holds thirty-two keys. Its first twenty-one mirror the inbound names with
	 * the OH_ prefix.
	 */
	public static final String OH_BRN = "OH_BRN";
	public static final String	OH_TELR = "OH_TELR";
	public static final String	OH_TERM_ID ="OH_TERM_ID";
	public static final String	OH_HOST_SEQ ="OH_HOST_SEQ";
	public static final String	OH_BIS_DATE ="OH_BIS_DATE";
	public static final String	OH_SYS_DATE ="OH_SYS_DATE";
	public static final String	OH_IN_TIME ="OH_IN_TIME";
	public static final String	OH_OUT_TIME ="OH_OUT_TIME";
	public static final String	OH_TX_CODE ="OH_TX_CODE";
	public static final String	OH_BRN_SEQ ="OH_BRN_SEQ";
	public static final String	OH_SYS_CODE ="OH_SYS_CODE";
	public static final String	OH_HOST_SERV ="OH_HOST_SERV";
	public static final String	OH_HOST_PROG ="OH_HOST_PROG";
	public static final String	OH_GATH ="OH_GATH";
	public static final String	OH_APRV_TELR ="OH_APRV_TELR";
	public static final String	OH_POST_FLAG ="OH_POST_FLAG";
	public static final String	OH_RTN_FLAG ="OH_RTN_FLAG";
	public static final String	OH_EOD_FLAG ="OH_EOD_FLAG";
	public static final String	OH_TP_FLAG ="OH_TP_FLAG";
	public static final String	OH_LENGTH ="OH_LENGTH";
	/**
	 * From COUNT onward the outbound list has eleven names. COUNT, OUT_CODE, PROC_STA, ERROR_CODE,
	 * CHARGE_CODE, CHARGE_AMT, CUST_INFO and CUST_NAME appear only here.
	 */
	public static final String	OH_COUNT ="OH_COUNT";
	public static final String	OH_OUT_CODE ="OH_OUT_CODE";
	public static final String	OH_PROC_STA ="OH_PROC_STA";
	public static final String	OH_ERROR_CODE ="OH_ERROR_CODE";
	public static final String	OH_CHARGE_CODE ="OH_CHARGE_CODE";
	public static final String	OH_CHARGE_AMT ="OH_CHARGE_AMT";
	public static final String	OH_CUST_INFO ="OH_CUST_INFO";
	public static final String	OH_PREV_GATH ="OH_PREV_GATH";
	public static final String	OH_APRV_SEQ ="OH_APRV_SEQ";
	public static final String	OH_CUST_NAME ="OH_CUST_NAME";
	/**
	 * Last of the outbound keys. Because each value is spelled as its name, a lookup by the
	 * literal "OH_FILLER" and a lookup by this constant use the same string.
	 */
	public static final String	OH_FILLER ="OH_FILLER";
	

}
