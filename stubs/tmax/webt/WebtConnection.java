// Stand-in for tmax.webt.WebtConnection (TmaxSoft WebT connection to a Tmax server), which no Maven
// registry serves. One TCP socket to the pool's address (see WebtConnectionPool).
package tmax.webt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class WebtConnection {
	private final String poolName;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	WebtConnection(String poolName, String host, int port, int timeout) throws IOException {
		this.poolName = poolName;
		this.socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout > 0 ? timeout : 10000);
		socket.setSoTimeout(timeout);
		this.in = new DataInputStream(socket.getInputStream());
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	String getPoolName() {
		return poolName;
	}

	DataInputStream in() {
		return in;
	}

	DataOutputStream out() {
		return out;
	}

	boolean isAlive() {
		return !socket.isClosed();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}
}
