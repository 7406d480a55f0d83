/*
 * Replaces a registered adapter group with a new definition passed as an AdapterGroupVO. First it
 * prunes from the incoming group every adapter whose server instance name is neither "ALL" nor
 * this server's local name. It then stops and unregisters the currently registered group of the
 * same name, and only if the incoming group's used flag is set does it start that group and
 * register it; otherwise the name stays unregistered. A wrong argument type, or any failure in the
 * replace steps, ends in a CommandException. main() builds a group from a name and a reference
 * class and broadcasts the command.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.Vector;

public class UpdateAdapterGroupCommand extends Command {
	/**
	 * constructor
	 */
	public UpdateAdapterGroupCommand() {
		super ("UpdateAdapterGroupCommand");
	}


	/**
	 * Operation execution Method
	 * @return	executed result
	 * @exception	CommandException
	 */
	public Object execute() throws CommandException {
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		if (logger.isInfo()) {
			logger.info (name + " is executed");
		}
		
		if (!(args instanceof AdapterGroupVO)) {
			String rspErrorCode = "RECEAIMCM001";
			Exception cause = null;
			String errorRemark = makeException(rspErrorCode, cause);
			if (logger.isError()) {
				logger.error(errorRemark);
			}
			throw new CommandException(errorRemark);
		}
		AdapterGroupVO vo = (AdapterGroupVO)args;

		// 등록된 AdaterGroup 의 AdapterVO List 중에 Local Sever Name 이 아닌 AdapterVO는 삭제한다. 
		Vector vt = new Vector();
		String localServerName = EAIServerManager.getInstance().getLocalServerName();
		Iterator it = vo.getAdapters();
		while(it.hasNext())
		{
			AdapterVO avo = (AdapterVO)it.next();
			// Example with local server "EAI01": adapters marked "ALL" or "EAI01" stay, one marked
			// "EAI02" is removed. A null instance name fails both equals checks and is removed
			// too.
			if(!"ALL".equals(avo.getEaiSevrInstncName()))
			{
				if(!localServerName.equals(avo.getEaiSevrInstncName()))
				{
					vt.add(avo.getName());
				}
			}
		}
		for(int i=0;i<vt.size();i++)
		{
			vo.removeAdapterVO((String)vt.get(i));
		}	

		AdapterManager manager = AdapterManager.getInstance();
		try {
			// Looked up after pruning, by the incoming group's name.
			AdapterGroupVO current = manager.getAdapterGroupVO(vo.getName());
			if(vo != null){
				if(current != null){
					// A failing stop() is only logged at info level, so the old group is still
					// unregistered and replaced.
					try{
						current.stop();
					}catch(Exception e){
						if(logger.isInfo()) logger.info("AdapterGroupVO["+vo.getName()+"] not started status- skip stop()");
					}
					manager.removeAdapterGroupVO(vo.getName());
				}else{
					if(logger.isInfo()){
						logger.info("Manager's AdapterGroupVO is null. -- "+vo.getName());
					}
				}
				// If start() throws, the old group has already been removed, so the manager ends
				// up with no group under this name and the catch below reports the error.
				if(vo.isUsedFlag()){
					vo.start();
				
					// Registration happens only after start() succeeds.
					manager.addAdapterGroupVO(vo);
				}else{
					if(logger.isInfo()){
						logger.info("AdapterGroupVO["+vo.getName()+"] removed - UsedFlag["+vo.isUsedFlag()+"]");
					}
				}
			}
			else{
				if(logger.isWarn()){
					logger.warn("UpdateAdapterGroupCommand] execute. - vo is null");
				}
			}
		} catch (Exception e) {
			String rspErrorCode = "RECEAIMCM002";
			String errorRemark = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(errorRemark, e);
			}
			throw new CommandException(errorRemark);
		}
		return "success";
	}


	public static void main(String[] args) throws Exception {
		String selectedName = null;
		String updateData = null;

		// The first argument is the group name; the second is read as the reference class only
		// when exactly two arguments are given.
		if (args.length >= 1) {
			selectedName = args[0];
		}
		if (args.length == 2) {
			updateData = args[1];
		}

		if (selectedName == null || selectedName.length() == 0)
			selectedName = "SNAAdapter_HOST_IN";
		if (updateData == null || updateData.length() == 0)
			updateData = "com.vallano.eai.eai.comm";

		AdapterManager.getInstance();
		AdapterGroupVO grpVO = new AdapterGroupVO(selectedName);
		// The broadcast group has no adapters added here, only a name and reference class.
		grpVO.setRefClass(updateData);
		Command command = new UpdateAdapterGroupCommand();
		command.setArgs(grpVO);
		AgentUtil.broadcast(command);
	}
}
