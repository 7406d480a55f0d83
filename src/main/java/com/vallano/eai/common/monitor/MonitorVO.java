/*
 * Accumulates per-service monitoring counters from interface log events. onEvent normalises a log
 * sequence number, picks a counting routine by sequence and interface type, and each routine adds
 * to a success or error count in both a running-total map and a per-period map. Fixed sequences
 * use preset keys; any other sequence gets its entries created on first sight, with odd ones
 * recording a send time and even ones summing the gap from the preceding odd one. Other time sums
 * come from receive-to-process gaps, and from a send time that a 200 event leaves in a static
 * ThreadLocal for a later 300 event on the same thread. reset clears totals and period values,
 * while resetPeriod clears only the period ones; counts and times are held as strings.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.Keys;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static fields such as the ThreadLocal and logger are not part of an instance's serialized state.
 */
public class MonitorVO implements Serializable{

	/**
	 * Preset sequence keys. Every entry is seeded in both error maps, and all but the last in both
	 * success maps, so "9900" exists only as an error key. "9300", "9400" and "9900" match error
	 * code 2 on 300, 400 and 900 events.
	 */
	static final String LOG_SEQ[] ={"100", "200", "300", "400", "900", "9300", "9400", "9900"};
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	private String eaiServiceCode;
	private String bwkCls;
	/**
	 * Sum of msgPssTm minus msgRcvTm over successful 400 events and over successful 200 events of
	 * interface type AA. The InPeriod twin is zeroed by resetPeriod.
	 */
	private double sumOfprocessTime;
	/**
	 * Sum of gaps between a successful 300 event's msgPssTm and the send time that a 200 event
	 * left in the thread-local slot.
	 */
	private double psvSumOfPssTime;
	private double sumOfProcessTimeInPeriod;
	private double psvSumOfPssTimeInPeriod;
	/**
	 * Sequence key to success count, stored as a decimal string such as "12". The InPeriod maps
	 * mirror these and are zeroed separately.
	 */
	private HashMap pssCnt;
	private HashMap errPssCnt;
	/**
	 * Even custom sequence key to its summed gap, stored as a double string such as "450.0", so it
	 * must be parsed with Double, not Long.
	 */
	private HashMap mPsvPssTm;
	private HashMap pssCntInPeriod;
	private HashMap errPssCntInPeriod;
	private HashMap mPsvPssTmInPeriod;
	/**
	 * Odd custom sequence key to the msgPssTm of its latest success, or "0" once the following
	 * even sequence has consumed it.
	 */
	private HashMap mPsvMsgPssTm;
	private String ifType;
	private boolean isSingle;
	/**
	 * Static, so it is shared by every instance: a value set by any service's successful 200 event
	 * is what the next 300 event on the same thread reads.
	 */
	private static ThreadLocal local = new ThreadLocal();	
	
	/**
	 * Seeds the preset keys so the fixed counters can parse their entries without a null check.
	 * isSingle starts true until onEvent overwrites it.
	 */
	public MonitorVO(String eaiServiceCode){
		this.eaiServiceCode=eaiServiceCode;
		isSingle=true;
		this.mPsvPssTm= new HashMap();
		this.mPsvPssTmInPeriod= new HashMap();
		createSPssCnt();
		createSPssCntInPeriod();
		mPsvMsgPssTm=new HashMap();
	}
	
	
	public String getEaiServiceCode() {
		return eaiServiceCode;
	}
	public void setEaiServiceCode(String eaiSvcCd) {
		this.eaiServiceCode = eaiSvcCd;
	}
	public String getBwkCls(){
		return this.bwkCls;
	}
	public void setBwkCls(String bwkcls){
		this.bwkCls=bwkcls;
	}
	
	public double getSumOfprocessTime() {
		return sumOfprocessTime;
	}
	public void  setSumOfprocessTime(double time){
		this.sumOfprocessTime=time;
	}
	
	public double getSumOfProcessTimeInPeriod() {
		return sumOfProcessTimeInPeriod;
	}
	
	public void setSumOfProcessTimeInPeriod(double time){
		this.sumOfProcessTimeInPeriod=time;
	}
	
	public String getIfType() {
		return ifType;
	}
	
	public void setIfType(String type){
		this.ifType=type;
	}

	public boolean getIsSingle() {
		return isSingle;
	}
	
	public void setIsSingle(boolean flag){
		this.isSingle=flag;
	}
	public double getPsvSumOfPssTime() {
		return psvSumOfPssTime;
	}
	public void setPsvSumOfPssTime(double time){
		this.psvSumOfPssTime=time;
	}
	
	public double getPsvSumOfPssTimeInPeriod() {
		return psvSumOfPssTimeInPeriod;
	}
	
	public void setPsvSumOfPssTimeInPeriod(double time){
		this.psvSumOfPssTimeInPeriod=time;
	}
	
	
	
	/*
	 * 로그순번(logSequence):  로그가 발생한 순서번호
		전문 처리시간(msgPssTm)
		수신시간(msgRcvTm)
		에러코드(iErrorCode): 0- 정상, 그 외- 에러 (2는 "9"를 붙인 로그순번으로 집계)
	 * */
	public void onEvent(String ifTy,boolean single, int logSequence, long msgPssTm, long msgRcvTm, int iErrorCode, String svcOgNo) throws Exception  {
		if (logger.isDebug()) {
			logger.debug("MonitorVO[" + eaiServiceCode + "] " + svcOgNo + " - " + logSequence  + " [" + iErrorCode + "] : " + msgRcvTm + " / " + (msgPssTm-msgRcvTm) + " msec");
		}
		try {
			// ifType and isSingle are overwritten on every event, so they reflect the latest one.
			// The AA branches in the switch read ifType right after.
			this.ifType=ifTy;
			this.isSingle=single;
			String logSeq=""+logSequence;
			
			// A sequence strictly between LOG_SEQ_2 and LOG_SEQ_3, or between LOG_SEQ_3 and
			// LOG_SEQ_4, is folded into the 200 or 300 counters. Both logSeq and logSequence
			// change so that the switch and the map key agree. Bounds are exclusive, so a value
			// equal to a bound passes through unchanged.
			if(logSequence > Keys.LOG_SEQ_2 && logSequence < Keys.LOG_SEQ_3) {//홀수는 200, 짝수는 300으로 매핑
				 if (logSequence%2==1){
					 logSeq="200";	
					 logSequence=Keys.LOG_SEQ_2;
				 }else {
					 logSeq="300";
					 logSequence=Keys.LOG_SEQ_3;
				 }
			}
			else if(logSequence > Keys.LOG_SEQ_3 && logSequence < Keys.LOG_SEQ_4) {//홀수는 200, 짝수는 300으로 매핑
				 if (logSequence%2==1){
					 logSeq="200";	
					 logSequence=Keys.LOG_SEQ_2;
				 }else {
					 logSeq="300";
					 logSequence=Keys.LOG_SEQ_3;
				 }
			}
			
			// If either map has been emptied, for example by a setter given a new HashMap, both
			// are reseeded. createSPssCnt overwrites the preset keys with "0" in both maps, so
			// counts in the non-empty map are lost too.
			if (this.pssCnt.size() <= 0 || this.errPssCnt.size() <= 0){
				createSPssCnt();
			}
			
			if (this.pssCntInPeriod.size() <= 0 || this.errPssCntInPeriod.size() <= 0){
				 createSPssCntInPeriod();
			}
		
			
			//그 외 로그순번은 홀수면 countM01, 짝수면 countM02로 집계
				switch(logSequence) {
				case Keys.LOG_SEQ_1: 
					count100(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					break;
				case Keys.LOG_SEQ_2:
					// Only the exact string "AA" takes the AA routines; a null ifType takes the
					// plain ones.
					if ("AA".equals(this.ifType)){
						count200AA(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}else{
						count200(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}
					break;
				case Keys.LOG_SEQ_3: 
					if ("AA".equals(this.ifType)) {
						count300AA(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}else{
						count300(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}
					break;
				case Keys.LOG_SEQ_4: 
					count400(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					break;
				case Keys.LOG_SEQ_9: 
					count900(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					break;	
				default:
					// Custom-sequence entries are created only when missing, so repeated events
					// keep their counts.
					createMPssCnt(logSeq);
					createMPssCntInPeriod(logSeq);
					//처리시간 Map 초기화
					if (this.mPsvPssTm.get(logSeq) == null ){
					    createMPsvTm(logSeq);
					}
					
					if(this.mPsvPssTmInPeriod.get(logSeq) == null) {
						createMPsvTmInPeriod(logSeq);
					 }
					
					// A zero send time is stored when this sequence has no stored send time.
					if(this.mPsvMsgPssTm.get(logSeq) == null) {
						this.mPsvMsgPssTm.put(logSeq, "0");
					 }
					// Parity decides the role. An odd sequence, say 501, stores its send time, and
					// the even 502 then pairs with 501.
					if(logSequence%2==1) {
						countM01(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}
					else {
						countM02(logSeq, msgPssTm, msgRcvTm, iErrorCode);
					}
					
				}//end of switch
		}catch (Exception e) {
			// Any exception from counting, such as a missing key or an unparsable string, ends
			// here: it is logged and not rethrown. Increments made before the failure stay in
			// place.
			ErrorCodeHandler.getMessage("RECEAICMT101", new String[]{eaiServiceCode, svcOgNo, String.valueOf(logSequence), String.valueOf(iErrorCode), String.valueOf(msgRcvTm) , String.valueOf(msgPssTm-msgRcvTm)});
			if (logger.isError()) {		
				logger.error(ExceptionUtil.make(e, "RECEAICMT101"), e);
			}
		}
	}//end of onEvent 
	
	
	//모니터링 카운트값 리셋
	public void reset() {
		// Zeroes the totals, then the period values via resetPeriod. Keys stay in the maps with
		// "0" values, and mPsvMsgPssTm keeps its pending send times.
		this.sumOfprocessTime=0;
		this.psvSumOfPssTime=0;
		resetCount();
		resetPeriod();
	}
	
	//설정주기 내 처리업무키카운트값리셋
	public void resetPeriod()
	{
		// Zeroes the period sums and counts but leaves the running totals, so values can be
		// reported both per interval and overall.
		this.sumOfProcessTimeInPeriod=0;
		this.psvSumOfPssTimeInPeriod=0;
		resetCountInPeriod();
	}
	
	//정상건 로그순번  배열 리턴
	public String[] getAllPssCntKey(){
		
		// Copies the keys into an array, mapping a null key to "", then sorts them as strings. The
		// order is lexical: "1001" would sort between "100" and "200", and "9300" comes after
		// "900".
		Iterator it = pssCnt.keySet().iterator();	
		String[] psskey = new String[pssCnt.size()];
		String key = null;
		int i = 0;
		while (it.hasNext()) {
			key = (String)it.next();
			if (key == null){
				key = "";
			}
			psskey[i] = key;
			i++;
		}
		
		Arrays.sort(psskey);
		return psskey;
		
	}
	
	//에러 로그순번  배열 리턴
	public String[] getAllErrPssCntKey(){
		// Same copy-and-sort as for the success keys, but over the error map, which also includes
		// "9900".
		Iterator it = errPssCnt.keySet().iterator();	
		String[] psskey = new String[errPssCnt.size()];
		String key = null;
		int i = 0;
		while (it.hasNext()) {
			key = (String)it.next();
			if (key == null){
				key = "";
			}
			psskey[i] = key;
			i++;
		}
		
		Arrays.sort(psskey);
		return psskey;
	}
	
	public String[] getAllmPsvCntKey(){
		// Keys of the even custom sequences that have a time sum.
		Iterator it = mPsvPssTm.keySet().iterator();	
		String[] psskey = new String[mPsvPssTm.size()];
		String key = null;
		int i = 0;
		while (it.hasNext()) {
			key = (String)it.next();
			if (key == null){
				key = "";
			}
			psskey[i] = key;
			i++;
		}
		
		Arrays.sort(psskey);
		return psskey;
	}
	
	public HashMap getPssCnt() {
		// Returns the live map, not a copy, so a caller's changes affect later counting.
		return pssCnt;
	}

	public void setPssCnt(HashMap map) {
		// The given map is used directly. An empty map triggers reseeding of both count maps on
		// the next onEvent.
		this.pssCnt = map;
	}

	public HashMap getPssCntInPeriod() {

		return pssCntInPeriod;
	}

	public void setPssCntInPeriod(HashMap map) {
		this.pssCntInPeriod = map;
	}
	
	public HashMap getErrPssCnt() {
		return errPssCnt;
	}

	public void setErrPssCnt(HashMap map) {
		this.errPssCnt = map;
	}
	
	public HashMap getErrPssCntInPeriod() {
		return errPssCntInPeriod;
	}

	public void setErrPssCntInPeriod(HashMap map) {
		this.errPssCntInPeriod = map;
	}
	
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("eaiServiceCode           =" +eaiServiceCode + "\n");
		// Rows are driven by the success keys, so an error-only key such as "9900" is never
		// printed.
		String[] key = getAllPssCntKey();
		String[] mkey = getAllmPsvCntKey();
		if (key != null){
			
			for (int i=0;i < key.length;i++){
				sb.append("pssCount [ " +key[i] + " ] " + this.pssCnt.get(key[i]) + "\n");
				sb.append("errCount [ " +key[i] + " ] " + this.errPssCnt.get(key[i]) + "\n");
				sb.append("pssCountInPeriod [ " +key[i] + " ] " + this.pssCntInPeriod.get(key[i]) + "\n");
				sb.append("errCountInPeriod [ " +key[i] + " ] " + this.errPssCntInPeriod.get(key[i]) + "\n");
			}
			sb.append("sumOfprocessTime :" +sumOfprocessTime + "\n");
			sb.append("sumOfProcessTimeInPeriod : " +sumOfProcessTimeInPeriod + "\n");
			sb.append("psvSumOfPssTime : " +psvSumOfPssTime+ "\n");
			sb.append("psvSumOfPssTimeInPeriod : " +psvSumOfPssTimeInPeriod+ "\n");
		}
		
		if (mkey != null) {
			for(int i=0; i < mkey.length; i++) {
				sb.append("mPsvPssTm [ " +mkey[i] + " ] " + this.mPsvPssTm.get(mkey[i]) + "\n");
				sb.append("mPsvPssTmInPeriod [ " +mkey[i] + " ] " + this.mPsvPssTmInPeriod.get(mkey[i]) + "\n");
			}
		}
		
		return sb.toString();
		
	}
	
	/**
	 * On success, increments the total and period counts for logSeq. Any other code counts an
	 * error, under "9"+logSeq when the code is 2. Each count is parsed from its string,
	 * incremented and stored back.
	 */
	private synchronized void count100(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) {
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	
	}
	
	/**
	 * Counts like count100; on success it also stores msgPssTm in the thread-local slot.
	 */
	private synchronized void count200(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) {
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
			// This value is never cleared and stays until the next successful 200 on this thread
			// overwrites it.
			local.set(new Long(msgPssTm));//msgPssTm보관
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	}
	
	
	/**
	 * For type AA, a successful 200 adds its own processing gap to the time sums instead of
	 * storing a send time. For example, received at 1000 and processed at 1250 adds 250.
	 */
	private synchronized void count200AA(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode){
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
			long tmpPssTm=msgPssTm-msgRcvTm;
			this.sumOfprocessTime+=tmpPssTm;
			this.sumOfProcessTimeInPeriod+=tmpPssTm;
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	}
	
	
	/**
	 * Pairs with count200: on success, the gap from the stored 200 send time is added to the
	 * passive sums. For example, a 200 that stored 1000 followed by a 300 at 1450 adds 450.
	 */
	private synchronized void count300(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) throws Exception  {
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
			
			Long threadData=(Long)local.get();
			// With no stored value on this thread, RECEAICMT102 is logged but counting continues,
			// treating the send time as 0 so that no time is added.
			if (threadData == null) {
				
				String errorText = ErrorCodeHandler.getMessage("RECEAICMT102");
				if (logger.isError()) {	
					logger.error(ExceptionUtil.make("RECEAICMT102", errorText));
				}
			}
			long msgPssTime = threadData == null ? 0L : threadData.longValue();
			//0 이하면 수동 시스템이므로 전송시간을 계산할 수 없다.
			if(msgPssTime <=0) {
				if (logger.isDebug()) {
					logger.debug(">> MonitorVO ] count300() 수동시스템으로 전송된  시각이 없어  수동시스템 처리시간을 계산할 수 없습니다.");
				}
			}
			else {
				// The stored value is not removed, so another 300 on this thread without a new 200
				// measures from the same send time.
				this.psvSumOfPssTime+=(msgPssTm-msgPssTime);
				this.psvSumOfPssTimeInPeriod+=(msgPssTm-msgPssTime);
			}
			
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
			
	}
	
	/**
	 * For type AA, the 300 event is only counted; no time is added.
	 */
	private synchronized void count300AA(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) throws Exception{
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}	
	}//end of count300AA
	
	
	/**
	 * On success, adds msgPssTm minus msgRcvTm to both processing-time sums.
	 */
	private synchronized void count400(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode){
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
			
			long tmpPssTm=msgPssTm-msgRcvTm; 
			this.sumOfprocessTime+=tmpPssTm;
			this.sumOfProcessTimeInPeriod+=tmpPssTm; 
		}else{
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	}
	/**
	 * Counts only; no time sum changes.
	 */
	private synchronized void count900(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode){
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
		}else{
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	}
	
	/**
	 * Odd custom sequence: on success, records msgPssTm under its own key as the pending send time
	 * for the next even sequence.
	 */
	private synchronized void countM01(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) {
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
			this.mPsvMsgPssTm.put(logSeq, msgPssTm + "");
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");
		}
	
	}
	
	/**
	 * Even custom sequence: on success, reads the pending send time of the sequence minus one and
	 * adds the gap to the per-key time sums. It then resets the pending value to "0" so each send
	 * time is used once. For example, 501 stored 2000 and 502 at 2300 adds 300 to the "502" sum.
	 */
	private synchronized void countM02(String logSeq, long msgPssTm, long msgRcvTm, int iErrorCode) {
		if (iErrorCode == 0){
			long psstmp = Long.parseLong(this.pssCnt.get(logSeq).toString());
			long psstmpIn = Long.parseLong(this.pssCntInPeriod.get(logSeq).toString());
			psstmp++;psstmpIn++;
			this.pssCnt.put(logSeq, psstmp + "");
			this.pssCntInPeriod.put(logSeq, psstmpIn + "");
		
			// Needs an entry for logSeq minus one, which exists only once that odd sequence has
			// passed through onEvent; otherwise the lookup yields null and onEvent's catch handles
			// the exception.
			long tmpMsgPss=Long.parseLong(this.mPsvMsgPssTm.get((Integer.parseInt(logSeq)-1)+"").toString());
			long processTm=0;
			
			// A zero or negative pending time adds 0, but the sums are still rewritten.
			if(tmpMsgPss<=0) {
				if (logger.isDebug()) {
					logger.debug(">> MonitorVO ] countM02() 수동시스템으로 전송된  시각이 없어  수동시스템 처리시간을 계산할 수 없습니다.");
				}
			}
			else {
					processTm = msgPssTm - tmpMsgPss;
			}
			double tmpSum=Double.parseDouble(this.mPsvPssTm.get(logSeq).toString());
			double tmpSumIn=Double.parseDouble(this.mPsvPssTmInPeriod.get(logSeq).toString());
			tmpSum+=processTm;tmpSumIn+=processTm;
			this.mPsvPssTm.put(logSeq, tmpSum + "");
			this.mPsvPssTmInPeriod.put(logSeq, tmpSumIn + "");
			
			this.mPsvMsgPssTm.put((Integer.parseInt(logSeq)-1)+"","0");
		}else{	
			if (iErrorCode == 2){
				logSeq="9"+logSeq;
			}
			long errtmp = Long.parseLong(this.errPssCnt.get(logSeq).toString());
			long errtmpIn = Long.parseLong(this.errPssCntInPeriod.get(logSeq).toString());
			errtmp++;errtmpIn++;
			this.errPssCnt.put(logSeq, errtmp + "");
			this.errPssCntInPeriod.put(logSeq, errtmpIn + "");	
		}
	}
	
	/**
	 * Creates any missing map and puts "0" for every preset key, overwriting any existing count.
	 */
	private void createSPssCnt(){
		if (this.pssCnt==null){
			this.pssCnt= new HashMap();
		}
		if (this.errPssCnt==null){
			this.errPssCnt = new HashMap();
		}
		for (int i=0; i < LOG_SEQ.length; i++){
			this.errPssCnt.put(LOG_SEQ[i], "0");
		}
		
		for (int i=0; i < LOG_SEQ.length-1; i++){
			this.pssCnt.put(LOG_SEQ[i], "0");
		}
	}
	
	private void createSPssCntInPeriod(){
		if (this.pssCntInPeriod==null){
			this.pssCntInPeriod= new HashMap();
		}
		if (this.errPssCntInPeriod==null){
			this.errPssCntInPeriod = new HashMap();
		}
		
		for (int i=0; i < LOG_SEQ.length; i++){
			this.errPssCntInPeriod.put(LOG_SEQ[i], "0");
		}
		
		for (int i=0; i < LOG_SEQ.length-1; i++){
			this.pssCntInPeriod.put(LOG_SEQ[i], "0");
		}
	}
	
	/**
	 * Adds a "0" entry for a custom key only when absent, in both the success and error maps.
	 */
	private void createMPssCnt(String logSequence){
		if (this.pssCnt==null){
			this.pssCnt= new HashMap();
		}
	
		if (this.errPssCnt==null){
			this.errPssCnt= new HashMap();
		}
		
		if (this.pssCnt.get(logSequence) == null ){
			this.pssCnt.put(logSequence, "0");
		}
		
		if (this.errPssCnt.get(logSequence) == null){
			this.errPssCnt.put(logSequence, "0");
		}
		
	}
	
	private void createMPsvTm(String logSequence){
		if (this.mPsvPssTm==null){
			this.mPsvPssTm= new HashMap();
		}
	
		if (this.mPsvPssTm.get(logSequence) == null ){
			this.mPsvPssTm.put(logSequence, "0");
		}
	}
	
	private void createMPssCntInPeriod(String logSequence)
	{
		if (this.pssCntInPeriod==null){
			this.pssCntInPeriod= new HashMap();
		}
	
		if (this.errPssCntInPeriod==null){
			this.errPssCntInPeriod= new HashMap();
		}
		
		if (this.pssCntInPeriod.get(logSequence) == null ){
			this.pssCntInPeriod.put(logSequence, "0");
		}
		
		if (this.errPssCntInPeriod.get(logSequence) == null){
			this.errPssCntInPeriod.put(logSequence, "0");
		}	
	}
	
	private void createMPsvTmInPeriod(String logSequence)
	{
		if (this.mPsvPssTmInPeriod == null){
			this.mPsvPssTmInPeriod = new HashMap();
		}
	
		if (this.mPsvPssTmInPeriod.get(logSequence) == null){
			this.mPsvPssTmInPeriod.put(logSequence, "0");
		}	
	}
	/**
	 * Uses each total map's own keys, so every key present is zeroed rather than removed.
	 */
	private synchronized void resetCount()
	{
		String[] key = getAllPssCntKey();
		String[] mkey = getAllmPsvCntKey();
		String[] ekey=getAllErrPssCntKey();
		int length = key.length;
		int mlength = mkey.length;
		int elength = ekey.length;
		
		for (int i =0;i < length;i++){
			this.pssCnt.put(key[i], "0");
		}
		for(int i = 0;i<mlength;i++) {
			this.mPsvPssTm.put(mkey[i], "0");
		}
		for(int i = 0;i<elength;i++) {
			this.errPssCnt.put(ekey[i], "0");
		}
	}
	
	
	/**
	 * Takes the keys from the total maps, not the period maps, so a key present only in a period
	 * map keeps its value.
	 */
	private synchronized void resetCountInPeriod()
	{
		String[] key = getAllPssCntKey();
		String[] mkey = getAllmPsvCntKey();
		String[] ekey=getAllErrPssCntKey();
		int length = key.length;
		int mlength = mkey.length;
		int elength = ekey.length;
		
		for (int i =0;i < length;i++){
			this.pssCntInPeriod.put(key[i], "0");
		}
		
		for(int i=0; i<elength; i++) {
			this.errPssCntInPeriod.put(ekey[i], "0");
		}
		
		for(int i=0; i<mlength; i++) {
			this.mPsvPssTmInPeriod.put(mkey[i], "0");
		}
	}
	
}//end of class MonitorVO
