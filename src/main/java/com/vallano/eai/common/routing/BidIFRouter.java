/*
 * Routes the current service step of an EAI message to the flow process named by its outbound
 * routing entry. The process runs either in this server through ElinkESBProcessProxy or on another
 * EAI server through RemoteProxyClient over an RMI URL. process picks the routing name and an
 * adapter liveness flag through isAlive and checks the routing layer. It then either fans the
 * message out to every other server before running it locally (publish), or sends it to the server
 * holding the teller's login session. The remote target reaches RemoteProxyClient as
 * REMOTE_CALL_URL written into the caller's Properties, so that object is changed by the call.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.logger.EAILogException;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.session.SessionManager;
import com.vallano.eai.common.session.SessionVO;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.apache.commons.lang.time.StopWatch;

public class BidIFRouter {
	
	// Error Code
	public static final String IFROUTER_ERROR_LOCAL  = "RECEAICIR001";
	/**
	 * LOCK is used when a target server has no entry in EAIServerManager; LOCAL and REMOTE are the
	 * fallback codes passed to ExceptionUtil.getErrorCode when the in-server or RMI call fails.
	 */
	public static final String IFROUTER_ERROR_LOCK   = "RECEAICIR002";
	public static final String IFROUTER_ERROR_REMOTE = "RECEAICIR003";
	
	public static final String IFROUTER_INVALID_ROUT = "RECEAICIR099";	
	
	/**
	 * logger
	 */
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);	
	
	/**
	 * 아웃바운드 라우팅을 수행한다.<br>
	 * publish 이면 다른 모든 서버에 원격 호출 후 자신의 서버에서 수행하고,
	 * 아니면 로그인 세션의 서버에서 수행한다.
	 * @param eaiMessage 전문
	 * @param callProp 프러퍼티
	 * @param isPublish 전체 서버 전파 여부
	 * @return 전문
	 * @throws Exception
	 */
	public static EAIMessage process(EAIMessage eaiMessage,
			Properties callProp, boolean isPublish) throws Exception {

		// The service sequence is 1-based, so sequence 1 selects list index 0; that service
		// supplies the outbound routing name and, in normal mode, the adapter group checked for
		// liveness.
		ServiceMessage service = (ServiceMessage) eaiMessage.getSvcMsgs().get(
				eaiMessage.getSvcPssSeq()-1);
		String routingName = service.getOutbRtnNm();
		
		// isLocal starts from adapter liveness; the non-publish branch also clears it when the
		// login server differs from this one.
		boolean isLocal = true;
		
        EAIServerManager eaiServerManager =EAIServerManager.getInstance();
		
		// SIM 모드일 때
		if(!eaiServerManager.isPEAIServer() && "Y".equals(eaiMessage.getSimYn())) { 
			PropManager manager = PropManager.getInstance();
			Properties prop = manager.getProperties("SIM");
			routingName = prop.getProperty("sim.routing", "SIMHTTPOUT");
			String simAdapterGroupName = "";
			if(service.isSyncItfTp())
				simAdapterGroupName = prop.getProperty("sim.adapter.sync", "_SIM_OU_HTT_SyC");
			else
				simAdapterGroupName = prop.getProperty("sim.adapter.async", "_SIM_OU_HTT_AsC");
				
			isLocal = isAlive(simAdapterGroupName);
				
		}
		else { // 일반 모드
			isLocal = isAlive(service.getPsvSysItfTp());
		}				
		
		RoutingVO routingUrl = RoutingManager.getInstance().getRoutingVO(routingName);
		
		if (logger.isDebug()) {
			logger.debug("IFRouter] ROUTING NAME [" + routingName + "]");
			logger.debug("IFRouter] ROUTING URI [" + routingUrl + "]");
			logger.debug("IFRouter] isPublish [" + isPublish + "]");
		}		
		
		// A routing entry whose layer code is not "O" is rejected before any server is called.
		if(!"O".equals(routingUrl.getLayerDstcd())) {
			throw new Exception(IFROUTER_INVALID_ROUT);
		}
		
		EAIMessage message = null;
		
		String serverName = eaiServerManager.getLocalServerName();
		
		if (isPublish) {
			
			EAIServerManager mgr = EAIServerManager.getInstance();
			
			String[] serverNames = mgr.getAllEaiSvrInstNm();
			
			// Each other server gets its own RMI call, in array order. message is reassigned by
			// the local run after the loop, so remote results are only logged and the returned
			// message is the local one.
			for (int i = 0; i < serverNames.length; i++) {
				
				if (!serverName.equals(serverNames[i])) {
					
					EAIServerVO loginSvr = mgr.getEAIServer(serverNames[i]);
					
					// A server name with no registered entry is only logged, and the loop moves on
					// to the next server.
					if (loginSvr != null) {
						
						StringBuffer urlBuf = new StringBuffer();
						urlBuf.append("rmi").append("://");
						urlBuf.append(loginSvr.getAddress()).append(":");
						// Publish targets use the RMI port, as does the single login-server call
						// below.
						urlBuf.append(loginSvr.getRmiPort());
						
						callProp.setProperty("REMOTE_CALL_URL", urlBuf
										.toString());
						
						if (logger.isDebug()) {
							logger.debug("IFRouter] Remote Call ["
									+ urlBuf.toString()
									+ "] RemoteProxyClient");
						}
						
						try {
							StopWatch stopWatch = new StopWatch();
							stopWatch.start();
							if (logger.isDebug()) {
								logger.debug("IFRouter] RemoteProxyClient call");
							}
							
							// The inner catch logs the root cause and throws a fixed
							// EAILogException, which the outer catch converts with the remote
							// code. A failure on any server ends the loop, so later servers and
							// the local run are skipped.
							try {
								message = RemoteProxyClient.callProxyBean(
										eaiMessage, callProp);
							} catch(Exception e) {
								if (logger.isError()) {
									logger.error("IFRouter] RemoteProxyClient call ERROR." + e.getMessage(), e);
								}
								throw new EAILogException("IFRouter] RemoteProxyClient call ERROR.");
							}
							stopWatch.stop();
							if (logger.isDebug()) {
								logger.debug("IFRouter] RemoteProxyClient result time("
														+ stopWatch.getTime() + ") : "
														+ message);
							}
						} catch (Exception e) {
							logger.error("IFRouter] Remote Call Error - " + e.getMessage(), e);
							throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_REMOTE));
						}
					} else {
						
						logger.error("Instance not found from  EAIServerManager -" + serverNames[i]);
						logger.error(ExceptionUtil.make(IFROUTER_ERROR_LOCK, new String[1]));
					}
				}
			}
			
			// 자신의 서버에서 수행
			message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl.getSyncRoutingPath(), eaiMessage, true, callProp);

		} else {
			
			// The teller number is the session key; the session's login instance id names the
			// server that must run the call.
			String loginId = eaiMessage.getStdMsg().getSTDCommon().getTlrno();			
			SessionVO sessionVo = SessionManager.getInstance().get(loginId);
				
			String loginInstCd = sessionVo.getLoginInstId();
			
			// If the adapter check returned false, isLocal stays false even when this server holds
			// the session, and the call then goes over RMI to the login server's own entry.
			if (!serverName.equals(loginInstCd))
				isLocal = false;

			logger.debug("IFRouter] isLocal [" + isLocal + "]");
			logger.debug("IFRouter] loginInstCd [" + loginInstCd + "]");
			
			if (isLocal) {
				try {
					message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl.getSyncRoutingPath(), eaiMessage, true, callProp);
				} catch (Exception e) {
					throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_LOCAL));
				}
			
			} else {
				EAIServerManager mgr = EAIServerManager.getInstance();
				mgr.getEAIServer(mgr.getLocalServerName());
				
				EAIServerVO loginSvr = mgr.getEAIServer(loginInstCd);
				
				// An unregistered login server fails with the lock code rather than falling back
				// to local execution.
				if (loginSvr == null)
					throw new Exception(ExceptionUtil.make(IFROUTER_ERROR_LOCK, new String[1]));
				
				StringBuffer urlBuf = new StringBuffer();
				urlBuf.append("rmi").append("://");
				urlBuf.append(loginSvr.getAddress()).append(":");
				urlBuf.append(loginSvr.getRmiPort());			
				
				callProp.setProperty("REMOTE_CALL_URL", urlBuf.toString());
				
				if (logger.isDebug()) {
					logger.debug("IFRouter] Remote Call [" + urlBuf.toString() + "] RemoteProxyClient");
				}
								
				try {
					StopWatch stopWatch = new StopWatch();
					stopWatch.start();								
					if (logger.isDebug()) {
						logger.debug("IFRouter] RemoteProxyClient call");
					}
					
					try {
						message = RemoteProxyClient.callProxyBean(eaiMessage, callProp);
					} catch(Exception e) {
						if (logger.isError()) {
							logger.error("IFRouter] RemoteProxyClient call ERROR." + e.getMessage(), e);
						}
						throw new EAILogException("IFRouter] RemoteProxyClient call ERROR.");
					}
					stopWatch.stop();					
					if (logger.isDebug()) {
						logger.debug("IFRouter] RemoteProxyClient result time("
											+ stopWatch.getTime() + ") : "
											+ message);
					}				
				} catch (Exception e) {
					logger.error("IFRouter] Remote Call Error - " + e.getMessage(), e);
					throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_REMOTE));
				}
			}
		}
		
		return message;
	}
	
	/**
	 * 어댑터 그룹(또는 "그룹.어댑터" 형식의 특정 어댑터)이 동작중이면 true
	 * @param adapterGroupName 어댑터 그룹명 또는 그룹명.어댑터명
	 * @return 동작 여부
	 * @throws Exception 어댑터 그룹을 찾지 못한 경우
	 */
	public static boolean isAlive(String adapterGroupName) throws Exception {
		
		// The name is split at its first dot: "GRP.AD1" gives group "GRP" and adapter "AD1",
		// "A.B.C" gives group "A" and adapter "B.C"; a name without a dot is used whole as the
		// group.
		String cadapterGroupName = "";
		String cadapterName = "";
		
		// 특정 어댑터를 지정할 경우 이름이 .(dot)으로 구분되어 넘어 온다.
		if(adapterGroupName.indexOf('.') != -1) {
			cadapterName = adapterGroupName.substring(adapterGroupName.indexOf('.') + 1);
			cadapterGroupName = adapterGroupName.substring(0, adapterGroupName.indexOf('.'));
		} else {
			cadapterGroupName = adapterGroupName;
		}
		
		AdapterGroupVO adapterGroup = AdapterManager.getInstance().getAdapterGroupVO(cadapterGroupName);
		
		// An unknown group is an error, whereas an unknown adapter in a known group only reports
		// not alive.
		if(adapterGroup == null) {
			throw new Exception("IFRouter] Cannot find the AdapterGroupVO. - " + cadapterGroupName);
		}
		
		// 특정 어댑터 검색일때
		if(adapterGroupName.indexOf('.') != -1) {			
			
			AdapterVO vo = adapterGroup.getAdapterVO(cadapterName);
			
			if(vo == null) {				
				return false;
			} else if(vo.isStarted() && vo.isStatus()) {
				return true;
			} else {
				return false;
			}		
		} else {	// 어댑터 그룹 검색일때			
			return adapterGroup.isAlive();		
		}		
	}
}
