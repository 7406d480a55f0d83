package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Holds a single shared instance; callers go through getInstance() and the class has no state of
 * its own beyond the two loggers.
 */
public class RuntimeUtil {
	static RuntimeUtil instance = new RuntimeUtil();
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public static RuntimeUtil getInstance() {
		return instance;
	}
	
	/**
	 * Starts the command without waiting for it and returns an empty string; an IOException from
	 * exec is logged and rethrown unchanged.
	 */
	public String runTimeProcEx(String shell) throws IOException {
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = null;
		BufferedReader errBr = null;
		Runtime rt = Runtime.getRuntime();
		Process o_process = null;
		try {
			// the process output is not read, so the result is always empty
			o_process = rt.exec(shell);

			// Only asks the JVM to run pending finalizers; it does not wait for the started
			// process to finish.
			rt.runFinalization();

			return sbResult.toString();
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("runTimeProcEx> Exception Msg = " + e.toString(), e);
			}
			throw e;
		} finally {
			// The readers are never assigned, so this close block does nothing.
			try {
				if (br != null)
					br.close();
				if (errBr != null)
					errBr.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Same as runTimeProcEx(String) except exec failures surface as WCAException with code
	 * RECEAIOWA015.
	 */
	public String runTimeProc(String shell) throws WCAException {
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = null;
		BufferedReader errBr = null;
		Runtime rt = Runtime.getRuntime();
		Process o_process = null;
		try {
			// the process output is not read, so the result is always empty
			o_process = rt.exec(shell);

			rt.runFinalization();

			return sbResult.toString();
		} catch (IOException e) {
			throw new WCAException("RECEAIOWA015",e.toString());
		} finally {
			try {
				if (br != null)
					br.close();
				if (errBr != null)
					errBr.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The array form passes each argument to exec as its own token, so a value containing spaces
	 * stays one argument instead of being split.
	 */
	private String runTimeProcEx(String[] cmdArray) throws IOException {
		Runtime rt = Runtime.getRuntime();
		try {
			rt.exec(cmdArray);
			rt.runFinalization();
			return "";
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("runTimeProcEx> Exception Msg = " + e.toString(), e);
			}
			throw e;
		}
	}

	private String runTimeProc(String[] cmdArray) throws WCAException {
		Runtime rt = Runtime.getRuntime();
		try {
			rt.exec(cmdArray);
			rt.runFinalization();
			return "";
		} catch (IOException e) {
			throw new WCAException("RECEAIOWA015",e.toString());
		}
	}

	/**
	 * Builds the command string only for the log line; the command actually run is the argument
	 * array below, so keep the two in step.
	 */
	public void notifyAllSoftlink(String sSoftlinkHome, String sIP) throws IOException {
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaUpdateCfg").append(" -a -host "+sIP);
			
			if (logger.isInfo()) {
				logger.info("notifyAllSoftlink> Command = " + sbCommand.toString());
			}
			
			// String.valueOf turns a null IP into the text "null" rather than a null array
			// element, which exec would reject.
			runTimeProcEx(new String[] { sSoftlinkHome + "/bin/SnaUpdateCfg", "-a", "-host", String.valueOf(sIP) });
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlink> Exception Msg = " + e.toString(), e);
			}
			throw e;
		}
	}

	/**
	 * Runs SnaUpdateCfg for one adapter group and LU group on one host; null arguments are passed
	 * as the text "null".
	 */
	public void notifyAllSoftlink(String sSoftlinkHome, String sIP, String sAdapterGroupName, String sLuGroupName) throws IOException {
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaUpdateCfg").append(" -t "+sAdapterGroupName).append(" -g "+sLuGroupName).append(" -host "+sIP);
			
			if (logger.isInfo()) {
				logger.info("notifyAllSoftlink> Command = " + sbCommand.toString());
			}
			
			runTimeProcEx(new String[] { sSoftlinkHome + "/bin/SnaUpdateCfg", "-t", String.valueOf(sAdapterGroupName),
					"-g", String.valueOf(sLuGroupName), "-host", String.valueOf(sIP) });
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlink> Exception Msg = " + e.toString(), e);
			}
			throw e;
		}
	}

	/**
	 * Because runTimeProc always returns an empty string, the final length check never throws;
	 * failures come only from exec.
	 */
	public void notifyAllSoftlink() throws WCAException {
		
		String sResult = "";
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaUpdateCfg").append(" -a");
			
			if (trc_logger.isInfo()) {
				trc_logger.info(sbCommand.toString()+" is excuting");
			}
			
			// The string form of exec splits on whitespace, so a softlink.home path containing
			// spaces is broken into separate arguments.
			sResult = runTimeProc(sbCommand.toString());
			
			if (trc_logger.isDebug()) {
				trc_logger.debug(sResult);
			}
		} catch (WCAException e) {
			if (trc_logger.isError()) {
				trc_logger.error(e.getMessage(), e);
			}
			// The original exception is not kept as a cause; only its toString() text is carried
			// into the new exception.
			WCAException exception = new WCAException();
			exception.setMessage(e.toString());
			throw exception;
		}

		if(sResult.length()>0){
			WCAException exception = new WCAException();
			exception.setMessage(sResult);
			throw exception;
		}
	}

	/**
	 * Uses the array form so group names with spaces reach SnaUpdateCfg as single arguments.
	 */
	public void notifySoftlink(String sAdapterGrpName, String sGroupCode) throws WCAException {
		
		String sResult = "";
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");

			sbCommand.append(
				sSoftlinkHome + "/bin").append("/SnaUpdateCfg")
				.append(" -t ").append(sAdapterGrpName).append(" -g ").append(sGroupCode);

			if (trc_logger.isInfo()) {
				trc_logger.info(sbCommand.toString()+" is excuting");
			}
			
			sResult = runTimeProc(new String[] { sSoftlinkHome + "/bin/SnaUpdateCfg", "-t", String.valueOf(sAdapterGrpName),
					"-g", String.valueOf(sGroupCode) });
			
			if (trc_logger.isDebug()) {
				trc_logger.debug(sResult);
			}
		} catch (WCAException e) {
			if (trc_logger.isError()) {
				trc_logger.error(e.getMessage(), e);
			}
			WCAException exception = new WCAException();
			exception.setMessage(e.toString());
			throw exception;
		}
		
		if(sResult.length()>0){
			WCAException exception = new WCAException();
			exception.setMessage(sResult);
			throw exception;
		}
	}

	public void startSoftlink() throws WCAException {
		
		String sResult = "";
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");

			sbCommand.append(sSoftlinkHome + "/bin").append("/softman");
			
			if (trc_logger.isInfo()) {
				trc_logger.info(sbCommand.toString()+" is excuting");
			}
			
			sResult = runTimeProc(sbCommand.toString());
			
			if (trc_logger.isDebug()) {
				trc_logger.debug(sResult);
			}
		} catch (WCAException e) {
			// Unlike the other commands, a failed start is rethrown without being logged here.
			WCAException exception = new WCAException();
			exception.setMessage(e.toString());
			throw exception;
		}

		if(sResult.length()>0){
			WCAException exception = new WCAException();
			exception.setMessage(sResult);
			throw exception;
		}
	}

	public void stopSoftlink() throws WCAException {
		
		String sResult = "";
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");

			// The trailing space is removed when exec splits the string, so it adds no empty
			// argument.
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaStop").append(" -a ");
			
			if (trc_logger.isInfo()) {
				trc_logger.info(sbCommand.toString()+" is excuting");
			}
			
			sResult = runTimeProc(sbCommand.toString());
			
			if (trc_logger.isDebug()) {
				trc_logger.debug(sResult);
			}
		} catch (WCAException e) {
			if (trc_logger.isError()) {
				trc_logger.error(e.getMessage(), e);
			}
			WCAException exception = new WCAException();
			exception.setMessage(e.toString());
			throw exception;
		}

		if(sResult.length()>0){
			WCAException exception = new WCAException();
			exception.setMessage(sResult);
			throw exception;
		}
	}

}
