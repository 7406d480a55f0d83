package com.vallano.eai.common.stdmessage;

/**
 * These names are the element and field keys of the standard message, grouped by section (HEDR,
 * COM, BEXT, APRV_INFO, BZWK_PROCS_INFO, ERR_INFO, MSG, DATA). Code elsewhere looks fields up by
 * these exact strings, so changing a value breaks that matching even if the constant name stays
 * the same.
 */
public interface STDMessageKeys {
	/**
	 *  STD-Message Element 이름 상수
	 *  
	 */
	// STD-Message
	public static final String STDMESSAGE = "STD-Message";
	// HEDR
	public static final String HEDR = "HEDR";
	// STD Message Length 
	public static final String STND_MESG_LEN = "STND_MESG_LEN"; 
	// Encoding Compression Division Code
	public static final String ENCD_CMPI_DVCD = "ENCD_CMPI_DVCD";  
	// GUID
	public static final String GUID = "GUID"; 
	// Message 송수신 구분 코드
	public static final String MESG_DMAN_DVCD = "MESG_DMAN_DVCD"; 
	// Message 版本 No
	public static final String MESG_VER_NO = "MESG_VER_NO"; 
	// 최초발신지 IP Address
	public static final String FRST_TRNM_IPAD = "FRST_TRNM_IPAD"; 
	// 최초발신시스템코드
	public static final String FRST_TRNM_SYS_CD = "FRST_TRNM_SYS_CD"; 
	// 발신시스템코드
	public static final String TRNM_SYS_CD = "TRNM_SYS_CD"; 
	// 발신 Node No
	public static final String TRNM_NODE_NO = "TRNM_NODE_NO"; 
	// mci객체 session id(내부거래시)
	public static final String MCI_SESN_ID = "MCI_SESN_ID"; 
	// 강제로 세션을 끊을 시간
	public static final String GNRZ_TMOT_TKTM = "GNRZ_TMOT_TKTM"; 
	// 거래개시시각(EAI Timeout 체크에 사용, 거래가 시작되고 전달된 시간)
	public static final String TX_TMOT_TKTM = "TX_TMOT_TKTM"; 
	// Header 확장
	public static final String HEDR_SPR_CTNT = "HEDR_SPR_CTNT";
	
	// COM
	public static final String COM = "COM";
	// 거래서비스정보
	public static final String TX_SRVC_INFO = "TX_SRVC_INFO";
	// 그룹사코드
	public static final String GROUP_CMP_CD = "GROUP_CMP_CD";
	// 거래코드
	public static final String SRVC_ID = "SRVC_ID"; 
	// 처리결과통보서비스ID
	public static final String PROCS_RSLT_RCMS_SRVC_ID = "PROCS_RSLT_RCMS_SRVC_ID"; 
	// 인터페이스 ID(외부정보 Mapping 일련번호 ).
	public static final String IF_ID  = "IF_ID"; 
	// 거래동기구분코드
	public static final String TX_SYNZ_DVCD  = "TX_SYNZ_DVCD"; 
	// HMAB구분코드
	public static final String HMAB_DVCD  = "HMAB_DVCD"; 
	// 발신채널기관코드
	public static final String OTSD_CHNL_INST_CD = "OTSD_CHNL_INST_CD"; 
	// 시스템운영환경구분코드
	public static final String SYS_OPRT_ENV_DVCD = "SYS_OPRT_ENV_DVCD"; 
	// 거래유형구분코드
	public static final String TX_TYP_DVCD = "TX_TYP_DVCD"; 
	// 原거래제한 yn
	public static final String ORTR_RESTR_YN = "ORTR_RESTR_YN"; 
	// 原거래구분 GUID
	public static final String ORTR_GUID = "ORTR_GUID"; 
	
	// BEXT
	// 채널정보
	public static final String CHNL_INFO = "CHNL_INFO"; 
	// 은행코드
	public static final String BANK_CD = "BANK_CD"; 
	// 거래점코드
	public static final String TX_BRCD = "TX_BRCD"; 
	// 수신지
	public static final String DSPC_RCV_BRN_DVCD = "DSPC_RCV_BRN_DVCD"; 
	// 발신지
	public static final String RLTR_BRCD = "RLTR_BRCD"; 
	// 상주영업점코드
	public static final String TRMN_INSL_BRCD = "TRMN_INSL_BRCD"; 
	// 채널구분코드
	public static final String CHNL_TYCD = "CHNL_TYCD"; 
	// 채널세부구분코드
	public static final String CHNL_DTLS_CLCD = "CHNL_DTLS_CLCD"; 
	// 단말기종구분코드
	public static final String TMNL_KIND_DVCD = "TMNL_KIND_DVCD"; 
	// 단말기번호
	public static final String TRMN_NO = "TRMN_NO"; 
	// 화면번호
	public static final String SCN_NO = "SCN_NO"; 
	// SCN_파일버전
	public static final String SCN_FILE_VER = "SCN_FILE_VER"; 
	// SCN_파일이름
	public static final String SCN_FILE_NM = "SCN_FILE_NM"; 
	// 언어구분코드
	public static final String LANG_DVCD = "LANG_DVCD";
	// 채널부가섹션존재yn
	public static final String CHNL_COM_SCTN_EXIS_YN = "CHNL_COM_SCTN_EXIS_YN"; 

	// APRV_INFO
	// 결재 처리 INFO
	public static final String APRV_INFO = "APRV_INFO"; 
	// 결재처리상태코드
	public static final String PRCG_APRV_PROCS_STCD = "PRCG_APRV_PROCS_STCD"; 
	// 결재처리유형코드
	public static final String PRCG_APRV_TYCD = "PRCG_APRV_TYCD"; 
	// 결재처리사원번호
	public static final String APRV_PRCG_EMPNO = "APRV_PRCG_EMPNO"; 
	// 야간반송사원번호
	public static final String NURN_RSBT_EMPNO = "NURN_RSBT_EMPNO"; 
	// 결재처리일련번호
	public static final String PRCG_APRV_SEQNO = "PRCG_APRV_SEQNO"; 
	// 야간발송결재yn
	public static final String NURN_AGNCY_APRV_YN = "NURN_AGNCY_APRV_YN"; 
	// 담당처리자변경 yn
	public static final String DSGT_PRCG_CHNG_YN = "DSGT_PRCG_CHNG_YN"; 
	// 변경담당처리자 사원번호
	public static final String CHNG_DSGT_PRCG_EMPNO = "CHNG_DSGT_PRCG_EMPNO"; 
	// 결재처리거절사유
	public static final String PRCG_APRV_DMAN_RSN = "PRCG_APRV_DMAN_RSN"; 
	// 결재처리사유
	public static final String PRCG_APRV_RSN = "PRCG_APRV_RSN"; 

	// BZWK_PROCS_INFO
	// 업무처리정보
	public static final String BZWK_PROCS_INFO = "BZWK_PROCS_INFO"; 
	// 영업일자
	public static final String BZOP_DT = "BZOP_DT"; 
	// 双天yn
	public static final String ANTT_YN = "ANTT_YN"; 
	// 전문조회구분코드
	public static final String MESG_IQRY_DVCD = "MESG_IQRY_DVCD"; 
	// 자동전환구분코드
	public static final String ATMC_CLSN_DVCD = "ATMC_CLSN_DVCD"; 
	// 거래점직원번호(책임자번호)
	public static final String TLRNO = "TLRNO"; 
	// 거래점보조직원번호(원담당자번호)
	public static final String ASST_TLRNO = "ASST_TLRNO"; 
	// 비밀번호 검증yn
	public static final String PSWD_VALDTN_YN = "PSWD_VALDTN_YN"; 
	// 거래점비밀번호
	public static final String TX_TELR_PSWD = "TX_TELR_PSWD"; 
	// 고객식별구분코드
	public static final String CSIF_IDNT_DVCD = "CSIF_IDNT_DVCD"; 
	// 고객식별번호(계좌번호)
	public static final String CSIF_ID = "CSIF_ID"; 
	// 고객명(예금주명)
	public static final String CSIF_CUST_NM = "CSIF_CUST_NM"; 
	// 고객식별마스크해제yn
	public static final String CSIF_MASK_REVOC_YN = "CSIF_MASK_REVOC_YN"; 
	// 고객분신마스크구분코드
	public static final String CUST_PTLET_MASK_YN = "CUST_PTLET_MASK_YN"; 
	// IDC_이미지번호
	public static final String IDC_IMG_NO = "IDC_IMG_NO"; 
	// 쉬는시간거래yn
	public static final String SMTWKP_TX_YN = "SMTWKP_TX_YN"; 
	// 유가증권해분배산등록yn
	public static final String SECU_ACCO_REG_YN = "SECU_ACCO_REG_YN"; 
	// ABC거래세부구분코드(ACD전용)
	public static final String ABC_TX_DTLS_DVCD = "ABC_TX_DTLS_DVCD"; 
	// 거래점현금반영yn
	public static final String CLNT_TELR_CSHN_RFLC_YN = "CLNT_TELR_CSHN_RFLC_YN"; 
	// 전표분리yn
	public static final String SLIP_DIV_YN = "SLIP_DIV_YN"; 
	// 전표번호
	public static final String SLIP_NO = "SLIP_NO"; 
	// 거래점전표일련번호
	public static final String TELR_SLIP_SEQNO = "TELR_SLIP_SEQNO"; 
	// 거래점현금금액
	public static final String TELR_CASH_AMT = "TELR_CASH_AMT"; 
	// 거래점현금대용금액
	public static final String TELR_CBPC_AMT = "TELR_CBPC_AMT"; 
	// 거래점이체금액(본점집중송금금액)
	public static final String TELR_TRFAMT = "TELR_TRFAMT"; 
	// Log-in구분코드
	public static final String LOGIN_DVCD = "LOGIN_DVCD"; 
	// 거래일자 확장yn
	public static final String TX_DT_EXTNS_YN = "TX_DT_EXTNS_YN"; 
	// 거래일자(yyyyMMdd)
	public static final String TX_DT = "TX_DT"; 
	// 거래시간(HHmmss)
	public static final String TX_TIME = "TX_TIME"; 
	// 시스템_일자(yyyyMMdd)
	public static final String SYS_DT = "SYS_DT";  
	// 시스템_시간(HHmmss)
	public static final String SYS_TIME = "SYS_TIME"; 
	// Message 발신 일자
	public static final String MESG_DMAN_DT = "MESG_DMAN_DT"; 
	// Message 발신 시간
	public static final String MESG_DMAN_TKTM = "MESG_DMAN_TKTM"; 
	// 중계_여부
	public static final String MESG_CNTY_YN = "MESG_CNTY_YN"; 
	// Message 대응 일자
	public static final String MESG_RSPN_DT = "MESG_RSPN_DT";  
	// Message 대응 시간
	public static final String MESG_RSPN_TKTM = "MESG_RSPN_TKTM";
	// 거래응답구분코드
	public static final String PROCS_RSLT_DVCD = "PROCS_RSLT_DVCD"; 
	// 출력Message 유형코드
	public static final String OUTPUT_MESG_TYCD = "OUTPUT_MESG_TYCD"; 
	// 연속_조회_대상_여부yn
	public static final String LRQN_OUTPUT_DSCT_TRGT_YN = "LRQN_OUTPUT_DSCT_TRGT_YN"; 
	// Message 중계 일련번호
	public static final String MESG_CNTY_SEQNO = "MESG_CNTY_SEQNO"; 

	// ERR_INFO
	// 에러정보
	public static final String ERR_INFO = "ERR_INFO"; 
	// ERR_코드
	public static final String ERR_CD = "ERR_CD"; 
	// ERR_SYS_코드
	public static final String ERR_SYS_CD = "ERR_SYS_CD";	
	 
	// COM_SPR
	// COM Header 확장거래식별 KEY
	public static final String  COM_SPR_CTNT = "COM_SPR_CTNT";
		
	// MCI, CalL Data영역 구분
	public static final String  EXT = "EXT";
	 
	// EXT_Header 확장 KEY
	public static final String  EXT_HEDR_KNCD = "EXT_HEDR_KNCD";
	// EXT_Header 확장 길이
	public static final String  EXT_HEDR_LEN = "EXT_HEDR_LEN";
	// EXT_Header 확장 내용
	public static final String  EXT_HEDR_CTNT = "EXT_HEDR_CTNT"; 
	
	// MESSAGE_ERROR
	public static final String MSG = "MSG";    //message
	// Export,Import 구분
	public static final String  MSG_HEDR_KNCD  = "MSG_HEDR_KNCD";
	// MESSAGE_ERROR길이
	public static final String  MSG_HEDR_LEN   = "MSG_HEDR_LEN";
	// Message 속성코드
	public static final String  OUTPUT_ATRB_CD   = "OUTPUT_ATRB_CD";
	// OUTPUT 1_Message 코드
	public static final String  OUTPUT_MSG_CD1   = "OUTPUT_MSG_CD1";
	// OUTPUT 1_Message 내용
	public static final String  OUTPUT_MSG_CTNT1 = "OUTPUT_MSG_CTNT1";
	// OUTPUT 1_MESSAGE_설명
	public static final String  OUTPUT_MSG_DESC1 = "OUTPUT_MSG_DESC1";
	// ERR_관리_내용
	public static final String  ERR_MNGM_CTNT1   = "ERR_MNGM_CTNT1";
	// ERR_담당자_명
	public static final String  ERR_CHGR_NM     = "ERR_CHGR_NM";
	// ERR_담당자_연락처_번호
	public static final String  ERR_CHGR_CNPL_NO  ="ERR_CHGR_CNPL_NO";
	
	// MESSAGE
		// OUTPUT_MESSAGE개수(반복횟수)
		public static final String OUTPUT_MSG_NCNT   = "OUTPUT_MSG_NCNT"; 
		
		// MESSAGE_ERROR(필드)
        public static final String MSGERROR = "MSGERROR";//message error
		
		// OUTPUT_MESSAGE코드
		public static final String OUTPUT_MSG_CD    = "OUTPUT_MSG_CD";
		// OUTPUT_MESSAGE내용
		public static final String OUTPUT_MSG_CTNT  = "OUTPUT_MSG_CTNT";
		// OUTPUT_MESSAGE설명
		public static final String OUTPUT_MSG_DESC  = "OUTPUT_MSG_DESC";
		//ERR관리내용
		public static final String  ERR_MNGM_CTNT   = "ERR_MNGM_CTNT";
		
		// ERR위치내용
		public static final String  ERR_LOCT_CTNT   = "ERR_LOCT_CTNT";
		// ERR발생항목명
		public static final String  ERR_OCCU_ITEM_NM= "ERR_OCCU_ITEM_NM";
		
    // DATA
	public static final String DATA = "DATA";  //data
	// Export,Import 구분
	public static final String DATA_HEDR_KNCD = "DATA_HEDR_KNCD";
	// DATA길이
	public static final String DATA_HEDR_LEN  = "DATA_HEDR_LENM";
	
	// END_비트내용
	public static final String  END_BIT_CTNT   = "END_BIT_CTNT";
	 // END_BIT value
    public static final String  END_BIT_CTNT_VALUE   = "@@";
    
    // INDIVIDUAL
	public static final String INDIVIDUAL = "INDIVIDUAL";   //individual

	/**
	 * This is a fixed field width of 9. Any code that pads or parses against it must change
	 * together with it.
	 */
	public static final int DATALEN_SIZE = 9;
	/**
	 * This is the opening marker of the individual section. It must pair with INDIVIDUAL_END for
	 * the section to be delimited.
	 */
	public static final String  INDIVIDUAL_START= "<Individual>";
	/**
	 * This is the closing marker that matches INDIVIDUAL_START.
	 */
	public static final String  INDIVIDUAL_END  = "</Individual>";
	
	/**
	 * These are the values of HMAB_DVCD. A restored message is forced to "1" before it is
	 * reprocessed.
	 */
	public static final String  HMAB_DVCD_IN  = "1";
	/**
	 * This is the other HMAB_DVCD value, "2", as opposed to "1" above.
	 */
	public static final String  HMAB_DVCD_EX  = "2";
	
	/**
	 * These are the values of ORTR_RESTR_YN, using the usual Y/N flag convention.
	 */
	public static final String ORTR_RESTR_YN_NO = "N";
	public static final String ORTR_RESTR_YN_YES = "Y";
	
	/**
	 * These are the values of MESG_DMAN_DVCD. A restored message is set to "R" so it is
	 * reprocessed as a received message.
	 */
	public static final String MESG_DMAN_DVCD_SEND = "S";
	/**
	 * This is the receive value that STDMessageMapper applies when it restores a message.
	 */
	public static final String MESG_DMAN_DVCD_RECV = "R";
	
	// 시스템운영환경구분코드 값
	public static final String SYS_OPRT_ENV_DVCD_ONLINE   = "O";
	/**
	 * Each environment code is a single character, and the codes must stay distinct. "S" here is
	 * also the send value of MESG_DMAN_DVCD, but that is a different field.
	 */
	public static final String SYS_OPRT_ENV_DVCD_TESTSTAGE = "S";
	/**
	 * This is the development environment code.
	 */
	public static final String SYS_OPRT_ENV_DVCD_DEV      = "D";
	/**
	 * This is the DR environment code. Note that "R" is also the receive value used in
	 * MESG_DMAN_DVCD.
	 */
	public static final String SYS_OPRT_ENV_DVCD_DR       = "R";
	/**
	 * This is the local environment code.
	 */
	public static final String SYS_OPRT_ENV_DVCD_LOCAL    = "L";
	/**
	 * This is the simulation code. It is "E", not "S", because "S" is already used by the
	 * test-stage code.
	 */
	public static final String SYS_OPRT_ENV_DVCD_SIM      = "E";
	
	/*취소구분코드 */ 
	public static final String CNCLDSTCD_NORMAL = "0";
	/**
	 * These cancel codes sit beside a normal value of "0". Code that compares them as strings
	 * depends on the exact single-digit text.
	 */
	public static final String CNCLDSTCD_CHANGE_CANCEL = "7";	/* 변경취소 */
	/**
	 * This is the change code, which sits between change-cancel ("7") and normal cancel ("9").
	 */
	public static final String CNCLDSTCD_CHANGE = "8";			/* 변경 */
	/**
	 * This is the normal cancel code.
	 */
	public static final String CNCLDSTCD_CANCEL = "9";			/* 정상취소 */ 
	
	// BZOP_터울구분 코드
	public static final String BZOPRDDDSTCD_WD = "1";
	/**
	 * These are the alternatives to the working-day code "1".
	 */
	public static final String BZOPRDDDSTCD_H1 = "2";
	public static final String BZOPRDDDSTCD_H2 = "3";

	/**
	 * This length is 2 more than STDMESSAGE_HEADER_LENGTH. Keep the two values consistent if
	 * either one changes.
	 */
	public static final int STDMESSAGE_HEADER_LEN_ZZ_LENGTH = 1002;
	/**
	 * This is the standard header length. The length-prefixed variant above is defined relative to
	 * it.
	 */
	public static final int STDMESSAGE_HEADER_LENGTH = 1000; 
	
	// 처리결과오류코드
	public static final String ERROR_CODE_VALUE = "900400";
	
	// 처리결과TimeoutCode 
	public static final String TIMEOUT_CODE_VALUE = "900401"; 
}
