/*
 * Sends an EAI message to the outbound route of its current service step, choosing between a local
 * process call and a remote call to this server's failover peer. Whether the step counts as local
 * depends on isAlive for the step's adapter group, or for the simulator group when simulation is
 * on and this is not a PEAI server. The route must belong to layer "O". Processing types other
 * than SINGLE and COMPLEX always run locally; for those two, a dead adapter group leads to the
 * remote path or to a lock error.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.ServiceMessage;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.server.EAIServerVO;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

public class IFRouter {
	
	public final static String IFROUTER_ERROR_LOCAL = "RECEAICIR001";
	public final static String IFROUTER_ERROR_LOCK = "RECEAICIR002";
	public final static String IFROUTER_ERROR_REMOTE = "RECEAICIR003";
	public final static String IFROUTER_INVALID_ROUT = "RECEAICIR099";
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

	public static EAIMessage process(EAIMessage eaiMessage, Properties callProp) throws Exception {

		// svcPssSeq is 1-based, so sequence 1 selects element 0 of the service list.
		ServiceMessage service = (ServiceMessage) eaiMessage.getSvcMsgs().get(eaiMessage.getSvcPssSeq()-1);
		String routingName = service.getOutbRtnNm();
		boolean isLocal = true;
		EAIServerManager eaiServerManager = EAIServerManager.getInstance();
		if(!eaiServerManager.isPEAIServer() && "Y".equals(eaiMessage.getSimYn())){
			PropManager manager = PropManager.getInstance();
			Properties prop = manager.getProperties("SIM");
			// The defaults apply when the SIM property set lacks an entry.
			routingName = prop.getProperty("sim.routing","SIMHTTPOUT");
			String simAdapterGroupName = prop.getProperty("sim.adapter","_SIM_OU_HTT_AsC");
			isLocal = isAlive(simAdapterGroupName);
		}else{
			isLocal = isAlive(service.getPsvSysItfTp());
		}
		
		RoutingVO routingUrl = RoutingManager.getInstance().getRoutingVO(routingName);
		if(logger.isDebug()){
			logger.debug("IFRouter] ROUTING NAME ["+ routingName +"]");
			logger.debug("IFRouter] ROUTING URI ["+ routingUrl +"]");
			logger.debug("IFRouter] isLocal ["+ isLocal +"]");
		}
		// Checked before any call, so a route from another layer fails without starting a process.
		if(!"O".equals(routingUrl.getLayerDstcd())) throw new Exception(IFROUTER_INVALID_ROUT); 
		 
		EAIMessage message = null;
		if (!eaiMessage.getSvcPssTp().equals("SINGLE")
				&& !eaiMessage.getSvcPssTp().equals("COMPLEX")) {
			try {
				if(logger.isDebug()) logger.debug("IFRouter] PCOMPLEX ["+ routingUrl.getSyncRoutingPath() +"]");
				message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl
						.getSyncRoutingPath(), eaiMessage, true,
						callProp);

			} catch (Exception e) {

				throw new Exception(ExceptionUtil.getErrorCode(e,IFROUTER_ERROR_LOCAL));
			}

		} else {

			if (isLocal) {  // local:  local processing
				try {
					message = ElinkESBProcessProxy.callElinkESBProcess(routingUrl
							.getSyncRoutingPath(), eaiMessage, true,	callProp);
				} catch (Exception e) {
					throw new Exception(ExceptionUtil.getErrorCode(e, IFROUTER_ERROR_LOCAL));
				}
				
			} else {
				// Remote call to the failover server only when FlOvrCls is "1"
				
				EAIServerManager mgr = EAIServerManager.getInstance();
				// The backup is found through the local server's failover server name. A null
				// lookup result leaves backupSvr null and leads to the lock error below.
				EAIServerVO server = mgr.getEAIServer(mgr
						.getLocalServerName());
				EAIServerVO backupSvr = mgr
						.getEAIServer(server.getFailoverSvr());

				if (service.getFlOvrCls().equals("1")
						&& backupSvr != null) {

					// Set WLI URL
					StringBuffer urlBuf = new StringBuffer();
					urlBuf.append("t3").append("://");
					urlBuf.append(backupSvr.getAddress()).append(":");
					urlBuf.append(backupSvr.getPort());
					callProp.setProperty("WLI_URL", urlBuf.toString());
					if (logger.isDebug())
						logger.debug("IFRouter] Remote Call ["
								+ urlBuf.toString()
								+ "] RemoteProxyClient");
					try {
						if(logger.isDebug()) logger.debug("IFRouter] RemoteProxyClient call");
						
						message = RemoteProxyClient.callProxyBean(eaiMessage, callProp); 
						if(logger.isDebug()) logger.debug("IFRouter] RemoteProxyClient result : " +  message);
						
					} catch (Exception e) {
						logger
								.error("IFRouter] Remote Call Error - "
										+ e.getMessage());
						e.printStackTrace();
						throw new Exception(ExceptionUtil.getErrorCode(e,IFROUTER_ERROR_REMOTE));
					}
				} else {
						// Reached when the step does not allow failover or when no backup server
						// exists.
						throw new Exception(ExceptionUtil.make(
								IFROUTER_ERROR_LOCK, new String[1]));

				}
			}
		}
		return message;
	}

	/**
	 * @param adapterGroupName
	 * @return
	 * @throws Exception
	 */
	public static boolean isAlive(String adapterGroupName) throws Exception {
		String cadapterGroupName = "";
		String cadapterName  = "";
		// Text after the first dot is split off, so "GRP.ADP" checks group "GRP". A name with no
		// dot is used whole, and a null name fails here with a NullPointerException.
		if(adapterGroupName.indexOf('.')!=-1){
			cadapterName = adapterGroupName.substring(adapterGroupName.indexOf('.')+1);
			cadapterGroupName = adapterGroupName.substring(0,adapterGroupName.indexOf('.'));
		}else{
			cadapterGroupName = adapterGroupName;
		}
		
		AdapterGroupVO adapterGroup = AdapterManager.getInstance()
				.getAdapterGroupVO(
						cadapterGroupName);
		
		// An unknown group is treated as an error rather than as a dead group.
		if(adapterGroup == null)
			throw new Exception("IFRouter] Cannot find the AdapterGroupVO. - " + cadapterGroupName); 
				
		return adapterGroup.isAlive();
		
	}

}
