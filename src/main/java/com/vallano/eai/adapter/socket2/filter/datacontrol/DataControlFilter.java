/*
 * Applies one fixed-position field rule, read from the context in the form
 * "[offset,length]=value", to messages in both directions. Incoming messages have the field's
 * bytes cut out before they move up the chain. Outgoing messages get the value inserted at the
 * offset unless the bytes already there equal it, so a field removed on receive is put back on
 * write. The rule is read and parsed again for every message. An empty rule passes data through
 * unchanged, and a rule that does not fit the pattern throws.
 */
package com.vallano.eai.adapter.socket2.filter.datacontrol;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class DataControlFilter extends IoFilterAdapter {

	protected final Logger logger;
	protected final Logger errLogger;

	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;

	public DataControlFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		
		// The cast means an earlier filter in the chain must already deliver a ByteMessage.
		ByteMessage m = (ByteMessage) message;
		ByteMessage mm = null;

		if (!"".equals(context.getDataControlRule())) {
			// Group 1 holds the offset, group 2 the length and group 3 the value, with spaces
			// allowed around each part; find() accepts the pattern anywhere in the trimmed rule.
			Matcher matcher = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\][ ]*=[ ]*(.+)")
				.matcher(context.getDataControlRule().trim());

			if (matcher.find()) {
				// For example, the rule "[4,3]=ABC" applied to the received "0123XYZ789" keeps the
				// bytes before offset 4 and everything from offset 7 on, which gives "0123789".
				int offset = Integer.parseInt(matcher.group(1).trim());
				int length = Integer.parseInt(matcher.group(2).trim());
				matcher.group(3).trim();
				
				// Cut the controlled field out of the received data
				mm = new ByteMessage()
					.append(m.getBytes(0, offset))
					.append(m.getBytes(offset + length));
			}
			else {
				throw new Exception(context.getAdapterName() + " | datacontrol.rule format is invalid : " + context.getDataControlRule());
			}
		}
		// With an empty rule, mm stays null and the original object is forwarded.
		nextFilter.messageReceived(session, mm != null ? mm : m);
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		// Each of the four accepted payload types is turned into a ByteMessage so the rule can
		// work on bytes; any other type aborts the write with an exception.
		if (writeRequest.getMessage() instanceof byte[]) {
			m = new ByteMessage((byte[]) writeRequest.getMessage());
		}
		else if (writeRequest.getMessage() instanceof ByteMessage) {
			m = (ByteMessage) writeRequest.getMessage();			
		}
		else if (writeRequest.getMessage() instanceof String) {
			m = new ByteMessage((String) writeRequest.getMessage());			
		}
		else if (writeRequest.getMessage() instanceof ByteBuffer) {
			m = new ByteMessage((ByteBuffer) writeRequest.getMessage());
		}
		else {
			throw new Exception("Unknown data format");
		}

		// Starts as the unchanged message, which is what goes out when the rule is empty.
		ByteMessage mm = m;

		if (!"".equals(context.getDataControlRule())) {
			Matcher matcher = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\][ ]*=[ ]*(.+)")
				.matcher(context.getDataControlRule().trim());

			if (matcher.find()) {
				int offset = Integer.parseInt(matcher.group(1).trim());
				int length = Integer.parseInt(matcher.group(2).trim());
				String re = matcher.group(3).trim();

				// When the value's length differs from the field length, StringUtil.stringFormat
				// reshapes it with a space fill to that length before it is compared or inserted.
				if (re != null && length != re.length()) {
					re = StringUtil.stringFormat(re, false, ' ', length);
				}
				
				// For example, with "[4,3]=ABC" the outgoing "0123789" becomes "0123ABC789": the
				// bytes before 4, then ABC, then everything from 4 on, so no existing byte is
				// overwritten.
				if (re != null) {
					byte[] originalBytes = m.getBytes(offset, length);
					// The comparison decodes with the platform default charset, the same one
					// re.getBytes() uses when inserting.
					if (re.equals(new String(originalBytes))) {
						mm = m;
					}
					else {
						// Insert the controlled field at the offset
						mm = new ByteMessage()
							.append(m.getBytes(0, offset))
							.append(re.getBytes())
							.append(m.getBytes(offset));
					}
				}
			}
			else {
				throw new Exception(context.getAdapterName() + " | datacontrol.rule format is invalid : " + context.getDataControlRule());
			}
		}
		// The new WriteRequest carries the rewritten message but keeps the original future and
		// destination, so completion is still reported through this write's future.
		nextFilter.filterWrite(session, new WriteRequest(mm, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
}
