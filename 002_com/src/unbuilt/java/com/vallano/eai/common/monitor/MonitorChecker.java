/*
 * Runs on EAIServiceMonitor's ten-minute timer to roll its statistics over. Each run compares
 * today's date with the date from the previous run. On a change it empties both maps in the
 * monitor, then clears the period counters of each remaining MonitorVO and publishes the current
 * date back to the monitor. setEAIServiceMonitor must be called before the timer fires, because
 * run uses the monitor without a null check.
 */
package com.vallano.eai.common.monitor;

import com.vallano.eai.common.code.CodeMessageHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.DatetimeUtil;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.TimerTask;

/**
 * EAI Service Monitor 체커
 * <pre>
 * 1. 개요 :
 * 2. 처리내역 :
 * EAIServiceMonitor의 Timer에 의해 주기적으로 실행된다.
 * 일자가 바뀌면 모든 모니터 정보를 비우고,
 * 실행될 때마다 각 MonitorVO의 구간(Period) 정보를 초기화한다.
 * </pre>
 * 
 * @see com.vallano.eai.common.monitor.EAIServiceMonitor
 * @see com.vallano.eai.common.lifecycle.Lifecycle
 * 
 */

public class MonitorChecker extends TimerTask{
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	private EAIServiceMonitor serviceMonitor;
	/**
	 * Captured when the checker is created, so the first run clears the maps only if the day has
	 * turned since then.
	 */
	private String prevDate = DatetimeUtil.getCurrentDate();
	/**
	 * Number of day changes seen; it is only ever incremented.
	 */
	private int resetCount = 0;

	public void setEAIServiceMonitor(EAIServiceMonitor monitor){
		this.serviceMonitor = monitor;
		this.serviceMonitor.setMonitorDate(prevDate);
	}

	@Override
	public void run(){

		String msg = CodeMessageHandler.getMessage("RICEAICMT001", new String[] {Thread.currentThread().getName()});
		if(logger.isInfo()){
			logger.info(ExceptionUtil.make("RICEAICMT001", msg));
		}
		
		String date = DatetimeUtil.getCurrentDate();
		if(!date.equals(this.prevDate)){
			this.serviceMonitor.clearAll();
			resetCount++;
			if(logger.isWarn()){
				logger.warn("MonitorChecker] DAILY_RESET_COUNT EXECUTED!");
			}
		}

		Iterator monitorVo = serviceMonitor.getAllMonitorVO();
		MonitorVO mv = null;
		while(monitorVo.hasNext()){
			mv = (MonitorVO)monitorVo.next();
			mv.resetPeriod();
		}
		
		this.prevDate = date;
		this.serviceMonitor.setMonitorDate(this.prevDate);
	}
}
