/*
 * Carries one request through an outbound socket call and blocks the calling thread until the
 * reply arrives or a timeout passes. callService polls OutboundChannelManager for an idle, ready
 * SocketService and hands itself to it with setControl and notifyMessage. It then waits in
 * waitReply on this object's monitor. wakeup ends the wait, and setResponse or setLastError supply
 * the outcome that callService then reads. Failures are logged with a message code and a dump of
 * the message, and are repeated to the shared error logger and the SMS logger when the instance
 * logger is a different one.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;
import com.vallano.eai.adapter.socket.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;

public class OutboundControl implements Serializable{

	private String adapterGroupName;
	private byte[] response;
	private byte[] request;
    private Throwable lastError;
    private Logger logger;
    /**
     * Shared by all instances. callService compares it with logger so that errors already going to
     * this logger are not written twice.
     */
    private static Logger errLogger = SocketLogManager.getInstance().getErrLogger();
    
	public String getAdapterGroupName() {
		return adapterGroupName;
	}


	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}


	public byte[] getRequest() {
		return request;
	}


	public void setRequest(byte[] request) {
		this.request = request;
	}


	public byte[] getResponse() {
		return response;
	}


	public synchronized void setResponse(byte[] response) {		
		this.response = response;
	}


	/**
	 * Set by wakeup so that a reply arriving before waitReply starts waiting is not missed.
	 */
	private boolean ready;
	/**
	 * Zero means unset, in which case waitReply uses 60000 ms.
	 */
	private long respTimeout;
	public OutboundControl() {
		super();
		logger = SocketLogManager.getInstance().getLogger();
		ready = false;
		respTimeout = 0;
	}

	public OutboundControl(String adapterGroupName){
		super();
		this.adapterGroupName = adapterGroupName;
		if(adapterGroupName.indexOf('.') != -1){
			// A name like grp.a1 logs through the logger of group grp.
			logger = SocketLogManager.getInstance().getLogger(adapterGroupName.substring(0,adapterGroupName.indexOf('.')));
		}else{
			logger = SocketLogManager.getInstance().getLogger(adapterGroupName);
		}
	}

	public byte[] callService(String adapterGroupName,byte[] message) throws Exception{
		OutboundChannelManager mgr = OutboundChannelManager.getInstance();
		SocketService service = null;
		long start = System.currentTimeMillis();
		long waitTime = 0;
		long timeout = 0;
		// The timeout for finding a connection comes from the group's setting, after any dot
		// suffix is removed.
		if(adapterGroupName.indexOf('.') != -1){
			timeout = SocketAdapterManager.getInstance().getTimeout(adapterGroupName.substring(0,adapterGroupName.indexOf('.')));
		}else{
			timeout = SocketAdapterManager.getInstance().getTimeout(adapterGroupName);
		}
		// Polls every 20 ms until a connection is found or timeout ms have passed since start. An
		// interrupt during the sleep also ends the search with no connection.
		while(true){
			service = mgr.getConnection(adapterGroupName);
			if(service == null){
				waitTime = (System.currentTimeMillis()-start);
				if(waitTime >=timeout) break;
				try{
					Thread.sleep(20);
				}catch(Exception e){
					break;
				}
				continue;
			}
			
			try{
				// A connection is used only when it is active and in state 2. An active connection
				// in another state goes back to the pool, and an inactive one is not put back.
				if(service.isActive() && (service.getCurrentState() == 2)) break;
				// busy connection goes back to the pool
				if(service.isActive()) mgr.addConnection(adapterGroupName,service);
			}catch(Throwable e){
				// A failure while checking retries at once, without sleeping or checking the
				// timeout.
				continue;
			}
			service = null;
			waitTime = (System.currentTimeMillis()-start);
			if(waitTime >=timeout) break;
			try{
				Thread.sleep(20);
			}catch(Exception e){
				break;
			}
		}
		if(service == null){
			String errMsg = CommonLib.getMessage("RECEAIONA008",new String[]{this.adapterGroupName});
			logger.error(errMsg);
			logger.error(CommonLib.getDumpMessage(message));
			if(logger != errLogger){
				errLogger.error(errMsg);
				errLogger.error(CommonLib.getDumpMessage(message));
				SMSLogger.loggingSMSWithCode(this.adapterGroupName, "RECEAIONA008");
			}
			throw new Exception(errMsg);
		}
		
		// The request is stored on this control, which setControl then passes to the service.
		setRequest(message);
		try{
			if(!service.isConnected()){
				throw new Exception("Connection이 정상적으로 연결되어 있지 않습니다. : "+this.adapterGroupName);
			}
			service.setControl(this);
			service.notifyMessage();
			waitReply();
		}catch(Throwable e){
			String errMsg = CommonLib.getMessage("RECEAIONA008",new String[]{this.adapterGroupName});
			lastError = new Exception(errMsg+" : "+e.getMessage());
		}
		if(lastError != null){
			String errMsg = CommonLib.getMessage("RECEAIONA009",new String[]{lastError.getMessage()});
			logger.error(errMsg, lastError);
			if(logger != errLogger){
				errLogger.error(errMsg);
				errLogger.error(CommonLib.getDumpMessage(message));
				SMSLogger.loggingSMSWithCode(adapterGroupName, "RECEAIONA009");
			}
			throw new Exception(errMsg);
		}
		// Returns whatever setResponse stored, or null if wakeup came without a response.
		return response;
	}

	protected synchronized void waitReply(){
		long start = System.currentTimeMillis();
		if(respTimeout == 0)
			respTimeout = 60*1000;
		try{
			if(!ready){
				// Waits 100 ms longer than respTimeout, so a wait that ends by timing out still
				// passes the elapsed check below. For example, with respTimeout 60000, a wakeup
				// after 5000 ms gives no error. If nothing wakes it, about 60100 ms elapse and
				// lastError is set.
				wait(respTimeout+100);
			}
		}catch(InterruptedException e){

		}
		// A timeout sets lastError, which callService turns into a thrown exception. An interrupt
		// that comes sooner than respTimeout sets nothing.
		if(respTimeout>0 && (System.currentTimeMillis() - start) >=respTimeout){
			String errMsg = CommonLib.getMessage("RECEAIONA008",new String[]{adapterGroupName});
			lastError = new Exception(errMsg);
		}		
	}

	public void setRespTimeout(long timeout) {
		respTimeout = timeout;
	}

	public synchronized void wakeup(){		
		// Set before notify so that a waitReply that has not started yet sees it and skips the
		// wait.
		ready = true;
		try{
			notify();
		}catch(Throwable e){

		}
	}

	public Throwable getLastError(){
		return lastError;
	}

	public synchronized void setLastError(Throwable lastError) {
		this.lastError = lastError;
	}}
