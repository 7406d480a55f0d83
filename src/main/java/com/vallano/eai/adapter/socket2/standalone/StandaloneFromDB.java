/*
 * Starts socket adapter groups read from the database. When Env.isWindows() is true it keeps
 * groups whose name starts with SOCKET_; otherwise it keeps only those with one longer fixed
 * prefix. Each kept group receives only the adapters whose loaded properties give socket.type
 * SERVER, and the group is then stored in a map keyed by name and started with this object's
 * listeners. stop stops the started groups, and a shutdown hook calls stop at JVM exit. main
 * starts an ADMIN and an HTTP server adapter from code, then the database groups, then reads
 * console input.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.adapter.socket2.common.Env;
import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketAdapterFactory;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.lifecycle.Lifecycle;
import com.vallano.eai.common.lifecycle.LifecycleException;
import com.vallano.eai.common.lifecycle.LifecycleListener;
import com.vallano.eai.common.lifecycle.LifecycleSupport;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

public class StandaloneFromDB implements Lifecycle {

	Logger	logger	= SocketLoggerManager.getInstance().getLogger("ROOT");					// 로깅 담당 Logger 객체

	ApplicationContext ctx;

	private boolean started;

	// 모든 ADAPTERGROUP 객채를 감싸고 있는 Container 객체
	private HashMap adapterGroups = new HashMap();
	// 구독자들을 저장하고 있는 객체
	private LifecycleSupport lifecycle = new LifecycleSupport(this);
	private boolean stopFlag = false;

	public void start() throws LifecycleException {

		if (started)
			throw new LifecycleException("AdapterManager is already started.");

		// AdapterProperty값을 메모리에 읽어들인다.
		AdapterPropManager.getInstance().start();

		lifecycle.fireLifecycleEvent("starting", this);

		adapterGroups.clear();

		AdapterGroupVO gvo = null;
		AdapterVO avo = null;
		ArrayList groups = null;
		AdapterDAO dao = null;

		try {
			dao = (AdapterDAO) DAOFactory.newInstance().create(AdapterDAO.class);

			groups = dao.getAllAdapterGroups();

		} catch (DAOException e) {
			throw new LifecycleException("[Standalone] Get All AdapterGroups Error. - " + e.getMessage());
		}

		for (int i = 0; i < groups.size(); i++) {

			gvo = (AdapterGroupVO) groups.get(i);

			// Only in this branch is the group marked as used; in the other branch the used flag
			// stays as the DAO returned it.
			if (Env.isWindows()) {

				// socket 으로 시작되지 않은 AdapterGroup 은 제외
				if (!gvo.getName().startsWith("SOCKET_")) {
					continue;
				}

				gvo.setUsedFlag(true);
				
			} else {
				// Here the prefix check is stricter: a name must start with SOCKET_ followed by a
				// fixed suffix, so a SOCKET_ group without that suffix is skipped.
				if (!gvo.getName().startsWith("SOCKET_CISCO"))
					continue;
			}			
			

			// Create a list of avators for the current adapterGroupVO object
			ArrayList<AdapterVO> list = null;
			try {

				list = dao.getAllAdapters(gvo.getName());

				for (AdapterVO vo : list) {

					// An adapter whose properties cannot be loaded is reported and skipped, and
					// the group itself does not fail.
					Properties adptrProp = null;
					try {
						adptrProp = AdapterPropManager.getInstance().getProperties(vo.getName());
						
					} catch (Exception e) {
						System.err.println(e.getMessage());
						continue;
					}
					
					// Only adapters with socket.type SERVER join the group, e.g. one with CLIENT
					// or with no socket.type is left out. For each kept adapter, host.name is set
					// to localhost on the returned Properties.
					if ("SERVER".equals(adptrProp.getProperty("socket.type"))) {
						adptrProp.setProperty("host.name", "localhost");
						adptrProp.setProperty("host.name", "localhost");
						gvo.addAdapterVO(vo);
					}
				}

			} catch (DAOException e) {
				// A DAO failure while listing one group's adapters stops the groups started so far
				// and aborts start.
				stopGroups();
				throw new LifecycleException("AdapterManager] Get All Adapters Error. - " + e.getMessage());
			}

			// A group is still added and started even when none of its adapters passed the SERVER
			// filter.
			addAdapterGroupVO(gvo);

			if (gvo instanceof Lifecycle) {
				try {
					// Only listeners already registered on this object are copied onto the group
					// before its start, so a listener added later is not passed to groups.
					LifecycleListener[] listeners = lifecycle.findLifecycleListeners();
					if (listeners != null) {
						for (int j = 0; j < listeners.length; j++) {
							((Lifecycle) gvo).addLifecycleListener(listeners[j]);
						}
					}
					((Lifecycle) gvo).start();
				} catch (Exception e) {
					// A group that fails to start is only reported: it stays in the map and the
					// loop moves on to the next group.
					e.printStackTrace();

					System.err.println(e.getMessage());
				}
			}
		}

		// started becomes true even when some or all groups failed to start, as long as the
		// database reads succeeded.
		started = true;
		lifecycle.fireLifecycleEvent("started", this);


		// Each successful start registers one more hook. If stop has already run by JVM exit, the
		// hook's stop throws because started is false, and that exception is logged, not
		// propagated.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try {
					StandaloneFromDB.this.stop();
				} catch (Exception e) {
					logger.error("[Main] Shutdown Hook Failed.", e);
				}
			}
		});

	}

	public void stop() throws LifecycleException {

		if (!started)
			throw new LifecycleException("AdapterManager is already stopped.");

		lifecycle.fireLifecycleEvent("stoping", this);

		stopGroups();

		started = false;
		lifecycle.fireLifecycleEvent("stopped", this);
	}

	/**
	 * Stops only groups that report isStarted and implement Lifecycle. A group whose stop throws
	 * LifecycleException is reported, and the remaining groups are still stopped.
	 */
	private void stopGroups() {
		Iterator it = adapterGroups.values().iterator();

		while (it.hasNext()) {

			AdapterGroupVO vo = (AdapterGroupVO) it.next();

			try {
				if ((vo.isStarted()) && (vo instanceof Lifecycle))
					((Lifecycle) vo).stop();
			} catch (LifecycleException e) {
				System.err.println("AdapterManager] Cannot stop the AdapterGroupVO. - " + vo);
				e.printStackTrace(System.err);
			}
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void addLifecycleListener(LifecycleListener listener) {
		lifecycle.addLifecycleListener(listener);
	}

	public LifecycleListener[] findLifecycleListeners() {
		return lifecycle.findLifecycleListeners();
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		lifecycle.removeLifecycleListener(listener);
	}

	// AdapterVO 객체를 주고 받기 위한 메소드들
	public AdapterVO getAdapterVO(String adapterGroupName, String adapterName) {
		AdapterGroupVO gvo = (AdapterGroupVO) adapterGroups.get(adapterGroupName);
		if (gvo == null)
			return null;

		return gvo.getAdapterVO(adapterName);

	}

	public AdapterGroupVO getAdapterGroupVO(String adapterGroupName) {
		return (AdapterGroupVO) adapterGroups.get(adapterGroupName);
	}

	public void addAdapterGroupVO(AdapterGroupVO vo) {
		if (vo != null)
			adapterGroups.put(vo.getName(), vo);
	}

	public HashMap getAllAdapterGroupVO() {
		return adapterGroups;
	}

	/**
	 * Copies the group-name keys into a new list and sorts it, e.g. SOCKET_B and SOCKET_A give
	 * [SOCKET_A, SOCKET_B]. Changing the returned list does not touch the map.
	 */
	public List getAllAdapterGroupNames() {
		ArrayList al = new ArrayList();
		Iterator it = adapterGroups.keySet().iterator();
		while (it.hasNext()) {
			al.add(it.next());
		}

		Collections.sort(al);
		return al;
	}

	public void updateAdapterGroupVO(AdapterGroupVO vo) {
		if (vo != null)
			adapterGroups.put(vo.getName(), vo);
	}

	public void removeAdapterGroupVO(String name) {
		adapterGroups.remove(name);
	}

	public void print() {
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("[Standalone] ---------------------------------------------------------------");

		sb.append("\n■ adapterGroups");
		Iterator iter = adapterGroups.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			sb.append("\n    ▣ " + key + " : " + adapterGroups.get(key));
			Iterator iter2 = ((AdapterGroupVO) adapterGroups.get(key)).getAdapters();

			while (iter2.hasNext()) {
				sb.append("\n        ● " + iter2.next());
			}
		}

		sb.append("\n" + SocketAdapterManager.getInstance().toString());

		return sb.toString();
	}

	public static void main(String[] args) throws Exception {

		SocketAdapterContext context = new SocketAdapterContext();
		// Admin-protocol server adapter on port 8281 with LlFieldType BIN, LlFieldLength 4, no ack
		// and trace level 3.
		context.setProtocol("ADMIN");
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("AdminAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(8281);
		context.setAckSupport("N");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(4);
		context.setResponseType("SYNC");
		context.setTimeout(60);
		context.setTraceLevel(3);
		
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = adapter.start();
		future.join();
		
		///////////
		context = new SocketAdapterContext();
		// The HTTP server adapter sets no LlField values and sets permanent to N.
		context.setProtocol("HTTP");
		context.setAdapterGroupName("HttpAdapterGroup");
		context.setAdapterName("HttpAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(8282);
		context.setAckSupport("N");
		context.setPermanent("N");
		context.setResponseType("SYNC");
		context.setTimeout(60);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		future = adapter.start();
		future.join();
		
		//////////
		StandaloneFromDB s = new StandaloneFromDB();
		s.start();
		
		processCommand();
	}
	
	/**
	 * Runs at most 1000 passes. Each pass reads two lines from standard input and checks only the
	 * second, printing the adapter registry when that line is empty. An exception in a pass is
	 * printed and the loop continues.
	 */
	private static void processCommand() {

		for (int i = 0; i < 1000; i++) {
			try {
				String cmd = new BufferedReader(new InputStreamReader(
						System.in)).readLine();
				System.out.print("cmd> ");

				cmd = new BufferedReader(new InputStreamReader(System.in))
						.readLine();

				// At end of input readLine returns null, which ends the loop.
				if (cmd == null)
					break;
				if (cmd.equals("")) {
					System.out.println(SocketAdapterManager.getInstance());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
