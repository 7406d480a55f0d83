/*
 * Starts and stops the external X25 processes assigned to this server. startAll and stopAll
 * resolve the server's node IP from adapter properties and ask X25ControlDAO for matching process
 * rows. They then launch each stopped process, or signal each started one, through
 * operating-system commands.
 */
package com.vallano.eai.adapter.x25;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.common.server.EAIServerManager;

import java.util.ArrayList;

public class X25Control {
	public String getServerName() {
		return EAIServerManager.getInstance().getLocalServerName();
	}
	
	/**
	 * 서버명에 해당하는 X25 노드 IP를 어댑터 속성에서 조회한다.
	 * @param serverName 서버명
	 */
	public String getRunningIp(String serverName) {
		AdapterPropManager manager = AdapterPropManager.getInstance();
		return manager.getProperty("X25{NODE}", serverName);

	}	

	public void execProcess(String lpid, String lpsq, String execName) throws Exception
	{
		try {
			Runtime runTime= Runtime.getRuntime();
			// The command line is the executable followed by lpid and lpsq; the launched process
			// is not waited for.
			runTime.exec(execName + " " + lpid + " " + lpsq + " &");
			
		}catch (Exception e) {
			throw e;
		}
	}
	
	
	public void stopProcess(String ppid) throws Exception
	{
		try {
			Runtime runTime= Runtime.getRuntime();
			// Sends the USR1 signal to the process id recorded in the table, without waiting for
			// the result.
			runTime.exec("kill -s USR1 " + ppid);
			
		}catch (Exception e) {
			throw e;
		}
	}

	
	public void startAll() throws Exception{
		
		String serverIP = null;
		X25ControlDAO dao = null;
		
		try {
			serverIP  = getRunningIp(getServerName());
			// With no node IP configured for this server, nothing is started.
			if(null == serverIP )
				return;

			dao = new X25ControlDAO();
			ArrayList procList = dao.getStopedProcess(serverIP);
			
			// The first failing launch ends the loop and propagates, so later rows are not
			// started.
			for(int i=0; i < procList.size(); i++) {
				X25ControlVO vo = (X25ControlVO)procList.get(i);
				execProcess(vo.getLpid(), vo.getLpsq(), vo.getExec());
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void stopAll() throws Exception{
		
		String serverIP = null;
		X25ControlDAO dao = null;
		
		try {
			serverIP  = getRunningIp(getServerName());
			// As in startAll, a missing node IP means nothing is stopped.
			if(null == serverIP )
				return;

			dao = new X25ControlDAO();
			ArrayList procList = dao.getStartedProcess(serverIP);
			
			for(int i=0; i < procList.size(); i++) {
				X25ControlVO vo = (X25ControlVO)procList.get(i);
				stopProcess(vo.getPpid());
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
}
