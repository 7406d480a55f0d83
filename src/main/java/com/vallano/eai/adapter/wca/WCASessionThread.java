/*
 * Keeps one blocking socket session to the gateway. run() loops on its own thread: it connects,
 * reads one length-prefixed frame at a time and dispatches it. Caller threads send through
 * sendData and wait on a WCAQueue they registered under a transaction key, and the reader wakes
 * them through notifyAll on that queue. The threads share the volatile socket reference, the
 * rcvQueues map of key to queue, and timeoutKeys, which records keys whose queue was unregistered
 * before its reply arrived. A caller must register its queue before sending so that the reply can
 * find it.
 */
package com.vallano.eai.adapter.wca;

import com.vallano.eai.adapter.wca.cfg.SessionGroupDataEx;
import com.vallano.eai.adapter.wca.data.WCAHeader;
import com.vallano.eai.adapter.wca.data.WCAQueue;
import com.vallano.eai.adapter.wca.data.WCAQueueData;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.util.MyUtil;
import com.vallano.eai.common.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SOFTLINK(SNA 게이트웨이) 와의 세션 하나를 맡는 쓰레드.
 * <pre>
 * 송수신 전문: 길이부(WCADefine.LEGTH_FIELD_SIZE 자리 숫자 문자열, 헤더+데이터 길이) + WCAHeader(51) + 데이터
 * 송신: sendData 로 전문을 그대로 보낸다.
 * 수신: 헤더의 거래키로 등록된 WCAQueue 에 쌓고, 마지막 조각(데이터타입 둘째자리 O/L, 또는 SO/ER/AO/AE 등 상태)이면
 *       큐를 등록해제하고 기다리는 호출자를 깨운다. AE(LU 사용중) 는 재송신 표시를 한다.
 *       등록되지 않은 거래키는 타임아웃된 거래면 handleTimeoutData, 아니면 handleNonRspData 로 이벤트 핸들러에 넘긴다.
 * 연결이 끊기면 WCADefine.DEFAULT_SESS_RECOVERY_GAP 초 마다 다시 접속한다.
 * </pre>
 */
public class WCASessionThread implements Runnable, SNAProperties {

	Logger adapter_logger = Logger.getLogger(WCADefine.ADAPTER_LOGGER_NAME);

	private String sNodeName;
	/**
	 * The address and port are not final because updateSessionInfoEx replaces them and closes the
	 * socket, so the next connect() in run() uses the new values.
	 */
	private String sIpAddr;
	private int nPortNo;
	private final String sAdapterGrpName;
	private final String sAdapterName;
	private final String sGroupCode;
	private final int nSessNum;
	/**
	 * Chooses the backup node and port in updateSessionInfoEx and adds [BACKUP] to every log
	 * prefix.
	 */
	private final boolean bBackupSessionPool;
	/**
	 * Gates the frame dumps in sendData and dispatch, which are also subject to the logger's debug
	 * level.
	 */
	private boolean bLogYN;
	private int nLogLevel;
	private int nLogSize;
	private int nTranTimeout = WCADefine.DEFAULT_TRANSACTION_TIMEOUT;
	private boolean bBackupEnableFlag = true;

	/**
	 * Stays null until registerEventHandler receives a WCAEventInterface; while it is null, frames
	 * that match no queue are dropped with a warning.
	 */
	private WCAEventInterface eventHandler;

	/**
	 * Maps a transaction key to the caller's WCAQueue. It is synchronized because callers register
	 * and unregister keys while the reader thread looks keys up and removes them. isAvailable
	 * treats the session as free only when this map is empty.
	 */
	private final Map<Object, Object> rcvQueues = Collections.synchronizedMap(new HashMap<Object, Object>());
	/** 타임아웃으로 등록해제된 거래키 (늦은 응답 구분용, 최근 것만 보관) */
	private final Map<String, Long> timeoutKeys = Collections.synchronizedMap(new LinkedHashMap<String, Long>() {
		private static final long serialVersionUID = 1L;

		// LinkedHashMap calls this after each put. Returning true evicts the oldest inserted key,
		// so at most 1000 keys are kept; for example, the 1001st put drops the first key.
		protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
			return size() > 1000;
		}
	});

	/**
	 * Set from another thread by stopAdapter and read by the run loop, sleepSeconds and
	 * isAvailable, so it must be volatile.
	 */
	private volatile boolean bStop = false;
	/**
	 * Every method copies this field to a local first, so a concurrent closeSoftLink that sets it
	 * to null cannot turn a later read in the same method into a null dereference.
	 */
	private volatile Socket socket;
	/**
	 * Serializes writers so that the length prefix and body of one frame cannot interleave with
	 * another caller's frame.
	 */
	private final Object sendLock = new Object();

	public WCASessionThread(String sNodeName, String sIpAddr, int nPortNo, String sAdapterGrpName, String sAdapterName,
			String sGroupCode, int nSessNum, boolean bBackupSessionPool, boolean bLogYN, int nLogLevel, int nLogSize) {
		this.sNodeName = sNodeName;
		this.sIpAddr = sIpAddr;
		this.nPortNo = nPortNo;
		this.sAdapterGrpName = sAdapterGrpName;
		this.sAdapterName = sAdapterName;
		this.sGroupCode = sGroupCode;
		this.nSessNum = nSessNum;
		this.bBackupSessionPool = bBackupSessionPool;
		this.bLogYN = bLogYN;
		this.nLogLevel = nLogLevel;
		this.nLogSize = nLogSize;
	}

	/**
	 * For example, group G, node N, code 01, session 2 on the backup pool gives
	 * "[G][N][01][2][BACKUP]".
	 */
	private String getLogPrefix() {
		return "[" + sAdapterGrpName + "][" + sNodeName + "][" + sGroupCode + "][" + nSessNum + "]" + (bBackupSessionPool ? "[BACKUP]" : "");
	}

	public void setTranTimeout(int timeout) {
		nTranTimeout = timeout;
	}

	public void setBackupEnableFlag(boolean flag) {
		bBackupEnableFlag = flag;
	}

	/**
	 * An object of any other type is ignored and the previous handler is kept.
	 */
	public void registerEventHandler(Object objHandler) {
		if (objHandler instanceof WCAEventInterface) {
			eventHandler = (WCAEventInterface) objHandler;
		}
	}

	/**
	 * 세션그룹 설정 변경을 반영한다. 접속 주소가 바뀌면 연결을 끊어 새 주소로 다시 접속하게 한다.
	 */
	public void updateSessionInfoEx(SessionGroupDataEx sessgroup) {
		// A backup-pool thread follows the backup node and port, and any other thread follows the
		// main server and port.
		String ip = bBackupSessionPool ? sessgroup.getBackupNodeName() : sessgroup.getSoftLinkSevrName();
		int port = bBackupSessionPool ? sessgroup.getBackupPort() : sessgroup.getPort();
		bLogYN = sessgroup.isLogWritable();
		nLogLevel = sessgroup.getLogLevel();
		nLogSize = sessgroup.getLogSize();
		nTranTimeout = sessgroup.getTranTimeout();
		bBackupEnableFlag = sessgroup.getBackupEnableFlag();
		// A null ip does not count as a change, but a port change alone does. Closing the socket
		// also makes a reader blocked in readFully fail, and run() then reconnects to the new
		// address.
		if ((ip != null && !ip.equals(sIpAddr)) || port != nPortNo) {
			sIpAddr = ip;
			nPortNo = port;
			closeSoftLink();
		}
	}

	/**
	 * Always returns 0. A later registration under the same key replaces the earlier queue.
	 */
	public int registerRcvQueue(Object objKey, Object objData) {
		rcvQueues.put(objKey, objData);
		return 0;
	}

	public void unregisterRcvQueue(Object objKey) {
		// Only a key that still had a queue is recorded, stamped with the removal time, so a late
		// reply under it goes to handleTimeoutData. Keys that dispatch already removed on the last
		// block are not recorded. dispatch looks the key up by the trimmed header key.
		if (rcvQueues.remove(objKey) != null && objKey != null) {
			timeoutKeys.put(objKey.toString(), Long.valueOf(System.currentTimeMillis()));
		}
	}

	public int getConnectedSessNum() {
		return isConnected() ? 1 : 0;
	}

	/**
	 * Socket.isConnected stays true after close, so isClosed is checked too; the field is null
	 * after closeSoftLink.
	 */
	private boolean isConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	/**
	 * 연결되어 있고 진행중인 거래가 없으면 사용 가능
	 */
	public boolean isAvailable() {
		// A queue registered by any caller makes the session unavailable until that queue is
		// removed.
		return !bStop && isConnected() && rcvQueues.isEmpty();
	}

	public void stopAdapter() {
		bStop = true;
	}

	public void closeSoftLink() {
		Socket s = socket;
		// The field is cleared before close so other threads see the session as disconnected at
		// once. A second call does nothing because the field is already null.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignore) {
			}
			if (adapter_logger.isWarn()) adapter_logger.warn("WCASessionThread:closeSoftLink> " + getLogPrefix() + " disconnected");
		}
	}

	/**
	 * 길이부를 붙여 전문을 SOFTLINK 로 보낸다.
	 */
	public int sendData(int nLen, byte[] pBuff) throws WCAException {
		// The socket is read once, and both the write and the close on failure act on that same
		// object.
		Socket s = socket;
		if (!isConnected()) {
			throw new WCAException(WCAException.E_SOFTLINK_NOTCONN);
		}
		try {
			synchronized (sendLock) {
				OutputStream out = s.getOutputStream();
				// The prefix carries nLen in WCADefine.LEGTH_FIELD_SIZE bytes, the same field that
				// receive() reads and parses. Only the first nLen bytes of pBuff are sent.
				out.write(MyUtil.getLenBuff(nLen, WCADefine.LEGTH_FIELD_SIZE));
				out.write(pBuff, 0, nLen);
				out.flush();
			}
			if (bLogYN && adapter_logger.isDebug()) {
				adapter_logger.debug("WCASessionThread:sendData> " + getLogPrefix() + " SEND - " + MyUtil.printBytes('E', nLen, pBuff));
			}
			return nLen;
		} catch (IOException e) {
			// Closing the socket on a write failure makes the run loop reconnect. The caller gets
			// E_SOFTLINK_SENDERR with the IOException as its cause.
			closeSoftLink();
			throw new WCAException(WCAException.E_SOFTLINK_SENDERR, e);
		}
	}

	public void run() {
		while (!bStop) {
			if (!isConnected()) {
				if (!connect()) {
					// If the connection fails, the loop waits and retries; the wait ends early
					// once the thread is stopped.
					sleepSeconds(WCADefine.DEFAULT_SESS_RECOVERY_GAP);
					continue;
				}
			}
			try {
				receive();
			} catch (SocketTimeoutException e) {
				// 수신 대기 시간 경과: 중지 여부 확인 후 계속 수신
			} catch (Exception e) {
				// A read error that follows stopAdapter is expected, because closing the socket
				// breaks the blocked read, so it is not logged.
				if (!bStop && adapter_logger.isError()) {
					adapter_logger.error("WCASessionThread:run> " + getLogPrefix() + " " + WCAException.E_SOFTLINK_RECVERR + " " + e.toString());
				}
				closeSoftLink();
			}
		}
		// Leaves the socket closed when the loop ends.
		closeSoftLink();
	}

	private boolean connect() {
		try {
			Socket s = new Socket();
			// Both timeouts are configured in seconds. The read timeout bounds the wait for a
			// length field, so an idle loop wakes regularly to check bStop.
			s.connect(new InetSocketAddress(sIpAddr, nPortNo), WCADefine.DEFAULT_CONNECT_TIMEOUT * 1000);
			s.setSoTimeout(WCADefine.DEFAULT_SOCK_RCV_TIMEOUT * 1000);
			// The socket is published only after connect succeeds, so senders never see a socket
			// that is still connecting.
			socket = s;
			if (adapter_logger.isWarn()) adapter_logger.warn("WCASessionThread:connect> " + getLogPrefix() + " connected " + sIpAddr + ":" + nPortNo);
			return true;
		} catch (Exception e) {
			if (adapter_logger.isDebug()) {
				adapter_logger.debug("WCASessionThread:connect> " + getLogPrefix() + " " + WCAException.E_SOFTLINK_NOTCONN + " " + sIpAddr + ":" + nPortNo + " " + e.toString());
			}
			return false;
		}
	}

	private void receive() throws IOException {
		Socket s = socket;
		if (s == null) return;
		// DataInputStream adds no buffer of its own, so wrapping the stream anew on each call
		// loses no bytes between frames.
		DataInputStream in = new DataInputStream(s.getInputStream());

		byte[] lenBuff = new byte[WCADefine.LEGTH_FIELD_SIZE];
		in.readFully(lenBuff);
		int nLen;
		try {
			// Padding around the digits is trimmed, so " 120" parses as 120. A non-numeric field
			// becomes an IOException, and run() then closes the socket and reconnects.
			nLen = Integer.parseInt(new String(lenBuff).trim());
		} catch (NumberFormatException e) {
			throw new IOException(WCAException.E_RECVERR_DATALEN + " length field [" + new String(lenBuff) + "]");
		}
		// The body must hold at least a full header because dispatch parses the header from it;
		// for example, a length of 30 is rejected.
		if (nLen < WCAHeader.WCA_HEADER_LEN) {
			throw new IOException(WCAException.E_RECVERR_DATALEN + " length " + nLen);
		}
		byte[] pBuff = new byte[nLen];
		// The read timeout is turned off while the body is read, so a slow body is not cut off
		// mid-frame. The finally block restores the timeout for the next length field.
		s.setSoTimeout(0);
		try {
			in.readFully(pBuff);
		} finally {
			s.setSoTimeout(WCADefine.DEFAULT_SOCK_RCV_TIMEOUT * 1000);
		}
		dispatch(nLen, pBuff);
	}

	private void dispatch(int nLen, byte[] pBuff) {
		WCAHeader header = new WCAHeader(WCAHeader.WCA_HEADER_LEN, pBuff);
		String sKey = header.getKey();
		String sDataType = header.getDataType();

		if (bLogYN && adapter_logger.isDebug()) {
			adapter_logger.debug("WCASessionThread:dispatch> " + getLogPrefix() + " RECV [" + header + "] " + MyUtil.printBytes('E', nLen, pBuff));
		}

		// The raw header key is tried first, then the trimmed key.
		Object obj = rcvQueues.get(sKey);
		if (obj == null) {
			// 거래키는 헤더에서 40자리로 채워져 온다
			sKey = sKey.trim();
			obj = rcvQueues.get(sKey);
		}
		if (obj instanceof WCAQueue) {
			WCAQueue queue = (WCAQueue) obj;
			// Waiting callers use the queue's monitor, and notifyAll requires holding it.
			synchronized (queue) {
				// The resend flag is set inside the lock and before the data is queued, so a woken
				// caller already sees it.
				if (DATA_TYPE_ADAPTER_ERROR.equals(sDataType)) {
					// LU 사용중: 다른 세션으로 재송신
					queue.setResendFlag(true);
				}
				queue.addDataToQueue(new WCAQueueData(nLen, pBuff));
				if (isLastBlock(sDataType)) {
					// The key is removed directly rather than through unregisterRcvQueue, so a
					// completed key is not recorded as timed out.
					rcvQueues.remove(sKey);
					queue.notifyAll();
				}
			}
			return;
		}

		if (eventHandler == null) {
			if (adapter_logger.isWarn()) adapter_logger.warn("WCASessionThread:dispatch> " + getLogPrefix() + " no event handler, dropped key=" + sKey);
			return;
		}
		// Removing the key means only the first late frame for it is reported as timeout data; any
		// later frames are passed on as non-response data.
		if (timeoutKeys.remove(sKey) != null) {
			eventHandler.handleTimeoutData(sAdapterGrpName, sAdapterName, sGroupCode, nLen, pBuff);
		} else {
			eventHandler.handleNonRspData(sAdapterGrpName, sAdapterName, sGroupCode, nLen, pBuff);
		}
	}

	/**
	 * 분할 전문의 처음/중간(F/M) 조각이 아니면 마지막 조각으로 본다.
	 */
	private static boolean isLastBlock(String sDataType) {
		// A missing or one-character data type counts as the last block, so the waiting caller is
		// still woken.
		if (sDataType == null || sDataType.length() < 2) return true;
		String pos = sDataType.substring(1, 2);
		return !(DATA_TYPE_FIRST.equals(pos) || DATA_TYPE_MIDDLE.equals(pos));
	}

	private void sleepSeconds(int sec) {
		// The thread sleeps in 100 ms steps so that stopAdapter is noticed within about 100 ms; an
		// interrupt ends the wait at once.
		long until = System.currentTimeMillis() + sec * 1000L;
		while (!bStop && System.currentTimeMillis() < until) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
