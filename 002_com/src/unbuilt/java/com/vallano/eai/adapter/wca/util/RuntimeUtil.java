package com.vallano.eai.adapter.wca.util;

import com.vallano.eai.adapter.AdapterPropManager;
import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * <pre>
 * OS의 명령어를 수행하는 클래스
 * </pre>
 */
public class RuntimeUtil {
	
	/**
	 * Eagerly created singleton shared by every caller. The class holds no per-call state, so
	 * concurrent calls do not interfere through it.
	 */
	static RuntimeUtil instance = new RuntimeUtil();
	Logger trc_logger = Logger.getLogger(Logger.LOGGER_ADAPTER);
	
	/**
	 * Returns the shared instance. Callers in this package reach the command helpers through it.
	 */
	public static RuntimeUtil getInstance(){
		
		return instance;
	}
	/**
	 * shell 명령어 수행 
	 * @param shell
	 * @throws IOException
	 */
	public String runTimeProcEx(String shell) throws IOException
	{		
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = null;
		BufferedReader errBr = null;
		Runtime rt = null;
		Process o_process = null;
		 
		try {

			rt = Runtime.getRuntime();
			
			// A single string is split on whitespace by Runtime.exec, so a path or argument
			// containing spaces becomes several tokens.
			o_process = rt.exec(shell);
			rt.runFinalization();
	
        } catch (IOException ex) {
    		System.out.println("runTimeProcEx> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
    		
			throw ex;
        } 
		finally {	
            // br and errBr are never assigned, so this cleanup closes nothing. Exceptions from
            // close are swallowed so they cannot hide the original IOException.
            try {
                if ( br != null )   br.close(); 
                if ( errBr != null )   errBr.close(); 
            } catch (Exception e) {} 
		}

		return sbResult.toString();
	}
	
	/**
	 * shell 명령어 수행 
	 * (waits for the command; the result is its error output, with its standard output and exit
	 * value added when it exits with another value than 0: callers take a non-empty result as failure)
	 * @param shell
	 * @throws WCAException
	 */
	public String runTimeProc(String shell) throws WCAException
	{		
		StringBuffer sbResult = new StringBuffer();
		BufferedReader br = null;
		BufferedReader errBr = null;
		Runtime rt = null;
		Process o_process = null;
		 
		try {

			rt = Runtime.getRuntime();
			
			o_process = rt.exec(shell);
			byte[] out = o_process.getInputStream().readAllBytes();
			sbResult.append(new String(o_process.getErrorStream().readAllBytes()));
			int exit = o_process.waitFor();
			if (exit != 0)
				sbResult.append(new String(out)).append("exit value " + exit);
			rt.runFinalization();
	
        } catch (IOException | InterruptedException ex) {
        	throw new WCAException("RECEAIOWA015" , ex.toString());
        } 
		finally {	
            try {
                if ( br != null )   br.close(); 
                if ( errBr != null )   errBr.close(); 
            } catch (Exception e) {} 
		}

		return sbResult.toString();
	}
	
	/**
	 * 명령어와 인자를 각각 분리하여 수행 
	 * @param command
	 * @throws IOException
	 */
	private String runTimeProcEx(String[] command) throws IOException
	{
		try {
			Runtime rt = Runtime.getRuntime();
			rt.exec(command);
			rt.runFinalization();
		} catch (IOException ex) {
			System.out.println("runTimeProcEx> Exception Msg = " + ex.toString());
			ex.printStackTrace();
			throw ex;
		}
		return "";
	}
	
	/**
	 * 명령어와 인자를 각각 분리하여 수행 
	 * (the result as runTimeProc(String): error output, or on a failing exit also output and exit value)
	 * @param command
	 * @throws WCAException
	 */
	private String runTimeProc(String[] command) throws WCAException
	{
		String sResult;
		try {
			Runtime rt = Runtime.getRuntime();
			Process o_process = rt.exec(command);
			byte[] out = o_process.getInputStream().readAllBytes();
			sResult = new String(o_process.getErrorStream().readAllBytes());
			int exit = o_process.waitFor();
			if (exit != 0)
				sResult += new String(out) + "exit value " + exit;
			rt.runFinalization();
		} catch (IOException | InterruptedException ex) {
			throw new WCAException("RECEAIOWA015" , ex.toString());
		}
		return sResult;
	}
	

	/**
	 * <pre>
	 * SoftLink Agent에 대한 Cache 의 변경사실을 알린다.
	 * </pre>
	 * @desc 특정 System에 전체 Adapter Group Refresh
	 * @throws IOException 
	 */
	public void notifyAllSoftlink(String sSoftlinkHome, String sIP) throws IOException {
		
		try {
			
			StringBuffer	sbCommand = new StringBuffer();

			// This string is only printed to stdout. The command that actually runs is the
			// separate argument array below, so both must be kept in step.
			sbCommand.append(sSoftlinkHome + "/bin" + "/SnaUpdateCfg" + " -a" + " -host " + sIP);
			System.out.println("notifyAllSoftlink> Command = " + sbCommand.toString());	
			
			runTimeProcEx(new String[] { sSoftlinkHome + "/bin" + "/SnaUpdateCfg", "-a", "-host", String.valueOf(sIP) });
			
        } catch (IOException ex) {
    		System.out.println("notifyAllSoftlink> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
			throw ex;
        } 
	}
	

	/**
	 * <pre>
	 * SoftLink Agent에 대한 Cache 의 변경사실을 알린다.
	 * </pre>
	 * @desc 특정 System에 특정 Adapter Group, LU Group Refresh
	 * @throws IOException 
	 */
	public void notifyAllSoftlink(String sSoftlinkHome, String sIP, String sAdapterGroupName, String sLuGroupName) throws IOException {
		
		try {
			
			StringBuffer	sbCommand = new StringBuffer();

			sbCommand.append(sSoftlinkHome + "/bin" + "/SnaUpdateCfg" + " -t " + sAdapterGroupName + " -g " + sLuGroupName + " -host " + sIP );
			System.out.println("notifyAllSoftlink> Command = " + sbCommand.toString());	
			
			runTimeProcEx(new String[] { sSoftlinkHome + "/bin" + "/SnaUpdateCfg",
					"-t", String.valueOf(sAdapterGroupName),
					"-g", String.valueOf(sLuGroupName),
					"-host", String.valueOf(sIP) });
			
        } catch (IOException ex) {
    		System.out.println("notifyAllSoftlink> Exception Msg = " + ex.toString());
    		ex.printStackTrace();
			throw ex;
        } 
	}
	
	/**
	 * <pre>
	 * SoftLink Agent에 대한 Cache 의 변경사실을 알린다.
	 * </pre>
	 * @throws WCAException 
	 * @desc 전체 SoftLink Agent에 대한 전체 Adapter Group Refresh
	 */
	public void notifyAllSoftlink() throws WCAException {
		String sResult = "";
		try {
			
			StringBuffer	sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			sbCommand.append(sSoftlinkHome + "/bin" + "/SnaUpdateCfg" + " -a");
			if(trc_logger.isInfo())trc_logger.info(sbCommand.toString() + " is excuting");
			sResult = runTimeProc(sbCommand.toString());
			if(trc_logger.isDebug())trc_logger.debug(sResult);
			
        } catch (WCAException ex) {
			ex.printStackTrace();
			WCAException waex = new WCAException();
			waex.setMessage(ex.toString());
			throw waex;
        } 
		// Any non-empty result counts as failure: the command's error output or failing exit, as
		// a launch failure raises an exception here.
		if( sResult.length() > 0) {
			WCAException waex = new WCAException();
			waex.setMessage(sResult);
			throw waex;
		}
	}
	

	/**
	 * <pre>
	 * SoftLink Agent에 대한 Cache 의 변경사실을 알린다.
	 * </pre>
	 * @throws WCAException 
	 * @desc 특정 Adapter Group, LU Group Refresh
	 */
	
	public void notifySoftlink(String sAdapterGrpName , String sGroupCode ) throws WCAException {
		String sResult = "";
		try {
			
			StringBuffer	sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			
			sbCommand.append( sSoftlinkHome + "/bin" + "/SnaUpdateCfg" )
					 .append( " -t " + sAdapterGrpName + " -g " + sGroupCode )
					 ;
			
			if(trc_logger.isInfo())trc_logger.info(sbCommand.toString() + " is excuting");
			sResult = runTimeProc(new String[] { sSoftlinkHome + "/bin" + "/SnaUpdateCfg",
					"-t", String.valueOf(sAdapterGrpName),
					"-g", String.valueOf(sGroupCode) });
			if(trc_logger.isDebug())trc_logger.debug(sResult);
			
        } catch (WCAException ex) {
			ex.printStackTrace();
			WCAException waex = new WCAException();
			waex.setMessage(ex.toString());
			throw waex;
        } 
		if( sResult.length() > 0) {
			WCAException waex = new WCAException();
			waex.setMessage(sResult);
			throw waex;
		}
	}
	

	/**
	 * softman
	 * 
	 * 전체 SoftLinkAgent를 구동시킨다.
	 * @throws WCAException 
	 * 
	 */
	
	public void startSoftlink() throws WCAException {
		String sResult = "";
		try {
			
			StringBuffer	sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			
			sbCommand.append( sSoftlinkHome + "/bin" + "/softman" );
			if(trc_logger.isInfo())trc_logger.info(sbCommand.toString() + " is excuting");
			sResult = runTimeProc(sbCommand.toString());
			
			if(trc_logger.isDebug())trc_logger.debug(sResult);
			
        } catch (WCAException ex) {
			WCAException waex = new WCAException();
			waex.setMessage(ex.toString());
			throw waex;
        } 
		if( sResult.length() > 0) {
			WCAException waex = new WCAException();
			waex.setMessage(sResult);
			throw waex;
		}
	}
	

	/**
	 * @throws WCAException
	 * @desc 전체 SoftLink Agent 중지
	 */
	public void stopSoftlink() throws WCAException {
		String sResult = "";
		try {
			
			StringBuffer	sbCommand = new StringBuffer();
			
			String sSoftlinkHome = AdapterPropManager.getInstance().getProperty("SNAAdapter{DEFAULT}", "softlink.home");
			
			sbCommand.append( sSoftlinkHome + "/bin" + "/SnaStop" + " -a " )
			;
			
			if(trc_logger.isInfo())trc_logger.info(sbCommand.toString() + " is excuting");
			sResult = runTimeProc(sbCommand.toString());
			if(trc_logger.isDebug())trc_logger.debug(sResult);

        } catch (WCAException ex) {
			WCAException waex = new WCAException();
			waex.setMessage(ex.toString());
			throw waex;
        } 
		if( sResult.length() > 0) {
			WCAException waex = new WCAException();
			waex.setMessage(sResult);
			throw waex;
		}
	}	
}
