/*
 * Defines the names and code values for the standard message: element and tag names, field keys
 * for the header, common, extension, message and data areas, short code values for single fields,
 * and two header lengths. As interface fields they are implicitly public, static and final, and a
 * class implementing the interface can use them without qualification. Every constant here is a
 * compile-time constant, so Java copies its value into each class that uses it, and changing a
 * value means recompiling those classes too.
 */
package com.vallano.eai.common.stdmessage;

/**
 * STDMessage 명세에 대한 상수값.
 * 
 */
public interface STDMessageKeys {

	/**
	 * A mixed-case name; comparisons with the upper-case strings below are case-sensitive, so it
	 * matches none of them.
	 */
	public static final String STDMESSAGE = "STDMessage";

	public static final String EAI_MESSAGE = "EAI_Message";
	/**
	 * INDIVIDUAL is upper case while the tags below spell Individual in mixed case, so it cannot
	 * stand in for them in case-sensitive matching.
	 */
	public static final String INDIVIDUAL = "INDIVIDUAL";

	/**
	 * An int, not a string like the names around it.
	 */
	public static final int DATALEN_SIZE = 9;
	
	/**
	 * The end tag is the start tag with a slash after the opening bracket; code that cuts out the
	 * enclosed text has to look for both strings literally.
	 */
	public static final String INDIVIDUAL_START = "<Individual>";
	public static final String INDIVIDUAL_END = "</Individual>";

	//=====================================================================================
	// HEADER 컬럼
	//=====================================================================================
	public static final String HEDR 							= "HEDR";			
	/**
	 * From here through COM_SPR_CTNT each field key holds exactly its own constant name as its
	 * value, so the constant and the spelled-out string are interchangeable as map keys.
	 */
	public static final String STND_MESG_LEN 					= "STND_MESG_LEN";		// 표준전문길이
	public static final String ENCD_CMPI_DVCD 					= "ENCD_CMPI_DVCD";		// 인코딩호환구분코드
	public static final String GUID 							= "GUID";				// GUID
	public static final String MESG_DMAN_DVCD 					= "MESG_DMAN_DVCD";		// 전문구분코드
	public static final String MESG_VER_NO 						= "MESG_VER_NO";		// 전문버전번호
	public static final String FRST_TRNM_IPAD 					= "FRST_TRNM_IPAD";		// 최초전송자IP주소
	public static final String FRST_TRNM_SYS_CD 				= "FRST_TRNM_SYS_CD";	// 최초전송자시스템코드
	public static final String TRNM_SYS_CD 						= "TRNM_SYS_CD";		// 전송자시스템코드
	public static final String TRNM_NODE_NO				 		= "TRNM_NODE_NO";		// 전송자노드번호
	public static final String MCI_SESN_ID 						= "MCI_SESN_ID";		// 거래세션 ID
	public static final String GNRZ_TMOT_TKTM 					= "GNRZ_TMOT_TKTM";		// 표준타임아웃시간
	public static final String TX_TMOT_TKTM						= "TX_TMOT_TKTM";		// 거래타임아웃시간
	public static final String OTSD_DMAN_SYS_CD					= "OTSD_DMAN_SYS_CD";	// 대외 EAI SYSTEM명 외부시스템
	public static final String EAI_NODE_NO						= "EAI_NODE_NO";		// EAI 노드번호
	public static final String FEP_NODE_NO						= "FEP_NODE_NO";		// RAC노드번호
	public static final String FEP_SESN_ID						= "FEP_SESN_ID";		// RAC 세션ID
	public static final String HEDR_SPR_CTNT					= "HEDR_SPR_CTNT";		// 헤더여분(필터)
	/**
	 * This string differs from the "COMMON" and "HEADER" prefixes that STDMessageDAO compares
	 * literally, so editing these constants does not change how that loader routes column names.
	 */
	public static final String COM								= "COM";
	public static final String TX_SRVC_INFO						= "TX_SRVC_INFO";		// 거래서비스정보
	public static final String GROUP_CMP_CD						= "GROUP_CMP_CD";		// 그룹사코드
	public static final String SRVC_ID							= "SRVC_ID";			// 요청서비스
	public static final String PROCS_RSLT_RCMS_SRVC_ID			= "PROCS_RSLT_RCMS_SRVC_ID";		// 처리결과수신서비스ID
	public static final String IF_ID 							= "IF_ID";				// 인터페이스 ID
	public static final String TX_SYNZ_DVCD					= "TX_SYNZ_DVCD";		// 동기구분코드
	public static final String HMAB_DVCD 						= "HMAB_DVCD"; 			// 지급구분코드
	public static final String OTSD_CHNL_INST_CD 				= "OTSD_CHNL_INST_CD";	// 대외채널기관코드
	public static final String SYS_OPRT_ENV_DVCD 				= "SYS_OPRT_ENV_DVCD";	// 시스템운영환경구분코드
	public static final String TX_TYP_DVCD						= "TX_TYP_DVCD";		// 거래유형구분코드
	public static final String ORTR_RESTR_YN 					= "ORTR_RESTR_YN";		// 거래재처리여부
	public static final String ORTR_GUID 						= "ORTR_GUID";			// 원거래 GUID
	public static final String CHNL_INFO 						= "CHNL_INFO";			// 채널정보
	public static final String BANK_CD 							= "BANK_CD";			// 은행코드
	public static final String TX_BRCD							= "TX_BRCD";			// 거래영업점코드
	public static final String DSPC_RCV_BRN_DVCD 				= "DSPC_RCV_BRN_DVCD";	// 상실/습득점이동코드
	public static final String RLTR_BRCD 						= "RLTR_BRCD";			// 수납지점코드
	public static final String TRMN_INSL_BRCD 					= "TRMN_INSL_BRCD";		// 단말기설치지점코드
	public static final String CHNL_TYCD 						= "CHNL_TYCD";			// 채널유형코드
	public static final String CHNL_DTLS_CLCD 					= "CHNL_DTLS_CLCD";		// 채널상세분류코드
	public static final String TMNL_KIND_DVCD					= "TMNL_KIND_DVCD";		// 단말기종류구분코드
	public static final String TRMN_NO							= "TRMN_NO";			// 단말기번호
	public static final String SCN_NO							= "SCN_NO";				// 트래픽티켓번호
	public static final String SCN_FILE_VER						= "SCN_FILE_VER";		// 트래픽티켓파일버전
	public static final String SCN_FILE_NM						= "SCN_FILE_NM";		// 트래픽티켓파일명
	public static final String LANG_DVCD 						= "LANG_DVCD";			// 언어구분코드
	public static final String CHNL_COM_SCTN_EXIS_YN			= "CHNL_COM_SCTN_EXIS_YN";	// 채널공통부분존재여부
	public static final String APRV_INFO 						= "APRV_INFO";			// 승인정보
	public static final String PRCG_APRV_PROCS_STCD 			= "PRCG_APRV_PROCS_STCD";// 담당승인처리상태코드
	public static final String PRCG_APRV_TYCD 					= "PRCG_APRV_TYCD";		// 담당승인유형코드
	public static final String APRV_PRCG_EMPNO					= "APRV_PRCG_EMPNO";	// 승인처리자사번
	public static final String NURN_RSBT_EMPNO 					= "NURN_RSBT_EMPNO";	// 상환책임자사번
	public static final String PRCG_APRV_SEQNO 					= "PRCG_APRV_SEQNO";	// 담당승인회차번호
	public static final String NURN_AGNCY_APRV_YN 				= "NURN_AGNCY_APRV_YN";	// 상환대리인승인여부
	public static final String DSGT_PRCG_CHNG_YN				= "DSGT_PRCG_CHNG_YN";	// 지정자변경여부
	public static final String CHNG_DSGT_PRCG_EMPNO 			= "CHNG_DSGT_PRCG_EMPNO";// 변경지정자사번
	public static final String PRCG_APRV_DMAN_RSN 				= "PRCG_APRV_DMAN_RSN";	// 담당승인요구사유
	public static final String PRCG_APRV_RSN 					= "PRCG_APRV_RSN";		// 담당승인사유
	public static final String BZWK_PROCS_INFO 					= "BZWK_PROCS_INFO";	// 업무처리 정보
	public static final String BZOP_DT 							= "BZOP_DT";			// 업무개시일자
	public static final String ANTT_YN 							= "ANTT_YN";			// 본인여부
	public static final String MESG_IQRY_DVCD					= "MESG_IQRY_DVCD";		// 전문식별구분코드
	public static final String ATMC_CLSN_DVCD					= "ATMC_CLSN_DVCD";		// ATM단말기분류구분코드
	public static final String TLRNO 							= "TLRNO";				// 텔러번호
	public static final String ASST_TLRNO 						= "ASST_TLRNO";			// 보조텔러번호
	public static final String PSWD_VALDTN_YN 					= "PSWD_VALDTN_YN";
	public static final String TX_TELR_PSWD 					= "TX_TELR_PSWD";
	public static final String CSIF_IDNT_DVCD					= "CSIF_IDNT_DVCD";		// CSIF식별구분코드
	public static final String CSIF_ID 							= "CSIF_ID";
	public static final String CSIF_CUST_NM						= "CSIF_CUST_NM";		// CSIF고객명
	public static final String CSIF_MASK_REVOC_YN 				= "CSIF_MASK_REVOC_YN";
	public static final String CUST_PTLET_MASK_YN 				= "CUST_PTLET_MASK_YN";
	public static final String IDC_IMG_NO 						= "IDC_IMG_NO";
	public static final String SMTWKP_TX_YN 					= "SMTWKP_TX_YN";
	public static final String SECU_ACCO_REG_YN 				= "SECU_ACCO_REG_YN";
	public static final String ABC_TX_DTLS_DVCD 				= "ABC_TX_DTLS_DVCD";
	public static final String CLNT_TELR_CSHN_RFLC_YN 			= "CLNT_TELR_CSHN_RFLC_YN";
	public static final String SLIP_DIV_YN 						= "SLIP_DIV_YN";		// 송금대행수수료전표분리여부
	public static final String SLIP_NO 							= "SLIP_NO";			// 전표번호
	public static final String TELR_SLIP_SEQNO 					= "TELR_SLIP_SEQNO";	// 전표회차번호
	public static final String TELR_CASH_AMT 					= "TELR_CASH_AMT";		// 텔러시재금액
	public static final String TELR_CBPC_AMT 					= "TELR_CBPC_AMT";		// 텔러사용가능금액
	public static final String TELR_TRFAMT 						= "TELR_TRFAMT";		// 텔러이체한도금액
	public static final String LOGIN_DVCD 						= "LOGIN_DVCD";			// 로그인구분코드
	public static final String TX_DT_EXTNS_YN					= "TX_DT_EXTNS_YN";		// 거래일자연장여부
	public static final String TX_DT							= "TX_DT";				// 거래일자
	public static final String TX_TIME							= "TX_TIME";			// 거래시간
	public static final String SYS_DT							= "SYS_DT";				// 시스템일자
	public static final String SYS_TIME							= "SYS_TIME";			// 시스템시간
	public static final String MESG_DMAN_DT 					= "MESG_DMAN_DT";		// 전문요청일자
	public static final String MESG_DMAN_TKTM 					= "MESG_DMAN_TKTM";		// 전문요청시간
	public static final String MESG_CNTY_YN 					= "MESG_CNTY_YN";		// 전문연속여부
	public static final String MESG_RSPN_DT 					= "MESG_RSPN_DT";		// 전문응답일자
	public static final String MESG_RSPN_TKTM 					= "MESG_RSPN_TKTM";		// 전문응답시간
	public static final String PROCS_RSLT_DVCD 					= "PROCS_RSLT_DVCD";	// 처리결과구분코드
	public static final String OUTPUT_MESG_TYCD 				= "OUTPUT_MESG_TYCD";	// 출력메시지유형코드
	public static final String LRQN_OUTPUT_DSCT_TRGT_YN 		= "LRQN_OUTPUT_DSCT_TRGT_YN";	// 대형자금출력장표대상여부
	public static final String MESG_CNTY_SEQNO					= "MESG_CNTY_SEQNO";	// 전문연속순번
	public static final String ERR_INFO 						= "ERR_INFO";			// 에러정보
	public static final String ERR_CD							= "ERR_CD";				// 에러코드
	public static final String ERR_SYS_CD 						= "ERR_SYS_CD";			// 에러발생시스템코드
	public static final String ORTR_SCN_ID						= "ORTR_SCN_ID";		// 원거래시나리오아이디
	
	public static final String CORP_DPRM_NO						= "CORP_DPRM_NO";		//법인금고번호
	public static final String CSIF_IQRY_RSCD					= "CSIF_IQRY_RSCD";		//정보조회사유코드

	public static final String COM_SPR_CTNT		 				= "COM_SPR_CTNT";   	// COMM 영역의 extra filler
    
	//=====================================================================================
	// HEADER 확장영역
	//=====================================================================================
	public static final String EXT 								= "EXT";				// 확장영역
	/**
	 * Both keys hold their own constant names as values.
	 */
	public static final String EXT_HEDR_KNCD					= "EXT_HEDR_KNCD";		// 확장헤더종류코드
	public static final String EXT_HEDR_LEN						= "EXT_HEDR_LEN";		// 확장헤더길이
	/**
	 * Its value is "EXT_HEDR_CTNT", distinct from EXT_HEDR_LEN, so the two constants name
	 * different fields.
	 */
	public static final String EXT_HEDR_CTNT					= "EXT_HEDR_CTNT";		// 확장헤더내용
	
	//=====================================================================================
	
	//=====================================================================================
	// MESSAGE 영역
	//=====================================================================================
	public static final String MSG								= "MSG";				// 메시지 영역
	/**
	 * Keys ending in 1 and their unnumbered forms, such as OUTPUT_MSG_CD, are distinct strings, so
	 * a lookup with one form never finds a value stored under the other.
	 */
	public static final String MSG_HEDR_KNCD					= "MSG_HEDR_KNCD";		// 메시지헤더종류코드
	public static final String MSG_HEDR_LEN						= "MSG_HEDR_LEN";		// 메시지헤더길이
	public static final String OUTPUT_ATRB_CD 					= "OUTPUT_ATRB_CD";		// 출력속성코드
	public static final String OUTPUT_MSG_CD1 					= "OUTPUT_MSG_CD1";		// 출력메세지코드
	public static final String OUTPUT_MSG_CTNT1 				= "OUTPUT_MSG_CTNT1";	// 출력메세지내용
	public static final String OUTPUT_MSG_DESC1 				= "OUTPUT_MSG_DESC1";	// 출력메세지설명
	public static final String ERR_MNGM_CTNT1 					= "ERR_MNGM_CTNT1";		// 에러정보관리내용
	public static final String ERR_CHGR_NM 						= "ERR_CHGR_NM";		// 에러담당자명
	public static final String ERR_CHGR_CNPL_NO					= "ERR_CHGR_CNPL_NO";	// 에러담당자전화번호
	public static final String OUTPUT_MSG_NCNT					= "OUTPUT_MSG_NCNT";	// 출력메세지건수
	public static final String MSGERROR 						= "MSGERROR";			// 메시지에러
	public static final String OUTPUT_MSG_CD    				= "OUTPUT_MSG_CD";      //출력메시지코드
	public static final String OUTPUT_MSG_CTNT  				= "OUTPUT_MSG_CTNT";    //출력메시지내용
	public static final String OUTPUT_MSG_DESC  				= "OUTPUT_MSG_DESC";    //출력메시지설명
	public static final String ERR_MNGM_CTNT    				= "ERR_MNGM_CTNT";      //에러관리내용
	public static final String ERR_LOCT_CTNT					= "ERR_LOCT_CTNT";		//에러위치내용
	public static final String ERR_OCCU_ITEM_NM					= "ERR_OCCU_ITEM_NM";	//에러발생항목명
	
	//=====================================================================================
	
	//=====================================================================================
	// DATA 영역
	//=====================================================================================
	public static final String DATA								= "DATA";
	public static final String DATA_HEDR_KNCD					= "DATA_HEDR_KNCD";		// 데이터헤더종류코드
	public static final String DATA_HEDR_LEN					= "DATA_HEDR_LENM";		// 데이터헤더길이
	public static final String DATA_HEDR						= "DATA_HEDR";			// 데이터헤더
	public static final String DATA_BODY						= "DATA_BODY";			// 데이터바디
	public static final String OUTPUT_SRVC_ID					= "OUTPUT_SRVC_ID";		// 출력서비스ID
	public static final String OUTPUT_SCN_ID					= "OUTPUT_SCN_ID";		// 출력시나리오ID
	public static final String OUTPUT_SCN_DRVTN_MSG_CTNT		= "OUTPUT_SCN_DRVTN_MSG_CTNT";	// 출력시나리오파생메시지내용
	public static final String DCG_DVCD 						= "DCG_DVCD";	        // 교환구분코드
	//=====================================================================================
	
	public static final String END_BIT_CTNT						= "END_BIT_CTNT"; 		// 종료비트내용
	/**
	 * The end marker content is the two-character string "@@"; END_BIT_CTNT is its key and this
	 * constant its value.
	 */
	public static final String END_BIT_CTNT_VALUE 				= "@@";					// 종료비트내용값
	
	/**
	 * Single-digit strings "1" and "2"; no other value is defined here for this field.
	 */
	public static final String HMAB_DVCD_IN = "1"; //지급구분코드 : 거래 서버 HOST
	public static final String HMAB_DVCD_EX = "2"; //지급구분코드 : 그외 

	/**
	 * Upper-case letters only; a lower-case "y" or "n" equals neither constant.
	 */
	public static final String ORTR_RESTR_YN_NO 	= "N"; 	// 거래재처리여부 = NO | 신규거래
	public static final String ORTR_RESTR_YN_YES 	= "Y"; 	// 거래재처리여부 = YES | 재처리 거래
	
	/**
	 * Single upper-case letters "S" and "R"; no other value is defined here for this field.
	 */
	public static final String MESG_DMAN_DVCD_SEND 	= "S"; 	// 전문요청구분코드 = SEND D001-FROM 
	public static final String MESG_DMAN_DVCD_RECV  = "R";	// 전문요청구분코드 = RECV D001-TO

	/**
	 * Six single upper-case letters, all distinct, so code can compare or switch on them without
	 * overlap.
	 */
	public static final String SYS_OPRT_ENV_DVCD_ONLINE				= "O";	// 시스템운영환경구분코드:'O' : 실제통신_운영환경
	public static final String SYS_OPRT_ENV_DVCD_TESTSTAGE			= "S";	// 시스템운영환경구분코드:'S' : 테스트스테이지환경
	public static final String SYS_OPRT_ENV_DVCD_DEV				= "D";	// 시스템운영환경구분코드:'D' : 사업자 개발환경
	public static final String SYS_OPRT_ENV_DVCD_DR					= "R";	// 시스템운영환경구분코드:'R' : 재해복구환경
	public static final String SYS_OPRT_ENV_DVCD_LOCAL				= "L";	// 시스템운영환경구분코드:'L' : 은행 내부 개발환경
	public static final String SYS_OPRT_ENV_DVCD_SIM				= "E";	// 시스템운영환경구분코드:'E' : 은행 외부 개발환경
	
	/**
	 * Two int lengths; the first is two greater than the second.
	 */
	public static final int STDMESSAGE_HEADER_LEN_ZZ_LENGTH = 1002;
	public static final int STDMESSAGE_HEADER_LENGTH = 1000;

	/**
	 * Only four codes are defined, "0", "7", "8" and "9"; any other value has no constant here.
	 */
	public static final String CNCLDSTCD_NORMAL 		= "0";  	//전표처리결과구분코드 : 정상 
	public static final String CNCLDSTCD_CHANGE_CANCEL 	= "7";  	//전표처리결과구분코드 : 변경취소
	public static final String CNCLDSTCD_CHANGE 		= "8";		//전표처리결과구분코드 : 변경후
	public static final String CNCLDSTCD_CANCEL 		= "9";		//전표처리결과구분코드 : 취소
	
	/**
	 * Three codes, the digit strings "1" to "3".
	 */
	public static final String BZOPRDDDSTCD_WD 	= "1";  		//休일구분코드 : 평일
	public static final String BZOPRDDDSTCD_H1 	= "2";  		//休일구분코드 : 공휴일
	public static final String BZOPRDDDSTCD_H2 	= "3";  		//休일구분코드 : 기업휴일

	/**
	 * Both are six-digit strings that differ only in their last digit, so they must be compared
	 * whole, not by prefix.
	 */
	public static final String ERROR_CODE_VALUE		= "900400"; 
	public static final String TIMEOUT_CODE_VALUE	= "900401";
	
}
