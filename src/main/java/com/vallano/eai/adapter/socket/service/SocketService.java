package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.adapter.socket.common.SocketAdapterException;
import com.vallano.eai.adapter.socket.config.ConfigurationContext;

import java.io.IOException;
import java.net.Socket;

/***
 * Socket 연결 처리 서비스
 *  
 */
public interface SocketService {
	
	
	public ConfigurationContext getContext();
	
	/***
	 * MessageEndpoint 만료시에 해당 연결을 중단 하도록 한다 
	 */
	public void shutdown();
	
	/***
	 * 현재 연결의 Socket을 반환한다  
	 * @throws SocketAdapterException 
	 */
	public Socket getCurrentSocket() throws SocketAdapterException;

	public boolean connect();
	
	public void disconnect();
	
	/***
	 * 연결 확장 기능에 의거 해당 MessageEndpoint가 해당 연결에 사용
	 */
	public void setControl(Object control);
	
	/***
	 * MessageEndpoint가 연결을 사용할 수 있는 상태라는 것을 대기 Thread들에게 전달  
	 * OutboundServer 연결 확장 기능
	 */
	public void notifyMessage();
	
	
	/***
	 * Group 별 IDLE Outbound Connection 대상 조건 처리  
	 * @param ms long
	 */	
	public boolean idle(long ms);
	
	
	/***
	 * 해당 Outbound Connection의 현재 상태 체크   
	 */
	public int getCurrentState();
	
	/**
	 * Reports whether the underlying connection is currently usable.
	 */
	public boolean isConnected() throws IOException;
	
	public boolean isActive();
	
	public void checkActivity();
	
	/**
	 * Returns null when the remote address is not known; callers then leave per-IP counts
	 * unchanged.
	 */
	public String getRemoteIPAddress();


}
