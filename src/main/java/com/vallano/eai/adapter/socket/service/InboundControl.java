/*
 * Carries one inbound request to a session and blocks the calling thread until a reply is
 * signalled. request() polls SessionManager every 20 ms for a session of adapterGroupName until
 * timeout elapses. It then registers itself with that session, notifies it, and waits on this
 * object's monitor until wakeup sets ready. Sync-mode callers get an exception if no response was
 * stored by then.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.CommonLib;

import java.io.Serializable;

public class InboundControl implements Serializable{
	private String		adapterName;
	private String		adapterGroupName;
	private String		responseType;
	private long		timeout;
	
	private byte[]		request;
	private byte[]		response;

	private Throwable 	lastError;
	private boolean		ready;
	
	/**
	 * Leaves timeout at 0, so request() looks up the session only once before failing.
	 */
	public InboundControl(String adapterGroupName, String adapterName){
		this.adapterGroupName = adapterGroupName;
		this.adapterName = adapterName;
		this.response	 = null;
		this.request	 = null;
		this.lastError	 = null;
		this.ready		 = false;
	}
	
	public InboundControl(String adapterGroupName, String adapterName,long timeout){
		this.adapterGroupName = adapterGroupName;
		this.adapterName = adapterName;
		this.response	 = null;
		this.request	 = null;
		this.lastError	 = null;
		this.ready		 = false;
		this.timeout = timeout;
	}
	
	/**
	 * @return adapterGroupName을 반환합니다.
	 */
	public String getAdapterGroupName() {
		return adapterGroupName;
	}
	/**
	 * @param adapterGroupName adapterGroupName을 설정합니다.
	 */
	public void setAdapterGroupName(String adapterGroupName) {
		this.adapterGroupName = adapterGroupName;
	}
	/**
	 * @return responseType을 반환합니다.
	 */
	public String getResponseType() {
		return responseType;
	}
	/**
	 * @param responseType responseType을 설정합니다.
	 */
	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}
	/**
	 * @return isSyncMode을 반환합니다.
	 */
	public boolean isSyncMode() {
		// Throws NullPointerException if responseType was never set, and request() calls this for
		// every non-empty request.
		return responseType.equals("SYNC");
	}
	/**
	 * @return adapterName을 반환합니다.
	 */
	public String getAdapterName() {
		return adapterName;
	}
	/**
	 * @param adapterName adapterName을 설정합니다.
	 */
	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}
	/**
	 * @return request을 반환합니다.
	 */
	public byte[] getRequest() {
		return request;
	}
	/**
	 * @param request request을 설정합니다.
	 */
	public void setRequest(byte[] request) {
		this.request = request;
	}
	/**
	 * @return response을 반환합니다.
	 */
	public byte[] getResponse() {
		return response;
	}
	/**
	 * @param response response을 설정합니다.
	 */
	public void setResponse(byte[] response) {
		this.response = response;
	}

	public InboundControl() {
		super();
	}
	
	public byte[] request() throws Exception{
		// Null or empty requests return an empty array without looking up a session or waiting.
		if(request == null || request.length == 0)
			return new byte[0];
		
		SessionManager	mgr	= SessionManager.getInstance();
		SessionService	service	= null;
		long start = System.currentTimeMillis();
		long waitTime = 0;
		
		while((service = mgr.getSession(adapterGroupName)) == null){
			waitTime = System.currentTimeMillis() - start;
			// With timeout 100, lookups repeat about every 20 ms until 100 ms have passed; with 0
			// the first miss ends the loop.
			if(waitTime >= timeout){
				break;
			}
			try{
				Thread.sleep(20);
			}catch(InterruptedException exc){}
		}
		
		if(service == null) 
			throw new Exception( CommonLib.getMessage("RECEAIINA004", new String[]{adapterGroupName}));
		
		service.setControl(this);
		service.notifyMessage();
		
		waitReply();
		
		if(isSyncMode() && response == null)
			throw new Exception( CommonLib.getMessage("RECEAIINA010") );
		
		return response;
	}
	
	/**
	 * Loops on ready so a spurious wakeup does not end the wait, and a wakeup that came before the
	 * wait is not lost; an interrupt ends the wait even if ready is false. ready is never reset,
	 * so once it is set every later wait returns at once.
	 */
	protected synchronized void waitReply(){
		try{
			while(!ready)
				wait();
		}catch(InterruptedException e){}
		
	}
	
	public synchronized void wakeup() {
        ready = true;
        try {
            notify();
        }catch (Throwable e) {
        }
    }

	public Throwable getLastError() {
		return lastError;
	}
	public void setLastError(Throwable lastError) {
		this.lastError = lastError;
	}
}
