/*
 * Checks each received message against a configured "[offset,length]=regex" rule before it moves
 * down the MINA filter chain. When the rule is empty the message passes untouched. Otherwise the
 * given byte range is read from the ByteMessage, turned into a String and must fully match the
 * regex. A mismatch, or a rule that does not parse, throws, so the next filter never sees that
 * message.
 */
package com.vallano.eai.adapter.socket2.filter.validation;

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

public class ValidationFilter extends IoFilterAdapter {
    
    protected final Logger logger;
    protected final Logger errLogger;
    
    protected SocketAdapterContext context;
    protected ISocketAdapter adapter;
    
    public ValidationFilter(ISocketAdapter adapter) {
    	this.adapter = adapter;
    	this.context = this.adapter.getContext();

    	this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
    }

    @Override
    public void messageReceived( IoFilter.NextFilter nextFilter, IoSession session, Object message )
    throws Exception 
    {
    	ByteMessage m = (ByteMessage) message;

    	if (!"".equals(context.getValidationRule())) {
	    	// validation.rule에 설정된 정규표현식으로 데이타 일부의 패턴을 검증한다.
    		Matcher matcher = Pattern.compile("\\[([ ]*[0-9]+)[ ]*,([ ]*[0-9]+)[ ]*\\][ ]*=[ ]*(.+)")
    				.matcher(context.getValidationRule().trim()); 

        	// Example: the rule "[ 0, 4 ] = [0-9]{4}" gives offset 0, length 4 and regex
        	// "[0-9]{4}"; the regex is everything after "=", trimmed.
        	if (matcher.find()) {
	        	int offset = Integer.parseInt(matcher.group(1).trim());
	        	int length = Integer.parseInt(matcher.group(2).trim());
	        	String re = matcher.group(3).trim(); 

	        	// String.matches needs the whole slice to match, not just part of it, and new
	        	// String decodes the bytes with the platform default charset.
	        	if (!(new String(m.getBytes(offset, length))).matches(re)) {
	        		throw new Exception(context.getAdapterName() + " | data is invalid - validation.rule : "
        				+ context.getValidationRule() + "    " + m.hexDump());
	        	}
        	} else {
        		throw new Exception(context.getAdapterName() + " | validation.rule format is invalid : "
    				+ context.getValidationRule()	);
        	}
    	}
    	
    	nextFilter.messageReceived( session, message );
    }
}
