package com.vallano.eai.common.util;

import com.vallano.eai.common.logger.Keys;

public final class TranLogUtil {
	private TranLogUtil(){
		
	}
	/**
	 * 요청트랜잭션 로그 순번 구하기
	 * @param svcPssTp 서비스메타 구분 값
	 * @param svcPssSeq 요청트랜잭션 서비스순번 값
	 * @param isComp 보완여부 값
	 * @return int 요청트랜잭션 로그 순번
	 */
	public static int getReqLogSeq(String svcPssTp, int svcPssSeq, boolean isComp){
		// SINGLE always uses 200 (request) and 300 (response), whatever the sequence.
		if  ("SINGLE".equals(svcPssTp)) {
			return Keys.LOG_SEQ_2;
		}
		
		if (isComp){
			// seq 3 gives 331, or 231 when not a supplement; responses end in 2 instead. Each
			// value stays within its hundred only for svcPssSeq 0 to 9.
			return 300 + (svcPssSeq * 10) + 1;
		}else{
			return 200 + (svcPssSeq * 10) + 1;
		}
	}
	/**
	 * 응답트랜잭션 로그 순번 구하기
	 * @param svcPssTp 서비스메타 구분 값
	 * @param svcPssSeq 요청트랜잭션 서비스순번 값
	 * @param isComp 보완여부 값
	 * @return int 응답트랜잭션 로그 순번
	 */
	public static int getResLogSeq(String svcPssTp, int svcPssSeq, boolean isComp){
		
		if  ("SINGLE".equals(svcPssTp)) {
			return Keys.LOG_SEQ_3;
		}
		
		if (isComp){
			return 300 + (svcPssSeq * 10) + 2;
		}else{
			return 200 + (svcPssSeq * 10) + 2;
		}
	}
}
