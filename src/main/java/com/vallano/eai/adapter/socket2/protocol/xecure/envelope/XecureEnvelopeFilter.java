/*
 * Encrypts outgoing and decrypts incoming payloads of an established Xecure session through
 * envelope calls on the session's XC_v3 object, and passes messages through unchanged in every
 * handshake state. onPreAdd loads the local certificate, secret key, password and remote
 * certificate once per filter, whatever the role. In STATE_MESSAGE with a configured length field,
 * each direction strips the length field, runs envdec with the local cert, key and password or
 * envenc with the remote cert, then writes a new length field sized for the result. Library
 * failures are logged, recorded on the adapter, reported through an SMS alert and rethrown.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure.envelope;

import com.vallano.eai.adapter.socket2.common.CommonLib;
import com.vallano.eai.adapter.socket2.common.SMSLogger;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureErrorMessage;
import com.vallano.eai.adapter.socket2.protocol.xecure.XecureFilter;
import com.sf.xc3.XCException;
import com.sf.xc3.XC_v3;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;

public class XecureEnvelopeFilter extends XecureFilter {

	public XecureEnvelopeFilter(ISocketAdapter adapter)
	{
		super(adapter);
	}
	
	/**
	 * Runs its own loading in place of the base version, without calling it, and loads all four
	 * items regardless of server or client role.
	 */
	@Override
	public synchronized void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		if(isConfigLoaded)
			return;
		
		File file = new File(context.getXecureConfigPath());
		
		// The cert directory is the grandparent of the config file plus "cert", resolved the same
		// way as in the base class.
		File pf = file.getParentFile();
		if(pf == null)
			throw new Exception("'cert file path not found - " + file.getAbsolutePath());
		
		String certPath = null;
		
		if(pf.getParentFile() != null)
		{
			certPath = pf.getParentFile().getPath() + File.separator + "cert";
		}
		else
		{
			throw new Exception("'cert file path not found - " + pf.getAbsolutePath());
		}
		
		Properties prop = loadXecureConfigFile(context.getXecureConfigPath());
		
		// 1. Local Certificate File
		String certFile = prop.getProperty("Local Certificate File");
		if(certFile == null)
			throw new Exception("'Local Certificate File' property does not exist in xecure config file - " + context.getXecureConfigPath());
		
		// read cert and save it at class member
		try {
			cert = readFile(certPath + File.separator + certFile);
		}
		catch(FileNotFoundException fnfe)
		{
			throw new Exception(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | Local Certificate File '" + certFile + "' does not exist.");
		}
		
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | load local cert file - " + certPath + File.separator + certFile);
		
		// 2. Local Secret Key File
		String keyFile = prop.getProperty("Local Secret Key File");
		if(keyFile == null)
			throw new Exception("'Local Secret Key File' property does not exist in xecure config file - " + context.getXecureConfigPath());
		
		try {
			key = readFile(certPath + File.separator + keyFile);
		}
		catch(FileNotFoundException fnfe)
		{
			throw new Exception(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | Local Secret Key File '" + keyFile + "' does not exist.");
		}
		
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | load local key file - " + certPath + File.separator + keyFile);
		
		// 3. Local Password
		String passwordString = prop.getProperty("Local Password");
		if(passwordString == null)
			throw new Exception("'Local Password' property does not exist in xecure config file - " + context.getXecureConfigPath());
		
		password = passwordString;
		
		// remote cert (public key)
		String remoteCertFile = context.getXecureRemoteCert();
		
		try {
			remoteCert = readFile(certPath + File.separator + remoteCertFile);
		}
		catch(FileNotFoundException fnfe)
		{
			throw new Exception(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | xecure.remote.cert '" + remoteCertFile + "' file does not exist.");
		}
		
		if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_TRACE)
			logger.debug(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | load remote cert (public key) file - " + certPath + File.separator + remoteCertFile);
		
		// Left false if any step above threw, so the next add tries again.
		isConfigLoaded = true;
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
		// Accepts byte[], ByteMessage or String input from the previous filter; any other type is
		// rejected before the state is looked at.
		ByteMessage m = null;
		if(message instanceof byte[])
			m = new ByteMessage((byte[])message);
		else if(message instanceof ByteMessage)
			m = (ByteMessage)message;
		else if(message instanceof String)
		{
			m = new ByteMessage((String)message);
		}
		else
			throw new Exception("Unknown data format");
		
		try
		{
			// The state decides whether the payload is decrypted; the XC_v3 object is used only in
			// STATE_MESSAGE.
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
			
			switch(filterState.state)
			{
			case STATE_MESSAGE:
				if("Y".equals(context.getLlInclude()))
				{
					// at here, message is MESSAGE.
					// 따라서 send to xecure, exclude length field
					// get only body to use xecure when message use xecure field.
					ByteMessage bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
					bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
					m = bm;
				}
					
				// Decryption uses this side's own cert, key and password, the counterpart of
				// envenc with the remote cert in filterWrite.
				m = new ByteMessage(xc.envdec(m.getBytes(), cert, key, password));
				
				if("Y".equals(context.getLlInclude()))
				{
					// send to nextfilter when message use length field.
					// create new byte buffer again
					ByteBuffer buffer = ByteBuffer.allocate(context.getLlFieldLength() + m.size());
					
					// The value written counts the body, plus the field itself when llFieldInclude
					// is Y, minus the header before it when llOffsetExclude is Y: body 300, length
					// 4 and offset 2 with both set to Y gives 300 + 4 - 2 = 302.
					int size = m.size();
					
					if("Y".equals(context.getLlFieldInclude()))
					{
						size += context.getLlFieldLength();
					}
					
					if("Y".equals(context.getLlOffsetExclude()))
					{
						size -= context.getLlFieldOffset();
					}
					
					// add length field
					byte[] ll = null;
					
					// Binary fields are big-endian: for size 300 in 4 bytes the loop writes 00 00
					// 01 2C, and a size too large for the field keeps only its low-order bytes.
					// CHAR fields are formatted by CommonLib.getFormatString.
					if(!"CHAR".equals(context.getLlFieldType()))
					{
						ll = new byte[context.getLlFieldLength()];
						
						for(int i=context.getLlFieldLength()-1; i>=0; i--)
						{
							ll[i] = (byte)(size%256);
							size /= 256;
						}
					}
					else
					{
						ll = CommonLib.getFormatString(size, context.getLlFieldLength()).getBytes();
					}
					
					buffer.put(m.getBytes(0, context.getLlFieldOffset()));
					buffer.put(ll);
					buffer.put(m.getBytes(context.getLlFieldOffset()));
					
					// flip sets the limit at the written end and the position at 0, so the
					// ByteMessage sees the whole rebuilt message.
					buffer.flip();
					
					m.setByteBuffer(buffer);
				}
				
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | XecureEnvelopeFilter | messageReceived() - after envdec - " + m.hexDump());
				break;
			// In handshake states the converted message is passed on with its content unchanged.
			case STATE_KEY_INIT:
			case STATE_KEY_INIT_SEND:
			case STATE_KEY_FINAL:
			case STATE_KEY_FINAL_SEND:
			case STATE_WELCOME:
			default:
				break;
			}
		}
		catch(XCException e)
		{
			String xcMessage = "";
			
	   		// The first negative number in the library message, such as -12, becomes the key for a
	   		// readable error text; if there is none, the text stays empty.
	   		Pattern pattern = Pattern.compile("(\\-[0-9]+)");
			Matcher matcher = pattern.matcher(e.getMessage());
			if(matcher.find())
			{
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			// Raises an SMS alert for this adapter with a fixed alert code.
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			// The new exception carries the adapter name and the looked-up text; the message is
			// not passed to the next filter.
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
		
		// Receives the decrypted message in STATE_MESSAGE and the converted but unchanged message
		// otherwise.
		nextFilter.messageReceived(session, m);
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
		ByteMessage m = null;
		if(writeRequest.getMessage() instanceof byte[])
			m = new ByteMessage((byte[])writeRequest.getMessage());
		else if(writeRequest.getMessage() instanceof ByteMessage)
			m = (ByteMessage)writeRequest.getMessage();
		else if(writeRequest.getMessage() instanceof String)
		{
			m = new ByteMessage((String)writeRequest.getMessage());
		}
		else
			throw new Exception("Unknown data format");
		
		try
		{
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
			
			ByteMessage bm = null;
			
			switch(filterState.state)
			{
			case STATE_MESSAGE:
				// Strips the length field with the same header-and-body layout as messageReceived
				// before encrypting.
				if("Y".equals(context.getLlInclude()))
				{
					// at here, message is MESSAGE.
					// 따라서 xecure 에 보낼 때는 LL 은 제외시킨다. data 만 xecure 에 보낸다.
					bm = new ByteMessage(m.getBytes(0, context.getLlFieldOffset()));
					bm.append(m.getBytes(context.getLlFieldOffset() + context.getLlFieldLength()));
					
					// Only the header and body go to envenc; the length field is rebuilt
					// afterwards because the encrypted size differs from the plaintext size.
					bm = new ByteMessage(xc.envenc(bm.getBytes(), remoteCert));
					
					// again create message and add LL information
					m = new ByteMessage();
					
					int size = bm.size();
					
					if("Y".equals(context.getLlFieldInclude()))
					{
						size += context.getLlFieldLength();
					}
					
					if("Y".equals(context.getLlOffsetExclude()))
					{
						size -= context.getLlFieldOffset();
					}
					
					// This length is written as a formatted string whatever llFieldType is. The
					// size adjustments match messageReceived: 500 encrypted bytes with length 4
					// and llFieldInclude Y gives 504.
					String lenStr = CommonLib.getFormatString(size, context.getLlFieldLength());
					
					m.append(bm.getBytes(0, context.getLlFieldOffset())).append(lenStr.getBytes()).append(bm.getBytes(context.getLlFieldOffset()));
				}
				else
				{
					// Without a length field the whole message is encrypted as it is.
					m = new ByteMessage(xc.envenc(m.getBytes(), remoteCert));
				}
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | XecureEnvelopeFilter | filterWrite() - after envenc - " + m.hexDump());
				break;
			case STATE_KEY_INIT:
			case STATE_KEY_INIT_SEND:
			case STATE_KEY_FINAL:
			case STATE_KEY_FINAL_SEND:
			case STATE_WELCOME:
			default:
				break;
			}
		}
		catch(XCException e)
		{
			String xcMessage = "";
			
	   		Pattern pattern = Pattern.compile("(\\-[0-9]+)");
			Matcher matcher = pattern.matcher(e.getMessage());
			if(matcher.find())
			{
				String key = matcher.group(1);
				xcMessage = XecureErrorMessage.getErrorMessage(key);
			}
			
			adapter.addRecentError(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			logger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			errLogger.error(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage, e);
			
			SMSLogger.loggingSMS4Soc(context.getAdapterName(), context.getDescription(), "RECEAINNA012");
			
			throw new XCException(context.getAdapterName() + " | xecure error - " + e.getMessage() + " | " + xcMessage);
		}
		
		// The result is wrapped in a MINA ByteBuffer and sent on in a new WriteRequest that keeps
		// the original future and destination.
		ByteBuffer buffer = ByteBuffer.wrap(m.getBytes());
		
		nextFilter.filterWrite(session, new WriteRequest(buffer, writeRequest.getFuture(), writeRequest.getDestination()));
	}
}
