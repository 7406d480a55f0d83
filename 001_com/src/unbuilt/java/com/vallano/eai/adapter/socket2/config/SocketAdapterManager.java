package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.CircularQueue;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.common.TimeUtil;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.util.Logger;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.apache.mina.common.IoSession;

/**
 * <pre>
 * adapterGroups : ConcurrentHashMap
 * 		key : [String : adapter group name]
 * 		value : [ConcurrentHashMap ; include ISocketAdapter inbound & outbound]
 * 
 * Usage : 
 *  SocketAdapterManager
 *      .getInstance().getSocketAdapter(adapterFullName).getContext()
 *  OR
 * 	SocketAdapterManager
 *      .getInstance().getSocketAdapters(adapterGroupName)[0].getContext() ...
 *  
 * </pre>
 */ 
public class SocketAdapterManager implements Lifecycle {

	//logger
	private Logger logger = SocketLoggerManager.getInstance().getLogger();
	private Logger errLogger = SocketLoggerManager.getInstance().getErrLogger();

	//check cycle in ms
	public static long CONNECTION_CHECK_CYCLE = 60000;

	//recovery event cycle in ms
	public static long RECOVERY_CHECK_CYCLE = 10000;
	
	//unused connection timeout in ms
	//if zero then no use idle time
	public static long UNUSED_CONNECTION_TIMEOUT = 0;
	
	//singleton
	private static final SocketAdapterManager instance = new SocketAdapterManager();
	
	//socket adapter create & remove
	private SocketAdapterFactory socketAdapterFactory;
	
	//adapters
	private ConcurrentHashMap adapterGroups = new ConcurrentHashMap();
	
	//queue
	private static final CircularQueue queue = new CircularQueue(15);
    private Timer connTimer;
    private Timer recoverTimer;
    
    private boolean started = false;

	public static SocketAdapterManager getInstance() {
		return instance;
	}
	
	private SocketAdapterManager() {
		
		socketAdapterFactory = new SocketAdapterFactory();
		started = false;
	}
	
	//-------------------------------------------------------------------------
	//TODO : change lifecycleSupport
	//-------------------------------------------------------------------------
	
	public boolean isStarted() {
		return false;
	}

	public void start() throws LifecycleException {
	}

	public void stop() {
		String s;
		StringBuilder strBuff;
		//step 1 : stop inbounds
		Enumeration e = (Enumeration)adapterGroups.elements();
		while(e.hasMoreElements()) {
			ConcurrentHashMap group = (ConcurrentHashMap)e.nextElement();
			
			Enumeration adapterEnum = (Enumeration)group.elements();
			while(adapterEnum.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter)adapterEnum.nextElement(); 
				
				String boundUsage = adapter.getContext().getBoundUsage();
				if (!"INBOUND".equals(boundUsage) && ! "IOBOUND".equals(boundUsage)) {
					continue; //OUTBOUND only pass
				}
				try {
					SimpleFuture future = adapter.stop();
					future.join();
				} catch (Exception ex) {
					strBuff = new StringBuilder();
					strBuff.append(adapter.getContext().getAdapterName())
						.append(" | ").append(ex.getMessage());
					s = strBuff.toString();
					logger.error(s, ex);  
					errLogger.error(s, ex);  
				}
			}
		}
		
		//step 2 : stop outbounds
		e = (Enumeration)adapterGroups.elements();
		while(e.hasMoreElements()) {
			ConcurrentHashMap group = (ConcurrentHashMap)e.nextElement();
			
			Enumeration adapterEnum = (Enumeration)group.elements();
			while(adapterEnum.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter)adapterEnum.nextElement(); 
				
				String boundUsage = adapter.getContext().getBoundUsage();
				if ("OUTBOUND".equals(boundUsage)) {
					try {
						SimpleFuture future = adapter.stop();
						future.join();
					} catch (Exception ex) {
						strBuff = new StringBuilder();	
						strBuff.append(adapter.getContext().getAdapterName())
							.append(" | ").append(ex.getMessage());
						s = strBuff.toString();
						logger.error(s, ex);  
						errLogger.error(s, ex);  
					}
				}
			}
		}
	}
	
	//------------------------------------------------------------------
	//
	//------------------------------------------------------------------
	
	public ConcurrentHashMap getSocketAdapterGroups() {
		return this.adapterGroups;
	}
	
	public ISocketAdapter[] getSocketAdapters(String adapterGroupName) {
		
		ConcurrentHashMap groupAdapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		if (groupAdapters == null) { return null; }
		
		ISocketAdapter[] adapters = new ISocketAdapter[groupAdapters.size()];
		int i=0;
		
		Enumeration e = (Enumeration)groupAdapters.elements();
		while(e.hasMoreElements()) {
			adapters[i++] = (ISocketAdapter)e.nextElement();
		}
		
		return adapters;
	}
	
	public ISocketAdapter getSocketAdapter(String adapterGroupName, String adapterName) {
		
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		if (adapters == null) { return null; }
		
		if (adapterName != null) {
			return (ISocketAdapter)adapters.get(adapterName);
		}
		
		else {
			return (ISocketAdapter)adapters.elements().nextElement();
		}
	}
	
	public ISocketAdapter getOutboundSocketAdapter(String adapterFullName) {
		String adapterGroupName = adapterFullName;
		String adapterName = null;

		if (adapterFullName.indexOf('.') != -1) { //adapterGroupName.adapterName
			adapterGroupName = adapterFullName.substring(0, adapterFullName.indexOf('.'));
			adapterName = adapterFullName.substring(adapterFullName.indexOf('.')+1);
		}
		
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		if (adapters == null) {  return null;  } 
		
		ISocketAdapter adapter;
		if (adapterName != null) { 
			adapter = (ISocketAdapter)adapters.get(adapterName);
			return adapter;
		}
		
		Vector started = new Vector();
		Iterator iter = adapters.values().iterator();
		while(iter.hasNext()) {
			adapter = (ISocketAdapter)iter.next();
			if (adapter.getState() == ISocketAdapter.State.STARTED) {
				if (! "INBOUND".equals(adapter.getContext().getBoundUsage())) {
					if ("N".equals(adapter.getContext().getPermanent()) || adapter.getSessionPool().size() > 0) {
						started.add(adapter);
					}
				}
			}
		}
		Object[] array = started.toArray();
		if (array == null || array.length == 0) { return null; }
		
		return (ISocketAdapter)array[new Random().nextInt(array.length)];
	}
	
	//randomly select adapter
	public ISocketAdapter getSocketAdapter(String adapterFullName) {
		String adapterGroupName = adapterFullName;
		String adapterName = null;

		if (adapterFullName.indexOf('.') != -1) { //adapterGroupName.adapterName
			adapterGroupName = adapterFullName.substring(0, adapterFullName.indexOf('.'));
			adapterName = adapterFullName.substring(adapterFullName.indexOf('.')+1);
		}
		
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		if (adapters == null) {  return null;  } 
		
		ISocketAdapter adapter;
		if (adapterName != null) { 
			adapter = (ISocketAdapter)adapters.get(adapterName);
			return adapter;
		}
		
		else {
			Vector started = new Vector();
			Iterator iter = adapters.values().iterator();
			while(iter.hasNext()) {
				adapter = (ISocketAdapter)iter.next();
				if (adapter.getState() == ISocketAdapter.State.STARTED && adapter.getSessionPool().size() > 0) {
					started.add(adapter);
				}
			}
			Object[] array = started.toArray();
			if (array == null || array.length == 0) {
				return null;
			}
			return (ISocketAdapter)array[new Random().nextInt(array.length)];
		}
	}
	
	public SocketAdapterContext getContext(String adapterName) {
		ISocketAdapter adapter = getSocketAdapter(adapterName);
		if (adapter == null) {
			return null;
		}
		else {
			return adapter.getContext();
		}
	}
	
	//-------------------------------------------------------------------------
	//start & stop
	//-------------------------------------------------------------------------
	
	public String start(String adapterGroupName, String adapterName) {
		StringBuilder strBuff = new StringBuilder();
		//check if adapter exists
		ISocketAdapter adapter = getSocketAdapter(adapterGroupName, adapterName);
		if (adapter == null) {
			strBuff = new StringBuilder();
			strBuff.append(adapterGroupName).append(".")
						.append(adapterName)
						.append(" | SocketAdapter Manager - cannot start - socket adapter does not exists.");
			return strBuff.toString();
		}
		
		try {
			adapter.start().join(60000);
		} catch (Exception e) {
			return ExceptionStackTrace.dump(e);
		}
		System.out.println( adapterGroupName + "." + adapterName + " | SocketAdapterManager - adapter started");
		strBuff = new StringBuilder();
		strBuff.append(adapterGroupName).append(".").append(adapterName)
					.append(" | SocketAdapterManager - adapter started");
		return strBuff.toString();
	}
	
	public String stop(String adapterGroupName, String adapterName) {
		
		StringBuilder strBuff = new StringBuilder();
		//check if adapter exists
		ISocketAdapter adapter = getSocketAdapter(adapterGroupName, adapterName);
		if (adapter == null) {
			strBuff = new StringBuilder();
			strBuff.append(adapterGroupName).append(".").append(adapterName)
					.append(" | SocketAdapterManager - socket adapter does not exists.");
			return strBuff.toString();
		}
		
		try {
			adapter.stop().join();
		} catch (Exception e) {
			return ExceptionStackTrace.dump(e);
		}
		strBuff = new StringBuilder();
		strBuff.append(adapterGroupName).append(".").append(adapterName)
				.append(" | SocketAdapterManager - adapter stopped");
		return strBuff.toString();
	}
	
	
	public void stop(AdapterVO vo) throws Exception {
		this.stop(vo.getAdapterGroupName(), vo.getName());
	}
	
	//-------------------------------------------------------------------------
	//adapter regist
	//-------------------------------------------------------------------------
	
	public void addAdapter(ISocketAdapter adapter) throws Exception {
		
		//add or replace adapter
		//check if adapter already exists
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapter.getContext().getAdapterGroupName());
		if (adapters == null) {
			adapterGroups.put(adapter.getContext().getAdapterGroupName(), new ConcurrentHashMap());
		}
		else {
			if (adapters.get(adapter.getContext().getAdapterName()) != null) {
				
				//replace existing adapter -> stop existing adapter
				logger.warn(adapter.getContext().getAdapterName() + " | SocketAdapterManager - socket adapter already exist -> replace "
						+ "[" + adapter.getContext().getAdapterGroupName() + ", " + adapter.getContext().getAdapterName() + "]");
				try {
					SimpleFuture future = ((ISocketAdapter)adapters.get(adapter.getContext().getAdapterName())).stop(); 
					future.join(); 
					
				} catch (Exception e) {
					//TODO : log
				} finally {
					try {	Thread.sleep(1000); } catch (Exception e2) {}
				}
			}
		}

		//add
		((ConcurrentHashMap)adapterGroups.get(adapter.getContext().getAdapterGroupName())).put(adapter.getContext().getAdapterName(), adapter);
	}
	
	//-------------------------------------------------------------------------
	//disconnect
	//-------------------------------------------------------------------------
	public synchronized String disconnect(String remoteIP, String remotePort) {

		return null;
	}
	
	//-------------------------------------------------------------------------
	//printing
	//-------------------------------------------------------------------------
	public String toString() {
		return toString(false);
	}
	
	public String toString(boolean verbose) {

		StringBuffer sb = new StringBuffer();
		
		sb.append("\u0001---------------------------------------------------------------------------------------------------------------------\u0002\n");
		
		Enumeration e = (Enumeration)adapterGroups.keys();	
		while(e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			
			sb.append("\u24d6 AdapterGroup : " + adapterGroupName);
			sb.append("\n");
			
			Enumeration adapterEnum = (Enumeration)adapters.elements();
			while(adapterEnum.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter)adapterEnum.nextElement(); 
				
				sb.append("  \u24d0 Adapter : ");
				sb.append(adapter.getContext().getAdapterName());
				sb.append(", " + adapter.getState().name());
				sb.append(", " + adapter.getContext().getProtocol());
				sb.append(", " + adapter.getContext().getBoundUsage());
				sb.append("-" + adapter.getContext().getSocketType());
				if (adapter.getContext().isClient()) {
					sb.append(" (" + adapter.getContext().getLocalHostName() + ":" + adapter.getContext().getLocalPortNumber());
					sb.append("->");
					sb.append("/" + adapter.getContext().getHostName() + ":" + adapter.getContext().getPortNumber() + ")");
				}
				else {
					sb.append(" (" + adapter.getContext().getHostName() + ":" + adapter.getContext().getPortNumber());
					sb.append("<-)");
				}
				
				if (adapter.getContext().isSync()) {
					sb.append(", SYNC");
				} else  {
					sb.append(", ASYN");
				}
				
				if ("Y".equals(adapter.getContext().getAckSupport())) {
					sb.append(", ACK");
				} else  {
					sb.append(", NO_ACK");
				}
				
				if (adapter.getContext().isPermanent()) {
					sb.append(", PERMANENT");
				}
				else {
					sb.append(", NON_PERM");
				}
				sb.append(", " + adapter.getContext().getMaxConnection());
				sb.append(", " + adapter.getContext().getMaxThread());
				
				if ("FIXED_LENGTH_HEADER".equals(adapter.getContext().getProtocol())
					|| "ADMIN".equals(adapter.getContext().getProtocol())) {
					sb.append(", " + adapter.getContext().getLlFieldType());
					sb.append(":" + adapter.getContext().getLlFieldOffset());
					sb.append(":" + adapter.getContext().getLlFieldLength());
					sb.append(":" + adapter.getContext().getLlFieldInclude());
					sb.append(":" + adapter.getContext().getLlInclude());
				}
				
				if (adapter.getContext().isClient() && adapter.getContext().isPollingUse()) {
					sb.append(" (");
					sb.append("POLLING, ");
					sb.append(", " + adapter.getContext().getPollingTimeout());
					sb.append(", " + adapter.getContext().getPollingRequest());
					sb.append(")");	
				}
				
				sb.append(", pool:"+ adapter.getSessionPool().remaining() + "/" + adapter.getSessionPool().peekSize());
				sb.append(", recv:"+ adapter.getMessageRecv());
				sb.append(", send:"+ adapter.getMessageSend());
				sb.append(", error:"+ adapter.getRecentErrorCount());
				
				if ("XECURE".equals(adapter.getContext().getProtocol())) {
					sb.append(", (");
					sb.append(adapter.getContext().getXecureType());
					sb.append(", " + adapter.getContext().getXecureConfigPath());
					sb.append(", " + adapter.getContext().getXecureRemoteCert());
					sb.append(")");	
				}
					
				sb.append("\n");

				//print available
				Iterator sessionIter = (Iterator)adapter.getSessionPool().iterator();
				while(sessionIter.hasNext()) {
					IoSession session = (IoSession)sessionIter.next();
					sb.append("    ");
					if (!session.isConnected()) {
						sb.append("\u25cf");	
					}
					else if (session.isClosing()) {
						sb.append("\u25d0");	
					}
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000L) {
						sb.append("\u2299");	
					}
					else {
						sb.append("\u25cb");	
					}
					sb.append(" Session :"); 
					if (session.isClosing()) sb.append(" [CLOSING]");
					if (!session.isConnected()) sb.append(" [NOT CONNECTED]");
					sb.append(" " + session.getLocalAddress() 
							+ (adapter.getContext().isClient() ? "->" : "<-") 
							+ session.getRemoteAddress());
					sb.append(", " + TimeUtil.formatDate(session.getCreationTime()));
					sb.append(", recv:" + session.getReadMessages());
					sb.append(", send:" + session.getWrittenMessages());
					sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()) + "\n");
				}
				
				//print checked_out
				if (adapter.getSessionPool().checkedOut() > 0) {
					sb.append("       "
		 	 + "-----------------------------------------------------------------------------------------------" 
							+ "\n");	
				}
				Iterator checkedOutIter = (Iterator)adapter.getSessionPool().checkedOutIterator();
				while(checkedOutIter.hasNext()) {
					IoSession session = (IoSession)checkedOutIter.next();
					sb.append("    ");
					if (!session.isConnected()) {
						sb.append("\u25cf");	
					}
					else if (session.isClosing()) {
						sb.append("\u25d0");	
					}
					else if (System.currentTimeMillis() - session.getLastIoTime() < 1000L) {
						sb.append("\u2299");	
					}
					else {
						sb.append("\u25cb");	
					}
					sb.append(" Session :"); 
					if (session.isClosing()) sb.append(" [CLOSING]");
					if (!session.isConnected()) sb.append(" [NOT CONNECTED]");
					sb.append(" " + session.getLocalAddress() 
							+ (adapter.getContext().isClient() ? "->" : "<-") 
							+ session.getRemoteAddress());
					sb.append(", " + TimeUtil.formatDate(session.getCreationTime()));
					sb.append(", recv:" + session.getReadMessages());
					sb.append(", send:" + session.getWrittenMessages());
					sb.append(", idle:" + TimeUtil.elapsedTime(session.getLastIoTime()) + "\n");
				}
			}

		}
		sb.append("\u0003---------------------------------------------------------------------------------------------------------------------\u0004\n");
		
		return sb.toString();
	}
	
	public void addLifecycleListener(LifecycleListener listener) {
	}
	public LifecycleListener[] findLifecycleListeners() {
		return null;
	}
	public void removeLifecycleListener(LifecycleListener listener) {
	}
}
