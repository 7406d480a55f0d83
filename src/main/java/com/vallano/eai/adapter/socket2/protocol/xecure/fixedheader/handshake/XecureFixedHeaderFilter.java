/*
 * Provides the shared framing for the fixed-header filters. A frame is a length field of
 * getLlFieldLength characters, then a header part ("XC100|" for the key exchange, "XC200|" for
 * session data), then Base64 text. filterWrite normalises any outgoing message to a ByteMessage
 * and encrypts it only in STATE_MESSAGE, so key-exchange frames built with format go out
 * unchanged. encrypt and decrypt both use the connector that the subclasses' sessionOpened stored
 * under "XECURE".
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixedheader.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureConstants;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureFilter;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public abstract class XecureFixedHeaderFilter extends XecureFilter {
	
    public XecureFixedHeaderFilter(ISocketAdapter adapter) {
    	super(adapter);
    }

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		
		Object message = writeRequest.getMessage(); 
		// Only these four message types are accepted; anything else fails before the state is
		// checked.
		if(message instanceof byte[]) {
			m = new ByteMessage((byte[])message);
		} else if(message instanceof ByteMessage) {
			m = (ByteMessage) message;
		} else if(message instanceof String) {
			m = new ByteMessage((String)message);
		} else if(message instanceof ByteBuffer) {
			m = new ByteMessage( (ByteBuffer)message );
		} else {
			throw new Exception("Unknown data format");
		}
		
		try {
			FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			// In any state other than STATE_MESSAGE the message is passed on as is.
			switch(filterState.state) {
			case STATE_MESSAGE :
				m = encrypt(m, session);
				if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
					logger.debug(context.getAdapterName() + " | XecureFixedHeaderFilter | filterWrite() - after encryption - " + m.hexDump());
				}
				break;
			default:
			}
		} catch (XCException e) {
			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage()+" | "+xcMessage);
		}
        
		// The original future and destination are kept so the caller's write completion still
		// reports on this write.
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}

	/**
	 * Xecure Filter 에서 메시지 포맷 작업 
	 * @param msg	본문 메시지
	 * @param part	Xecure 헤더 파트
	 */
	protected byte[] format(byte[] msg, byte[] part, IoSession session) throws Exception {
	    // format only makes sure a FilterState exists; it does not read it.
	    FilterState filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
	    if(filterState == null) {
	        filterState = new FilterState();
	        session.setAttribute(FILTER_STATE_KEY, filterState);
	    }
	    
		// leftPad gives width minus one spaces followed by "0". For example, a width of 4 gives "
		// 0", so key-exchange frames carry a length of 0, not the body size.
		ByteMessage m = new ByteMessage( StringUtils.leftPad("0", context.getLlFieldLength()) );
		
		m.append(part);
		m.append(msg);
		
		return m.getBytes();
	}
	
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception {
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		// The plaintext is encoded by the connector and then Base64-encoded. The length value
		// counts only this Base64 body, so a 100-byte body gives 100 even though the frame is
		// longer by the field width plus "XC200|".
		ByteMessage bm = new ByteMessage( Base64.encode(  xc.encode( m.getBytes() ) ) );
		String lenStr = CommonLib.getFormatString(bm.size(), context.getLlFieldLength());
		
		ByteMessage encrypted = new ByteMessage();
		encrypted.append( lenStr.getBytes() );
		// XECURE_SESSION 파트 설정 
        encrypted.append("XC200|".getBytes());
		encrypted.append( bm.getBytes() ); 
		
		return encrypted;
	}
	
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception {
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		ByteMessage result = null;
		
		m.getBytes(context.getLlFieldLength(), XecureConstants.FIXED_HEADER_PART_LEHGTH);
		// 길이 필드와 6바이트 헤더를 제외한 본문만 자름
		ByteMessage bm = new ByteMessage(m.getBytes(context.getLlFieldLength()+XecureConstants.FIXED_HEADER_PART_LEHGTH));
		byte[] input = bm.getBytes();
		byte[] output = null;
		try {
			// The body is Base64-decoded, passed to xc.decode with true, and Base64-decoded again,
			// so the decoded string itself carries Base64 text.
			output = Base64.decode(input);
			output = xc.decode(output, true).getBytes();
			output = Base64.decode(output);
		} catch (Exception e) {
			String xcMessage = "";
			Matcher matcher = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(matcher.find()) {
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			throw new Exception("xecure - decode error. " + e.getMessage()+" | "+xcMessage);
		}
		
		result = new ByteMessage(output);
		// The frame is rebuilt as a new length field holding the plaintext size, followed by the
		// plaintext. For example, 57 decoded bytes give a length field for 57 followed by those
		// bytes; no header part is put back.
		ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + XecureConstants.FIXED_HEADER_PART_LEHGTH + output.length);
		String lenStr = CommonLib.getFormatString(output.length, context.getLlFieldLength());
		buffer.put(lenStr.getBytes());
		buffer.put(result.getBytes());
		buffer.flip();
		result.setByteBuffer(buffer);
		
		if (context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) {
			logger.debug(context.getAdapterName() + " | XecureFixedHeaderFilter | <RECV> | "+ result.hexDump());
		}
		
		return result;
	}
	
	
}
