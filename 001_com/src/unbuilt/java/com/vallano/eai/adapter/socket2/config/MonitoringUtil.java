/*
 * Builds string tables for a monitoring view of socket adapters, and exposes start, stop,
 * trace-level and session-close operations. The listing methods walk the socket manager's map from
 * group name to a map of adapters. They skip any group that AdapterManager no longer knows, and
 * read state from each adapter's context, session pool and counters. Status and real-time group
 * data come from AdapterManager's value objects. Rows follow the enumeration order of these hash
 * maps, so no ordering can be relied on. sessionList's last column is the session's toString,
 * which sessionClose matches to close one session.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.mina.common.IoSession;

public class MonitoringUtil {

	/**
	 * The socket manager is fetched once, when the class loads, and is shared by the listing
	 * methods; start, stop and trace-level fetch it again on each call.
	 */
	final static SocketAdapterManager manager = SocketAdapterManager.getInstance();
	/**
	 * Used only by sessionList, for the creation time and last I/O time columns.
	 */
	final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 소켓 어댑터 리스트를 반환한다.
	 * @return 어댑터별 정보 배열
	 * @throws Exception
	 */
	public static  String[][] adapterList1() throws Exception{
		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		AdapterManager gmanager = AdapterManager.getInstance();
		
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {			
			String adapterGroupName = (String)e.nextElement();

			/* 이미 어댑터그룹 정보가 삭제된 경우는 continue */
			if(!existsAdapterGroup(adapterGroupName)) {
				continue;
			}

			AdapterGroupVO gvo = gmanager.getAdapterGroupVO(adapterGroupName);
			
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
				String[] info = new String[8];
				
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();

				// Row layout: group, adapter name, description, bound usage, status, real-time
				// group name, real-time flag as "1" or "0", and adapter state.
				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = adapter.getContext().getBoundUsage();
				info[4] = String.valueOf(getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				info[5] = gvo.getRealTimeGroupName();
				info[6] = gvo.isRealTimeBzwkFlag()?"1":"0";
				info[7] = adapter.getState().toString();
				
				list.add(info);
			}
		}
		
		// The collected arrays replace the ones allocated here, so each returned row keeps all 8
		// entries; only the row count comes from this allocation.
		String[][] adapters = new String[list.size()][5];
		for(int i = 0; i< list.size(); i++) {
			adapters[i] = (String[])list.get(i);
		}
		return adapters;
	}
	
	public static String[][] adapterList2() throws Exception{
		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();
		AdapterManager gmanager = AdapterManager.getInstance();		
		
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {			
			String adapterGroupName = (String)e.nextElement();

			/* 이미 어댑터그룹 정보가 삭제된 경우는 continue */
			if(!existsAdapterGroup(adapterGroupName)) {
				continue;
			}

			AdapterGroupVO gvo = gmanager.getAdapterGroupVO(adapterGroupName);
			
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
				String[] info = new String[11];
				
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();

				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				// From here on, the row holds max connections, current pool size, sent, received
				// and recent error counts, then status, real-time group and flag.
				info[3] = String.valueOf(adapter.getContext().getMaxConnection());
				info[4] = String.valueOf(adapter.getSessionPool().peekSize());
				info[5] = String.valueOf(adapter.getMessageSend());
				info[6] = String.valueOf(adapter.getMessageRecv());
				info[7] = String.valueOf(adapter.getRecentErrorCount());
				info[8] = String.valueOf(getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				info[9] = gvo.getRealTimeGroupName();
				info[10] = gvo.isRealTimeBzwkFlag()?"1":"0";
				
				list.add(info);
			}
		}
		
		// As in adapterList1, each returned row keeps all 11 entries collected above.
		String[][] adapters = new String[list.size()][7];
		for(int i = 0; i< list.size(); i++) {
			adapters[i] = (String[])list.get(i);
		}
		return adapters;
	}
	
	public static  String[][] adapterTraceLevel() throws Exception{
		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();		
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {			
			String adapterGroupName = (String)e.nextElement();
			
			/* 이미 어댑터그룹 정보가 삭제된 경우는 continue */
			if(!existsAdapterGroup(adapterGroupName)) {
				continue;
			}
			
			ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
			for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
				String[] info = new String[5];
				
				ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();

				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();
				info[3] = String.valueOf(getAdapterStatus(adapterGroupName, adapter.getContext().getAdapterName()));
				info[4] = String.valueOf(adapter.getContext().getTraceLevel());
				
				list.add(info);
			}
		}
		
		// Each returned row keeps its 5 entries, ending with the trace level.
		String[][] adapters = new String[list.size()][4];
		for(int i = 0; i< list.size(); i++) {
			adapters[i] = (String[])list.get(i);
		}
		return adapters;
	}
	
	public static String[] adapterError(String adapterGroupName, String adapterName) throws Exception{
		StringBuffer buffer = new StringBuffer();
		
		// The adapter is looked up by one combined key, e.g. group "G1" and adapter "A1" become
		// "G1.A1". An unknown key yields an empty array rather than null.
		ISocketAdapter adapter = manager.getSocketAdapter(adapterGroupName+"."+adapterName);
		if (adapter == null) return new String[0];
		String[] errors = adapter.getRecentErrors();
		
		return errors;
	}

	
	
	public static String[][] sessionList(String adapterGroupName) throws Exception{

		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();

		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		
		/* 이미 어댑터그룹 정보가 삭제된 경우는 빈 리스트를 리턴 */
		if(adapters == null || !existsAdapterGroup(adapterGroupName)) {
			// A group missing from either manager gives a zero-row table instead of null.
			return new String[0][14];
		}
		
		for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
			ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
			
			// Each session in each adapter's pool produces one row, so an adapter with no sessions
			// adds nothing.
			for(Iterator iter = adapter.getSessionPool().iterator(); iter.hasNext(); ) {
				String[] info = new String[14];
				IoSession session = (IoSession)iter.next();

				info[0] = adapterGroupName;
				info[1] = adapter.getContext().getAdapterName();
				info[2] = adapter.getContext().getDescription();	//description
				info[3] = adapter.getContext().getBwkClsCd();		//work class code
				info[4] = adapter.getContext().getBoundUsage();		//bound usage
				info[5] = adapter.getContext().getSocketType();		//socket type
				info[6] = adapter.getContext().getAckSupport();		//ack type
				info[7] = session.getLocalAddress().toString();
				info[8] = session.getRemoteAddress().toString();
				info[9] = String.valueOf(session.getWrittenMessages());
				info[10] = String.valueOf(session.getReadMessages()); 
				info[11] = dateFormat.format(Long.valueOf(session.getCreationTime()));
				info[12] = dateFormat.format(Long.valueOf(session.getLastIoTime())); 
				// This string serves as the session identifier that sessionClose compares against.
				info[13] = session.toString();
				list.add(info);
			}
		}
		
		// Each returned row keeps all 14 entries collected above.
		String[][] sessions = new String[list.size()][13];
		for(int i = 0; i< list.size(); i++) {
			sessions[i] = (String[])list.get(i);
		}
		return sessions;
	}	

	public static void adapterStart(String adapterGroupName, String adapterName) throws Exception{
		SocketAdapterManager.getInstance().start(adapterGroupName, adapterName);
	}
	
	public static void adapterStop(String adapterGroupName, String adapterName) throws Exception{
		SocketAdapterManager.getInstance().stop(adapterGroupName, adapterName);
	}
	
	public static void adapterChangeTraceLevel(String adapterGroupName, String adapterName, int traceLevel) throws Exception{
		// This uses the two-argument lookup, unlike adapterError's combined "group.adapter" key.
		ISocketAdapter adapter = SocketAdapterManager.getInstance().getSocketAdapter(adapterGroupName, adapterName);
		adapter.getContext().setTraceLevel(traceLevel);
	}

	public static void sessionClose(String adapterGroupName, String sessionName)  throws Exception{
		Vector<String[]> list = new Vector<String[]>();
		
		ConcurrentHashMap adapterGroups = manager.getSocketAdapterGroups();

		ConcurrentHashMap adapters = (ConcurrentHashMap)adapterGroups.get(adapterGroupName);
		for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
			ISocketAdapter adapter = (ISocketAdapter)ee.nextElement();
			
			for(Iterator iter = adapter.getSessionPool().iterator(); iter.hasNext(); ) {
				IoSession session = (IoSession)iter.next();
				// Only the first session whose toString equals the name is closed before
				// returning. With no match, every session stays open and the method returns
				// normally.
				if(sessionName.equals(session.toString())) {
					session.close();
					return;
				}
			}
		}
	}
	
	private static boolean getAdapterStatus(String adapterGroupName, String adapterName) {
		AdapterManager manager = AdapterManager.getInstance();
		AdapterVO vo = manager.getAdapterVO(adapterGroupName, adapterName);
		// An adapter with no record in AdapterManager is reported as false rather than raising.
		if(vo != null) {
			return vo.isStatus();
		}
		return false;
	}
	
	/**
	 * @Method Name : existsAdapterGroup
	 * @Method 설명 : 어댑터그룹이 존재하는지 확인한다.
	 * @param adapterGroupName
	 * @return boolean 
	 */
	private static boolean existsAdapterGroup(String adapterGroupName) {
		AdapterManager manager = AdapterManager.getInstance();
		AdapterGroupVO gvo = manager.getAdapterGroupVO(adapterGroupName);
		// A group counts as existing only while AdapterManager still returns a value object for
		// it.
		if(gvo != null) {
			return true;
		}
		return false;
	}
	
}
