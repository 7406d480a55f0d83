/*
 * Checks whether the host configured for an adapter accepts TCP connections. isAlive reads
 * host.name and port.number from a copy of the adapter's property group, opens a blocking socket
 * channel and returns the connect result. A bad port or any exception gives false, and a channel
 * that was opened is closed on every path.
 */
package com.vallano.eai.adapter.socket2;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.common.testcall.TestCallException;
import com.vallano.eai.common.testcall.TestCallSupport;
import com.vallano.eai.common.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Properties;

public class SocketAdapterTestCall extends TestCallSupport {
	
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public boolean isAlive() throws TestCallException {
		
		String adapterGroupName = "";
		SocketChannel socket = null;
		try {
			AdapterVO vo = getAdapterInfo();
			String pgoName = vo.getPropGroupName();
			adapterGroupName = vo.getAdapterGroupName();

			AdapterPropManager manager = AdapterPropManager.getInstance();
			
			// prop를 다른 스레드에서 공유하므로 품질을 위해 Clone 만든거로 사용.
			Properties prop = (Properties)manager.getProperties(pgoName).clone();
			String hostName = (String) prop.get("host.name");

			int portNumber = 0;
			try {
				String port = (String) prop.get("port.number");
				// A missing or non-numeric port, such as null or "abc", makes parseInt throw, so
				// the check returns false without opening a socket.
				portNumber = Integer.parseInt(port);
			} catch (Exception e) {
				return false;
			}
			socket = SocketChannel.open();
			
			socket.configureBlocking(true);
			socket.socket().setTcpNoDelay(true);
			// Linger enabled with a zero timeout makes close reset the connection at once instead
			// of shutting it down normally.
			socket.socket().setSoLinger(true, 0);
			boolean status = socket.connect(new InetSocketAddress(hostName, portNumber));

			logger.info("SocketAdapterTestCall] host=" + hostName + " port=" + portNumber + " status=" + status);
			
			return status;
			
		} catch (Exception e) {
			logger.warn("SocketAdapterTestCall] Error ("+ adapterGroupName + ") - " + e.getClass().getName() + " : " + e.getMessage());
			return false;
			
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {}
			}
		}
	}
	
	public static void main(String[] args) throws TestCallException {
		SocketAdapterTestCall call = new SocketAdapterTestCall();

		System.out.println(call.isAlive());
		
	}
}
