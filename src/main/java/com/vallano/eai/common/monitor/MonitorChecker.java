/*
 * Runs on the 10-minute timer set up in EAIServiceMonitor.start(). On each run it clears every
 * monitor if the date has changed since the previous run, then starts a new period on each
 * remaining MonitorVO. It records the date back into the monitor, so setEAIServiceMonitor must be
 * called before the first run.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.errorcode.ErrorCodeHandler;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.TimerTask;

/**
 * 
 * 모니터링 Time Check Task
 */
public class MonitorChecker extends TimerTask {

	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	private EAIServiceMonitor serviceMonitor ;

	private String prevDate = DatetimeUtil.getCurrentDate(); 

	private int resetCount = 0;

	/**
	 * @param monitor the serviceMonitor to set
	 */
	public void setEAIServiceMonitor(EAIServiceMonitor monitor) {
		this.serviceMonitor = monitor;
		serviceMonitor.setMonitorDate(prevDate);
	}

	public void run() {
		ErrorCodeHandler.getMessage("RICEAICMT001", new String[]{Thread.currentThread().getName()});

		String date = DatetimeUtil.getCurrentDate();
		
		// The first run after midnight sees a new date, empties both maps, and counts the reset in
		// resetCount.
		if(!date.equals(prevDate)){          
			// 날짜 변경 시 전체 데이터 초기화
			serviceMonitor.clearAll();
			resetCount ++;
			if(logger.isWarn()) logger.warn("MonitorChecker] DAILY_RESET_COUNT EXECUTED!");
		}
        
		// Runs after any clear, so after a date change it finds no monitors and does nothing.
		Iterator monitorVo = serviceMonitor.getAllMonitorVO();
		MonitorVO mv = null;
		while(monitorVo.hasNext()){
			mv = (MonitorVO) monitorVo.next();
			mv.resetPeriod();
		}

		prevDate = date;
		serviceMonitor.setMonitorDate(prevDate);

	}
	
}
