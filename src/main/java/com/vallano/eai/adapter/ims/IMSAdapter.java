/*
 * Sends byte requests to an IMS transaction through the IMS connector's CCI interaction and
 * returns the reply bytes. One lazily created instance opens its connection and interaction in the
 * constructor, from a JNDI lookup when ims.managed is true or from host, port and datastore
 * properties otherwise. Each sendRequest configures a shared interaction spec, wraps the request
 * in an IMSRecord, executes it and drops the 4-byte header from the reply. Failures become
 * IMSAdapterException codes and are marked on the caller's properties as DATA_TYPE. callService is
 * the generic entry point, and close releases the connection.
 */
package com.vallano.eai.adapter.ims;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.WLIDefaultAdapter;
import com.vallano.eai.common.code.CodeMessageHandler;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.DiagLogger;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.util.IConv;
import com.ibm.connector2.ims.ico.IMSConnectionFactory;
import com.ibm.connector2.ims.ico.IMSDFSMessageException;
import com.ibm.connector2.ims.ico.IMSInteraction;
import com.ibm.connector2.ims.ico.IMSInteractionSpec;
import com.ibm.connector2.ims.ico.IMSManagedConnectionFactory;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;

public class IMSAdapter extends WLIDefaultAdapter {

	static Logger logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	static IMSAdapter imsAdapter;

	private boolean isManaged = true;

	/**
	 * Opened by connect and shared by every sendRequest until close clears them.
	 */
	private Connection conn;
	private IMSInteraction interaction;
	
	/**
	 * A connect failure becomes a RuntimeException carrying the derived code, so getInstance
	 * propagates it and leaves imsAdapter null for the next call to retry.
	 */
	public IMSAdapter() {
		try {
			connect();
		} catch (Exception e) {
			String code = ExceptionUtil.getErrorCode(e, "RECEAIOIA002");
			throw new RuntimeException(code);
		}
	}

	/**
	 * Singleton Pattern
	 * 
	 * @return IMS Adapter
	 */
	public static IMSAdapter getInstance() {
		// Created on first use; later calls reuse the same connection.
		if (imsAdapter == null) {
			imsAdapter = new IMSAdapter();
		}
		return imsAdapter;
	}

	/**
	 * One spec is shared across calls; each request overwrites its fields before executing, so
	 * sendRequest is synchronized to keep concurrent calls from mixing their settings.
	 */
	private IMSInteractionSpec interactionSpec = null;

	/**
	 * IMS Adapter 객체 생성시 사용
	 * 
	 * @throws IMSAdapterException
	 */
	public void connect() throws IMSAdapterException {
		try {
			ConnectionFactory cf = null;
			// 필수 파라이터와 선택 파라이터 읽어 오기
			isManaged = new Boolean(AdapterPropManager.getInstance().getProperty("IMSAdapter{HOST}",
					"ims.managed")).booleanValue();
			// new Boolean(String) is true only for "true" in any case; a missing value gives false
			// and selects the unmanaged branch.
			if (isManaged) {
				Context ic = new InitialContext();
				cf = (ConnectionFactory) ic.lookup(AdapterPropManager.getInstance().getProperty(
						"IMSAdapter{HOST}", "ims.jndiName"));
			} else {
				// The unmanaged branch opens ims.logFile for the connector trace; FileWriter
				// replaces any existing file.
				FileWriter logfile = new FileWriter(AdapterPropManager.getInstance().getProperty(
						"IMSAdapter{HOST}", "ims.logFile"));
				PrintWriter logWriter = new PrintWriter(logfile);

				String hostName = AdapterPropManager.getInstance().getProperty("IMSAdapter{HOST}", "ims.host");
				// A missing or non-numeric port or trace level throws NumberFormatException, which
				// the catch below turns into an IMSAdapterException.
				Integer portNumber = new Integer(AdapterPropManager.getInstance().getProperty("IMSAdapter{HOST}",
						"ims.port"));
				String dataStoreName = AdapterPropManager.getInstance().getProperty("IMSAdapter{HOST}",
						"ims.datastore");
				Integer traceLevel = new Integer(AdapterPropManager.getInstance().getProperty("IMSAdapter{HOST}",
						"ims.traceLevel"));

				// Create an IMSManagedConnectionFactory to use while creating
				// Connector to IMS transaction.
				IMSManagedConnectionFactory mcf = new IMSManagedConnectionFactory();
				mcf.setHostName(hostName);
				mcf.setDataStoreName(dataStoreName);
				mcf.setPortNumber(portNumber);
				mcf.setTraceLevel(traceLevel);
				mcf.setLogWriter(logWriter);

				// Get IMSConnection Factory from IMSManagedConnectionFactory.
				cf = (IMSConnectionFactory) mcf.createConnectionFactory();
			}
			// Create a connection, then create an Interaction.
			conn = cf.getConnection();
			// The cast needs the IMS connector's own interaction, because execute passes it an
			// IMSInteractionSpec.
			interaction = (IMSInteraction) conn.createInteraction();
		} catch (Exception e) {
			// Every connect failure is logged as fatal under RECEAIOIA003 and rethrown with a code
			// derived from the cause.
			String code = "RECEAIOIA003";
			String msg = CodeMessageHandler.getMessage(code);
			if (logger.isFatal())
				logger.fatal(ExceptionUtil.make(code, msg));
			String errCode = ExceptionUtil.getErrorCode(e, code);
			throw new IMSAdapterException(errCode);
		}
	}

	/**
	 * IMS 서버로 메세지를 전송한다.
	 * 
	 * @param prop
	 * @param reqBytes
	 * @return
	 * @throws IMSAdapterException
	 */
	public synchronized byte[] sendRequest(Properties prop, byte[] reqBytes) throws IMSAdapterException {
		byte[] resBytes = null;
		// parameter prop에서 LTERM(LTERM이름)을 추출
		String ltermName = prop.getProperty("LTERM");
		try {
			DiagLogger.logDump(IConv.ebcdicToASCII(reqBytes));
			// Create Interaction Spec
			if (interactionSpec == null) {
				// The spec is built once and its fields are reset on every call, including the
				// socket timeout reread from properties.
				interactionSpec = new IMSInteractionSpec();
			}
			interactionSpec.setInteractionVerb(1);
			interactionSpec.setCommitMode(1);
			// Timeout(socketTimeout)
			interactionSpec.setSocketTimeout(Integer.parseInt(AdapterPropManager.getInstance().getProperty(
					"IMSAdapter{HOST}", "ims.socketTimeout")));
			// LTERM Name(LTERM이름)을 설정
			interactionSpec.setImsRequestType(1);
			interactionSpec.setLtermName(ltermName);

			// execute has already set DATA_TYPE to DF or ER when the interaction itself fails.
			resBytes = execute(prop, reqBytes);
			DiagLogger.logDump(IConv.ebcdicToASCII(resBytes));
			return resBytes;
		} catch (Exception e) {
			String code = "RECEAIOIA004";
			String errCode = ExceptionUtil.getErrorCode(e, code);
			// Only when the derived code is RECEAIOIA004 is DATA_TYPE set to ER and the error
			// logged here; other codes are rethrown without touching DATA_TYPE.
			if (errCode.equals(code)) {
				prop.setProperty("DATA_TYPE", "ER");
				String msg = CodeMessageHandler.getMessage(code);
				if (logger.isError())
					logger.error(ExceptionUtil.make(code, msg));
			}
			throw new IMSAdapterException(errCode);
		}
	}

	/**
	 * Interaction을 실행한다. ResourceException 발생시 DATA_TYPE을 설정하고 에러를 로그에 기록한 뒤
	 * IMSAdapterException을 던진다.
	 */
	private byte[] execute(Properties prop, byte[] dataBytes) throws IMSAdapterException {
		// Create the input record of the length of the request data.
		IMSRecord input = new IMSRecord(dataBytes.length);
		// The output record grows while reading and takes the reply length as its size; for
		// example, a 104-byte reply returns 100 bytes after the header.
		IMSRecord output = new IMSRecord();
		// The request array replaces the buffer while recordSize stays at its length, so a 20-byte
		// request is written with LL 24.
		input.writeBytes(dataBytes);

		// Execute
		boolean ret = false;
		try {
			ret = interaction.execute(interactionSpec, input, output);
		} catch (ResourceException e) {
			String errCode = "";
			String[] msgArgs = new String[1];

			// A DFS message from IMS is marked DF, and its text becomes the message argument; any
			// other ResourceException is marked ER with its message.
			if (e instanceof IMSDFSMessageException) {
				prop.setProperty("DATA_TYPE", "DF");
				errCode = "RECEAIOIA007";
				msgArgs[0] = ((IMSDFSMessageException) e).getDFSMessage();
			} else {
				prop.setProperty("DATA_TYPE", "ER");
				errCode = "RECEAIOIA005";
				msgArgs[0] = e.getMessage();
			}

			String resMsg = ExceptionUtil.make(e, errCode, msgArgs);
			String resCode = ExceptionUtil.getErrorCode(e, errCode);
			if (logger.isError())
				logger.error(resMsg);
			throw new IMSAdapterException(resCode);
		}
		// Transaction has been executed, read the output after the 4-byte LL/ZZ header.
		return output.readBytes(4);
	}

	@Override
	public Object callService(String adapterGroupName, Properties prop, Object message) throws Exception {
		// The message must be a byte array; prop is passed through so the caller sees any
		// DATA_TYPE that sendRequest sets.
		byte[] resBytes = this.sendRequest(prop, (byte[]) message);
		return resBytes;
	}

	/**
	 * After close the adapter has no connection or interaction until connect runs again.
	 */
	public void close() {
		try {
			// Close the connection
			if (conn != null)
				conn.close();
			if (interaction != null)
				interaction.close();
		} catch (ResourceException e) {
			// A close failure becomes a RuntimeException with a derived code, while finally still
			// clears both fields.
			String errCode = ExceptionUtil.getErrorCode(e, "RECEAIOIA006");
			throw new RuntimeException(errCode);
		} finally {
			conn = null;
			interaction = null;
		}
	}
}
