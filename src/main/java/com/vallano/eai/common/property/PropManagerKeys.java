package com.vallano.eai.common.property;

/**
 * Constant 를 구성한다. 프로퍼티 매니저에서 사용하는 상수를 정의
 */
public interface PropManagerKeys {

    /*-=============================================================
    * [     common.property File 관련 Constant 정의 ]
    ===============================================================*/
    /** 전문구조정보 프로퍼티 명*/
	static final String STDMESSAGE = "STDMESSAGE";

    /** 전문구조정보 원문버전 프로퍼티 Key명*/
	static final String MESG_VER_NO = "MESG_VER_NO";
	
	/** 일반업무 전문 대기 시간 */
	static final String GNRZ_TMOT_TKTM = "GNRZ_TMOT_TKTM";
	
	/** 금융업무/보안업무/기관업무 전문 대기 */
	static final String TX_TMOT_TKTM = "TX_TMOT_TKTM";	
}
