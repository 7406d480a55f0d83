package com.vallano.eai.rms.onl.vo;

import java.util.Date;
import java.util.HashMap;

/**
 * 거래별 모니터링 결과를 집계하는 데이터 단위
 * 
 */
public class TransactionTrackingVo extends MonitorDataVo {

	private static final long serialVersionUID = -8485903467501992391L;
	
	/** 서비스 번호 */
	private String service;
	/** 측정기준일자 */
	private Date date;
	/** 거래코드 */
	private String eaiServiceCode;
	/** 업무구분코드 */
	private String bizCode;
	/** IF_TYPE */
	private String ifType;
	/** eai 100처리 */
	private int proc100;
	/** eai 200처리 */
	private int proc200;
	/** 응용 300처리 */
	private int proc300;
	/** EAI400처리 */
	private int proc400;
	/** EAI오류[EAI계/중계] */
	private int error100;
	/** EAI오류[EAI계/공통] */
	private int error200;
	/** EAI오류[응용계/중계] */
	private int error300;
	/** EAI오류[응용계/공통] */
	private int error400;
	
	/** EAI오류[시스템장애] */
	private int error900;
	/** EAI오류[응답미수신] */
	private int error9300;
	/** EAI오류[응답미수신] */
	private int error9400;
	/** EAI오류[응답미수신] */
	private int error9900;
	
	/** 소요시간 [EAI) */
	private double timeEai;
	/** 소요시간 [응용계) : 네트웍소요시간 */
	private double timePsv;
	/** 소요시간 총계 */
	private double timeTotal;
	
	/**Today 진행 거래목록 (업무키별) **/
	private HashMap<String,HashMap<String,TransactionTrackingVo>> mapToday;
	
	/**Recent 진행 거래목록 (업무키별) **/
	private HashMap<String,HashMap<String,TransactionTrackingVo>> mapRecent;
	
	/**
	 * Transactions per second for this row, either set directly or summed through addTps.
	 */
	private double tps;
	
	// 시간대별 모니터 결과 집계 데이터 
	/** 총거래건수 */
	private int totalProcAll;
	/**
	 * Normal count, derived in calcTotalCount as total minus errors and timeouts.
	 */
	private int totalProc;
	/**
	 * Abnormal count; which error counters feed it depends on ifType in calcTotalCount.
	 */
	private int totalError;
	/**
	 * Response-not-received count, derived in calcTotalCount.
	 */
	private int totalTimeout;
	
	/**
	 * The Yesterday totals are only set or accumulated from outside. calcTotalCount never touches
	 * them.
	 */
	private int totalProcAllYesterday;
	private int totalProcYesterday;
	private int totalErrorYesterday;
	private int totalTimeoutYesterday;
	
	
	public int getTotalProcAllYesterday() {
		return totalProcAllYesterday;
	}
	public void setTotalProcAllYesterday(int totalProcAllYesterday) {
		this.totalProcAllYesterday = totalProcAllYesterday;
	}
	public int getTotalTimeoutYesterday() {
		return totalTimeoutYesterday;
	}
	public void setTotalTimeoutYesterday(int totalTimeoutYesterday) {
		this.totalTimeoutYesterday = totalTimeoutYesterday;
	}
	public int getTotalProcYesterday() {
		return totalProcYesterday;
	}
	public void setTotalProcYesterday(int totalProcYesterday) {
		this.totalProcYesterday = totalProcYesterday;
	}
	public int getTotalErrorYesterday() {
		return totalErrorYesterday;
	}
	public void setTotalErrorYesterday(int totalErrorYesterday) {
		this.totalErrorYesterday = totalErrorYesterday;
	}
	/**
	 * @return ifType
	 */
	public String getIfType() {
		return ifType;
	}
	/**
	 * @param ifType ifType
	 */
	public void setIfType(String ifType) {
		this.ifType = ifType;
	}
	/**
	 * @return proc100
	 */
	public int getProc100() {
		return proc100;
	}
	/**
	 * @param proc100 proc100
	 */
	public void setProc100(int proc100) {
		this.proc100 = proc100;
	}
	/**
	 * @return proc200
	 */
	public int getProc200() {
		return proc200;
	}
	/**
	 * @param proc200 proc200
	 */
	public void setProc200(int proc200) {
		this.proc200 = proc200;
	}
	/**
	 * @return proc300
	 */
	public int getProc300() {
		return proc300;
	}
	/**
	 * @param proc300 proc300
	 */
	public void setProc300(int proc300) {
		this.proc300 = proc300;
	}
	/**
	 * @return proc400
	 */
	public int getProc400() {
		return proc400;
	}
	/**
	 * @param proc400 proc400
	 */
	public void setProc400(int proc400) {
		this.proc400 = proc400;
	}
	/**
	 * @return error100
	 */
	public int getError100() {
		return error100;
	}
	/**
	 * @param error100 error100
	 */
	public void setError100(int error100) {
		this.error100 = error100;
	}
	/**
	 * @return error200
	 */
	public int getError200() {
		return error200;
	}
	/**
	 * @param error200 error200
	 */
	public void setError200(int error200) {
		this.error200 = error200;
	}
	/**
	 * @return error300
	 */
	public int getError300() {
		return error300;
	}
	/**
	 * @param error300 error300
	 */
	public void setError300(int error300) {
		this.error300 = error300;
	}
	/**
	 * @return error400
	 */
	public int getError400() {
		return error400;
	}
	/**
	 * @param error400 error400
	 */
	public void setError400(int error400) {
		this.error400 = error400;
	}
	/**
	 * @param proc100 proc100
	 */
	public void addProc100(int proc100) {
		// The add methods accumulate into the running counter without overflow checks, so int
		// limits apply to long aggregations.
		this.proc100 += proc100;
	}
	/**
	 * @param proc200 proc200
	 */
	public void addProc200(int proc200) {
		this.proc200 += proc200;
	}
	/**
	 * @param proc300 proc300
	 */
	public void addProc300(int proc300) {
		this.proc300 += proc300;
	}
	/**
	 * @param proc400 proc400
	 */
	public void addProc400(int proc400) {
		this.proc400 += proc400;
	}
	/**
	 * @param error100 error100
	 */
	public void addError100(int error100) {
		this.error100 += error100;
	}
	/**
	 * @param error200 error200
	 */
	public void addError200(int error200) {
		this.error200 += error200;
	}
	/**
	 * @param error300 error300
	 */
	public void addError300(int error300) {
		this.error300 += error300;
	}
	/**
	 * @param error400 error400
	 */
	public void addError400(int error400) {
		this.error400 += error400;
	}
	/**
	 * @param error900 error900
	 */
	public void addError900(int error900) {
		this.error900 += error900;
	}
	/**
	 * @param error9300 error9300
	 */
	public void addError9300(int error9300) {
		this.error9300 += error9300;
	}
	/**
	 * @param error9400 error9400
	 */
	public void addError9400(int error9400) {
		this.error9400 += error9400;
	}
	/**
	 * @param error9900 error9900
	 */
	public void addError9900(int error9900) {
		this.error9900 += error9900;
	}
	/**
	 * @return tps
	 */
	public double getTps() {
		return tps;
	}
	/**
	 * @param avg tps
	 */
	public void setTps(double avg) {
		this.tps = avg;
	}
	/**
	 * @param tps tps
	 */
	public void addTps(double tps) {
		// Accumulates into tps, while setTps overwrites it. Any averaging of the summed value is
		// left to the caller.
		this.tps += tps;
	}
	/**
	 * @return totalProc
	 */
	public int getTotalProc() {
		return totalProc;
	}
	/**
	 * @param totalProc totalProc
	 */
	public void setTotalProc(int totalProc) {
		this.totalProc = totalProc;
	}
	/**
	 * @return totalError
	 */
	public int getTotalError() {
		return totalError;
	}
	/**
	 * @param totalError totalError
	 */
	public void setTotalError(int totalError) {
		this.totalError = totalError;
	}
	/**
	 * @return totalProcAll
	 */
	public int getTotalProcAll() {
		return totalProcAll;
	}
	/**
	 * @param totalProcAll totalProcAll
	 */
	public void setTotalProcAll(int totalProcAll) {
		this.totalProcAll = totalProcAll;
	}
	/**
	 * @return totalTimeout
	 */
	public int getTotalTimeout() {
		return totalTimeout;
	}
	/**
	 * @param totalTimeout totalTimeout
	 */
	public void setTotalTimeout(int totalTimeout) {
		this.totalTimeout = totalTimeout;
	}
	/**
	 * @param totalProcAll totalProcAll
	 */
	public void addTotalProcAll(int totalProcAll) {
		this.totalProcAll += totalProcAll;
	}
	/**
	 * @param totalTimeout totalTimeout
	 */
	public void addTotalTimeout(int totalTimeout) {
		this.totalTimeout += totalTimeout;
	}
	/**
	 * @param totalProc totalProc
	 */
	public void addTotalProc(int totalProc) {
		this.totalProc += totalProc;
	}
	/**
	 * @param totalError totalError
	 */
	public void addTotalError(int totalError) {
		this.totalError += totalError;
	}
	
	public void addTotalProcYesterday(int totalProcYesterday) {
		this.totalProcYesterday += totalProcYesterday;
	}
	/**
	 * @param totalError totalError
	 */
	public void addTotalErrorYesterday(int totalError) {
		this.totalErrorYesterday += totalError;
	}
	public void addTotalProcAllYesterday(int totalProcAll) {
		this.totalProcAllYesterday += totalProcAll;
	}
	/**
	 * @param totalTimeout totalTimeout
	 */
	public void addTotalTimeoutYesterday(int totalTimeout) {
		this.totalTimeoutYesterday += totalTimeout;
	}
	
	/**
	 * @return date
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * @param date date
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	/**
	 * @return service
	 */
	public String getService() {
		return service;
	}
	/**
	 * @param service service
	 */
	public void setService(String service) {
		this.service = service;
	}
	/**
	 * @return error900
	 */
	public int getError900() {
		return error900;
	}

	/**
	 * @param error900 error900
	 */
	public void setError900(int error900) {
		this.error900 = error900;
	}

	/**
	 * @return the error9300
	 */
	public int getError9300() {
		return error9300;
	}

	/**
	 * @param error9300 the error9300 to set
	 */
	public void setError9300(int error9300) {
		this.error9300 = error9300;
	}

	/**
	 * @return the error9400
	 */
	public int getError9400() {
		return error9400;
	}

	/**
	 * @param error9400 the error9400 to set
	 */
	public void setError9400(int error9400) {
		this.error9400 = error9400;
	}

	/**
	 * @return the error9900
	 */
	public int getError9900() {
		return error9900;
	}

	/**
	 * @param error9900 the error9900 to set
	 */
	public void setError9900(int error9900) {
		this.error9900 = error9900;
	}

	/**
	 * @return the eaiServiceCode
	 */
	public String getEaiServiceCode() {
		return eaiServiceCode;
	}

	/**
	 * @param eaiServiceCode the eaiServiceCode to set
	 */
	public void setEaiServiceCode(String eaiServiceCode) {
		this.eaiServiceCode = eaiServiceCode;
	}

	/**
	 * @return BizCode
	 */
	public String getBizCode() {
		return bizCode;
	}

	/**
	 * @param bizCode bizCode
	 */
	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	/**
	 * @return the timeEai
	 */
	public double getTimeEai() {
		return timeEai;
	}

	/**
	 * @param timeEai the timeEai to set
	 */
	public void setTimeEai(double timeEai) {
		this.timeEai = timeEai;
	}

	/**
	 * @return the timePsv
	 */
	public double getTimePsv() {
		return timePsv;
	}

	/**
	 * @param timePsv the timePsv to set
	 */
	public void setTimePsv(double timePsv) {
		this.timePsv = timePsv;
	}

	/**
	 * @return the timeTotal
	 */
	public double getTimeTotal() {
		return timeTotal;
	}

	/**
	 * @param timeTotal the timeTotal to set
	 */
	public void setTimeTotal(double timeTotal) {
		this.timeTotal = timeTotal;
	}

	/**
	 * @return the mapToday
	 */
	public HashMap<String, HashMap<String, TransactionTrackingVo>> getMapToday() {
		return mapToday;
	}

	/**
	 * @param mapToday the mapToday to set
	 */
	public void setMapToday(
			HashMap<String, HashMap<String, TransactionTrackingVo>> mapToday) {
		this.mapToday = mapToday;
	}

	/**
	 * @param key 업무키
	 * @param mapToday 업무키의 거래목록
	 */
	public void appendMapToday(String key,
			HashMap<String, TransactionTrackingVo> mapToday) {
		// Creates the outer map lazily, so the getter returns null until the first append or set.
		// A repeated key replaces the earlier inner map. The inner map is stored by reference, not
		// copied.
		if(this.mapToday == null)
			this.mapToday = new HashMap<String, HashMap<String,TransactionTrackingVo>>();
		this.mapToday.put(key, mapToday);
	}

	/**
	 * @return the mapRecent
	 */
	public HashMap<String, HashMap<String, TransactionTrackingVo>> getMapRecent() {
		return mapRecent;
	}

	/**
	 * @param mapRecent the mapRecent to set
	 */
	public void setMapRecent(
			HashMap<String, HashMap<String, TransactionTrackingVo>> mapRecent) {
		this.mapRecent = mapRecent;
	}

	/**
	 * @param key 업무키
	 * @param mapRecent 업무키의 거래목록
	 */
	public void appendMapRecent(String key,
			HashMap<String, TransactionTrackingVo> mapRecent) {
		// Same lazy creation as appendMapToday, so getMapRecent stays null until used, and a
		// repeated key replaces the earlier entry.
		if(this.mapRecent == null)
			this.mapRecent = new HashMap<String, HashMap<String,TransactionTrackingVo>>();
		this.mapRecent.put(key, mapRecent);
	}
	
	
	/**
	 * 서비스유형
	 * @return 거래코드 끝에서 세 번째 문자, 없으면 빈 문자열
	 */
	public String getSRType(){
		// Returns "" when the code is null or shorter than three characters, never null.
		String ret = "";		
		if(eaiServiceCode!=null && eaiServiceCode.length() >=3){
			// Takes the last three characters; the next line keeps only the first of them, the
			// third character from the end. "AB1S23" yields "S".
			ret = eaiServiceCode.substring(eaiServiceCode.length()-3);
			return ret.substring(0,1);
		}
		else return ret	;	
	}
	
	/**
	 * Derives the four summary counts (totalProcAll, totalError, totalTimeout, totalProc) from the
	 * per-stage counters, with a different formula per ifType. It overwrites any totals set or
	 * accumulated before, so call it only after all addProc/addError calls for this row are done.
	 */
	public void calcTotalCount(){
		
		if("AA".equalsIgnoreCase(getIfType())){
			char RType = ' ';
			// The check is length > 3, not >= 3, so a three-character code leaves RType blank and
			// falls to the proc300/error300 branch, while getSRType() would still read its first
			// character. For "AB1S23" (length 6) RType is 'S'.
			if(this.eaiServiceCode != null && this.eaiServiceCode.length() > 3)
				RType = this.eaiServiceCode.charAt(this.eaiServiceCode.length()-3);
			
			// S 일 경우
			if(RType == 'S' || RType == 's') 
				setTotalProcAll(getProc100() + getError100());
			else
				setTotalProcAll(getProc300() + getError300());
			
			// In the AA branch only error900 counts as an error, and only error9900 counts as a
			// timeout.
			setTotalError(getError900());
			setTotalTimeout(getError9900());
			
			// Normal count is the total minus errors and timeouts. For proc100=10, error100=2,
			// error900=3, error9900=1 on an S code: total 12, normal 12-(3+1)=8.
			setTotalProc(getTotalProcAll() - (getTotalError() + getTotalTimeout()));
			
			// A negative normal count means errors plus timeouts exceed the chosen total. Here
			// totalProc is negative, so subtracting it adds its magnitude. For proc100=2,
			// proc300=1, error900=5, error9900=0 on a non-S code with error300=0: total 1, normal
			// 1-5=-4, new total 2+1+4=7, and normal is clamped to 0.
			if(getTotalProc() < 0) {
				setTotalProcAll(getProc100() + getProc300() - getTotalProc());
				setTotalProc(0);
			}
		}
		else if("SA".equalsIgnoreCase(getIfType()) && getProc100() > 0 && getProc200() == 0 && getProc300() == 0 && getProc400() == 0) {
			// 100 처리만 있는 SA 서비스는 총건수, 비정상, 응답미수신, 정상건수를 모두 0으로 반환한다.
			setTotalProcAll(0);
			setTotalError(0);
			setTotalTimeout(0);
			setTotalProc(0);
		}
		else {
			// In this default path for non-AA types, the total is counted on the 100 stage plus
			// its errors. The result can go negative, because there is no clamp like the one in
			// the AA branch.
			setTotalProcAll(getProc100() + getError100());
			// Errors here are error400 plus error900, and timeouts are error9400, unlike the AA
			// branch, which uses error900 and error9900.
			setTotalError(getError400() + getError900());
			setTotalTimeout(getError9400());
			
			setTotalProc(getTotalProcAll() - (getTotalError() + getTotalTimeout()));
		}
	}
}
