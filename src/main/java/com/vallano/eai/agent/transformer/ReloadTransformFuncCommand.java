package com.vallano.eai.agent.transformer;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.function.FunctionManager;

/**
 * 변환함수 정보를 reload한다.(FunctionManager에 로딩되어있는 변환함수 정보를
 * reload한다. "ALL"이 지정되어있는 경우, 메모리에 로딩되어있는 전체 변환함수
 * 정보를 reload하고, 그렇지 않은 경우, 지정된 변환함수 정보만 reload한다.)
 * @param args String
 * @return Object success
 * @throws CommandException
 */
public class ReloadTransformFuncCommand extends Command {
	
	public ReloadTransformFuncCommand() {
		super("ReloadTransformFuncCommand");
	}
	
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info(this.name + " is executed");
		}
		// A null args value fails this type test, so the function name below is never null in
		// practice.
		if (!(args instanceof String)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		} else {
			
			try {
				FunctionManager manager = FunctionManager.getInstance();
				
				String functionName = (String)args;
				
				if (functionName != null) {
					// The exact, case-sensitive "ALL" reloads every function; anything else, even
					// an empty string, names a single function.
					if ("ALL".equals(functionName)) {
						manager.reload();
						if (logger.isWarn()) {
							logger.warn("ReloadTransformFuncCommand ] all TransformFunction info Reload.");
						}
					} else {
						manager.reload(functionName);
						if (logger.isWarn()) {
							logger.warn("ReloadTransformFuncCommand ] " + functionName + " TransformFunction info Reload.");
						}
					}
				}
				return "success";
			} catch (Exception e) {
				// Manager failures are reported as RECEAIMCM002 and logged with their cause.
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
		FunctionManager.getInstance();
		
		Command command =  new ReloadTransformFuncCommand();
		// The function name given, or ALL; without one an empty name is sent as a single function name.
		command.setArgs(args.length > 0 ? args[0] : "");
		AgentUtil.broadcast(command);
	}
	
}
