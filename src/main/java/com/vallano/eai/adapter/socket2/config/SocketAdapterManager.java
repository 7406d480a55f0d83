/*
 * Keeps one process-wide registry of socket adapters, held as a map from group name to a map from
 * adapter name to ISocketAdapter, and lets callers register, look up, start, stop and print them.
 * Adapters enter only through addAdapter, which stops any adapter already registered under the
 * same group and name and then replaces it. Lookups take either a group and name pair or a full
 * name of the form group.adapter. When the full name has no adapter part, a started adapter of the
 * group is picked at random, which spreads calls across the group. The start and stop calls wait
 * on the SimpleFuture each adapter returns, and toString renders the whole registry with the
 * status of each session.
 */
package com.vallano.eai.adapter.socket2.config;

import com.vallano.eai.adapter.AdapterVO;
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
import java.util.Vector;

import org.apache.mina.common.IoSession;

public class SocketAdapterManager implements Lifecycle {

	/**
	 * Both loggers are resolved once, when the singleton is built. errLogger comes from the
	 * ERRORNET group; when no properties exist for that group, it is the same default NET logger
	 * as logger.
	 */
	private Logger logger = SocketLoggerManager.getInstance().getLogger();
	private Logger errLogger = SocketLoggerManager.getInstance().getErrLogger();

	/**
	 * These are public and non-final, so any class may reassign them at runtime; 60 * 1000 is
	 * 60000 and 10 * 1000 is 10000.
	 */
	public static long CONNECTION_CHECK_CYCLE = 60 * 1000;
	public static long RECOVERY_CHECK_CYCLE = 10 * 1000;
	public static long UNUSED_CONNECTION_TIMEOUT = 0;

	/**
	 * Built eagerly at class load, which also creates its SocketAdapterFactory and asks
	 * SocketLoggerManager for loggers, so that class is initialised first.
	 */
	private static final SocketAdapterManager instance = new SocketAdapterManager();

	public static SocketAdapterManager getInstance() {
		return instance;
	}

	private SocketAdapterFactory socketAdapterFactory;

	/**
	 * Two-level map from group name to a ConcurrentHashMap of adapter name to ISocketAdapter.
	 * Groups are created on demand by addAdapter, and no method here removes them.
	 */
	private ConcurrentHashMap adapterGroups = new ConcurrentHashMap();

	private boolean started;

	private SocketAdapterManager() {
		socketAdapterFactory = new SocketAdapterFactory();
		started = false;
		logger.debug(new StringBuilder(socketAdapterFactory.toString()).append(
				" started = ").append(started).toString());
	}

	public boolean isStarted() {
		return false;
	}

	public void start() throws LifecycleException {
	}

	/**
	 * Stops every registered adapter one after another, blocking on each future before moving to
	 * the next. An exception from one adapter is logged to both loggers and the loop continues
	 * with the next adapter. Adapters stay in the map after stopping.
	 */
	public void stop() {
		Enumeration e = adapterGroups.elements();
		while (e.hasMoreElements()) {
			ConcurrentHashMap group = (ConcurrentHashMap) e.nextElement();

			Enumeration ee = group.elements();
			while (ee.hasMoreElements()) {
				ISocketAdapter adapter = (ISocketAdapter) ee.nextElement();
				try {
					SimpleFuture future = adapter.stop();
					future.join();
				} catch (Exception ex) {
					logger.error(new StringBuilder(String.valueOf(adapter.getContext().getAdapterName())).append(" | ").append(ex.getMessage()).toString(), ex);
					errLogger.error(new StringBuilder(String.valueOf(adapter.getContext().getAdapterName())).append(" | ").append(ex.getMessage()).toString(), ex);
				}
			}
		}
	}

	public void addLifecycleListener(LifecycleListener listener) {
	}

	public LifecycleListener[] findLifecycleListeners() {
		return null;
	}

	public void removeLifecycleListener(LifecycleListener listener) {
	}

	/**
	 * Returns the live map field itself, so callers see the registry directly and can change it.
	 */
	public ConcurrentHashMap getSocketAdapterGroups() {
		return adapterGroups;
	}

	/**
	 * Returns null for an unknown group. Otherwise it returns an array of the group's adapters in
	 * the map's enumeration order, which is unspecified.
	 */
	public ISocketAdapter[] getSocketAdapters(String adapterGroupName) {
		ConcurrentHashMap groupAdapters = (ConcurrentHashMap) adapterGroups
				.get(adapterGroupName);
		if (groupAdapters == null) {
			return null;
		}

		ISocketAdapter[] adapters = new ISocketAdapter[groupAdapters.size()];

		int i = 0;
		Enumeration e = groupAdapters.elements();
		while (e.hasMoreElements()) {
			adapters[i++] = (ISocketAdapter) e.nextElement();
		}
		return adapters;
	}

	/**
	 * With a null adapterName, the first adapter the enumeration yields is returned whatever its
	 * state. For a group that exists but is empty, nextElement then throws NoSuchElementException.
	 */
	public ISocketAdapter getSocketAdapter(String adapterGroupName,
			String adapterName) {
		ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups
				.get(adapterGroupName);
		if (adapters == null) {
			return null;
		}

		if (adapterName != null) {
			return (ISocketAdapter) adapters.get(adapterName);
		} else {
			return (ISocketAdapter) adapters.elements().nextElement();
		}
	}

	/**
	 * Splits the full name at its first dot: 'G.A1' gives group 'G' and adapter 'A1', 'G.A.B'
	 * gives adapter 'A.B', and 'G' alone selects from the whole group. A named adapter is returned
	 * whatever its state. A null adapterFullName throws NullPointerException at indexOf.
	 */
	public ISocketAdapter getOutboundSocketAdapter(String adapterFullName) {
		String adapterGroupName = adapterFullName;
		String adapterName = null;

		if (adapterFullName.indexOf('.') != -1) {
			adapterGroupName = adapterFullName.substring(0, adapterFullName
					.indexOf('.'));
			adapterName = adapterFullName.substring(adapterFullName.indexOf('.')
					+ 1);
		}

		ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups
				.get(adapterGroupName);
		if (adapters == null) {
			return null;
		}

		if (adapterName != null) {
			return (ISocketAdapter) adapters.get(adapterName);
		} else {
			// Candidates must be STARTED and not used for INBOUND. They must also be either
			// non-permanent (permanent flag 'N') or hold at least one pooled session, so a
			// non-permanent adapter may be chosen while its pool is empty.
			Vector started = new Vector();
			Iterator iter = adapters.values().iterator();
			ISocketAdapter adapter = null;
			while (iter.hasNext()) {
				adapter = (ISocketAdapter) iter.next();
				if (adapter.getState() == ISocketAdapter.State.STARTED
						&& !"INBOUND".equals(adapter.getContext().getBoundUsage())
						&& ("N".equals(adapter.getContext().getPermanent()) 
								|| adapter.getSessionPool().size() > 0)) {
					started.add(adapter);
				}
			}

			// With three candidates, nextInt(3) yields 0, 1 or 2 uniformly, giving each a
			// one-in-three chance. A single candidate is returned directly, and no candidates fall
			// through to null.
			Object[] array = started.toArray();
			if (array != null && array.length > 0) {
				if (array.length > 1) {
					int index = new Random().nextInt(array.length);
					return (ISocketAdapter) array[index];
				} else {
					return (ISocketAdapter) array[0];
				}
			}
		}

		return null;
	}
	
	/**
	 * Parses the name the same way as getOutboundSocketAdapter. When no adapter part is given,
	 * though, the random pick only considers STARTED adapters with a non-empty session pool, with
	 * no INBOUND or permanent checks. This is the lookup getContext uses.
	 */
	public ISocketAdapter getSocketAdapter(String adapterFullName) {
		String adapterGroupName = adapterFullName;
		String adapterName = null;

		if (adapterFullName.indexOf('.') != -1) {
			adapterGroupName = adapterFullName.substring(0, adapterFullName
					.indexOf('.'));
			adapterName = adapterFullName.substring(adapterFullName.indexOf('.')
					+ 1);
		}

		ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups
				.get(adapterGroupName);
		if (adapters == null) {
			return null;
		}

		if (adapterName != null) {
			return (ISocketAdapter) adapters.get(adapterName);
		} else {
			Vector started = new Vector();
			Iterator iter = adapters.values().iterator();
			ISocketAdapter adapter = null;
			while (iter.hasNext()) {
				adapter = (ISocketAdapter) iter.next();
				if (adapter.getState() == ISocketAdapter.State.STARTED
						&& adapter.getSessionPool().size() > 0) {
					started.add(adapter);
				}
			}

			Object[] array = started.toArray();
			if (array != null && array.length > 0) {
				if (array.length > 1) {
					int index = new Random().nextInt(array.length);
					return (ISocketAdapter) array[index];
				} else {
					return (ISocketAdapter) array[0];
				}
			}
		}

		return null;
	}

	/**
	 * The argument is a full name, so 'G' alone returns the context of a randomly chosen started
	 * adapter that has sessions, or null when none qualifies.
	 */
	public SocketAdapterContext getContext(String adapterName) {
		ISocketAdapter adapter = getSocketAdapter(adapterName);
		if (adapter != null) {
			return adapter.getContext();
		}
		return null;
	}

	/**
	 * Reports the outcome as a string rather than throwing: a not-found message, the dumped stack
	 * trace of any exception from start or the wait, or a success message. The start future's join
	 * is given 60 * 1000 as its wait bound. A null adapterName addresses the first adapter of the
	 * group and prints as 'null' in the message.
	 */
	public String start(String adapterGroupName, String adapterName) {
		ISocketAdapter adapter = getSocketAdapter(adapterGroupName, adapterName);
		if (adapter == null) {
			return new StringBuilder(adapterGroupName)
					.append(".").append(adapterName).append(
							" | SocketAdapter Manager - cannot start - socket adapter does not exists.")
					.toString();
		}

		try {
			adapter.start().join(60 * 1000);
		} catch (Exception e) {
			return ExceptionStackTrace.dump(e);
		}
		return new StringBuilder(adapterGroupName).append(".")
				.append(adapterName).append(
						" | SocketAdapterManager - adapter started")
				.toString();
	}

	/**
	 * Unlike start, join is called here with no time limit argument. Every outcome is returned as
	 * text, as in start.
	 */
	public String stop(String adapterGroupName, String adapterName) {
		ISocketAdapter adapter = getSocketAdapter(adapterGroupName, adapterName);
		if (adapter == null) {
			return new StringBuilder(adapterGroupName)
					.append(".").append(adapterName).append(
							" | SocketAdapterManager - socket adapter does not exists.")
					.toString();
		}

		try {
			adapter.stop().join();
		} catch (Exception e) {
			return ExceptionStackTrace.dump(e);
		}
		return new StringBuilder(adapterGroupName).append(".")
				.append(adapterName).append(
						" | SocketAdapterManager - adapter stopped").toString();
	}

	/**
	 * The status string returned by stop(String, String) is discarded, so callers get no result
	 * text.
	 */
	public void stop(AdapterVO vo) throws Exception {
		stop(vo.getAdapterGroupName(), vo.getName());
	}

	/**
	 * Registers an adapter under its context's group and name. A new group first gets an empty
	 * map. If an adapter already holds the same name, it is stopped and waited on, and the thread
	 * then sleeps one second whatever happened. Only afterwards is the new adapter put,
	 * overwriting the old entry. Errors while stopping the old adapter are logged as warnings and
	 * do not block the registration. The new adapter is not started here.
	 */
	public void addAdapter(ISocketAdapter adapter) throws Exception {
		ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups
				.get(adapter.getContext().getAdapterGroupName());
		if (adapters == null) {
			adapterGroups.put(adapter.getContext().getAdapterGroupName(),
					new ConcurrentHashMap());
		} else {
			if (adapters.get(adapter.getContext().getAdapterName()) != null) {
				logger
						.warn(new StringBuilder(adapter
								.getContext().getAdapterName())
								.append(
										" | SocketAdapterManager - socket adapter already exist -> replace [")
								.append(
										adapter.getContext()
												.getAdapterGroupName()).append(
										", ").append(
										adapter.getContext().getAdapterName())
								.append("]").toString());
				// The old adapter is stopped before the replacement is stored, so during that stop
				// and the following sleep, lookups still return the old, stopping adapter.
				try {
					((ISocketAdapter) adapters.get(adapter.getContext()
							.getAdapterName())).stop().join();
				} catch (Exception e) {
					logger
							.warn(new StringBuilder(adapter
									.getContext().getAdapterName()).append(
									" | old adapter stop error.").toString(), e);
				} finally {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						logger.warn(new StringBuilder(adapter
								.getContext().getAdapterName()).append(" | sleep error.").toString(), e);
					}
				}
			}
		}
		((ConcurrentHashMap) adapterGroups.get(adapter.getContext()
				.getAdapterGroupName())).put(adapter.getContext()
				.getAdapterName(), adapter);
	}

	public synchronized String disconnect(String remoteIP, String remotePort) {
		return null;
	}

	public String toString() {
		return toString(false);
	}

	/**
	 * Builds a multi-line report. It starts with a dashed frame line, then for each group a header
	 * line, for each adapter one line of settings and counters, and then one line per session.
	 * Idle pooled sessions come first, and checked-out sessions follow after a separator.
	 */
	public String toString(boolean verbose) {
		StringBuffer sb = new StringBuffer();
		final char BULLET = '\u25cf';
		final char BULLET_HALF = '\u25d0';
		final char BULLET_O = '\u25cb';
		final char Ao = '\u24d0';
		final char Go = '\u24d6';

		sb
				.append("\001---------------------------------------------------------------------------------------------------------------------\002\n");
		for (Enumeration e = adapterGroups.keys(); e.hasMoreElements();) {
			String adapterGroupName = (String) e.nextElement();
			ConcurrentHashMap adapters = (ConcurrentHashMap) adapterGroups
					.get(adapterGroupName);
			sb.append(new StringBuilder("")
					.append(Go).append(" AdapterGroup : ").append(adapterGroupName).toString());
			sb.append("\n");
			for (Enumeration ee = adapters.elements(); ee.hasMoreElements();) {
				ISocketAdapter adapter = (ISocketAdapter) ee.nextElement();
				sb.append("  ").append(Ao).append(" Adapter : ");
				sb.append(adapter.getContext().getAdapterName());
				sb.append(new StringBuilder(", ").append(
						adapter.getState().name()).toString());
				sb.append(new StringBuilder(", ").append(
						adapter.getContext().getProtocol()).toString());
				sb.append(new StringBuilder(", ").append(
						adapter.getContext().getBoundUsage()).toString());
				sb.append(new StringBuilder("-").append(
						adapter.getContext().getSocketType()).toString());
				// Clients print the local and then the remote endpoint, for example '
				// (hostA:5000->/hostB:9000)'. Servers print their own endpoint followed by '<-)',
				// for example ' (hostB:9000<-)'.
				if (adapter.getContext().isClient()) {
					sb
							.append(new StringBuilder(" (").append(
									adapter.getContext().getLocalHostName())
									.append(":").append(
											adapter.getContext()
													.getLocalPortNumber())
									.toString());
					sb.append("->");
					sb.append(new StringBuilder("/").append(
							adapter.getContext().getHostName()).append(":")
							.append(
									adapter.getContext()
											.getPortNumber()).append(")")
							.toString());
				} else {
					sb.append(new StringBuilder(" (").append(
							adapter.getContext().getHostName()).append(":")
							.append(
									adapter.getContext()
											.getPortNumber()).toString());
					sb.append("<-)");
				}
				if (adapter.getContext().isSync()) {
					sb.append(", SYNC");
				} else {
					sb.append(", ASYN");
				}
				if ("Y".equals(adapter.getContext().getAckSupport())) {
					sb.append(", ACK");
				} else {
					sb.append(", NO_ACK");
				}
				if (adapter.getContext().isPermanent()) {
					sb.append(", PERMANENT");
				} else {
					sb.append(", NON_PERM");
				}
				sb
						.append(new StringBuilder(", ").append(
								adapter.getContext().getMaxConnection())
								.toString());
				sb.append(new StringBuilder(", ").append(
						adapter.getContext().getMaxThread()).toString());
				// ADMIN matches both this block and the next one, so an ADMIN adapter prints the
				// length-field settings twice. The second time they are followed by the receive
				// and send header lengths.
				if ("FIXED_LENGTH_HEADER".equals(adapter.getContext()
						.getProtocol())
						|| "ADMIN".equals(adapter.getContext().getProtocol())) {
					sb
							.append(new StringBuilder(", ").append(
									adapter.getContext().getLlFieldType())
									.toString());
					sb.append(new StringBuilder(":").append(
							adapter.getContext().getLlFieldOffset()).toString());
					sb.append(new StringBuilder(":").append(
							adapter.getContext().getLlFieldLength()).toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getLlFieldInclude())
									.toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getLlInclude())
									.toString());
				}
				if ("VARIABLE_LENGTH_HEADER".equals(adapter.getContext()
						.getProtocol())
						|| "ADMIN".equals(adapter.getContext().getProtocol())) {
					sb
							.append(new StringBuilder(", ").append(
									adapter.getContext().getLlFieldType())
									.toString());
					sb.append(new StringBuilder(":").append(
							adapter.getContext().getLlFieldOffset()).toString());
					sb.append(new StringBuilder(":").append(
							adapter.getContext().getLlFieldLength()).toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getLlFieldInclude())
									.toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getLlInclude())
									.toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getRecvHeaderLength())
									.toString());
					sb
							.append(new StringBuilder(":").append(
									adapter.getContext().getSendHeaderLength())
									.toString());
				}
				// Polling and init-message details are shown only for client adapters that have
				// the feature turned on.
				if (adapter.getContext().isClient()
						&& adapter.getContext().isPollingUse()) {
					sb.append(" (");
					sb.append("POLLING, ");
					sb.append(new StringBuilder(", ").append(
							adapter.getContext().getPollingTimeout())
							.toString());
					sb.append(new StringBuilder(", ").append(
							adapter.getContext().getPollingRequest())
							.toString());
					sb.append(")");
				}
				if (adapter.getContext().isClient()
						&& adapter.getContext().isInitMsgUse()) {
					sb.append(" (");
					sb.append("INIT_MSG, ");
					sb.append(new StringBuilder(", ").append(
							adapter.getContext().getInitMsgRequest())
							.toString());
					sb.append(")");
				}
				// Shows remaining() over peekSize() of the session pool, followed by the adapter's
				// message and recent error counters.
				sb.append(new StringBuilder(", pool:").append(
						adapter.getSessionPool().remaining()).append("/")
						.append(adapter.getSessionPool().peekSize())
						.toString());
				sb.append(new StringBuilder(", recv:").append(
						adapter.getMessageRecv()).toString());
				sb.append(new StringBuilder(", send:").append(
						adapter.getMessageSend()).toString());
				sb.append(new StringBuilder(", error:").append(
						adapter.getRecentErrorCount()).toString());
				 if ( "XECURE".equals(adapter.getContext().getProtocol()) ){
					 sb.append(", (");
					 sb.append(adapter.getContext().getXecureType());
					 sb.append(new StringBuilder(", ").append(adapter.getContext().getXecureConfigPath()).toString());
					 sb.append(new StringBuilder(", ").append(adapter.getContext().getXecureRemoteCert()).toString());
					 sb.append(")");
				 }
				sb.append("\n");

				IoSession session = null;
				for (Iterator iii = adapter.getSessionPool().iterator(); iii
						.hasNext();) {
					session = (IoSession) iii.next();
					sb.append("    ");
					if (!session.isConnected())
						sb.append(BULLET);
					else if (session.isClosing())
						sb.append(BULLET_HALF);
					else if ((System.currentTimeMillis() - session
							.getLastIoTime()) < 1000l)
						sb.append('\u2299');
					else
						sb.append(BULLET_O);

					sb.append(" Session :");
					if (session.isClosing()) {
						sb.append(" [CLOSING]");
					}
					if (!session.isConnected()) {
						sb.append(" [NOT CONNECTED]");
					}

					sb.append((new StringBuilder(" ")).append(
							session.getLocalAddress()).append(
							adapter.getContext().isClient() ? "->" : "<-")
							.append(session.getRemoteAddress()).toString());
					sb.append((new StringBuilder(", ")).append(
							TimeUtil.formatDate(session.getCreationTime()))
							.toString());
					sb.append((new StringBuilder(", recv:")).append(
							session.getReadMessages()).toString());
					sb.append((new StringBuilder(", send:")).append(
							session.getWrittenMessages()).toString());
					sb.append((new StringBuilder(", idle:")).append(
							TimeUtil.elapsedTime(session.getLastIoTime()))
							.append("\n").toString());
				}

				// The separator line appears only when at least one session is checked out,
				// splitting pooled sessions from in-use ones.
				if (adapter.getSessionPool().checkedOut() > 0) {
					sb
							.append("       -----------------------------------------------------------------------------------------------\n");
				}

				// Checked-out sessions use the same per-session line format as the pooled ones
				// above.
				for (Iterator iii = adapter.getSessionPool()
						.checkedOutIterator(); iii.hasNext();) {
					session = (IoSession) iii.next();
					sb.append("    ");
					if (!session.isConnected())
						sb.append(BULLET);
					else if (session.isClosing())
						sb.append(BULLET_HALF);
					else if ((System.currentTimeMillis() - session
							.getLastIoTime()) < 1000l)
						sb.append('\u2299');
					else
						sb.append(BULLET_O);

					sb.append(" Session :");
					if (session.isClosing()) {
						sb.append(" [CLOSING]");
					}
					if (!session.isConnected()) {
						sb.append(" [NOT CONNECTED]");
					}

					sb.append((new StringBuilder(" ")).append(
							session.getLocalAddress()).append(
							adapter.getContext().isClient() ? "->" : "<-")
							.append(session.getRemoteAddress()).toString());
					sb.append((new StringBuilder(", ")).append(
							TimeUtil.formatDate(session.getCreationTime()))
							.toString());
					sb.append((new StringBuilder(", recv:")).append(
							session.getReadMessages()).toString());
					sb.append((new StringBuilder(", send:")).append(
							session.getWrittenMessages()).toString());
					sb.append((new StringBuilder(", idle:")).append(
							TimeUtil.elapsedTime(session.getLastIoTime()))
							.append("\n").toString());
				}
			}
		}
		sb
				.append("\003---------------------------------------------------------------------------------------------------------------------\004\n");
		return sb.toString();
	}

}
