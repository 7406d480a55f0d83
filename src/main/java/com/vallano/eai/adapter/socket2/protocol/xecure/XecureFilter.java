/*
 * Loads the certificate material that Xecure-protected socket sessions need, and sets up
 * per-session state for a MINA filter chain. When the filter is first added to a chain, onPreAdd
 * reads the Xecure config file and resolves a cert directory next to the config directory. For a
 * server it loads the local certificate, secret key and password, and for a client the remote
 * certificate, into fields shared by every session the filter serves. sessionCreated gives each
 * session a FilterState starting at STATE_KEY_INIT plus a handshake future, and sessionClosed
 * closes the XC_v3 object kept under the "XECURE" session attribute.
 */
package com.vallano.eai.adapter.socket2.protocol.xecure;

import com.vallano.eai.adapter.socket2.common.SimpleFuture;
import com.vallano.eai.adapter.socket2.config.SocketAdapterContext;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.common.util.Logger;
import com.sf.xc3.XC_v3;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public abstract class XecureFilter extends IoFilterAdapter {
	/**
	 * One logger per adapter group, taken from the context's group name; errLogger is the shared
	 * error logger from the same manager.
	 */
	protected final Logger logger;
	protected final Logger errLogger;
	
	public enum State
	{
		STATE_WELCOME,
		STATE_KEY_INIT,
		STATE_KEY_INIT_SEND,
		STATE_KEY_FINAL,
		STATE_KEY_FINAL_SEND,
		STATE_MESSAGE
	}

	/**
	 * Session attribute key for the FilterState, prefixed with the class name so it does not
	 * collide with attributes set by other filters.
	 */
	protected final static String FILTER_STATE_KEY = XecureFilter.class.getName() + ".STATE";
	/**
	 * Session attribute key used by getSessionState and setSessionState; it holds a String kept
	 * apart from the FilterState.
	 */
	public final static String SESSION_STATE = "SESSION_STATE";
	
	protected SocketAdapterContext context;
	protected ISocketAdapter adapter;
	
	/**
	 * Per-session holder stored under FILTER_STATE_KEY; state is the session's current handshake
	 * phase.
	 */
	public static class FilterState
	{
		public XecureFilter.State state = null;
		public byte[] key;
	}

	/**
	 * Set only after a complete, successful load in onPreAdd, so loading runs once per filter
	 * instance and is tried again on the next add if it threw.
	 */
	protected boolean isConfigLoaded = false;
	
	/**
	 * Loaded from the cert directory by onPreAdd and shared by all sessions of this filter: cert,
	 * key and password on the server side, remoteCert on the client side.
	 */
	protected byte[] cert;
	protected byte[] key;
	protected String password;
	
	protected byte[] remoteCert;
	
	/**
	 * Takes the context from the adapter, so the adapter must already have one when the filter is
	 * built.
	 */
	public XecureFilter(ISocketAdapter adapter)
	{
		this.adapter = adapter;
		this.context = adapter.getContext();
		
		logger = SocketLoggerManager.getInstance().getLogger(context.getAdapterGroupName());
		errLogger = SocketLoggerManager.getInstance().getErrLogger();
	}
	
	/**
	 * Synchronized on the filter so two chains adding the same instance at once cannot both load;
	 * after the first success it returns at once.
	 */
	@Override
	public synchronized void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) throws Exception {
		super.onPreAdd(parent, name, nextFilter);
		
		if(isConfigLoaded)
			return;
		
		try
		{
			File file = new File(context.getXecureConfigPath());
			
			if(!file.exists())
				throw new Exception(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | xecure.config.path '" + context.getXecureConfigPath() + "' is invalid");
			
			// The cert directory is a sibling of the config file's directory: for a config at
			// /app/conf/xecure.cfg, certPath becomes /app/cert. A config with no parent or
			// grandparent directory is rejected.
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
			
			// The property names read below are the left-hand sides kept by loadXecureConfigFile.
			Properties prop = loadXecureConfigFile(context.getXecureConfigPath());
			
			if(context.isServer())
			{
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
			}
			
			// A context that is both server and client loads both sets; the remote certificate
			// name comes from the adapter context, not from the config file.
			if(context.isClient())
			{
				// remote cert (public key)
				String remoteCertFile = context.getXecureRemoteCert();
				
				try {
					remoteCert = readFile(certPath + File.separator + remoteCertFile);
				}
				catch(FileNotFoundException fnfe)
				{
					throw new Exception(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | xecure.remote.cert '" + remoteCertFile + "' file does not exist.");
				}
				
				if(context.getTraceLevel() >= SocketAdapterContext.TRACE_LEVEL_DEBUG)
					logger.debug(context.getAdapterName() + " | "+this.getClass().getSimpleName()+" | load remote cert (public key) file - " + certPath + File.separator + remoteCertFile);
			}
			
			// Reached only when every required property and file was found; any exception above
			// leaves the flag false.
			isConfigLoaded = true;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
		// Locking on the session stops two concurrent calls from each installing their own
		// FilterState; an existing state is kept as it is.
		synchronized(session)
		{
			FilterState filterState = (FilterState)session.getAttribute(FILTER_STATE_KEY);
			if(filterState == null)
			{
				filterState = new FilterState();
				filterState.state = State.STATE_KEY_INIT;
				session.setAttribute(FILTER_STATE_KEY, filterState);
			}
		}
		// A fresh handshake future replaces any earlier one on each call, outside the lock.
		session.setAttribute("HANDSHAKE_FUTURE", new SimpleFuture());
	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
		// A session closed before the handshake stored its "XECURE" object has nothing to close.
		XC_v3 xc = (XC_v3)session.getAttribute("XECURE");
		if (xc != null) xc.close();
		
		nextFilter.sessionClosed(session);
	}
	
	protected String getSessionState(IoSession session)
	{
		// Returns null until setSessionState has been called for this session.
		return (String)session.getAttribute(SESSION_STATE);
	}
	
	protected void setSessionState(IoSession session, String state)
	{
		session.setAttribute(SESSION_STATE, state);
	}

	/**
	 * Reads lines of the form "(Server|Client|Local) (Certificate File|Secret Key File|Password) = value",
	 * e.g. "Local Certificate File = cert001.crt", into properties keyed by the left-hand side.
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	protected Properties loadXecureConfigFile(String filename) throws Exception
	{
		Properties prop = new Properties();
		
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(filename));
			String line = null;
			while ((line = br.readLine()) != null)
			{
				// matches needs the whole line to fit, so leading spaces, other prefixes or no
				// space before '=' make a line ignored; at least one character must follow '='.
				if(line.matches("(Server|Client|Local) (Certificate File|Secret Key File|Password)[\\s]+=.+"))
				{
					// Splitting at the first '=' keeps any later '=' in the value: "Local Password
					// = ab=c" stores "Local Password" -> "ab=c". A repeated key keeps its last
					// value.
					String[] columns = line.split("=", 2);
					prop.put(columns[0].trim(), columns[1].trim());
				}
			}
			
			return prop;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			// A close failure is only logged, so it does not replace the parsed result or the
			// exception already thrown.
			try {if(br != null) br.close();}catch(Exception e){logger.error("close fail");}
		}
	}
	
	/**
	 * Sizes the buffer from the file length and fills it with a single read call; a missing file
	 * surfaces as FileNotFoundException from the stream constructor, which onPreAdd turns into a
	 * config error.
	 */
	protected byte[] readFile(String filename) throws FileNotFoundException, IOException
	{
		File file = new File(filename);	
		int fsize = (int)file.length();
		byte[] buffer = new byte[fsize];
		
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		
		try
		{
			fis = new FileInputStream(filename);
			bis = new BufferedInputStream(fis);
			bis.read(buffer);
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			// The buffered stream is closed first, then the underlying one; each close failure is
			// only logged.
			try {if(bis != null) bis.close();}catch(Exception e){logger.error("close fail");}
			try {if(fis != null) fis.close();}catch(Exception e){logger.error("close fail");}
		}
		
		return buffer;
	}
}
