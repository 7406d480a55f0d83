/*
 * Base Apache MINA filter for the secured TCP adapters. The first time an instance is added to a
 * chain, it reads a key=value configuration file. It then loads material from a sibling cert
 * folder into fields that every session through this instance shares: the local certificate,
 * secret key and password on the server side, and the remote certificate on the client side. For
 * each new session it attaches a FilterState starting at STATE_KEY_INIT and a fresh SimpleFuture.
 * On close it releases any XC_v3 object left under the XECURE attribute. The class is abstract, so
 * concrete subclasses build the handshake on this shared setup.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.sf.xc3.XC_v3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

abstract public class XecureFilter extends IoFilterAdapter {
	
	/**
	 * Adapter-group logger for trace output; errLogger is the single error logger from
	 * SocketLoggerManager.
	 */
	protected final Logger logger;
	protected final Logger errLogger;
	
	/**
	 * Handshake phases kept per session in FilterState; sessionCreated starts every new session at
	 * STATE_KEY_INIT rather than the first constant.
	 */
	protected enum State {
		
		STATE_WELCOME,
		STATE_KEY_INIT,
    	STATE_KEY_INIT_SEND,
    	STATE_KEY_FINAL,
    	STATE_KEY_FINAL_SEND,
    	STATE_MESSAGE
    	
    }
	
    private static final String NEXT_FILTER = XecureFilter.class.getName() + '.' + "NextFilter";
    
    /**
     * Prefixed with the class name so the per-session FilterState attribute cannot clash with
     * other attributes on the same IoSession.
     */
    protected static final String FILTER_STATE_KEY = XecureFilter.class.getName() + '.' + "STATE";
    
    /**
     * Unprefixed attribute holding a plain String state, separate from the FilterState stored
     * under FILTER_STATE_KEY.
     */
    public static final String SESSION_STATE = "SESSION_STATE";
    
    /**
     * Mutable per-session holder; state stays null until sessionCreated assigns it.
     */
    protected static class FilterState {
    	
    	public State state = null;
    	/**
    	 * Per-session key bytes, distinct from the filter-wide key field loaded from disk.
    	 */
    	public byte[] key;

    	public FilterState() {
    		
    	}
    	
    }
    
    protected SocketAdapterContext context;
    
    protected ISocketAdapter adapter;
    
    /**
     * Set only after every required file and property loaded without error, so a failed load is
     * attempted again on the next add.
     */
    protected boolean isConfigLoaded = false;
    
    /**
     * cert, key and password are filled only when the context is a server, and remoteCert only
     * when it is a client; otherwise they stay null.
     */
    protected byte[] cert;
    
    protected byte[] key;
    
    protected String password;
    
    protected byte[] remoteCert;
    
	/**
	 * Reads the context once from the adapter; the logger is chosen by the adapter group name.
	 */
	public XecureFilter(ISocketAdapter adapter) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		this.errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
    
    @Override
    public synchronized void onPreAdd(IoFilterChain parent, String name,
    		IoFilter.NextFilter nextFilter) throws Exception {
    	super.onPreAdd(parent, name, nextFilter);
    	
    	// Loading happens once per filter instance, and synchronized keeps concurrent adds from
    	// loading twice.
    	if (isConfigLoaded) return;
    	
    	// xecure.config.path 에서 지정한 설정 파일을 읽어서 이를 cert 폴더의 해당 인증서, 비밀키 파일을 읽어 버퍼에 담아 놓는다.
    	try {
    		
    		File file = new File(context.getXecureConfigPath());
			if (!file.exists()) {
				throw new Exception(context.getAdapterName() + " | " + this.getClass().getSimpleName() +
									" | xecure.config.path '" + context.getXecureConfigPath() + "' is invalid");
				
			}
			
			// The cert folder sits beside the config file's parent directory, e.g. config
			// /app/conf/xecure.cfg gives certPath /app/cert.
			String certPath = file.getParentFile().getParentFile().getPath() + File.separator + "cert";
			
			// Only lines matching the recognised property names end up in prop, so an absent or
			// misspelled entry shows up as null below.
			Properties prop = loadXecureConfigFile(context.getXecureConfigPath());
			
			// Server and client are checked independently; a context reporting both loads all four
			// items.
			if (context.isServer()) {
				
				// 서버 인경우에
				
				String certFile = prop.getProperty("Local Certificate File"); 
				if (certFile == null) {
					throw new Exception("'Local Certificate File' property does not exist in xecure config file - " + context.getXecureConfigPath());
				
				}
				
				try {
					
					// A missing file is reported with its name below; other I/O errors from
					// readFile propagate unchanged.
					this.cert = readFile(certPath + File.separator + certFile);
					
				}
				catch (FileNotFoundException e) {
					throw new Exception(context.getAdapterName() + " | " + this.getClass().getSimpleName() +
										" | Local Certificate File '" + certFile + "' does not exist.");
				}
				
				// Local file loads are traced at level 3 and above, the remote certificate at
				// level 2 and above.
				if (context.getTraceLevel() >= 3) {
					logger.debug(context.getAdapterName() + " | " + this.getClass().getSimpleName() + " | " +
								"load local cert file - " + certPath + File.separator + certFile);
				
				}
				
				String keyFile = prop.getProperty("Local Secret Key File"); 
				if (keyFile == null) {
					throw new Exception("'Local Secret Key File' property does not exist in xecure config file - " + context.getXecureConfigPath());
				
				}
				
				try {
					
					this.key = readFile(certPath + File.separator + keyFile);
					
				}
				catch (FileNotFoundException e) {
					throw new Exception(context.getAdapterName() + " | " + this.getClass().getSimpleName() +
										" | Local Secret Key File '" + keyFile + "' does not exist.");
				}
				
				if (context.getTraceLevel() >= 3) {
					logger.debug(context.getAdapterName() + " | " + this.getClass().getSimpleName() + " | " +
								"load local key file - " + certPath + File.separator + keyFile);
				
				}
				
				String passwordString = prop.getProperty("Local Password"); 
				if (passwordString == null) {
					throw new Exception("'Local Password' property does not exist in xecure config file - " + context.getXecureConfigPath());
				
				}
				
				this.password = passwordString;
				
			}
			
			if (context.isClient()) {
				
				// The remote certificate name comes from the adapter context, not from the config
				// file, and is resolved inside the same cert folder.
				String remoteCertFile = context.getXecureRemoteCert();
				
				try {
					
					this.remoteCert = readFile(certPath + File.separator + remoteCertFile);
					
				}
				catch (FileNotFoundException e) {
					throw new Exception(context.getAdapterName() + " | " + this.getClass().getSimpleName() +
										" | xecure.remote.cert '" + remoteCertFile + "' file does not exist.");
				}
				
				if (context.getTraceLevel() >= 2) {
					logger.debug(context.getAdapterName() + " | " + this.getClass().getSimpleName() + " | " +
								"load remote cert (public key) file - " + certPath + File.separator + remoteCertFile);
				
				}
				
			}
			
			isConfigLoaded = true;
			
		}
		catch (Exception e) {
			throw e;
			
		}
    	
    }

	public void sessionCreated(IoFilter.NextFilter nextFilter, IoSession session)
			throws Exception {
    	
    	FilterState filterState;
    	
    	// 세션에 filterState가 없으면 KEY_INIT 상태로 생성한다.
		synchronized (session) {
			
			// Check-and-create under the session lock so concurrent callbacks on one session end
			// up sharing a single FilterState and an existing one is kept.
			filterState = (FilterState) session.getAttribute(FILTER_STATE_KEY);
			if (filterState == null) {
				
				filterState = new FilterState();
				filterState.state = State.STATE_KEY_INIT;

				session.setAttribute(FILTER_STATE_KEY, filterState);
				
			}
			
		}
		
		// Set outside the lock on every call, so any earlier future under HANDSHAKE_FUTURE is
		// replaced.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
		
    }
    
    /**
     * Closes the XC_v3 stored under XECURE by the handshake, if one was set, then passes the
     * close to the next filter.
     */
    public void sessionClosed(IoFilter.NextFilter nextFilter, IoSession session)
    		throws Exception {
		XC_v3 xc = (XC_v3) session.getAttribute(XecureConstants.XECURE);

		if (xc != null) {
			xc.close();
		}

		nextFilter.sessionClosed(session);
	}
    
    protected String getSessionState(IoSession session) {
    	
    	// Returns null until setSessionState has been called for this session.
    	return (String) session.getAttribute(SESSION_STATE);
    	
    }
    
    protected void setSessionState(IoSession session, String state) {
    	
    	session.setAttribute(SESSION_STATE, state);
    	
    }
    
    protected Properties loadXecureConfigFile(String filename) throws Exception {
    	
    	Properties prop = new Properties();
    	
    	BufferedReader br = new BufferedReader(new FileReader(filename));
    	StringBuffer buf = new StringBuffer();
    	String line = null;
    	
    	while ((line = br.readLine()) != null) {
    		
    		// The whole line must match and needs whitespace before '=', e.g. "Local Password =
    		// xyz" is kept but "Local Password=xyz" is skipped.
    		if (line.matches("(Server|Client|Local) (Certificate File|Secret Key File|Password)[\\s]+=.+")) {
    			
    			// Limit 2 splits only at the first '=', so a value containing '=' survives; both
    			// sides are trimmed, giving the key "Local Password".
    			String[] columns = line.split("=", 2);
    			prop.put(columns[0].trim(), columns[1].trim());
    			
    		}
    		
    	}
    	
    	br.close();
    	
    	return prop;
    	
    }
    
    protected byte[] readFile(String filename) throws FileNotFoundException, IOException {
    	
    	byte[] buffer;
    	
    	File file = new File(filename);
    	// File.length is cast to int; it is 0 for an empty or missing file, and a missing file
    	// then raises FileNotFoundException from the stream that callers turn into a message.
    	int fsize = (int) file.length();
    	
    	buffer = new byte[fsize];
    	
    	FileInputStream fis = new FileInputStream(filename);
    	
    	fis.read(buffer);
    	
    	if (fis != null) fis.close();
    	
    	return buffer;

    }
    
}
