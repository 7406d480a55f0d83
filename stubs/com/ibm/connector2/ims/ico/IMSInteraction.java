// Stand-in for com.ibm.connector2.ims.ico.IMSInteraction (IBM IMS TM Resource Adapter), which no Maven
// registry serves. execute() sends the input record over the connection's TCP socket as the record
// streams itself (LL, ZZ, data) and reads the answer in the same LL ZZ framing into the output record.
// An answer whose data starts with "DFS" (EBCDIC or ASCII) is an IMS DFS message and raises
// IMSDFSMessageException. The request is preceded by the LTERM name (2-byte length + ASCII) so the
// peer can route it.
package com.ibm.connector2.ims.ico;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.Streamable;
import javax.resource.spi.CommException;

public class IMSInteraction implements Interaction {

	private final IMSConnection connection;

	IMSInteraction(IMSConnection connection) {
		this.connection = connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public void close() throws ResourceException {
	}

	public Record execute(InteractionSpec ispec, Record input) throws ResourceException {
		throw new NotSupportedException("execute without an output record is not supported");
	}

	public boolean execute(InteractionSpec ispec, Record input, Record output) throws ResourceException {
		if (!(ispec instanceof IMSInteractionSpec)) {
			throw new ResourceException("IMSInteractionSpec expected");
		}
		IMSInteractionSpec spec = (IMSInteractionSpec) ispec;
		// Only SYNC_SEND_RECEIVE is accepted in this stub, while IBM's adapter also handles other
		// verbs such as SYNC_SEND.
		if (spec.getInteractionVerb() != IMSInteractionSpec.SYNC_SEND_RECEIVE) {
			throw new NotSupportedException("interaction verb " + spec.getInteractionVerb() + " is not supported");
		}
		if (!(input instanceof Streamable) || !(output instanceof Streamable)) {
			throw new ResourceException("Streamable records expected");
		}
		IMSManagedConnectionFactory mcf = connection.getManagedConnectionFactory();

		byte[] answer;
		synchronized (connection) {
			Socket socket = connection.socket();
			try {
				socket.setSoTimeout(spec.getSocketTimeout());

				ByteArrayOutputStream req = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(req);
				// The request opens with a 2-byte length and the ASCII LTERM name rather than the
				// IMS Connect request header that IBM's adapter sends, so only a peer that reads
				// this framing can answer.
				byte[] lterm = spec.getLtermName() == null ? new byte[0] : spec.getLtermName().getBytes("US-ASCII");
				dos.writeShort(lterm.length);
				dos.write(lterm);
				((Streamable) input).write(dos);
				dos.flush();

				OutputStream out = socket.getOutputStream();
				out.write(req.toByteArray());
				out.flush();
				mcf.trace("sent " + req.size() + " bytes, lterm=" + spec.getLtermName());

				DataInputStream in = new DataInputStream(socket.getInputStream());
				int ll = in.readUnsignedShort();
				if (ll < 4) {
					throw new IOException("invalid LL " + ll);
				}
				answer = new byte[ll];
				answer[0] = (byte) (ll >> 8);
				answer[1] = (byte) ll;
				in.readFully(answer, 2, ll - 2);
				mcf.trace("received " + ll + " bytes");
			} catch (SocketTimeoutException e) {
				connection.drop();
				CommException ce = new CommException("IMS Connect socket timeout (" + spec.getSocketTimeout() + " ms)");
				ce.initCause(e);
				throw ce;
			} catch (IOException e) {
				connection.drop();
				CommException ce = new CommException("IMS Connect I/O error - " + e.getMessage());
				ce.initCause(e);
				throw ce;
			}
		}

		String dfs = dfsMessage(answer);
		if (dfs != null) {
			throw new IMSDFSMessageException(dfs);
		}
		try {
			((Streamable) output).read(new ByteArrayInputStream(answer));
		} catch (IOException e) {
			throw new ResourceException("output record read failed - " + e.getMessage());
		}
		return true;
	}

	private static String dfsMessage(byte[] answer) {
		if (answer.length < 7) return null;
		if (answer[4] == 'D' && answer[5] == 'F' && answer[6] == 'S') {
			return new String(answer, 4, answer.length - 4, Charset.forName("US-ASCII")).trim();
		}
		if ((answer[4] & 0xff) == 0xC4 && (answer[5] & 0xff) == 0xC6 && (answer[6] & 0xff) == 0xE2) {
			return new String(answer, 4, answer.length - 4, Charset.forName("Cp037")).trim();
		}
		return null;
	}

	public ResourceWarning getWarnings() throws ResourceException {
		return null;
	}

	public void clearWarnings() throws ResourceException {
	}
}
