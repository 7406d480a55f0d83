/*
 * Base class holding the shared state and helpers of the Xecure3 envelope filters. Each session
 * keeps a FilterState object under FILTER_STATE_KEY, and a string copy of its state name under
 * SESSION_STATE. Subclasses drive the state. This class supplies the loggers, the file reader and
 * the polling-message check.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure3.envelope;

import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

public class Xecure3EnvelopeFilter extends IoFilterAdapter {

	protected enum State {
		STATE_HANDSHAKE, STATE_FINAL, STATE_MESSAGE
	}

	/**
	 * The key is qualified by the class name so that it does not clash with other session
	 * attributes.
	 */
	protected static final String FILTER_STATE_KEY = Xecure3EnvelopeFilter.class
			.getName()
			+ ".STATE";

	protected static final String SESSION_STATE = "SESSION_STATE";

	protected SocketAdapterContext context;
	
	protected ISocketAdapter adapter;

	protected final Logger logger;
	
	protected final Logger errLogger;	

	/**
	 * Defaults to STATE_MESSAGE. The client filter overwrites this with STATE_HANDSHAKE in
	 * sessionOpened.
	 */
	protected static class FilterState {
		public State state = State.STATE_MESSAGE;
	}

	public Xecure3EnvelopeFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	public boolean isPollingPattern(ByteMessage m) throws Exception{
		ByteMessage bm = m;
		
		// LENGTH FIELD이면 이를 제외하고 비교해야 한다.
		if("Y".equals(context.getLlInclude())){
			// With a length-field offset of 0 and a length of 4, "0005PING" becomes "PING".
			bm = (new ByteMessage())
		    .append(m.getBytes(0, context.getLlFieldOffset()))
		    .append(m.getBytes(context.getLlFieldOffset()+context.getLlFieldLength()));
		}
		
		// matches requires the whole string to fit the pattern. A receiver checks the response
		// pattern and a sender checks the request pattern, and either role matching is enough.
		if(( context.isPollingReceiver() && bm.getString().matches(context.getPollingResponsePattern()) )
				|| (context.isPollingSender() && bm.getString().matches(context.getPollingRequestPattern()))){
			return true;
		}
		
		return false;
	}
	
	protected void setSessionState(IoSession session, String state) {
		// Stores the state name, such as "STATE_FINAL", for anything that reads it through
		// getSessionState.
		session.setAttribute(SESSION_STATE, state);
	}

	protected String getSessionState(IoSession session) {
		return (String) session.getAttribute(SESSION_STATE);
	}
	
	protected byte[] readFile(String filename) throws FileNotFoundException, IOException{
        File file = new File(filename);
        // The buffer is sized from the reported file length. A missing file gives length 0, and
        // the FileInputStream constructor then throws FileNotFoundException.
        int fsize = (int)file.length();	

        byte[] buffer = new byte[fsize];

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream(filename);

            bis = new BufferedInputStream(fis);
            bis.read(buffer);
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                // Close failures are only logged, so they never replace the read result or an
                // exception from the read.
                if (bis != null)
                    bis.close();
            } catch (Exception e) {
            	logger.error("close fail");
            }

            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
            	logger.error("close fail");
            }
        }
        
        return buffer;
	}
}
