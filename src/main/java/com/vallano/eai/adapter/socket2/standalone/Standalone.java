/*
 * Starts socket adapter groups that are read from the database. start loads adapter properties and
 * keeps only groups whose name starts with SOCKET2_. It fills each group with its adapters, stores
 * it in a map keyed by name and starts it with this object's listeners attached. stop stops the
 * started groups, and a shutdown hook calls stop at JVM exit. main first starts three adapters
 * built from code and sends one message, then starts the database groups and reads console input.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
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

import org.springframework.context.ApplicationContext;

public class Standalone implements Lifecycle {

	Logger	logger	= SocketLoggerManager.getInstance().getLogger("ROOT");					// 로깅 담당 Logger 객체

	ApplicationContext ctx;

	/**
	 * Guards start and stop: each throws LifecycleException when called in the wrong state, and
	 * the flag is set only after the group loop has finished.
	 */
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

		// Clearing drops groups from any earlier start, so a restart rebuilds the map from the
		// database alone.
		adapterGroups.clear();

		AdapterGroupVO gvo = null;
		AdapterVO avo = null;
		ArrayList groups = null;
		ArrayList<AdapterVO> list = null;
		AdapterDAO dao = null;

		try {
			dao = (AdapterDAO) DAOFactory.newInstance().create(AdapterDAO.class);
			groups = dao.getAllAdapterGroups();
		} catch (DAOException e) {
			throw new LifecycleException("[Standalone] Get All AdapterGroups Error. - " + e.getMessage());
		}

		for (int i = 0; i < groups.size(); i++) {
			gvo = (AdapterGroupVO) groups.get(i);
			// A group without the SOCKET2_ prefix is skipped and never enters the map, so stop and
			// the lookups never see it.
			if (!gvo.getName().startsWith("SOCKET2_"))
				continue;

			gvo.setUsedFlag(true);

            System.out.println(">>> starting : " + gvo.getName());
			// Create a list of avators for the current adapterGroupVO object
			try {

				list = dao.getAllAdapters(gvo.getName());

				for (AdapterVO vo : list) {
					gvo.addAdapterVO(vo);
				}

			} catch (DAOException e) {
				// One failed adapter query aborts the whole start; the groups started before it are
				// stopped first.
				stopGroups();
				throw new LifecycleException("AdapterManager] Get All Adapters Error. - " + e.getMessage());
			}

			System.out.println("[Main] Add AdapterGroupVO object >> " + gvo);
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
					Standalone.this.stop();
				} catch (Exception e) {
					logger.error("[Main] Shutdown Hook Failed.", e);
				}
			}
		});

	}

	public void stop() throws LifecycleException {

		if (!started)
			throw new LifecycleException("AdapterManager is already stopped.");
		
		// The event name is spelled "stoping" exactly as passed here, and listeners comparing
		// names must use that spelling.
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
		// Returns null when the group name is unknown; otherwise returns the group's own lookup of
		// the adapter.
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

	/**
	 * Returns the live map, so a caller that changes it changes this object's state.
	 */
	public HashMap getAllAdapterGroupVO() {
		return adapterGroups;
	}

	/**
	 * Copies the keys, which are group names, into a new list and sorts it, e.g. keys SOCKET2_B
	 * and SOCKET2_A give [SOCKET2_A, SOCKET2_B]. Changing the returned list does not touch the
	 * map.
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

	/**
	 * Behaves like addAdapterGroupVO: put replaces any group with the same name, and a null vo is
	 * ignored.
	 */
	public void updateAdapterGroupVO(AdapterGroupVO vo) {
		if (vo != null)
			adapterGroups.put(vo.getName(), vo);
	}

	public void removeAdapterGroupVO(String name) {
		adapterGroups.remove(name);
	}

	public void print() {
		System.out.println("AdapterManager] All Adapter List>> " + adapterGroups);
	}

	/**
	 * Lists each group followed by its adapters, then appends the socket adapter registry's own
	 * report.
	 */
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

		// Admin server adapter on port 23 with ack support, LlFieldType BIN and LlFieldLength 2.
		SocketAdapterContext context = new SocketAdapterContext();
		context.setAdapterGroupName("AdminAdapterGroup");
		context.setAdapterName("AdminAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(23);
		context.setAckSupport("Y");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(2);
		context.setResponseType("SYNC");
		context.setTimeout(60);

		// The start future is joined before the next adapter is built, so the adapters start one
		// after another in this order.
		ISocketAdapter adapter = SocketAdapterFactory.createSocketAdapter(context);
		SimpleFuture future = adapter.start();
		future.join();
		
		///////////
		context = new SocketAdapterContext();
		context.setAdapterGroupName("BinServerAdapterGroup");
		context.setAdapterName("BinServerAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("SERVER");
		context.setHostName("localhost");
		context.setPortNumber(9900);
		context.setAckSupport("Y");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(2);
		context.setResponseType("SYNC");
		context.setTimeout(60);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();

		///////////
		context = new SocketAdapterContext();
		// This client targets port 9900, the port of the server adapter started just above, and
		// binds locally to port 9000.
		context.setAdapterGroupName("BinClientAdapterGroup");
		context.setAdapterName("BinClientAdapter");
		context.setBoundUsage("IOBOUND");
		context.setSocketType("CLIENT");
		context.setHostName("localhost");
		context.setPortNumber(9900);
		context.setLocalHostName("localhost");
		context.setLocalPortNumber(9000);
		context.setAckSupport("Y");
		context.setLlFieldType("BIN");
		context.setLlFieldLength(2);
		context.setResponseType("SYNC");
		context.setTimeout(60);

		adapter = SocketAdapterFactory.createSocketAdapter(context);
		adapter.start().join();
		
		Thread.sleep(1000);

		adapter.sendMessage("hello");
		
		Standalone s = new Standalone();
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
					System.out.println("----------");
					System.out.println(SocketAdapterManager.getInstance());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
