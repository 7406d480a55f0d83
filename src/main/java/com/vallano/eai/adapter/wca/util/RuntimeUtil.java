/*
 * Launches external programs through Runtime.exec and wraps the SnaUpdateCfg, softman and SnaStop
 * tools under the softlink home. There are two ways to run a command: the runTimeProcEx pair
 * starts a process and returns at once without reading it, and the runTimeProc pair reads its
 * output, waits for the exit value and returns text that is empty only on success.
 * notifyAllSoftlink(), notifySoftlink, startSoftlink and stopSoftlink read the home from
 * AdapterPropManager, go through runTimeProc and throw WCAException on any non-empty result. The
 * notifyAllSoftlink overloads that take a home and a host go through the private runTimeProcEx, so
 * they report only launch failures, as IOException.
 */
package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;

public class RuntimeUtil {
	/**
	 * One instance is created eagerly and returned by getInstance; no method keeps state between
	 * calls, because each call builds its own process and buffers.
	 */
	static RuntimeUtil instance = new RuntimeUtil();
	/**
	 * Adapter trace logger, used by the wrappers that go through runTimeProc; the exec-only
	 * methods log to the static default logger instead.
	 */
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
	
	public static RuntimeUtil getInstance() {
		return instance;
	}
	
	/**
	 * exec splits the string on whitespace and the method returns without waiting, so a missing
	 * program surfaces as IOException but the command's own exit value is never seen.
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

			rt.runFinalization();

			return sbResult.toString();
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("runTimeProcEx> Exception Msg = " + e.toString(), e);
			}
			throw e;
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
	 * Runs the command and waits for it; the result is its error output, with its standard output
	 * and exit value added when it exits with another value than 0, so that callers take a
	 * non-empty result as its failure. Exec failures surface as WCAException with code RECEAIOWA015.
	 */
	public String runTimeProc(String shell) throws WCAException {
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = null;
		BufferedReader errBr = null;
		Runtime rt = Runtime.getRuntime();
		Process o_process = null;
		try {
			o_process = rt.exec(shell);
			// Standard output is read to its end first and kept aside; it reaches the result only
			// when the exit value is not 0.
			byte[] out = o_process.getInputStream().readAllBytes();
			// Error output goes into the result whatever the exit value, so a command that exits 0
			// but writes any error text still yields a non-empty string, which callers treat as a
			// failure.
			sbResult.append(new String(o_process.getErrorStream().readAllBytes()));
			// waitFor blocks until the process ends; an interrupt while waiting becomes the same
			// WCAException as a launch failure.
			int exit = o_process.waitFor();
			// For example, error text "e", output "o" and exit 2 give "eoexit value 2" with no
			// separators; exit 0 with no error text gives "".
			if (exit != 0)
				sbResult.append(new String(out)).append("exit value " + exit);

			rt.runFinalization();

			return sbResult.toString();
		} catch (IOException | InterruptedException e) {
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
	 * In the array form each element is passed as one argument with no splitting on spaces; like
	 * the string form, it starts the process and returns "" without waiting for it or reading it.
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

	/** As runTimeProc(String): the command's error output, or on a failing exit also its output and exit value. */
	private String runTimeProc(String[] cmdArray) throws WCAException {
		Runtime rt = Runtime.getRuntime();
		try {
			Process o_process = rt.exec(cmdArray);
			byte[] out = o_process.getInputStream().readAllBytes();
			String sResult = new String(o_process.getErrorStream().readAllBytes());
			int exit = o_process.waitFor();
			if (exit != 0)
				sResult += new String(out) + "exit value " + exit;
			rt.runFinalization();
			return sResult;
		} catch (IOException | InterruptedException e) {
			throw new WCAException("RECEAIOWA015",e.toString());
		}
	}

	/**
	 * Runs SnaUpdateCfg -a -host for one host without waiting; only a failure to launch is logged
	 * and rethrown, and the exit value is never checked.
	 */
	public void notifyAllSoftlink(String sSoftlinkHome, String sIP) throws IOException {
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			// This string only feeds the log line; the command actually run is the array built
			// below from the same parts.
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaUpdateCfg").append(" -a -host "+sIP);
			
			if (logger.isInfo()) {
				logger.info("notifyAllSoftlink> Command = " + sbCommand.toString());
			}
			
			// String.valueOf turns a null IP into the argument "null" rather than failing while
			// the array is built.
			runTimeProcEx(new String[] { sSoftlinkHome + "/bin/SnaUpdateCfg", "-a", "-host", String.valueOf(sIP) });
		} catch (IOException e) {
			if (logger.isError()) {
				logger.error("notifyAllSoftlink> Exception Msg = " + e.toString(), e);
			}
			throw e;
		}
	}

	/**
	 * Same as the host-only form, but passes -t with the adapter group and -g with the LU group in
	 * place of -a.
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
	 * A failing SnaUpdateCfg (error output or an exit value other than 0) gives a non-empty result,
	 * which the final length check throws; so does a failure of exec.
	 */
	public void notifyAllSoftlink() throws WCAException {
		
		// Starts empty so that only a result actually returned by runTimeProc can trip the length
		// check below.
		String sResult = "";
		
		try {
			StringBuffer sbCommand = new StringBuffer();
			
			// Here the home comes from the adapter properties, whereas SNAAgentUtil reads it from
			// the database.
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			
			sbCommand.append(sSoftlinkHome + "/bin").append("/SnaUpdateCfg").append(" -a");
			
			if (trc_logger.isInfo()) {
				trc_logger.info(sbCommand.toString()+" is excuting");
			}
			
			// Goes through the whitespace-splitting string form, so the home path must contain no
			// spaces to stay a single argument.
			sResult = runTimeProc(sbCommand.toString());
			
			if (trc_logger.isDebug()) {
				trc_logger.debug(sResult);
			}
		} catch (WCAException e) {
			if (trc_logger.isError()) {
				trc_logger.error(e.getMessage(), e);
			}
			// The caught exception is replaced by a new WCAException that carries only the old
			// one's toString text as its message.
			WCAException exception = new WCAException();
			exception.setMessage(e.toString());
			throw exception;
		}

		// Reached only after runTimeProc returned; any error text or non-zero exit becomes the
		// message, for example just "exit value 1" when the tool printed nothing.
		if(sResult.length()>0){
			WCAException exception = new WCAException();
			exception.setMessage(sResult);
			throw exception;
		}
	}

	/**
	 * Runs SnaUpdateCfg -t group -g code on the local install and fails like notifyAllSoftlink()
	 * on any error output or non-zero exit.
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
			
			// Uses the array form so each group value stays one argument even if it contains
			// spaces; the string built above is used only for logging.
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

	/**
	 * Runs softman with no arguments; unlike the other wrappers, it rethrows a caught WCAException
	 * without logging it first.
	 */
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

			// exec drops the trailing space after -a when it splits the string.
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
