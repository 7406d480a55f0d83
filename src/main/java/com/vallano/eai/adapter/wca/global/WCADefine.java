package com.vallano.eai.adapter.wca.global;

import com.vallano.eai.common.server.EAIServerManager;

public class WCADefine {

	/// WCASNASLOT 세션 상태코드 /////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int SESS_STAT_NOTCONN = 0;									// ------									SESSION 접속불가
	/**
	 * Session states are 0, 1, 2; values are derived from NOTCONN, so moving it shifts the others.
	 */
	public static final int SESS_STAT_READY = SESS_STAT_NOTCONN + 1;				// WCASNASLOT TABLE	SESS_STAT		SESSION 접속되어 있고 사용 가능
	public static final int SESS_STAT_INUSE =SESS_STAT_NOTCONN + 2;					// WCASNASLOT TABLE	SESS_STAT		SESSION 접속되어 있고 사용 중임

	/// LENGTH FIELD 크기 /////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int LEGTH_FIELD_SIZE = 4;									// 전송길이 길이

	/// TIME DEFINE 기본값 /////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int DEFAULT_RECEIVE_TIMEOUT = 30; 							// SELECT 함수의 SOFTLINK 수신 TIMEOUT값 (단위: 초)
	public static final int DEFAULT_CONNECT_TIMEOUT = 30; 							// SELECT 함수의 SOFTLINK 연결 TIMEOUT값 (단위: 초)
	
	/// COMMUNUCATION DEFINE 기본값 /////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String DEFAULT_SOFTLINK_IP = "172.17.33.111"; 				// Default SOFTLINK IP Address
	public static final int DEFAULT_SOFTLINK_PORT = 4000; 							// Default SOFTLINK Port
	public static final int DEFAULT_SESS_NUM_PER_GRP = 1;							// SOFTLINK Connection 최대 Session 개수
	public static final int DEFAULT_SESS_RECOVERY_GAP = 5;							// 설정시간마다 세션 복구 작업 

	public static final int DEFAULT_BACKUP_CONVERSION_CHECK = 24;					// 설정시간마다 백업장비 Connection Retry 실시

	public static final int DEFAULT_SOCK_RCV_TIMEOUT = 10;
	public static final int DEFAULT_TRANSACTION_TIMEOUT = 180;						// SOFTLINK STIMEOUT 시간(설정한 SNA TRANSACTION TIMEOUT시간)

	public static final int DEFAULT_TRANSACTION_DELETE_TIMEOUT = 300;				// 이 시간이 지나도 변화가 없는 Transaction은 삭제 
	

	/// SERVER CONFIG ELEMENT 기본값 /////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String SERVER_NAME = EAIServerManager.getInstance().getLocalServerName();
	public static final String ADAPTER_LOGGER_NAME = "FileLogger{SNA}_" + SERVER_NAME;	// 어댑터 로거 이름
	
	public static final String ADAPTER_NAME = "SNAAdapter"; 						// Default Adapter 명

	/// ASCII, EBCDIC 코드 정의 - 송/수신시 전문필드값의 문자코드 ASCII, EBCDIC여부 ///
	public static final char ASCII_CODE = 'A'; 
	public static final char EBCDIC_CODE = 'E'; 
	
	/// LOG YES NO 설정/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String WCA_LOG_YES = "1"; 									// YES (LOG 를 찍겠다)
	public static final String WCA_LOG_NO = "0";									// NO (LOG 를 남기지 않겠다)
	public static final String DEFAULT_WCA_LOG = WCA_LOG_YES; 
	public static final int DEFAULT_WCA_LOG_LEVEL = 1;						// 기본설정시 로그 레벨
	public static final String DEFAULT_WCA_STRING_LOG_LEVEL  = "DEBUG";		// 기본설정시 문자열 로그 레벨
	public static final int DEFAULT_WCA_LOG_SIZE  = 10;						// 기본설정시 로그 사이즈

	/// LU 그룹 설정/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String LU_GROUP_TRAN_MODE_SEND = "S";
	public static final String LU_GROUP_TRAN_MODE_RECV = "R";

	///WCA 자동 백업장비 전환/복귀 정보////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String WCA_AUTO_BACKUP_CVS_MODE_NO = "0"; 					// NO (자동 백업장비 전환 안함) 
	public static final String WCA_AUTO_BACKUP_CVS_MODE_YES = "1"; 					// YES (자동 백업장비 전환 함) 
	public static final String DEFAULT_MANUAL_BACKUP_CVS_MODE = WCA_AUTO_BACKUP_CVS_MODE_NO; // DEFAULT (자동 백업장비 전환 안함)
	
	
	/// LU TRANSACTION MODE /////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String LU_TRAN_MODE_SEND_RECV = "1"; 						// SNAHOSTLU 테이블에서 LUTYP에 설정
	public static final String LU_TRAN_MODE_TERMINAL = "2"; 						// SNAHOSTLU 테이블에서 LUTYP에 설정
	public static final String LU_TRAN_MODE_SEND_ONLY = "3"; 						// SNAHOSTLU 테이블에서 LUTYP에 설정
	public static final String LU_TRAN_MODE_RECV_ONLY = "4"; 						// SNAHOSTLU 테이블에서 LUTYP에 설정
	
	/**
	 * Each row pairs a LUTYP code with its display name; lookups expect exactly two columns per
	 * row.
	 */
	public static final String[][] LU_TRAN_MODE = { {LU_TRAN_MODE_SEND_RECV , "SENDRECV"},
																							{LU_TRAN_MODE_TERMINAL , "TERMINAL"},
																							{LU_TRAN_MODE_SEND_ONLY, "SENDONLY"},
																							{LU_TRAN_MODE_RECV_ONLY, "RECVONLY"}
																						};

	/// LU BACKUP YES NO Flag/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String DEFAULT_BACKUP_LU_NO = "0";
	public static final String DEFAULT_BACKUP_LU_YES = "1";

	public static final String BACKUP_LU_YN [][] = {
		{ DEFAULT_BACKUP_LU_NO, "아니오"},
		{ DEFAULT_BACKUP_LU_YES, "예"},
	};
	
	/// LU REMOTE YES NO Flag/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String DEFAULT_REMOTE_LU_NO = "0";
	public static final String DEFAULT_REMOTE_LU_YES = "1";

	public static final String REMOTE_LU_YN [][] = {
		{ DEFAULT_REMOTE_LU_NO, "아니오"},
		{ DEFAULT_REMOTE_LU_YES, "예"},
	};

	public static final String SOFTLINK_CFG_UPDATE_COMMAND = "/SnaUpdateCfg"; 		// SOFTLINK CONFIGURATION 반영 명령어
	public static final String SOFTLINK_LOG_UPDATE_COMMAND = "/SnaLog"; 			// SOFTLINK LOG 설정 명령어
	public static final String SOFTLINK_START_COMMAND = "/softman"; 				// SOFTLINK 장애발생시 WATCHDOG에서 SOFTLINK 실행
	public static final String SOFTLINK_STOP_COMMAND = "/SnaStop"; 					// SOFTLINK STOP 명령어
	
	
	/// DFS(동일거래중복여부서버)관련 정보//////////////////////////////////////////////////////////////////////////////////////////
	public static final byte[] DFS_MSG = {-60, -58, -30};
		

}
