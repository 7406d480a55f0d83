/*
 * Provides the shared message layer for the fixed-format encrypted protocol. Outbound writes are
 * turned into ByteMessage and, once the session's FilterState reaches STATE_MESSAGE, encrypted and
 * Base64 encoded before being passed on. Subclasses use format to frame handshake data and decrypt
 * to undo the encoding on received messages. encrypt and decrypt both read the per-session XC_v3
 * stored under the "XECURE" attribute. When the context marks an LL field, they lift it out at its
 * configured offset and length, process the rest, and put a field back at the same position.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.fixed.handshake;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureFilter;
import com.sf.xc3.Base64;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

/**
 * Xecure 클래스를 이용한 Fixed Xecure 전용 Filter
 *  - 송신 Message 암호화 및 수신 Message 복호화를 수행.
 * @see IoFilter
 */
public abstract class  XecureFixedFilter extends XecureFilter
{
	// ------------------------------------------------------------------
    // constructors
	// ------------------------------------------------------------------
	public XecureFixedFilter(ISocketAdapter adapter)
	{
		super(adapter);
	}
	
	/**
	 * Forwards a new WriteRequest with the same future and destination, so the writer's completion
	 * tracking follows the converted and possibly encrypted message.
	 */
	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception 
	{
		ByteMessage m = null;
		
	    // Accepts byte[], ByteMessage, String or MINA ByteBuffer payloads; any other type is
	    // rejected before the state is read.
	    if(writeRequest.getMessage() instanceof byte[]) m = new ByteMessage((byte[])writeRequest.getMessage());
	    else if(writeRequest.getMessage() instanceof ByteMessage) m = (ByteMessage)writeRequest.getMessage();
	    else if(writeRequest.getMessage() instanceof String) m = new ByteMessage((String)writeRequest.getMessage()); 
	    else if(writeRequest.getMessage() instanceof ByteBuffer) m = new ByteMessage((ByteBuffer)writeRequest.getMessage());
	    else throw new Exception("Unknown data format"); 
			
	    try
	    {		
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			
			// Only STATE_MESSAGE changes the data, so writes made during the handshake pass
			// through as given.
			switch(filterState.state)
			{  				
				case STATE_MESSAGE:
				{
					// The "ENVELOPE" type is forwarded without encryption even in STATE_MESSAGE.
					if(!"ENVELOPE".equals(context.getXecureType()))
					{
						m = encrypt(m, session);
						if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | XecureFixedFilter | filterWrite() - after encryption - " + m.hexDump());
					}
					break;
				}
				default:
			}
	    }
	    catch(XCException e)
	    {
			String xcMessage = "";
			// Uses the first negative number in the XCException text as the error lookup key. The
			// failure is then reported and rethrown, so nothing is forwarded.
			Matcher m1 = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
			if(m1.find() == true)
			{
				String key = m1.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
	    }
		
		// (STATE_MESSAGE 이면 암호화된) ByteMessage를 전달
		nextFilter.filterWrite(session, new WriteRequest(m, writeRequest.getFuture(), writeRequest.getDestination()));
	}
	
	/**
	 * Makes sure the session has a FilterState. When an LL field is configured, it inserts one at
	 * the configured offset without removing any bytes.
	 */
	protected byte[] format(byte[] msg, IoSession session) throws Exception
	{
		FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
		if(filterState == null) 
		{
			filterState = new FilterState();
			session.setAttribute(FILTER_STATE_KEY, filterState);
		}
		
		ByteMessage m = new ByteMessage(msg);
		byte[] bytes;
		
		if("Y".equals(context.getLlInclude()))
		{
			ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
			// The inserted field is StringUtils.leftPad of "0", which pads with spaces: with
			// length 4 it is three spaces then "0", so at offset 0 "ABC" becomes "   0ABC".
			bm.append(StringUtils.leftPad("0", context.getLlFieldLength()));
			bm.append(m.getBytes(context.getLlFieldOffset()));
			m = bm;
		}
		bytes = m.getBytes();
		
		return bytes;
	}

	/**
	 * Produces Base64 text of the XC_v3.encode output.
	 */
	protected ByteMessage encrypt(ByteMessage m, IoSession session) throws Exception
	{
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		
		ByteMessage encrypted = null;
		
		if("Y".equals(context.getLlInclude()))
		{
			// m : [header][LL][msg]
			ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset())); 
			// The LL field is cut out so that only header and body are encrypted, e.g. offset 0,
			// length 4 on "0005HELLO" encrypts "HELLO".
			bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
			
			// The original LL bytes are kept and reinserted unchanged, so they still hold the
			// value from the plaintext message.
			ByteMessage ll = new ByteMessage(m.getBytes(context.getLlFieldOffset(), context.getLlFieldLength()));
			
			bm = new ByteMessage(Base64.encode(xc.encode(bm.getBytes())));
						
			encrypted = new ByteMessage();
			// The saved LL bytes go back at the same offset, but inside the Base64 text: the first
			// offset characters of the encoded output come before them.
			encrypted.append(bm.getBytes(0, context.getLlFieldOffset())).append(ll.getBytes()).append(bm.getBytes(context.getLlFieldOffset()));		
		}
		else
		{
			encrypted = new ByteMessage(Base64.encode(xc.encode(m.getBytes())));
		}
		
		return encrypted;
	}
	
	/**
	 * Undoes the inbound layers in this order: Base64 decode, XC_v3.decode, then a second Base64
	 * decode of the decrypted text.
	 */
	protected ByteMessage decrypt(ByteMessage m, IoSession session) throws Exception
	{
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		
		ByteMessage result = null;
		
		if("Y".equals(context.getLlInclude()))
		{
			// m : [header][LL][msg]
			m.getBytes(context.getLlFieldOffset(), context.getLlFieldLength());
						
			// The received LL field is dropped without being checked, and a new one is computed
			// from the decoded length.
			ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
			bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
			
			byte[] input = bm.getBytes();
			byte[] output = null;
			
			try
			{
				output = Base64.decode(input);
				output = xc.decode(output, true).getBytes();
				output = Base64.decode(output);
			}
			catch(Exception e)
			{
				String xcMessage = "";
				Matcher m1 = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
				if(m1.find() == true)
				{
					String key = m1.group(1);
					xcMessage = XecureErrorMessage.getErrorMessage(key);
				}
				
				// A failure in any of the three steps becomes a plain Exception carrying the
				// looked-up error text, so handlers that catch only XCException do not see it.
				throw new Exception("xecure - decode error. " + e.getMessage() + " | " + xcMessage);
			}
			
			result = new ByteMessage(output);
					
			// The buffer is sized for exactly the decoded bytes plus one LL field.
			ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + output.length);
			// The new LL value is the full decoded length, header bytes included; for output
			// "HELLO" at offset 0 it is built from 5 and the configured width.
			String lenStr = CommonLib.getFormatString(output.length, context.getLlFieldLength());
			buffer.put(result.getBytes(0, context.getLlFieldOffset()));
			buffer.put(lenStr.getBytes());
			buffer.put(result.getBytes(context.getLlFieldOffset()));
			// Flipping sets the limit to the bytes written and the position to zero, so the result
			// reads from the start.
			buffer.flip();
			result.setByteBuffer(buffer);							
		}
		else
		{
			// Without an LL field, the whole message goes through the same three decoding steps.
			byte[] input = m.getBytes();
			byte[] output = null;
			
			try
			{
				output = Base64.decode(input);
				output = xc.decode(output, true).getBytes();
				output = Base64.decode(output);
			}
			catch(Exception e)
			{
				String xcMessage = "";
				Matcher m1 = Pattern.compile("(\\-[0-9]+)").matcher(e.getMessage());
				if(m1.find() == true)
				{
					String key = m1.group(1);
					xcMessage = XecureErrorMessage.getErrorMessage(key);
				}
				
				throw new Exception("xecure - decode error. " + e.getMessage() + " | " + xcMessage);
			}
			
			result = new ByteMessage(output);
		}
		
		// The hex dump shows the decrypted content and is written only at debug trace level.
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG) logger.debug(context.getAdapterName() + " | XecureFixedFilter | <RECV> | " + result.hexDump());
		
		return result;
	}
}
