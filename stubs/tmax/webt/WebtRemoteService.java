// Stand-in for tmax.webt.WebtRemoteService (TmaxSoft WebT service call), which no Maven registry
// serves. tpcall/tpacall send over the connection's socket: service name (2-byte length + UTF-8),
// flags (int), data (4-byte length + bytes). tpcall reads the reply as a status int (0 = ok) and
// data (4-byte length + bytes; for a non-zero status the data is the error text). tpacall with
// TPNOREPLY reads nothing back and returns the call descriptor 0. Status 1 is a service failure
// (WebtServiceFailException), another non-zero status WebtServiceException, an I/O error WebtIOException.
package tmax.webt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WebtRemoteService {
	private final String serviceName;
	private final WebtConnection connection;

	public WebtRemoteService(String serviceName, WebtConnection connection) {
		this.serviceName = serviceName;
		this.connection = connection;
	}

	public WebtBuffer createCarrayBuffer() {
		return new WebtBuffer();
	}

	public WebtBuffer tpcall(WebtBuffer request, WebtAttribute attr) {
		try {
			send(request, attr);
			return receive();
		} catch (IOException e) {
			connection.close();
			throw new WebtIOException("tpcall " + serviceName + " failed - " + e.getMessage(), e);
		}
	}

	public int tpacall(WebtBuffer request, WebtAttribute attr) {
		try {
			send(request, attr);
			if (attr != null && attr.isTPNOREPLY()) {
				return 0;
			}
			receive();
			return 0;
		} catch (IOException e) {
			connection.close();
			throw new WebtIOException("tpacall " + serviceName + " failed - " + e.getMessage(), e);
		}
	}

	private void send(WebtBuffer request, WebtAttribute attr) throws IOException {
		DataOutputStream out = connection.out();
		byte[] name = serviceName.getBytes("UTF-8");
		byte[] data = request.getBytes();
		out.writeShort(name.length);
		out.write(name);
		out.writeInt(attr == null ? 0 : attr.flags());
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	private WebtBuffer receive() throws IOException {
		DataInputStream in = connection.in();
		int status = in.readInt();
		int len = in.readInt();
		byte[] data = new byte[len];
		in.readFully(data);
		if (status == 1) {
			throw new WebtServiceFailException("service " + serviceName + " failed: " + new String(data, "UTF-8"));
		}
		if (status != 0) {
			throw new WebtServiceException("service " + serviceName + " error " + status + ": " + new String(data, "UTF-8"));
		}
		WebtBuffer reply = new WebtBuffer();
		reply.setBytes(data);
		return reply;
	}
}
