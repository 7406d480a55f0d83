/*
 * Keeps running per-service processing statistics for EAI messages in one process-wide instance.
 * Each message passed to receiveLogMessage gets an error level from its response code and a kind
 * from its svcTsmtUsgTP/psvItfTp pair, and is recorded on a MonitorVO keyed by service code. The
 * same MonitorVO object is also filed under its business class in a second map. start reads the
 * delimiters, dump path and timeout code list from properties, rebuilds today's MonitorVOs from a
 * dump file, and schedules MonitorChecker and MonitorWriteChecker on two Timers aligned to
 * ten-minute boundaries. stop cancels both timers and drops the service map, which
 * receiveLogMessage rebuilds from the dump file on its next call.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.code.CodeMessageHandler;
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

/**
 * 서비스별 상태값(EAI 서비스업무의 MONITOR 상태를 관리)
 * 
 * <pre>
 * 1. 개요 :
 * 2. 처리내역 : 수신한 EAI 메시지의 처리시간, 연계 구분, 오류 여부로 서비스별 MonitorVO를 갱신하고
 * 업무구분(BWK_CLS)별로도 묶어 관리한다.
 * 기동 시 당일 MonitorVO 덤프 파일이 있으면 이를 읽어 MonitorVO를 복원하며,
 * MonitorChecker와 MonitorWriteChecker를 10분 주기로 실행한다.
 * LifeCycle에 따라 Reset 기능 등을 제공한다.
 * </pre>
 * 
 * @see com.vallano.eai.common.monitor.MonitorChecker
 * @see com.vallano.eai.common.monitor.MonitorWriteChecker
 */

public class EAIServiceMonitor implements Lifecycle {
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * Date string last published by MonitorChecker; it stays empty until a checker is attached.
	 */
	private String monitorDate = "";
	
	/**
	 * Created eagerly at class load, so getInstance returns this object without entering its
	 * synchronized block.
	 */
	private static EAIServiceMonitor instance = new EAIServiceMonitor();
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
		
	public final static String PROP_GROUP = "EAIServiceMonitor";
	public final static String PROP_PERIOD = "monitor.checker.period";
	public final static String FILE_WRITE_PERIOD = "file.write.period";
	public final static String FILE_PATH = "file.write.path";
	public final static String MASTER_DELIMITER = "file.write.master.delimiter";
	public final static String SUB_DELIMITER = "file.write.sub.delimiter";
	
	/**
	 * A second character of a response code that marks it as an error; receiveLogMessage compares
	 * it case-insensitively.
	 */
	private static String[] errorCode = {"E","F"};
	
	private HashMap monitors; //EAI_SVC_CODE, MonitorVO
	private HashMap bwkClss;  //HashMap[EAI_SVC_CODE, MonitorVO] key: BWK_CLSS, VALUE: HashMap[EAI_SVC_CODE, MonitorVO]
	private MonitorChecker checker;
	private MonitorWriteChecker writer;
	private Timer timer;
	private Timer write_timer;
	private boolean started;
	private EAIMessageManager eaiMsgManager = EAIMessageManager.getInstance();
	
	private String filePath;
	private String fileName;
	private String master_delimiter;
	private String sub_delimiter;
	
	//Timeout Error List
	public final static String TO_ERRORLIST = "timeout.errorlist";
	/**
	 * Comma-separated list of timeout response codes. A code counts as a timeout when it occurs
	 * anywhere in this string, so matching is by substring, not by list element.
	 */
	private String timeOutCodes = "";
	
	/**
	 * Both maps start empty. start replaces the service map with the one restored from the dump
	 * file, while the business-class map keeps whatever groups it already holds.
	 */
	private EAIServiceMonitor() {
		this.monitors = new HashMap();
		this.bwkClss = new HashMap(); 
	}
	
	public static EAIServiceMonitor getInstance() {
		if(instance == null) {
			synchronized(EAIServiceMonitor.class) {
				if(instance == null) {
					instance = new EAIServiceMonitor();
				}
			}
		}
		
		return instance;
	}
	
	public void start() throws LifecycleException {
		// A second start is only logged; the method still proceeds and replaces the timers,
		// checkers and service map.
		if (started) {
			String errorText = CodeMessageHandler.getMessage("RECEAICMT201");
			if(logger.isError()){
				logger.error(ExceptionUtil.make("RECEAICMT201", errorText));
			}
		}
		lifecycle.fireLifecycleEvent("starting", this);

		PropManager pmanager = PropManager.getInstance();

		// checker / writer 실행 주기 : 10분
		long p = 600 * 1000;
		long wp = 600 * 1000;
		
		this.filePath = pmanager.getProperty(PROP_GROUP, FILE_PATH);
		// A missing or empty path falls back to the working directory, so the dump file is looked
		// for under ./<server name>/.
		if(this.filePath == null || this.filePath.equals("")) this.filePath = ".";
		
		// The delimiters and the timeout list are read in one try, so an exception while reading a
		// delimiter also leaves timeOutCodes unread, and it then falls to the default below.
		try{
			this.master_delimiter = pmanager.getProperty(PROP_GROUP, MASTER_DELIMITER);
			this.sub_delimiter = pmanager.getProperty(PROP_GROUP, SUB_DELIMITER);
			
			this.timeOutCodes = pmanager.getProperty(TO_ERRORLIST);
		}catch(Exception e){
			// NO OPERATION
		}
		
		if ( (this.timeOutCodes==null) || (this.timeOutCodes.length() <=0) ) {
			this.timeOutCodes = "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010";
			
			if(logger.isWarn()){
				logger.warn("EAIServiceMonitor] Timeout Error Code List Property NOT SET Group["+PROP_GROUP+"] Property["+TO_ERRORLIST+"]");
				logger.warn("EAIServiceMonitor] Set Default Value ...");
			}
		}
		
		if(logger.isWarn()){
			logger.warn("\n\n\nEAIServiceMonitor] ==================================================================");
			logger.warn("EAIServiceMonitor] Timeout Error Code List >> "+ this.timeOutCodes);
			logger.warn("EAIServiceMonitor] ==================================================================\n\n\n");
		}
		
		// Delimiters must be resolved before createMonitorVO, which splits each dump line with
		// them. String.split treats them as regular expressions, so a delimiter containing regex
		// metacharacters splits differently from its literal text.
		if(this.master_delimiter == null || this.master_delimiter.length() <= 0) this.master_delimiter = ":";
		if(this.sub_delimiter == null || this.sub_delimiter.length() <= 0) this.sub_delimiter = "/";
		
		// Restoring also fills bwkClss as a side effect, adding services only to groups that lack
		// them.
		this.monitors = createMonitorVO();
		
		this.checker = new MonitorChecker();
		this.checker.setEAIServiceMonitor(this);
		
		Calendar cal = Calendar.getInstance();
		// Truncates to the current ten-minute boundary: at 14:37:25 the first run is set for
		// 14:30:00.
		int min = cal.get(Calendar.MINUTE) / 10 * 10;
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		timer = new Timer();
		// The first time can be up to ten minutes in the past, so java.util.Timer runs the checker
		// at once and then at 14:40:00, 14:50:00 and so on.
		timer.scheduleAtFixedRate(this.checker, cal.getTime(), p);
				
		this.writer = new MonitorWriteChecker();
		this.writer.setEAIServiceMonitor(this);
		
		// Reuses the same Calendar, so the writer keeps the aligned minute but runs ten seconds
		// after each checker boundary (14:30:10, 14:40:10, ...).
		cal.set(Calendar.SECOND, 10);
		write_timer = new Timer();
		write_timer.scheduleAtFixedRate(this.writer, cal.getTime(), wp);

		this.started = true;

		lifecycle.fireLifecycleEvent("started", this);

	}

	public void stop() throws LifecycleException {
		// Stopping when not started is only logged, and the teardown below still runs.
		if (!started) {
			String errorText = CodeMessageHandler.getMessage("RECEAICMT202");
			if(logger.isError()){
				logger.error(ExceptionUtil.make("RECEAICMT202", errorText));
			}
		}
		lifecycle.fireLifecycleEvent("stoping", this);

		timer.cancel();
		timer = null;
		checker = null;
		// Only the service map is dropped. bwkClss keeps its groups and MonitorVO references, and
		// receiveLogMessage rebuilds monitors from the dump file when it finds the map null.
		monitors = null;
		write_timer.cancel();
		writer = null;
		started = false;

		lifecycle.fireLifecycleEvent("stopped", this);
	}
	

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	
	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	
	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	
	public boolean isStarted() {
		return started;
	}
	
	
	/**
	 * Records one processed message. The error level is 0 when the response code is shorter than
	 * 12 characters or its second character is not E or F, 1 for E or F, and 2 when the code is
	 * also found in timeOutCodes. Example: RECEAIOSA777 has length 12, second character E, and
	 * appears in the default list, so its level is 2.
	 */
	public void receiveLogMessage(EAIMessage msg){
		
		try{
			if (msg == null) {
				String errorText = CodeMessageHandler.getMessage("RWCEAICMT203");
				if(logger.isWarn()){
					logger.warn(ExceptionUtil.make("RWCEAICMT203", errorText));
				}
			}
					
			String svcTsmtUsgTP = "";
			String psvItfTp = "";
			String rspErrCd = "";
			String eaiSvcCd = "";
			String error = "";
			String svcOgNo = "";
			String bwkCls = "";
			boolean isSingle = true;
			int iErrorCode = 0;
			
			MonitorVO monitor = null;
			svcTsmtUsgTP = msg.getSvcTsmtUsgTp();
			psvItfTp = msg.getCurrentSvcMsg().getPsvItfTp();
			long msgPssTm = msg.getMsgPssTm(); //처리시간
			long msgRcvTm = msg.getMsgRcvTm();//마지막 수신시간
			int logPssSno = msg.getLogPssSno();//메시지의 LOG 순번
			rspErrCd = msg.getRspErrCd();
			eaiSvcCd = msg.getEAISvcCd();
			svcOgNo = msg.getSvcOgNo();
			bwkCls = msg.getBwkCls();
			
			if(rspErrCd.length() >= 12) 
				error = rspErrCd.substring(1,2);
			
			if(errorCode[0].equals(error.toUpperCase()) || 
			   errorCode[1].equals(error.toUpperCase()))  {
				iErrorCode = 1;
				
				if(this.timeOutCodes.indexOf(rspErrCd) >= 0) iErrorCode = 2;
			}
			
			// The map is null after stop; it is rebuilt from today's dump file, so counts restored
			// there survive a restart within the day.
			if(this.monitors == null)
				this.monitors = createMonitorVO();
				
			// Any processing type other than COMPLEX, including null, counts as single.
			if("COMPLEX".equalsIgnoreCase(msg.getSvcPssTp()))
				isSingle = false;

			monitor = (MonitorVO) this.monitors.get(eaiSvcCd);
			// A new MonitorVO is made only for services that EAIMessageManager has loaded. For an
			// unknown service only an error is logged, the calls below then end in the outer
			// catch, and nothing is counted.
			if (monitor == null) {
				EAIMessage eaiMsg = eaiMsgManager.getEAIMessage(eaiSvcCd);
				if (eaiMsg != null) { // 로딩 된 서비스에 한해
					monitor = new MonitorVO(eaiSvcCd);
					this.monitors.put(eaiSvcCd, monitor);
				} else {
					String errorText = CodeMessageHandler.getMessage("RECEAICMT205");
					if(logger.isError()){
						logger.error(ExceptionUtil.make("RECEAICMT205", errorText));
					}
				}
			}
			monitor.setIsSingle(isSingle);
			monitor.setBwkCls(bwkCls);
			
			// Kind code from the pair (svcTsmtUsgTP, psvItfTp): SYNC/SYNC is SS, ASYN/ASYN is AA,
			// ASYN/SYNC is AS, and every other pair, including SYNC/ASYN or unknown values, is SA.
			if("SYNC".equals(svcTsmtUsgTP) && "SYNC".equals(psvItfTp))
				monitor.onEvent("SS", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			else if("ASYN".equals(svcTsmtUsgTP) && "ASYN".equals(psvItfTp))
				monitor.onEvent("AA", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			else if("ASYN".equals(svcTsmtUsgTP) && "SYNC".equals(psvItfTp))
				monitor.onEvent("AS", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
			else
				monitor.onEvent("SA", isSingle, logPssSno, msgPssTm, msgRcvTm, iErrorCode, svcOgNo);
				
			// The same MonitorVO object is stored in both maps, so an update through either map is
			// seen by both. A service whose business class changes stays listed under its previous
			// class as well.
			HashMap bwkVO = (HashMap) this.bwkClss.get(bwkCls);
			if(bwkVO != null) {
				bwkVO.put(eaiSvcCd, monitor);
				this.bwkClss.put(bwkCls, bwkVO);
			} else {
				bwkVO = new HashMap();
				bwkVO.put(eaiSvcCd, monitor);
				this.bwkClss.put(bwkCls, bwkVO);
			}
		}catch (Exception e) {
			// Any exception in the method, including one from a null msg, is logged here and not
			// passed to the caller.
			String errorText = CodeMessageHandler.getMessage("RECEAICMT204");
			if(logger.isError()){
				logger.error(ExceptionUtil.make("RECEAICMT204", errorText));
			}
		}
	}
	
	/**
	 * Reset all monitoring hashmap member.
	 */
	public void resetAll() {
		// Resets both the cumulative and the period counters of every service MonitorVO, visiting
		// services in sorted key order.
		String[] keys = this.getAllMonitorVOKey();
		MonitorVO vo = null;
		
		for(int i = 0 ; i < keys.length ; i++) {
			vo = (MonitorVO)this.monitors.get(keys[i]);
			if(vo != null){
				vo.reset();
				vo.resetPeriod();
			}
		}		
	
		String[] bwkkeys = this.getAllBwkClsKey();
		for(int i = 0 ; i < bwkkeys.length ; i++) {
			vo = (MonitorVO)this.bwkClss.get(keys[i]);
			if(vo != null){
				vo.reset();
				vo.resetPeriod();
			}
		}
	}
	
	/**
	 * Remove all monitoring hashmap member.
	 */
	public void clearAll() {
		// Empties both maps in place; the dump file is read again only when start runs or the
		// monitors map becomes null.
		this.bwkClss.clear();
		this.monitors.clear();
	}
	
	public Iterator getAllMonitorVO() {
		// Live iterator over the map's values, not a copy.
		return this.monitors.values().iterator();
	}

	public String[] getAllMonitorVOKey() {
		// Sorted snapshot of the service codes. A null key, which HashMap permits, is returned as
		// an empty string so that Arrays.sort does not fail on it.
		Iterator it = this.monitors.keySet().iterator();
		String[] vokey = new String[this.monitors.size()];
		int i = 0;
		while(it.hasNext()) {
			vokey[i] = (String)it.next();
			if(vokey[i] == null) vokey[i] = "";
			i++;
		}
		
		Arrays.sort(vokey);
		
		return vokey;
	}

	public void removeMonitorVO(String eaiSvcCd) {
		this.monitors.remove(eaiSvcCd);
	}

	public MonitorVO getMonitorVO(String eaiSvcCd) {
		MonitorVO mv = (MonitorVO) this.monitors.get(eaiSvcCd);
		return mv;
	}
	
	public String[] getAllBwkClsKey() {
		// Same snapshot rule as getAllMonitorVOKey, applied to the business-class keys.
		Iterator it = this.bwkClss.keySet().iterator();
		String[] vokey = new String[this.bwkClss.size()];
		int i = 0;
		while(it.hasNext()) {
			vokey[i] = (String)it.next();
			if(vokey[i] == null) vokey[i] = "";
			i++;
		}
		
		Arrays.sort(vokey);
		
		return vokey;
	}

	public void removeBwkCls(String bwkCls) {
		this.bwkClss.remove(bwkCls);
	}
	
	public HashMap getBwkCls(String bwkCls) {
		// Returns the live inner map of service code to MonitorVO, or null if the class has no
		// entry.
		HashMap mv = (HashMap) this.bwkClss.get(bwkCls);
		return mv;
	}
	
	/**
	 * 당일 덤프 파일에서 MonitorVO를 복원한다.
	 * 각 줄 : eaiSvcCd/bwkCls/isSingle/ifType : 처리건수 : 오류건수 : 처리시간합/수동처리시간합
	 */
	private HashMap createMonitorVO() {
		HashMap monitorVOs = new HashMap();

		String date = DatetimeUtil.getCurrentDate();

		String wlServer = System.getProperty("weblogic.Name");
		
		// The path is <filePath>/<weblogic.Name system property>/MonitorVoData_<current date>.
		// When that property is unset, concatenation makes the directory segment the text null.
		String fileName = this.filePath+"/"+wlServer+"/"+"MonitorVoData_" + date ;

		logger.debug("EAIServiceMonitor ] fileName - [" + fileName + "]");
		
		File rf = null;
		BufferedReader in = null;		
		String msg = "";
		
		try{
			rf = new File(fileName);
			
			String[] token;
			String[] key;
			String[] count;
			String[] error;
			String[] sub_error;
			String[] sub_count;
			String[] pssTime;
			String pssTime0;
			String pssTime1;
			
			// A missing file yields an empty map.
			if(rf == null || !rf.exists() ) { 
				logger.warn("EAIServiceMonitor ] File Not Found Skip Load File : "+fileName);
				return monitorVOs;
			}
			else{
				in = new BufferedReader(new InputStreamReader(new FileInputStream(rf)));
				
				
				String eaiSvcCd;
				String bwkCls;
				MonitorVO vo = null;
				
				while( ( msg = in.readLine() ) != null ) {
					logger.debug("EAIServiceMonitor ] createMonitorVO - msg[" + msg+"]");
					if(msg.length() <= 0) continue;
					else{
						token = msg.split(master_delimiter);
						// Example with the default delimiters:
						// S1/B1/true/SS:x=3/y=4:x=1:1500.0/300.0 splits into four tokens. A line
						// with any other token count is skipped.
						if(token.length != 4) {
							logger.warn("EAIServiceMonitor ] file data parsing error - "+token.length);
							continue;
						}
						key = token[0].split(sub_delimiter);
						eaiSvcCd = key[0];	
						bwkCls = key[1];
						if(eaiSvcCd == null || eaiSvcCd.trim().length() == 0) {
							logger.warn("EAIServiceMonitor ] createMonitorVO - Skip Invalid eaiSvcCd - "+eaiSvcCd);
							continue;
						}
						vo = new MonitorVO(eaiSvcCd);
						vo.setBwkCls(bwkCls);
						// The key needs at least four parts and token[3] needs two. Otherwise an
						// ArrayIndexOutOfBoundsException reaches the outer catch, which stops
						// reading the rest of the file but keeps the entries already parsed.
						vo.setIfType(key[3]);
						
						pssTime = token[3].split(sub_delimiter);
						pssTime0 = pssTime[0];
						pssTime1 = pssTime[1];
						vo.setSumOfprocessTime(Double.parseDouble(pssTime0));
						vo.setPsvSumOfPssTime(Double.parseDouble(pssTime1));
						
						// Counts are restored only when the third key part is true. Each count is
						// stored as text, so x=3 puts x with value "3", and the period map gets
						// the same key with "0".
						if("true".equals(key[2])) {
							HashMap pssCount = vo.getPssCnt();
							HashMap errorCount = vo.getErrPssCnt();
							HashMap pssCountP = vo.getPssCntInPeriod();
							HashMap errorCountP = vo.getErrPssCntInPeriod();
							
							count = token[1].split(sub_delimiter);
							error = token[2].split(sub_delimiter);
							
							for(int i = 0 ; i < count.length ; i++) {
								sub_count = count[i].split("=");
								pssCount.put(sub_count[0], sub_count[1]);
								pssCountP.put(sub_count[0], "0");
							}
							
							for(int i = 0 ; i < error.length ; i++) {
								sub_error = error[i].split("=");
								errorCount.put(sub_error[0], sub_error[1]);
								errorCountP.put(sub_error[0], "0");
							}
							vo.setPssCnt(pssCount);
							vo.setErrPssCnt(errorCount);
							vo.setPssCntInPeriod(pssCountP);
							vo.setErrPssCntInPeriod(errorCountP);
						} else {
							logger.debug("EAIServiceMonitor ] is not Single");
						}

						logger.debug("EAIServiceMonitor ] Parsed MonitorVO : " + vo.toString());
						
						monitorVOs.put(eaiSvcCd, vo);
						
						// Unlike receiveLogMessage, an existing entry in the business-class group
						// is kept rather than replaced.
						HashMap bwkVO = (HashMap) this.bwkClss.get(bwkCls);
						if(bwkVO != null) {
							MonitorVO mvo = (MonitorVO)bwkVO.get(eaiSvcCd);
							if(mvo == null) {
								bwkVO.put(eaiSvcCd, vo);
								this.bwkClss.put(bwkCls, bwkVO);
							}
						} else {
							bwkVO = new HashMap();
							bwkVO.put(eaiSvcCd, vo);
							this.bwkClss.put(bwkCls, bwkVO);
						}
					}
				}
			}			
		}catch(Exception e) {
			// Read or parse failures are printed to standard error, not to the logger, and
			// whatever was parsed is still returned.
			e.printStackTrace();
		}finally { 
			try  { 
				if (in != null) in.close();
			} catch (Exception ex) { 
			} 
		}
		

		return monitorVOs;
	}

	
	public String getFilPath() {
		return this.filePath;
	}
	
	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getFilName() {
		return this.fileName;
	}
	
	public void setfileName(String name) {
		this.fileName = name;
	}

	public String getMasterDelimiter() {
		return this.master_delimiter;
	}
	
	public void setMasterDelimiter(String delimiter) {
		this.master_delimiter = delimiter;
	}
	
	public String getSubDelimiter() {
		return this.sub_delimiter;
	}
	
	public void setSubDelimiter(String delimiter) {
		this.sub_delimiter = delimiter;
	}
	
	/**
	 * Rereads the timeout code list at runtime with the same default as start, and returns a
	 * summary text of the list in effect.
	 */
	public String resetErrorList(){
		PropManager pmanager = PropManager.getInstance();
		
		try{
			this.timeOutCodes = pmanager.getProperty(TO_ERRORLIST);
		}catch(Exception e){
			// NO OPERATION
		}
		
		if ( (this.timeOutCodes==null) || (this.timeOutCodes.length() <=0) ) {
			this.timeOutCodes = "RECEAIOSA777,RECEAIOHP003,RECEAIOSP004,RECEAIOTC913,RECEAIOSA010,RECEAIOEP010,RECEAIOHP010,RECEAIOSP010,RECEAIOTP010";
		}
		
		if(logger.isWarn()){
			logger.warn("\n\n\nEAIServiceMonitor] ==================================================================");
			logger.warn("EAIServiceMonitor] reset Timeout Error Code List >> "+ this.timeOutCodes);
			logger.warn("EAIServiceMonitor] ==================================================================\n\n\n");
		}
		
		return "Reset Timeout Error Code List : "+ this.timeOutCodes;
	}

	public String getMonitorDate() {
		return monitorDate;
	}

	public void setMonitorDate(String monitorDate) {
		this.monitorDate = monitorDate;
	}
	
}
