/*
 * Reloads a batch of extraction entries in the shared B2BExtractManager. execute expects a Vector
 * of String keys in args and calls reload(key) for each one in order, logging each reload. There
 * is no ALL shortcut here. main wraps a single service code in a one-element Vector and broadcasts
 * the command through AgentUtil.
 */
package com.vallano.eai.agent.b2bextractor;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.b2bextractor.B2BExtractManager;
import com.vallano.eai.common.b2bextractor.B2BExtractVO;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

/**
 * 전문추출정보를 갱신할 시 실행되는
 * 커맨드
 * 
 *
 */
public class ReloadB2BExtractListCommand extends Command {

	/**
	 * 생성자
	 */
	public ReloadB2BExtractListCommand() {
		super("ReloadB2BExtractListCommand");
	}

	@Override
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		if (!(args instanceof Vector)) {
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			
			if (logger.isError()) {
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		
		try {
			B2BExtractManager manager 	= B2BExtractManager.getInstance();
			Vector messageVt			= (Vector) args;
			String key 					= "";
			
			// An empty Vector reloads nothing and still returns "success". Null elements are
			// skipped.
			for(int i=0; i<messageVt.size(); i++){
				// A non-String element throws ClassCastException, which ends the loop with
				// RECEAIMCM002. Keys earlier in the Vector have already been reloaded by then and
				// are not rolled back.
				key = (String)messageVt.get(i);
				if (key != null) {
					manager.reload(key);
	
					if (logger.isWarn()) {
						logger.warn(name + "] " + key + " Reload.");
					}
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

	
	/**
	 * 테스트용 메소드
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		B2BExtractManager.getInstance();
		
		B2BExtractVO vo = new B2BExtractVO(args[0], 1, args[1], args[2]) ;
		
		if (vo != null) {
			System.out.println("add start....");
			Command command = new com.vallano.eai.agent.b2bextractor.ReloadB2BExtractListCommand();
			// Arrays.asList gives a fixed-size list, so it is copied into a Vector to pass the
			// instanceof Vector check in execute.
			command.setArgs(new Vector(java.util.Arrays.asList(vo.getEaiSvcCd())));
			AgentUtil.broadcast(command);
		} else {
			System.out.println("AddB2BExtractCommand ] main() vo is null");
		}
}
}
