/*
 * Collects per-service message statistics for the EAI runtime through one shared instance. start()
 * reads the delimiters, the output path and the timeout code list from PropManager. It then
 * reloads the current date's saved counters from a data file and schedules MonitorChecker and
 * MonitorWriteChecker on two 10-minute timers. Each logged message goes to receiveLogMessage,
 * which classes it as success, error or timeout and updates a MonitorVO. That MonitorVO is stored
 * in a map keyed by service code and also in a per-business-class group map. stop() cancels both
 * timers and drops the service map, which the next message reloads from the file.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class EAIServiceMonitor implements Lifecycle {
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	/**
	 * Date string the checker writes on every run, so readers can tell which day the counters
	 * belong to.
	 */
	private String monitorDate = "";

	/** 싱글톤 인스턴스 */
	private static EAIServiceMonitor instance = new EAIServiceMonitor();
	/**
	 * Holds the registered listeners and sends them the "starting", "started", "stoping" and
	 * "stopped" events from start() and stop().
	 */
	private LifecycleSupport lifecycle = new LifecycleSupport(this);	
	
	/** 모니터링 설정 그룹 명 */
	public static final String PROP_GROUP = "EAIServiceMonitor";
	
	/** 모니터링 설정 주기 */
	public static final String PROP_PERIOD = "monitor.checker.period";
	
	/** 데이터 파일 쓰기 주기 */
	public static final String FILE_WRITE_PERIOD = "file.write.period";
	
	/** 데이터 파일 쓰기 위치 */
	public static final String FILE_PATH = "file.write.path";
	
	/** Master Delimiter */
	public static final String MASTER_DELIMITER = "file.write.master.delimiter";
	
	/** Sub Delimiter */
	public static final String SUB_DELIMITER = "file.write.sub.delimiter";
	
	/**
	 * Compared, ignoring case, with the second character of a response error code; a match marks
	 * the message as failed.
	 */
	private static String[] errorCode = { "E", "F" };
	
	/**
	 * Service code to MonitorVO. It is set to null by stop() and rebuilt from the data file by
	 * receiveLogMessage or start().
	 */
	private ConcurrentHashMap monitors;

	/** 업무구분별 모니터링 관리 */
	private ConcurrentHashMap bwkClss;

	/** 주기적 체크 Task */
	private MonitorChecker checker;
	
	/** 데이터 파일 쓰기 Task */
	private MonitorWriteChecker writer;
	
	/** 체크 타이머 */
	private Timer timer;
	
	/** 데이터 파일 쓰기 타이머 */
	private Timer write_timer;
	
	/** 모니터 동작 여부 */
	private boolean started;
	
	/**
	 * Used to admit only service codes it knows when a new MonitorVO would be created.
	 */
	private EAIMessageManager eaiMsgManager;
	
	/** 파일 쓰기 위치 */
	private String filePath;
	
	/** 파일 쓰기 명칭 */
	private String fileName;
	
	/** Master Delimiter */
	private String master_delimiter;
	
	/** Sub Delimiter */
	private String sub_delimiter;
	
	/** Timeout 서비스 코드 Error List */
	public static final String TO_ERRORLIST = "timeout.errorlist";
	
	/** Timeout 서비스 코드 Error List */
	private String timeOutCodes;
	
	private EAIServiceMonitor() {		
		eaiMsgManager = EAIMessageManager.getInstance();
		monitors = new ConcurrentHashMap();
		bwkClss = new ConcurrentHashMap();
		timeOutCodes = "";
	}
	
	/**
	 * Returns the instance built when the class loads; the locked double check only builds one if
	 * that field is null.
	 */
	public static EAIServiceMonitor getInstance() {
		if (instance == null) {
			synchronized (EAIServiceMonitor.class) {
				if (instance == null) {
					instance = new EAIServiceMonitor();
				}
			}
		}
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#start()
	 */
	public void start() throws LifecycleException {

		// A second start is only logged; setup still runs and replaces the timers.
		if (started) {
			String errorText = ErrorCodeHandler.getMessage("RECEAICMT201");
			if(logger.isError()) logger.error(ExceptionUtil.make("RECEAICMT201", errorText));
		}

		lifecycle.fireLifecycleEvent("starting", this);

		PropManager pmanager = PropManager.getInstance();
		// Both periods are fixed at 600000 ms (10 minutes) in this method.
		long period = 10 * 60 * 1000;
		long wperiod = 10 * 60 * 1000;
		filePath = pmanager.getProperty(EAIServiceMonitor.PROP_GROUP,EAIServiceMonitor.FILE_PATH);
		// An unset path falls back to the working directory, so the data file is looked up under
		// "./<instance name>/".
		if(filePath == null || filePath.equals("")){
			filePath = ".";
		}
		try {
			master_delimiter = pmanager.getProperty(EAIServiceMonitor.PROP_GROUP,EAIServiceMonitor.MASTER_DELIMITER);
			sub_delimiter = pmanager.getProperty(EAIServiceMonitor.PROP_GROUP, EAIServiceMonitor.SUB_DELIMITER);
			timeOutCodes = pmanager.getProperty(TO_ERRORLIST);
		} catch (Exception e) {
		}		
		// timeOutCodes is a single comma-joined string, matched later by substring search, so an
		// empty property falls back to the built-in list.
		if(timeOutCodes == null || timeOutCodes.length() <= 0){
			timeOutCodes = "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010";			
			if(logger.isWarn()){
				logger.warn("EAIServiceMonitor] Timeout Error Code List Property NOT SET Group[" + PROP_GROUP+ "] Property[" + TO_ERRORLIST+ "]");
				logger.warn("EAIServiceMonitor] Set Default Value ...");				
			}
		}
		if(logger.isWarn()){
			logger.warn("\n\n\nEAIServiceMonitor] ==================================================================");
			logger.warn("EAIServiceMonitor] Timeout Error Code List >> " + timeOutCodes);
			logger.warn("EAIServiceMonitor] ==================================================================\n\n\n");
		}
		if(master_delimiter == null || master_delimiter.length() <= 0){
			master_delimiter = ":";
		}
		if(sub_delimiter == null || sub_delimiter.length() <= 0){
			sub_delimiter = "/";
		}

		monitors = createMonitorVO();
		checker = new MonitorChecker();
		checker.setEAIServiceMonitor(this);
		
		// Aligns the first checker run to the start of the current 10-minute block; 14:37:25
		// becomes 14:30:00. That time is already past, so the timer fires at once and then keeps
		// the grid at 14:40, 14:50.
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);		
		min = (min / 10) * 10;
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		
		timer = new Timer();
		timer.scheduleAtFixedRate(checker, cal.getTime(), period);
		
		writer = new MonitorWriteChecker();
		writer.setEAIServiceMonitor(this);
		
		// Same block plus 10 seconds, so each write run (for example 14:40:10) follows the checker
		// run of the same block.
		cal.set(Calendar.SECOND, 10);
		write_timer = new Timer();
		write_timer.scheduleAtFixedRate(writer, cal.getTime(), wperiod);
		
		started = true;
		lifecycle.fireLifecycleEvent("started", this);
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#stop()
	 */
	public void stop() throws LifecycleException {

		if (!started) {
			String errorText = ErrorCodeHandler.getMessage("RECEAICMT202");
			if(logger.isError()) logger.error(ExceptionUtil.make("RECEAICMT202", errorText));
		}

		lifecycle.fireLifecycleEvent("stoping", this);
		// Dropping monitors makes the next receiveLogMessage reload the saved file through
		// createMonitorVO.
		timer.cancel();
		timer = null;
		checker = null;
		monitors = null;
		write_timer.cancel();
		writer = null;
		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#addLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#findLifecycleListeners()
	 */
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#removeLifecycleListener(com.vallano.eai.common.lifecycle.LifecycleListener)
	 */
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.vallano.eai.common.lifecycle.Lifecycle#isStarted()
	 */
	public boolean isStarted() {
		return this.started;
	}
	
	/**
	 * 로그 메시지 수신 모니터링 정보 카운트
	 * @param msg
	 */
	public void receiveLogMessage(EAIMessage msg){
		
		try {
			
			// Logs an empty message; the calls below still read from msg.
			if (msg == null){
				String errorText = ErrorCodeHandler.getMessage("RWCEAICMT203");
				if(logger.isWarn()) logger.warn(ExceptionUtil.make("RWCEAICMT203", errorText));
			}

			String svcTsmtUsgTP = "";
			String psvItfTp = "";

			
			String rspErrCd = "";
			String eaiSvcCd = "";
			String error = "";
			String svcOgNo = "";
			String bwkCls = "";
			boolean isSingle = true;
			int iErrorCode = 0;	/* 0: 성공, 1: 오류, 2: 타임아웃 */
			
			MonitorVO monitor = null;
			
			svcTsmtUsgTP = msg.getSvcTsmtUsgTp();		//EAI송신
			psvItfTp = msg.getCurrentSvcMsg().getPsvItfTp();		//EAI수신
			long msgPssTm = msg.getMsgPssTm();			
			long msgRcvTm = msg.getMsgRcvTm();
			int logPssSno = msg.getLogPssSno();			//순번
			
			rspErrCd = msg.getRspErrCd();
			eaiSvcCd = msg.getEAISvcCd();
			svcOgNo = msg.getSvcOgNo();
			bwkCls = msg.getBwkCls();
			
			// The second character of the code is its result class. Example: "RECEAICMT204" gives
			// "E", so iErrorCode is 1, and it stays 1 because that code is not in the timeout
			// list. A code shorter than CODE_LENGTH stays a success.
			if (rspErrCd.length() >= ExceptionUtil.CODE_LENGTH) {
				error = rspErrCd.substring(1, 2);
			}

			if(errorCode[0].equals(error.toUpperCase()) || errorCode[1].equals(error.toUpperCase())){
				iErrorCode = 1;
				// Substring search in the comma-joined list, so a listed code found anywhere in
				// that string turns the error into a timeout (2).
				if(timeOutCodes.indexOf(rspErrCd) >= 0){
					iErrorCode = 2;
				}
			}

			if (monitors == null) {
				monitors = createMonitorVO();
			}
			
			if ("COMPLEX".equalsIgnoreCase(msg.getSvcPssTp())) {
				isSingle = false;
			}

			monitor = (MonitorVO) monitors.get(eaiSvcCd);
			
			// A new MonitorVO is created and stored only when EAIMessageManager knows the service
			// code; an unknown code is logged as RECEAICMT205.
			if (monitor == null) {
				EAIMessage eaiMsg = eaiMsgManager.getEAIMessage(eaiSvcCd);
				if (eaiMsg != null) {
					monitor = new MonitorVO(eaiSvcCd);
					monitors.put(eaiSvcCd, monitor);
				}else{
					String errorText = ErrorCodeHandler.getMessage("RECEAICMT205");
					if(logger.isError()) logger.error(ExceptionUtil.make("RECEAICMT205", errorText));
				}
			} 
				
			monitor.setIsSingle(isSingle);
			monitor.setBwkCls(bwkCls);
			
			// Maps the send type and receive type to the event kind: SYNC/SYNC to "SS", ASYN/ASYN
			// to "AA", ASYN send with SYNC receive to "AS". Every other pair, including null
			// values, counts as "SA".
			if("SYNC".equals(svcTsmtUsgTP) && "SYNC".equals(psvItfTp)){
				monitor.onEvent("SS", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			}else if("ASYN".equals(svcTsmtUsgTP) && "ASYN".equals(psvItfTp)) {
				monitor.onEvent("AA", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			}else if("ASYN".equals(svcTsmtUsgTP) && "SYNC".equals(psvItfTp)) {
				monitor.onEvent("AS", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			}else{
				monitor.onEvent("SA", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			}

			/////////////////////////////// 업무구분별 모니터링 관리 */
			ConcurrentHashMap bwkVO = (ConcurrentHashMap) bwkClss.get(bwkCls);
			// The same MonitorVO object as in monitors is put into the group, so one onEvent shows
			// in both the per-service view and the per-business-class view; an existing group
			// entry for the service is overwritten.
			if(bwkVO != null){
				bwkVO.put(eaiSvcCd, monitor);
				bwkClss.put(bwkCls, bwkVO);
			}else{
				bwkVO = new ConcurrentHashMap();
				bwkVO.put(eaiSvcCd, monitor);
				bwkClss.put(bwkCls, bwkVO);
			}
			
		} catch (Exception e) {
			String errorText = ErrorCodeHandler.getMessage("RECEAICMT204");
			if(logger.isError()) logger.error(ExceptionUtil.make("RECEAICMT204", errorText));
		}
	}

	/**
	 * 모니터링 데이터 전체 초기화
	 */
	public void resetAll(){
		
		// Works on a sorted key snapshot, so monitors added during the loop are skipped.
		String[] keys = getAllMonitorVOKey();
		MonitorVO vo = null;
		for(int i = 0 ; i < keys.length ; i++){
			vo = (MonitorVO) monitors.get(keys[i]);
			if(vo != null){
				// Both the running totals and the current-period counters are cleared. A MonitorVO
				// shared with a group is reset again in the second loop, which gives the same
				// result.
				vo.reset();
				vo.resetPeriod();				
			}
		}
		
		String[] bwkkeys = getAllBwkClsKey();
		for(int i = 0 ; i < bwkkeys.length ; i++){
			// Resets every monitor held in each business-class group.
			ConcurrentHashMap bwkVO = (ConcurrentHashMap) bwkClss.get(bwkkeys[i]);
			if(bwkVO == null){
				continue;
			}
			Iterator it = bwkVO.values().iterator();
			while(it.hasNext()){
				vo = (MonitorVO) it.next();
				if(vo != null){
					vo.reset();
					vo.resetPeriod();				
				}
			}
		}
		
	}
	
	/**
	 * Called by MonitorChecker when the date changes; unlike resetAll it removes the MonitorVO
	 * objects themselves.
	 */
	public void clearAll(){
		bwkClss.clear();
		monitors.clear();
	}
	
	/**
	 * 모니터링 VO 
	 * @return
	 */
	public Iterator getAllMonitorVO(){
		return monitors.values().iterator();
	}

	/**
	 * 모니터링 VO KEY 
	 * @return
	 */
	public String[] getAllMonitorVOKey(){
		// The array is sized from size() before iterating and is returned sorted ascending, so
		// callers get service codes in a stable order.
		Iterator it = monitors.keySet().iterator();		
		String[] vokey = new String[monitors.size()];
		int i = 0;
		while(it.hasNext()){
			vokey[i] = (String) it.next();			
			if(vokey[i] == null){
				vokey[i] = "";
			}
			i++;
		}
		if(vokey != null){
			Arrays.sort(vokey);
		}
		return vokey;
	}

	/**
	 * 모니터링 VO 삭제 
	 * @param eaiSvcCd
	 */
	public void removeMonitorVO(String eaiSvcCd){
		monitors.remove(eaiSvcCd);
	}

	/**
	 * 모니터링 VO 선택 
	 * @param eaiSvcCd
	 */
	public MonitorVO getMonitorVO(String eaiSvcCd){
		return (MonitorVO) monitors.get(eaiSvcCd);
	}

	/**
	 * 업무구분코드 ALL 
	 * @return
	 */
	public String[] getAllBwkClsKey(){
		// Same snapshot-and-sort approach as getAllMonitorVOKey, applied to the business-class
		// codes.
		Iterator it = bwkClss.keySet().iterator();		
		String[] vokey = new String[bwkClss.size()];
		int i = 0;
		while(it.hasNext()){
			vokey[i] = (String) it.next();			
			if(vokey[i] == null){
				vokey[i] = "";
			}
			i++;
		}
		if(vokey != null){
			Arrays.sort(vokey);
		}
		return vokey;
	}

	/**
	 * 업무구분코드로 삭제 
	 * @param bwkCls
	 */
	public void removeBwkCls(String bwkCls){
		bwkClss.remove(bwkCls);
	}

	/**
	 * 업무구분코드로 선택 
	 * @param bwkCls
	 * @return
	 */
	public ConcurrentHashMap getBwkCls(String bwkCls){
		return (ConcurrentHashMap) bwkClss.get(bwkCls);
	}

	
	/**
	 * Rebuilds the service map from "<filePath>/<inst.Name system property>/MonitorVoData_<current
	 * date>". A missing file or any read error gives an empty or partial map instead of an
	 * exception; bwkClss is filled as a side effect.
	 */
	private ConcurrentHashMap createMonitorVO() {
		ConcurrentHashMap monitorVOs = new ConcurrentHashMap();
		String date = DatetimeUtil.getCurrentDate();
		String wlServer = System.getProperty("inst.Name");
		String fileName = filePath + 
				"/" + wlServer + 
				"/MonitorVoData_" + date;		
		logger.debug("EAIServiceMonitor ] fileName - [" + fileName + "]");		
		MonitorVO vo = null;
		
		File rf = null;
		BufferedReader in = null;
		String msg = "";
		try {
			rf = new File(fileName);
			if(rf != null && rf.exists()){
				in = new BufferedReader(new InputStreamReader(new FileInputStream(rf)));
				if(in != null){
					while((msg = in.readLine()) != null){		
						logger.debug("EAIServiceMonitor ] createMonitorVO - msg[" + msg + "]");
						if(msg.length() > 0){
							//data -> service:input:error:processTime
							String[] token = msg.split(master_delimiter);
							// Only lines with exactly four master fields are used; any other line
							// is logged and skipped.
							if(token.length != 4){								
								logger.warn("EAIServiceMonitor ] file data parsing error - " + token.length);
								continue;
							}
							
							String[] key =  token[0].split(sub_delimiter);
							String eaiSvcCd = key[0];
							String bwkCls = key[1];
							
							if (eaiSvcCd == null || eaiSvcCd.trim().length() == 0){
								logger.warn("EAIServiceMonitor ] createMonitorVO - Skip Invalid eaiSvcCd - " + eaiSvcCd );
								continue;
							}
													
							vo = new MonitorVO(eaiSvcCd);
							if(vo == null){
								logger.warn("EAIServiceMonitor ] createMonitorVO - monitorvo is null - " + eaiSvcCd);
								continue;
							}else{
								vo.setBwkCls(bwkCls);								
								vo.setIfType(key[3]);								
							}
							
							// The two sums are the processing time and the receive-side processing
							// time, restored as doubles.
							String[] pssTime = token[3].split(sub_delimiter);
							String pssTime0 = pssTime[0];
							String pssTime1 = pssTime[1];
							
							vo.setSumOfprocessTime(Double.parseDouble(pssTime0));
							vo.setPsvSumOfPssTime(Double.parseDouble(pssTime1));
							
							// Only single-type services have their count maps restored; for
							// complex services only the time sums are kept.
							if("true".equals(key[2])){ // is Single
								HashMap pssCount = vo.getPssCnt();
								HashMap errorCount = vo.getErrPssCnt();
								HashMap pssCountP = vo.getPssCntInPeriod();
								HashMap errorCountP = vo.getErrPssCntInPeriod();
								
								// key=value 목록
								String[] count = token[1].split(sub_delimiter);
								String[] error = token[2].split(sub_delimiter);
								
								for(int i = 0 ; i < count.length ; i++){
									String[] sub_count = count[i].split("=");
									pssCount.put(sub_count[0], sub_count[1]);
									// Totals come back from the file, but each key's period count
									// restarts at "0", so the first period after a reload counts
									// only new messages.
									pssCountP.put(sub_count[0], "0");
								}

								for(int j = 0 ; j < error.length ; j++){
									String[] sub_error = error[j].split("=");
									errorCount.put(sub_error[0], sub_error[1]);
									errorCountP.put(sub_error[0], "0");
								}
	
								vo.setPssCnt(pssCount);
								vo.setErrPssCnt(errorCount);
								vo.setPssCntInPeriod(pssCountP);
								vo.setErrPssCntInPeriod(errorCountP);
								
							}else{
								logger.debug("EAIServiceMonitor ] is not Single");
							}							
							logger.debug("EAIServiceMonitor ] Parsed MonitorVO : " + vo.toString());
							monitorVOs.put(eaiSvcCd, vo);
							
							/////////////////////////////// 업무구분별 모니터링 관리 */
							ConcurrentHashMap bwkVO = (ConcurrentHashMap) bwkClss.get(bwkCls);
							// An existing group entry for the service is kept, so the group can
							// hold an older object than the one returned here until
							// receiveLogMessage overwrites it.
							if(bwkVO != null){
								MonitorVO mvo = (MonitorVO) bwkVO.get(eaiSvcCd);
								if(mvo == null){
									bwkVO.put(eaiSvcCd, vo);
									bwkClss.put(bwkCls, bwkVO);
								}
							}else{
								bwkVO = new ConcurrentHashMap();
								bwkVO.put(eaiSvcCd, vo);
								bwkClss.put(bwkCls, bwkVO);
							}
						}
					}
				}
			}else{
				logger.warn("EAIServiceMonitor ] File Not Found Skip Load File : " + fileName);
			}
		} catch (Exception e) {			
			logger.error("EAIServiceMonitor ]" + e.getMessage(), e);
		}finally{
			try {
				if(in != null){
					in.close();
				}				
			} catch (Exception e) {
			}
		}
		
		return monitorVOs;
	}

	/**
	 * @return the filPath
	 */
	public String getFilPath() {
		return filePath;
	}

	/**
	 * @param path the filPath to set
	 */
	public void setFilePath(String path) {
		this.filePath = path;
	}

	/**
	 * @return fileName
	 */
	public String getFilName() {
		return fileName;
	}

	/**
	 * @param name
	 */
	public void setfileName(String name) {
		this.fileName = name;
	}

	/**
	 * @return Master_Delimiter
	 */
	public String getMasterDelimiter() {
		return master_delimiter;
	}

	/**
	 * @param delimiter Master_Delimiter set
	 */
	public void setMasterDelimiter(String delimiter) {
		this.master_delimiter = delimiter;
	}

	/**
	 * @return Sub_Delimiter
	 */
	public String getSubDelimiter() {
		return sub_delimiter;
	}

	/**
	 * @param delimiter Sub_Delimiter set
	 */
	public void setSubDelimiter(String delimiter) {
		this.sub_delimiter = delimiter;
	}
	
	/**
	 * Re-reads the timeout code list at run time with the same fallback as start(), and returns a
	 * one-line summary for the caller to display.
	 */
	public String resetErrorList(){
		PropManager pmanager = PropManager.getInstance();
		try {
			timeOutCodes = pmanager.getProperty(TO_ERRORLIST);
		} catch (Exception e) {
		}	
		if(timeOutCodes == null || timeOutCodes.length() <= 0){
			timeOutCodes = "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010";			
		}
		if(logger.isWarn()){
			logger.warn("\n\n\nEAIServiceMonitor] ==================================================================");
			logger.warn("EAIServiceMonitor] reset Timeout Error Code List >> " + timeOutCodes);
			logger.warn("EAIServiceMonitor] ==================================================================\n\n\n");
		}
		return "Reset Timeout Error Code List : " + timeOutCodes;
	}

	public String getMonitorDate() {
		return monitorDate;
	}

	public void setMonitorDate(String monitorDate) {
		this.monitorDate = monitorDate;
	}

	
	
}
