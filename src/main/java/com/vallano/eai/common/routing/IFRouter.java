/*
 * Routes one outbound service call to the local process engine or, when the local adapter is down,
 * to a backup server over RMI. `process` picks the current service message and a routing name. It
 * can swap in a simulation routing and adapter group from the SIM properties. It then checks
 * adapter liveness through `isAlive` and looks up the `RoutingVO` in `RoutingManager`. For the
 * remote path it writes the backup RMI URL into `callProp` before handing off to
 * `RemoteProxyClient`, which reads that URL back from the same `Properties`.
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
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import org.apache.commons.lang.time.StopWatch;

public class IFRouter {
	public static final String IFROUTER_ERROR_LOCAL   = "RECEAICIR001";
	public static final String IFROUTER_ERROR_LOCK    = "RECEAICIR002";
	public static final String IFROUTER_ERROR_REMOTE  = "RECEAICIR003";
	public static final String IFROUTER_INVALID_ROUT  = "RECEAICIR099";
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	/**
	 * 현재 서비스의 Outbound Routing을 찾아 로컬 또는 백업서버(원격)로 처리를 위임한다.
	 * @param eaiMessage
	 * @param callProp
	 * @return 처리 결과 EAIMessage
	 */
	public static EAIMessage process(EAIMessage eaiMessage, Properties callProp) throws Exception {
		// `getSvcPssSeq()` is 1-based, so a sequence of 1 selects list index 0, the first service
		// message.
		ServiceMessage service = (ServiceMessage)eaiMessage.getSvcMsgs().get(eaiMessage.getSvcPssSeq() - 1); 
		String routingName = service.getOutbRtnNm();
		boolean isLocal = true;

		//"발신"의 Simulation처리 (Synch & Asynch)
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		// Simulation only applies when this server is not the PEAI server and the message has its
		// simulation flag set to "Y". Otherwise the real passive-system adapter decides `isLocal`.
		if( !eaiServerManager.isPEAIServer() && "Y".equals(eaiMessage.getSimYn()) ) {
	        PropManager manager = PropManager.getInstance();
	        Properties prop = manager.getProperties(RouteKeys.SIM);
			routingName = prop.getProperty(RouteKeys.SIM_ROUTING,"SIMHTTPOUT");
			
			String simAdapterGroupName = ""; 
			if(service.isSyncItfTp()) {
				simAdapterGroupName = prop.getProperty(
						RouteKeys.SIM_ADAPTER_SYNC,
						"_SIM_OU_HTT_SyC");
			}
			else {
				simAdapterGroupName = prop.getProperty(
						RouteKeys.SIM_ADAPTER_ASYNC,
						"_SIM_OU_HTT_AsC");
			}
			// In simulation the simulation adapter group alone decides local versus remote. Its
			// name comes from the SIM properties, chosen by sync or async interface type.
			isLocal = isAlive(simAdapterGroupName);
		} else {
			isLocal =  isAlive(service.getPsvSysItfTp());
		}

		RoutingVO routingUrl = RoutingManager.getInstance().getRoutingVO(routingName);
		
		if (logger.isDebug()) {
			logger.debug("IFRouter] ROUTING NAME ["+routingName+"]");
			logger.debug("IFRouter] ROUTING URI ["+routingUrl+"]");
			logger.debug("IFRouter] isLocal ["+isLocal+"]");
		}
		
		// Only routings whose layer code is "O" are accepted. Any other layer code fails with
		// `IFROUTER_INVALID_ROUT`.
		if (!"O".equals(routingUrl.getLayerDstcd()))
			throw new Exception(IFROUTER_INVALID_ROUT);
		
		EAIMessage message = null;
		
		// Only SINGLE and COMPLEX process types honour `isLocal` and failover. Every other type
		// always runs locally through the else branch below.
		if(eaiMessage.getSvcPssTp().equals("SINGLE")
				|| eaiMessage.getSvcPssTp().equals("COMPLEX")){
			if(isLocal){
				try {
					message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl.getSyncRoutingPath(), eaiMessage,true,callProp);
				} catch (Exception e) {
					throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_LOCAL));
				}
			}else{
				EAIServerManager mgr = EAIServerManager.getInstance();
				EAIServerVO server = mgr.getEAIServer(mgr.getLocalServerName());
				// The backup is the failover server named in this server's own entry. `backupSvr`
				// may be null when that name is not registered.
				EAIServerVO backupSvr = mgr.getEAIServer(server.getFailoverSvr());
				
				// Remote calls need failover class "1" and a known backup server. Otherwise the
				// call fails with `IFROUTER_ERROR_LOCK`.
				if(service.getFlOvrCls().equals("1") && backupSvr != null){

					StringBuffer urlBuf = new StringBuffer();
					urlBuf.append("rmi").append("://");
					urlBuf.append(backupSvr.getAddress()).append(":");
					urlBuf.append(backupSvr.getRmiPort());
					callProp.setProperty(RouteKeys.REMOTE_CALL_URL, urlBuf.toString());					

					if(logger.isDebug()) {
						logger.debug("IFRouter] Remote Call ["+urlBuf.toString()+"] RemoteProxyClient");
					}					
					try {
						StopWatch stopWatch = new StopWatch();
						stopWatch.start();
						if(logger.isDebug()) 	logger.debug("IFRouter] RemoteProxyClient call");
						try {
							message = RemoteProxyClient.callProxyBean(eaiMessage,callProp);
						} catch (Exception e) {
							if(logger.isError()) {
								logger.error("IFRouter] RemoteProxyClient call ERROR."+e.getMessage(), e);
							}
							// The inner catch logs the real cause and rethrows an
							// `EAILogException`. The outer catch then maps it to an error code
							// with `IFROUTER_ERROR_REMOTE` as the fallback.
							throw new EAILogException("IFRouter] RemoteProxyClient call ERROR.");
						}
						stopWatch.stop();
						if(logger.isDebug()) {
							logger.debug("IFRouter] RemoteProxyClient result time("+
								stopWatch.getTime()+") : "+message);
						}
					} catch (Exception e) {
						logger.error("IFRouter] Remote Call Error - "+e.getMessage(), e);
						throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_REMOTE));
					}
				}else{
					throw new Exception(ExceptionUtil.make(IFROUTER_ERROR_LOCK,new String[1]));
				}
			}
		}
		else{
			try {
				if(logger.isDebug()) {
					logger.debug("IFRouter] PCOMPLEX ["+routingUrl.getSyncRoutingPath()+"]");
				}
				message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl.getSyncRoutingPath(), eaiMessage,true,callProp);
			} catch (Exception e) {
				throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_LOCAL));
			}
		}
		
		return message;
	}
	
	/**
	 * Adapter의 서비스 가능 여부를 반환한다.
	 * @param adapterGroupName - AdatperGroup Name or AdapterGroup.Adapter Name
	 * @return 
	 * @throws Exception
	 */
	public static boolean isAlive(String adapterGroupName) throws Exception { 
		// Accepts either "Group" or "Group.Adapter". The split is at the first dot, so "G1.A2"
		// gives group "G1" and adapter "A2", and "G1.A.B" gives adapter "A.B".
		String cadapterGroupName = "";
		String cadapterName = "";
		if(adapterGroupName.indexOf('.') != -1) {
			cadapterName = adapterGroupName.substring(adapterGroupName.indexOf('.')+1);
			cadapterGroupName = adapterGroupName.substring(0, adapterGroupName.indexOf('.'));
		}
		else {
			cadapterGroupName = adapterGroupName;
		}
		AdapterGroupVO adapterGroup = AdapterManager.getInstance().getAdapterGroupVO(cadapterGroupName);
		// An unknown group is an error, not a false result.
		if(adapterGroup == null) throw new Exception("IFRouter] Cannot find the AdapterGroupVO. - "+cadapterGroupName);
		if(adapterGroupName.indexOf('.') != -1) {
			AdapterVO vo = adapterGroup.getAdapterVO(cadapterName);
			// An unknown adapter inside a known group counts as not alive. A known adapter must be
			// both started and in a good status.
			if (vo == null) return false;
			return vo.isStarted() && vo.isStatus();		
		}
		else {
			// Without an adapter part, the group's own liveness decides.
			return adapterGroup.isAlive();
		}
	}	
}
