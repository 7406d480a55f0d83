/*
 * Checks each incoming ByteMessage against the adapter's validation rule before it passes down the
 * MINA filter chain. A rule "[offset,length] = regex" names a byte field and the pattern it must
 * fully match. An empty rule lets every message pass, and a rule that does not parse rejects every
 * message.
 */
package com.vallano.eai.adapter.socket2.filter.validation;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * Validation Filter
 *
 */
public class ValidationFilter extends IoFilterAdapter {
	protected final Logger logger;
	protected final Logger errLogger;
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	/**
	 * constructor
	 * @param adapter
	 */
	public ValidationFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
    	logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
    	errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}

	public void messageReceived(IoFilter.NextFilter nextFilter, IoSession session, Object message) throws Exception {
		ByteMessage m = (ByteMessage)message;
		if(!"".equals(context.getValidationRule())) {
			// The rule is compiled and parsed again for every message. For "[6,4] = 7000", offset
			// is 6, length is 4 and the pattern is 7000, so bytes 6 to 9 are checked.
			Pattern pattern = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\][ ]*=[ ]*(.+)"); // [6,4] = 7000
			Matcher matcher = pattern.matcher(context.getValidationRule().trim());
			if(matcher.find()) {
				int offset = Integer.parseInt(matcher.group(1).trim());
				int length = Integer.parseInt(matcher.group(2).trim());
				String re = matcher.group(3).trim(); // [6,4] = [ ]*[7-9]
				re = CommonLib.stringFormat(re, false, ' ', length);
				// String.matches needs the whole field to match. A field past the message end
				// makes getBytes throw EAIException before any match.
				if(!new String(m.getBytes(offset, length)).matches(re)) {
					throw new Exception(context.getAdapterName()+" | data is invalid - validation.rule : "+context.getValidationRule()+"    "+m.hexDump());	
				}
			}
			else {
				throw new Exception(context.getAdapterName()+" | validation.rule format is invalid : "+context.getValidationRule());	
			}
		}
		// Reached only when the rule is empty or the field matched.
		nextFilter.messageReceived(session, message);
	}	
}
