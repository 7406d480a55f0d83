/*
 * Implements the server side of a key exchange on a connection, then decrypts the data that
 * follows it. sessionOpened builds and initialises an XC_v3 connector and keeps it under the
 * session attribute "XECURE". It then puts the shared per-session FilterState straight into
 * STATE_KEY_FINAL without sending anything. The first inbound message is completed with keyFinal,
 * the returned token is sent back through the inherited format, and the state moves to
 * STATE_MESSAGE. Only after that are the next filters told that the session was created and
 * opened. Later messages are decrypted, unless the xecure type is "ENVELOPE", and passed on.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixed.handshake;

import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureFixedServerFilter extends XecureFixedFilter {
	
    public XecureFixedServerFilter(ISocketAdapter adapter) {
    	super(adapter);
    }
    
    @Override
    public void sessionOpened(NextFilter nextFilter, IoSession session)
        throws Exception {

		try {
			// The connector is built from the inherited cert, key and password, then initialised
			// with the config path and mode 2. A negative return is turned into a plain Exception,
			// which the XCException handler below does not catch, so it propagates without the
			// alert reporting.
			XC_v3 xc = new XC_v3(cert, key, password);
			int ret = xc.init(password, context.getXecureConfigPath(), 2);
			if (ret < 0) {
				throw new Exception("cannot init xecure connector. ret=" + ret
						+ " : " + XecureErrorMessage.getErrorMessage(ret));
			}

			xc.msgLong();
			// messageReceived reads the connector back from this attribute key.
			session.setAttribute("XECURE", xc);

			FilterState filterState = (FilterState) session
					.getAttribute(FILTER_STATE_KEY);
			// An existing FilterState is reused; one is created only if the session has none yet.
			if (filterState == null) {
				filterState = new FilterState();
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
			filterState.state = State.STATE_KEY_FINAL;
			setSessionState(session, filterState.state.toString());

		} catch (XCException e) {
			String xcMessage = "";
			// Pulls the first negative number out of the exception text to look up a description.
			// For example, "... -1203 ..." gives the key "-1203". With no match, the description
			// stays empty.
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(
					e.getMessage());
			if (matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}

			adapter.addRecentError(context.getAdapterName()
					+ " | xecure error - " + e.getMessage() + " | "
					+ xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage, e);

			// Raises an SMS alert with a fixed code for the adapter before rethrowing.
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | "
					+ e.getMessage() + " | " + xcMessage);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		ByteMessage m = (ByteMessage) message;
		byte[] bytes;
		XC_v3 xc = null;
		try {

			FilterState filterState = (FilterState) session
					.getAttribute(FILTER_STATE_KEY);

			xc = (XC_v3) session.getAttribute("XECURE");
			switch (filterState.state) {
			case STATE_KEY_FINAL:
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger
							.debug(context.getAdapterName()
									+ " | XecureFixedServerFilter | <RECV> KEY_FINAL | "
									+ m.hexDump());
				}
				// Cuts the length field out of the frame. For example, with offset 0 and length 4,
				// a 10-byte frame keeps the empty prefix plus bytes 4 to 9, which is six bytes.
				if ("Y".equals(context.getLlInclude())) {
					ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
					bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
					m = bm;
				}
				// The remaining frame is Base64 text. Its decoded bytes go to keyFinal with mode
				// 2, and the returned token becomes filterState.key and the reply.
				bytes = Base64.decode(m.getBytes());
				String token = xc.keyFinal(bytes, 2);
				filterState.key = token.getBytes();

				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE) {
					logger
							.debug(context.getAdapterName()
									+ " | XecureFixedServerFilter | <SEND> KEY_FINAL | "
									+ token.substring(0, 40) + "...");
				}
				// The reply is written while the state is still STATE_KEY_FINAL.
				session.write(format(filterState.key, session));

				filterState.state = State.STATE_MESSAGE;
				setSessionState(session, filterState.state.toString());

				// sessionOpened above never forwards these events, so downstream filters see the
				// session only once the key exchange has finished.
				nextFilter.sessionCreated(session);
				nextFilter.sessionOpened(session);

				break;
			case STATE_MESSAGE:
				// For the "ENVELOPE" type the frame is passed on as received.
				if(!"ENVELOPE".equals(context.getXecureType()))
				{
					m = decrypt(m, session);
				}
				nextFilter.messageReceived(session, m);
				break;
			// Any other state is rejected with a plain Exception, which skips the teardown in the
			// handler below.
			default:
				throw new Exception(
						"<RECV> invalid message during handshake .. : " + m);
			}
		} catch (XCException e) {

			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(
					e.getMessage());
			if (matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}

			adapter.addRecentError(context.getAdapterName()
					+ " | xecure error - " + e.getMessage() + " | "
					+ xcMessage, e);

			logger.error(context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage, e);

			errLogger.error(context.getAdapterName() + " | xecure error - "
					+ e.getMessage() + " | " + xcMessage, e);

			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");

			// On a connector error, the session is closed downstream, the connector is closed if
			// it was fetched, and the session is dropped from the adapter's pool and closed, all
			// before the rethrow.
			nextFilter.filterClose(session);
			if (xc != null)
				xc.close();
			adapter.getSessionPool().remove(session);
			session.close();

			throw new XCException(context.getAdapterName()
					+ " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}

	}
	
}
