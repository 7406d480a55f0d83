/*
 * Runs a client-side key exchange with a HandShakeManager and then checks and decrypts every later
 * payload. A FilterState kept per session moves the session from STATE_INIT through STATE_UPDATE
 * and STATE_FINAL to STATE_MESSAGE. Each handshake step sends one frame padded with spaces to the
 * send payload length. Only after the final frame are downstream filters told the session is
 * created and opened. Any failure logs, raises an alert, closes the session, drops it from the
 * adapter's pool and rethrows.
 */
package com.vallano.eai.adapter.socket2.protocol.inisafepayload.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.initech.inisafenet.HandShakeManager;
import com.initech.inisafenet.exception.INISAFENetException;
import com.initech.inisafenet.util.INISAFENetCryptoUtil;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class InisafePayloadClientFilter extends InisafePayloadFilter {

	public InisafePayloadClientFilter(ISocketAdapter adapter) {
		super(adapter);

	}

	public void sessionOpened(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
		// inisafe Handshake Manager
		try {
			// One HandShakeManager is made per session and stored on the session, so every later
			// process call uses the same key state.
			HandShakeManager inisafeSession = new HandShakeManager(context.getInisafeConfigPath());
			session.setAttribute("INISAFE_SESSION_KEY", inisafeSession);
		} catch (INISAFENetException e) {
			throw e;
		}
		// Runs process with no message. Only a step that needs none, such as STATE_INIT, can
		// succeed; the other steps throw on the null.
		this.process(nextFilter, session, null);
	}

	@Override
	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// The cast expects ByteMessage, which is what the payload decoder emits.
		ByteMessage m = (ByteMessage) message;
		this.process(nextFilter, session, m);
	}

	protected void process(IoFilter.NextFilter nextFilter, IoSession session, ByteMessage message) throws Exception {
		FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);

		// The state is created lazily and reused, so each received message advances the same
		// session's handshake.
		if (filterState == null) {
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}

		try {
			// inisafe data receive
			HandShakeManager inisafeSession = (HandShakeManager) session.getAttribute("INISAFE_SESSION_KEY");
			ByteBuffer buffer = null;

			switch (filterState.state) {
			case STATE_INIT: {
				filterState.state = State.STATE_INIT;
				session.setAttribute("SESSION_STATE", filterState.state.toString());
				byte[] initKey = inisafeSession.initHandShakeClient(null);

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(initKey.toString() + " | InisafePayloadClientFilter | initKey Value");

				buffer = ByteBuffer.allocate(context.getSendPayloadLength()).limit(context.getSendPayloadLength());
				buffer.put(initKey);

				// Space bytes fill the frame up to the limit, so every handshake frame is exactly
				// the send payload length.
				while (buffer.hasRemaining())
					buffer.put(" ".getBytes());

				buffer.position(0);
				logger.debug(buffer + " | InisafePayloadClientFilter | Buffer Value");

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | <SEND> KEY_INIT");

				session.write(buffer);
				// Moving to STATE_UPDATE here sends the server's reply to the update step.
				filterState.state = State.STATE_UPDATE;
				setSessionState(session, filterState.state.toString());
				break;
			}
			case STATE_UPDATE: {
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | <RECV> KEY_INIT response");

				if (message == null)
					throw new Exception("receive message is null");

				byte[] updateKey = inisafeSession.updateHandShakeClient(message.getBytes(0, 1496));

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(updateKey.toString() + " | InisafePayloadClientFilter | Update Value");

				String idpw32 = "                                ";
				buffer = ByteBuffer.allocate(context.getSendPayloadLength()).limit(context.getSendPayloadLength());
				buffer.put(updateKey);
				
				while (buffer.hasRemaining())
					buffer.put(" ".getBytes());
				

				// Padding leaves the position at the limit, so it is moved back to write the
				// 32-byte space field at offset 384.
				buffer.position(384);
				buffer.put(idpw32.getBytes());
				// Rewinding to 0 with the limit unchanged makes the write send the whole padded
				// frame.
				buffer.position(0);

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(buffer + " | InisafePayloadClientFilter | Buffer Value");
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | <SEND> KEY_UPDATE");
				}
				
				session.write(buffer);
				filterState.state = State.STATE_FINAL;
				setSessionState(session, filterState.state.toString());
				break;
			}
			case STATE_FINAL: {
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | <RECV> KEY_UPDATE response");

				if (message == null)
					throw new Exception("message is null");

				byte[] finalKey = inisafeSession.finalHandShakeClient(message.getBytes(0, 116));
				buffer = ByteBuffer.allocate(context.getSendPayloadLength()).limit(context.getSendPayloadLength());
				
				// send reserved data
				buffer.put(finalKey);
				while (buffer.hasRemaining())
					buffer.put(" ".getBytes());

				String tmp = context.getInisafeIdPassword();
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | tmp : ********");

				// The configured id and password are encrypted with the session key from the
				// finished handshake. They are only logged masked.
				ByteMessage id_pw = new ByteMessage(inisafeSession.i_encrypt(tmp.getBytes()));
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | id_pw : " + id_pw.toString());

				// The encrypted credentials overwrite the padding from offset 96, after the final
				// key.
				buffer.position(96);
				// send ENCRYPTED reserved data
				buffer.put(id_pw.getBytes());
				buffer.position(0);

				session.write(buffer);

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					adapter.addRecentLog(context.getAdapterName() + " | InisafePayloadClientFilter | handshake finished ...");
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | <SEND> KEY_FINAL" + CommonLib.hexDump(buffer));
				}

				// Downstream filters get sessionCreated and sessionOpened only now, so they never
				// see a session whose handshake is unfinished.
				filterState.state = State.STATE_MESSAGE;
				super.setSessionState(session, filterState.state.toString());

				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);
				break;
			}
			case STATE_MESSAGE:
				if (message == null)
					throw new Exception("receive message is null");

				// encrypted data (message) and its trailing hash
				byte[] bm = message.getBytes(0, message.size() - 48);
				byte[] verify = message.getBytes(message.size() - 48, 20);

				INISAFENetCryptoUtil cryptoUtil = new INISAFENetCryptoUtil();
				byte[] hashBuf = cryptoUtil.getDigest(bm, "SHA1");
				
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | hashBuf" + CommonLib.hexDump(hashBuf));
					logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | verify" + CommonLib.hexDump(verify));
				}

				//Integrity Verification
				String verifyString = new String(verify);
				String hashBufString = new String(hashBuf);
				// On a digest mismatch the session is closed and an exception is thrown. That
				// exception then passes through the catch below, which logs it, raises the alert
				// and rethrows it wrapped.
				if (!hashBufString.equals(verifyString)) {
					if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
						adapter.addRecentLog(context.getAdapterName() + " | InisafePayloadClientFilter | Integrity Verification Fail");
						logger.debug(context.getAdapterName() + " | InisafePayloadClientFilter | Integrity Verification Fail");
					}

					nextFilter.filterClose(session);
					adapter.getSessionPool().remove(session);
					session.close();
					throw new Exception(context.getAdapterName() + " | initech error - ");
				}
								
				//정상로직
				byte[] dBuf = inisafeSession.i_decrypt(bm);
				byte[] iv = new byte[16];
				// The last 16 bytes of the ciphertext become the IV set on the HandShakeManager.
				System.arraycopy(message.getBytes(), bm.length - 16, iv, 0, 16);
				inisafeSession.setIV(iv);

				byte[] eBuf = new byte[7];
				// Seven bytes at offset 20 of the decrypted data choose which branch handles the
				// message.
				System.arraycopy(dBuf, 20, eBuf, 0, 7);
				String eBufString = new String(eBuf);

				// These codes are only recorded and are not passed on.
				if ("9999910".equals(eBufString) || "TESTREP".equals(eBufString)) {
					adapter.addRecentRecv(session, "PollingFilter | <RECV> polling request - " + CommonLib.hexDump(dBuf));
				} else if ("9999900".equals(eBufString)) {
					byte[] p2Buf = new byte[21];
					byte[] p4Buf = new byte[79];
					System.arraycopy(dBuf, 4, p2Buf, 0, 21);
					System.arraycopy(dBuf, 26, p4Buf, 0, 79);
					// The reply is 105 bytes: "0100", 21 bytes from offset 4, "1", then 79 bytes
					// from offset 26 of the decrypted data.
					ByteMessage polling = new ByteMessage("0100".getBytes())
							.append(p2Buf)
							.append("1".getBytes())
							.append(p4Buf);
					adapter.addRecentSend(session, "PollingFilter | <SEND> polling response - " + polling.hexDump());
					session.write(polling);
				} else if ("TESTREQ".equals(eBufString)) {
					ByteMessage polling = new ByteMessage("0023KoFC-OLB_POLLINGTESTREP".getBytes());
					adapter.addRecentSend(session, "PollingFilter | <SEND> polling response - " + polling.hexDump());
					session.write(polling);
				} else {
					// first 4 bytes hold the payload length; the length field is kept in the forwarded message
					byte[] byteRecvLL = new byte[4];
					System.arraycopy(dBuf, 0, byteRecvLL, 0, 4);
					// A length field that is not digits makes parseInt throw, which ends in the
					// catch and closes the session. With "0123" the count is 123, so 127 bytes,
					// length field included, are forwarded.
					int intRecvLL = Integer.parseInt(new String(byteRecvLL));
					buffer = ByteBuffer.allocate(intRecvLL+4).limit(intRecvLL+4);
					byte[] byteRecvBuf = new byte[intRecvLL+4];
					System.arraycopy(dBuf, 0, byteRecvBuf, 0, intRecvLL+4);
					
					buffer.put(byteRecvBuf);
					buffer.position(0);

					message = new ByteMessage(buffer);

					nextFilter.messageReceived(session, message);
				}
				break;

			default:
				// Any state not listed above ends in the catch block.
				throw new Exception("<RECV> invalid message during handshake .. : " + message);
			}
		} catch (Exception e) {
			// Every failure in any step lands here: the error is recorded, logged twice and raised
			// as an alert. The session is then closed and removed from the pool, and the error is
			// rethrown wrapped so the caller also sees it.
			adapter.addRecentError(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);

			logger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
			errLogger.error(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);

			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			nextFilter.filterClose(session);
			adapter.getSessionPool().remove(session);
			session.close();

			throw new Exception(context.getAdapterName() + " | inisafe error - " + e.getMessage(), e);
		}

	}

}
