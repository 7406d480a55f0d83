/*
 * Starts or stops the test-call runner held by the TestCallManager singleton, and can set the
 * runner period first. execute expects args to be a Properties. An optional PERIOD is parsed as a
 * long and written to PropManager under the TestCallManager section, then RUN picks start or stop.
 * A wrong args type fails with code RECEAIMCM001, and any exception during the work is wrapped
 * with RECEAIMCM002. main builds a RUN-only command, START when no argument is given, and hands it
 * to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.testcall;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.testcall.TestCallManager;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

/**
 * 설명: jvm에 로딩되어있는 TestCallManager의 Thread를 Start/Stop 한다.
 * (PERIOD가 주어지면 testcall 실행 주기를 설정한다.)
 * @param args Properties
 * @return Object success
 * @throws CommandException
 */
public class TestCallCommand extends Command {
	
	public TestCallCommand() {
		super("TestCallCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}
		// A null args also fails instanceof, so it takes this error path.
		if (!(args instanceof Properties)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		} else {
			
			Properties prop = new Properties();
			try {
				TestCallManager manager = TestCallManager.getInstance();
				PropManager pmanager = PropManager.getInstance();
				
				prop = (Properties)args;
				String run = "";
				String tmpperiod = "";
				
				run = prop.getProperty("RUN");
				tmpperiod = prop.getProperty("PERIOD");
				// The period is stored before RUN is read, so a call carrying both writes the new
				// value before start is called. Parsing normalizes the text: "05000" is stored as
				// "5000". " 5000" or "5s" throws NumberFormatException, so the call ends in
				// RECEAIMCM002 and neither start nor stop is called.
				if(tmpperiod != null && tmpperiod.length() > 0) {
					long period = Long.parseLong(tmpperiod);
					pmanager.setProperty("TestCallManager", "testcall.runner.period", period + "");
				}
				if(run != null && run.length() > 0) {
					// Matching is exact and case-sensitive, so "start" or any other value skips
					// both branches and the call still returns success.
					if("START".equals(run)) {
						System.out.println("start..");
						manager.start();
					} else if("STOP".equals(run)) {
						System.out.println("stop..");
						manager.stop();
					}
				}
				return "success";
			} catch (Exception e) {
				String rspErrorCode = "RECEAIMCM002";
				String msg = makeException(rspErrorCode, e);
				if (logger.isError()) {
					logger.error(msg, e);
				}
				throw new CommandException(msg);
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		String run = "";
		if(args.length > 0) run = args[0];
		else run = "START";
		
		Properties prop = new Properties();
		prop.setProperty("RUN", run);
		Command command =  new TestCallCommand();
		command.setArgs(prop);
		AgentUtil.broadcast(command);
	}//end of main();
	
}
