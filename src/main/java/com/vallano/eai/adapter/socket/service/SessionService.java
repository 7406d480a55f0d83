/*
 * Runs one worker thread of an adapter group that waits for an InboundControl, processes the
 * request through RequestDescriptor and then returns itself to the group's channel in
 * SessionManager as free. Work is handed over by setControl followed by notifyMessage, but the
 * loop also polls every 100 ms, so a missed notify only delays pickup. The control field acts as
 * the busy flag: it is non-null while a request is in progress and cleared by wakeup. shutdown
 * ends the loop, after which the thread unregisters from SocketAdapterManager.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.config.RequestDescriptor;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

public class SessionService extends Thread
{  
    private String adapterGroupName;    // adapterGroupName
    private boolean active = false;        // active state
    private boolean permanent = false;    // permanence state
    private int traceLevel;             // traceLevel
    
    private Logger logger;
    /**
     * Static, so it is resolved once when the class loads, falling back inside SocketLogManager to
     * the default logger if no error logger is configured.
     */
    private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();

    public SessionService(String adapterGroupName, boolean permanent, int seq, int traceLevel) {
        getName();
        setName(adapterGroupName + "-SESSION-" + Integer.toString(seq));
        this.adapterGroupName = adapterGroupName;
        this.active = true;
        this.permanent = permanent;
        this.traceLevel = traceLevel;

        logger = SocketLogManager.getInstance().getLogger(adapterGroupName);
        sendCount = 0;
        recvCount = 0;
    }
    /**
     * @return the adapterGroupName
     */
    public String getAdapterGroupName() {
        return adapterGroupName;
    }
    /**
     * @param adapterGroupName the adapterGroupName to set
     */
    public void setAdapterGroupName(String adapterGroupName) {
        this.adapterGroupName = adapterGroupName;
    }
    /**
     * @return the permanent
     */
    public boolean isPermanent() {
        return permanent;
    }
    /**
     * @param permanent the permanent to set
     */
    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }
    
    private int getTraceLevel() {
        return this.traceLevel;
    }

    private boolean isSyncMode() {
        return control.isSyncMode();
    }
    
    public void run ()
    {
        SocketAdapterManager.getInstance().addSession(this);
        if (logger.isDebug()) {
            logger.debug(CommonLib.getMessage("RICEAIINA001",new String[]{adapterGroupName,Thread.currentThread().getName()}));
        }        
        // Each pass waits briefly for work and handles at most one request; shutdown is the only
        // shown way active becomes false.
        while(this.active) {
        	try {
    			onMessage();
    			if(control == null){
    				continue;
    			}
        		doRequest();
        	} catch (Exception e) {
        		if(control != null) {
	        		logger.error(CommonLib.getMessage("RECEAIINA005",new String[] {e.getMessage() , CommonLib.getDumpMessage(control.getRequest())}), e);
	        		// When the group has no logger of its own, both fields can hold the same
	        		// default logger, so this check avoids logging twice and sends the SMS alert
	        		// only when they differ.
	        		if(logger != errLogger){
	        		    errLogger.error(CommonLib.getMessage("RECEAIINA005",new String[] {e.getMessage() , CommonLib.getDumpMessage(control.getRequest())}), e);          
	        		    SMSLogger.loggingSMSWithCode(adapterGroupName, "RECEAIINA005");
	        		}
	        		// Even after a failure the control is released and the session goes back to
	        		// the pool, so one bad request does not take the worker out of service.
	        		this.wakeup();
        		}
        	}
        }
        
        // Process elements to remove from the active sessions
        SocketAdapterManager.getInstance().removeSession(this);
  
        if (logger.isInfo()) {
            logger.info(CommonLib.getMessage("RICEAIINA005",new String[]{adapterGroupName,Thread.currentThread().getName()}));
        }
        this.interrupt();
    }
    
    private synchronized void onMessage() {
    	try {
    		// Waits only while idle; with a control already set it returns at once.
    		if(control == null) {
				wait(100);
			} 
		} catch (InterruptedException e) {
		}
    }

    public void wakeup(){
        try{
            control.wakeup();
        } catch (Throwable e) {
		}
    	// Cleared before re-queueing so the session enters the channel idle; a failing
    	// control.wakeup is ignored so this step still runs.
    	this.control = null;
    	SessionManager.getInstance().addSession(adapterGroupName, this);
    }
    
    public synchronized void notifyMessage() {
    	this.notify();
    }
    private int sendCount, recvCount; 
    private void doRequest() {
		// recvCount rises before the request and sendCount only after it returns, so each request
		// that throws leaves recvCount one higher than sendCount.
		recvCount++;
		RequestDescriptor descriptor = new RequestDescriptor(control);
		descriptor.request();

		this.wakeup();
		sendCount++;
    }
    
    public synchronized void shutdown() {
    	this.active = false;
		// notifyAll releases a thread blocked in onMessage and interrupt breaks any blocking call,
		// so the loop sees active as false promptly.
		this.notifyAll();
    	this.interrupt();
    }
    
    public void setControl(InboundControl control) {
    	this.control = control;
    }
    
    /**
     * 세션에 대한 Request / Response Count 정보를 제공한다.
     * @return
     */
	public String toString() {
		StringBuffer strBuff  = new StringBuffer();
		strBuff.append(this.getName())
		.append("[ RecvCount = ").append(recvCount)
		.append(" SendCount = ").append(sendCount)
		.append(" ]");		
		return strBuff.toString();
	}
	
    private InboundControl control;
}
