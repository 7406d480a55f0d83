/*
 * Builds string tables that describe the socket adapters for monitoring, and forwards start, stop,
 * trace-level and session-close commands. Each listing method walks the groups held by
 * SocketAdapterManager and skips any group for which AdapterManager has no group record. It turns
 * each adapter, or each session of an adapter, into one String row whose column order is given in
 * the method's javadoc. STATUS cells come from AdapterManager's per-adapter record, while counters
 * and run state come from the ISocketAdapter itself. sessionList and sessionClose both use the
 * session's toString text as its name, so the last column of a session row is what sessionClose
 * expects.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.mina.common.IoSession;

public class MonitoringUtil {
	/**
	 * Obtained once when the class loads and shared by the static methods; adapterStart,
	 * adapterStop and adapterChangeTraceLevel call getInstance again instead.
	 */
	final static SocketAdapterManager manager = SocketAdapterManager.getInstance();
	/**
	 * Read once at class load from the inst.Name system property, falling back to the literal
	 * EAI_SERVER_INST_NAME when the property is unset.
	 */
	final static String instName = System.getProperty("inst.Name", "EAI_SERVER_INST_NAME");
	/**
	 * DateTimeFormatter is immutable and thread-safe, so this one shared instance serves every
	 * getDateTime call.
	 */
	final static DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * @return [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , BOUND_USAGE
	 *   , STATUS(true/false)
	 *   , INST_NAME
	 *   , OPER_STATUS(1)
	 *   , RUN_STATUS(STOPPING/STOPPED/RUNNING/STARTING)
	 *   , KESA_USE_YN
	 *   , TEST_MASTER_YN
	 *   , ADAPTER_NICK_NAME
	 *   , COMPANY_CODE
	 * }
	 * 
	 * @throws Exception
	 */
	public static String[][] adapterStatus(String adapterGroupName) throws Exception {

		Vector<String[]> list = new Vector<String[]>();

		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		AdapterManager gmanager = AdapterManager.getInstance();
		
		// A group name that AdapterManager does not know yields an empty table rather than an
		// error; inside this branch gvo is known to be non-null.
		if (existsAdapterGroup(adapterGroupName)) {
			
			AdapterGroupVO gvo = gmanager.getAdapterGroupVO(adapterGroupName);
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements();
			
			while (ee.hasMoreElements()) {
				String info[] = new String[12];
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = adapter.getContext().getBoundUsage();
				// STATUS comes from AdapterManager's stored record, not from the live adapter.
				// getAdapterStatus gives false when no record exists, so the cell is the text true
				// or false.
				info[4] = ""+getAdapterStatus(adapterGroupName,adapter.getContext().getAdapterName());
				info[5] = ""; // InstName
				info[6] = "1"; // OperStatus
				// RUN_STATUS is the adapter's own state object rendered with toString, independent
				// of the STATUS cell above.
				info[7] = adapter.getState().toString();
				// Columns 8 to 11 are group-level values, so every adapter row of the same group
				// repeats them.
				info[8] = gvo.getKesaUseYn();
				info[9] = gvo.getTestMasterYn();
				info[10] = gvo.getAdptrNickName();
				info[11] = gvo.getCompanyCodeData();
				list.add(info);
			}
		}

		// Each outer slot is overwritten by a list row, so every row keeps its full length of 12
		// whatever inner length is allocated here. With no adapters the result is a zero-length
		// array.
		String adapters[][] = new String[list.size()][5];
		for (int i=0; i<list.size(); i++) adapters[i] = list.get(i);

		return adapters;
	}
	/**
	 * @return [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , BOUND_USAGE
	 *   , STATUS(true/false)
	 *   , INST_NAME
	 *   , OPER_STATUS(1)
	 *   , RUN_STATUS(STOPPING/STOPPED/RUNNING/STARTING)
	 *   , KESA_USE_YN
	 *   , TEST_MASTER_YN
	 *   , ADAPTER_NICK_NAME
	 *   , COMPANY_CODE
	 * }
	 * 
	 * @throws Exception
	 */
	public static String[][] adapterList1() throws Exception {

		Vector<String[]> list = new Vector<String[]>();

		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		AdapterManager gmanager = AdapterManager.getInstance();
		 
		// Same row layout as adapterStatus, but covering every group in the socket manager. Rows
		// follow the maps' enumeration order and are not sorted.
		Enumeration e = adapterGroups.keys();
		while (e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			// Groups that are present in the socket manager but missing from AdapterManager are
			// left out of the table.
			if (!existsAdapterGroup(adapterGroupName)) continue;
 
			AdapterGroupVO gvo = gmanager.getAdapterGroupVO(adapterGroupName);
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements();
			while (ee.hasMoreElements()) {
				String info[] = new String[12];
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = adapter.getContext().getBoundUsage();
				info[4] = ""+getAdapterStatus(adapterGroupName,adapter.getContext().getAdapterName());
				info[5] = ""; // InstName
				info[6] = "1"; // OperStatus
				info[7] = adapter.getState().toString();
				info[8] = gvo.getKesaUseYn();
				info[9] = gvo.getTestMasterYn();
				info[10] = gvo.getAdptrNickName();
				info[11] = gvo.getCompanyCodeData();
				list.add(info);
			}
		}

		String adapters[][] = new String[list.size()][5];
		for (int i=0; i<list.size(); i++) adapters[i] = list.get(i);

		return adapters;
	}

	/**
	 * [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , MAX_CONNECTION
	 *   , CURR_CONNECTION
	 *   , MSG_SEND_CNT
	 *   , MSG_RECV_CNT
	 *   , ERROR_CNT
	 *   , STATUS(true/false)
	 *   , INST_NAME
	 *   , OPER_STATUS(1)
	 * }
	 * 
	 * @throws Exception
	 */
	public static String[][] adapterList2() throws Exception {

		Vector<String[]> list = new Vector<String[]>();

		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		
		Enumeration e = adapterGroups.keys();
		while (e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			if (!existsAdapterGroup(adapterGroupName)) continue;

			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements(); 
			while (ee.hasMoreElements()) {
				String info[] = new String[11]; 
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				// MAX_CONNECTION comes from the adapter's configured context, while the next cell
				// reads the live session pool's peekSize. Both are turned into text by
				// concatenation, so 10 becomes "10".
				info[3] = ""+adapter.getContext().getMaxConnection();
				info[4] = ""+adapter.getSessionPool().peekSize();
				info[5] = ""+adapter.getMessageSend();
				info[6] = ""+adapter.getMessageRecv();
				// ERROR_CNT is getRecentErrorCount as text; the error entries themselves are
				// fetched per adapter through adapterError.
				info[7] = ""+adapter.getRecentErrorCount();
				info[8] = ""+getAdapterStatus(adapterGroupName,adapter.getContext().getAdapterName()); 
				// INST_NAME is left empty and OPER_STATUS is fixed at 1, as in adapterStatus and
				// adapterList1.
				info[9] = ""; 
				info[10] = "1"; 
				list.add(info);
			}
		}

		String adapters[][] = new String[list.size()][7];
		for (int i=0; i<list.size(); i++) adapters[i] = list.get(i);
		
		return adapters;
	}
	/**
	 * [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , MSG_SEND_CNT
	 *   , MSG_RECV_CNT
	 *   , ERROR_CNT
	 * }
	 */
	public static String[][] adapterInstList() throws Exception {

		Vector<String[]> list = new Vector<String[]>();

		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		
		Enumeration e = adapterGroups.keys();
		while (e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			if (!existsAdapterGroup(adapterGroupName)) continue;

			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements(); 
			while (ee.hasMoreElements()) {
				// Counters only: these six columns involve no status lookup, so this method never
				// calls getAdapterStatus.
				String info[] = new String[6]; 
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = ""+adapter.getMessageSend();
				info[4] = ""+adapter.getMessageRecv();
				info[5] = ""+adapter.getRecentErrorCount();
				list.add(info);
			}
		}

		String adapters[][] = new String[list.size()][6];
		for (int i=0; i<list.size(); i++) adapters[i] = list.get(i);
		
		return adapters;
	}
	/**
	 * [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , STATUS(true/false)
	 *   , TRACE_LEVEL
	 * }
	 */
	public static String[][] adapterTraceLevel() throws Exception {

		Vector<String[]> list = new Vector<String[]>();

		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();

		Enumeration e = adapterGroups.keys();
		while (e.hasMoreElements()) {
			String adapterGroupName = (String)e.nextElement();
			if (!existsAdapterGroup(adapterGroupName)) continue;

			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			Enumeration ee = adapters.elements();
			while (ee.hasMoreElements()) {
				String info[] = new String[5]; 
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement(); 
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = ""+getAdapterStatus(adapterGroupName,adapter.getContext().getAdapterName());
				// Read through the context's getTraceLevel; adapterChangeTraceLevel writes through
				// the same context's setTraceLevel.
				info[4] = ""+adapter.getContext().getTraceLevel();
				list.add(info);
			}
		}

		String adapters[][] = new String[list.size()][4];
		for (int i=0; i<list.size(); i++) adapters[i] = list.get(i);
		
		return adapters;
	}
	/**
	 * [] = recent errors
	 */
	public static String[] adapterError(String adapterGroupName, String adapterName) throws Exception {
		// The adapter is looked up by one combined key of group name, a dot and adapter name, so
		// G1 and A1 give G1.A1. An unknown key returns an empty array instead of null.
		ISocketAdapter adapter = manager.getSocketAdapter(adapterGroupName + "." + adapterName);
		if (adapter == null) return new String[0];
		return adapter.getRecentErrors();
	}
	/**
	 * [][] = {
	 *   ADAPTER_GROUP_NAME
	 *   , ADAPTER_NAME
	 *   , DESCRIPTION
	 *   , BWK_CLS_CD
	 *   , boundUsage
	 *   , socketType
	 *   , ackSupport
	 *   , LOCAL_IP:LOCAL_PORT(socketAddr)
	 *   , REMOTE_IP:REMOTE_PORT(socketAddr)
	 *   , MSG_S_CNT
	 *   , MSG_R_CNT
	 *   , CREATION_TIME
	 *   , LAST_IO_TIME
	 *   , SESSION_NAME
	 * }
	 */
	public static String[][] sessionList(String adapterGroupName) throws Exception {
		
		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		// Returns an empty table when the socket manager has no such group or AdapterManager has
		// no record of it. Testing adapters for null first means a missing group never reaches the
		// enumeration below.
		if (adapters == null || !existsAdapterGroup(adapterGroupName)) return new String[0][14];
       
        Enumeration ee = adapters.elements();
        while (ee.hasMoreElements()) {
			ISocketAdapter adapter = (ISocketAdapter)ee.nextElement(); 
			// Rows are produced per session in the pool, not per adapter: an adapter with no
			// sessions adds no rows, and one with three sessions adds three.
			Iterator iter = adapter.getSessionPool().iterator();
			while (iter.hasNext()) {
				String info[] = new String[14];
				IoSession session = (IoSession) iter.next(); 
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = adapter.getContext().getBwkClsCd();
				info[4] = adapter.getContext().getBoundUsage();
				info[5] = adapter.getContext().getSocketType();
				info[6] = adapter.getContext().getAckSupport();
				info[7] = session.getLocalAddress().toString();
				info[8] = session.getRemoteAddress().toString();
				info[9] = String.valueOf(session.getWrittenMessages());
				info[10] = String.valueOf(session.getReadMessages());
				// Creation and last-I/O times are epoch milliseconds, formatted by getDateTime in
				// the JVM's default time zone.
				info[11] = getDateTime(session.getCreationTime());
				info[12] = getDateTime(session.getLastIoTime());
				// The session's toString becomes the SESSION_NAME column, which is the exact text
				// sessionClose compares against.
				info[13] = session.toString();
				list.add(info);
			}
		}
        
        String sessions[][] = new String[list.size()][13];
		for (int i=0; i<list.size(); i++) sessions[i] = list.get(i);
		
		return sessions;
	}
	
	public static void adapterStart(String adapterGroupName, String adapterName) throws Exception {
		SocketAdapterManager.getInstance().start(adapterGroupName, adapterName);
	}
	public static void adapterStop(String adapterGroupName, String adapterName) throws Exception {
		SocketAdapterManager.getInstance().stop(adapterGroupName, adapterName);
	}
	public static void adapterChangeTraceLevel(String adapterGroupName, String adapterName, int traceLevel) throws Exception {
		// Uses the two-argument lookup rather than adapterError's dotted key, and silently ignores
		// an unknown adapter.
		ISocketAdapter adapter = SocketAdapterManager.getInstance().getSocketAdapter(adapterGroupName, adapterName);
		if (adapter != null) adapter.getContext().setTraceLevel(traceLevel);
	}
	/**
	 * Scans every adapter of the group and closes only the first session whose toString equals
	 * sessionName, then returns. When nothing matches, the method ends with no effect and no
	 * error.
	 */
	public static void sessionClose(String adapterGroupName, String sessionName) throws Exception {
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
       
        Enumeration ee = adapters.elements();
        while (ee.hasMoreElements()) {
			ISocketAdapter adapter = (ISocketAdapter)ee.nextElement(); 
			Iterator iter = adapter.getSessionPool().iterator();
			while (iter.hasNext()) {
				IoSession session = (IoSession) iter.next(); 
				if (sessionName.equals(session.toString())) {
					// The future returned by close is not waited on, so the method can return
					// before the session has finished closing.
					session.close(); 
					return;
				}
			}
		}
	}
	
	
	/**
	 * Reads the stored status flag for the adapter; a missing record counts as false, so an
	 * unknown adapter shows false in every table.
	 */
	private static boolean getAdapterStatus(String adapterGroupName, String adapterName) {
		AdapterManager manager = AdapterManager.getInstance();
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		if (vo != null)	return vo.isStatus();
		return false;
	}
	/**
	 * A group counts as existing only if AdapterManager holds a group record for it, whatever the
	 * socket manager contains.
	 */
	private static boolean existsAdapterGroup(String adapterGroupName) {
		AdapterManager manager = AdapterManager.getInstance();
		AdapterGroupVO gvo = manager.getAdapterGroupVO(adapterGroupName);
		if (gvo != null) return true;
		return false;
	}
	/**
	 * Converts epoch milliseconds to local wall-clock text without milliseconds; a time 1500 ms
	 * after a whole second prints as that whole second.
	 */
	private static String getDateTime(long time) {
		Instant instant = Instant.ofEpochMilli(time);
		ZonedDateTime zdt = ZonedDateTime.ofInstant(instant, ZoneId.systemDefault());
		return dateFormat.format(zdt);
	}
}
