/*
 * Replaces a running adapter group with a fresh copy read through AdapterDAO, given the group name
 * as a String. execute first stops and drops the group AdapterManager holds. It then loads the
 * group, removes adapters assigned to other servers, and starts and registers the group only when
 * its used flag is set. main broadcasts the reload to every server.
 */
package com.vallano.eai.agent.adapter;

import com.vallano.eai.adapter.AdapterDAO;
import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.AdapterVO;
import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.Iterator;
import java.util.Vector;

public class ReloadAdapterGroupCommand extends Command{

	public ReloadAdapterGroupCommand() {
		super("ReloadAdapterGroupCommand");
	}

	@Override
	public Object execute() throws CommandException {
		
		Logger logger  = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()) {
			logger.info(name + " is executed");
		}
		
		// A non-String argument, null included, fails with RECEAIMCM001. Later failures that abort
		// the reload use RECEAIMCM002.
		if (!(args instanceof String)) {
		
			String rspErrorCode = "RECEAIMCM001";
						
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()) {
				logger.error(msg);
			}

			throw new CommandException(msg);
		}
				
		AdapterManager manager = AdapterManager.getInstance();
		
		String adapterGroupName = (String) args;
		
		// kill existing adaptergroup vo. 
		try {
			AdapterGroupVO gvo = manager.getAdapterGroupVO(adapterGroupName);
			if (gvo != null) {
				// A failed stop is treated as a group that was not started: it is logged at info
				// level, and the group is still removed.
				try {
					gvo.stop();
					if (logger.isInfo()) {
						logger.info("AdapterGroupVO["+adapterGroupName+"] stop()");	
					}
				}
				catch (Exception ee) {
					if (logger.isInfo()) {
						logger.info("AdapterGroupVO["+adapterGroupName+"] not started status- skip stop()");	
					}					
				}
				manager.removeAdapterGroupVO(adapterGroupName);
			}
		} catch (Exception e) {
			
			String rspErrorCode = "RECEAIMCM002";
			
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
		
		// get new adaptergroupvo & run it
		
		AdapterGroupVO reloadGroupVO = null;
		
		// The old group is already stopped and removed at this point, so if loading fails the name
		// is left with no registered group.
		try {
			DAOFactory factory = DAOFactory.newInstance();
			AdapterDAO adapterDAO = (AdapterDAO)factory.create(AdapterDAO.class);
			reloadGroupVO = adapterDAO.getAdapterGroup(adapterGroupName);
		} catch (Exception e) {
			
			String rspErrorCode = "RECEAIMCM002";
			
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()) {
				logger.error(msg, e);
			}

			throw new CommandException(msg);
		}
		
		
		Vector vt = new Vector();
		
		String localServerName = EAIServerManager.getInstance().getLocalServerName();
		Iterator it = reloadGroupVO.getAdapters();
		
		// Same filter as when a group is added: adapters whose server instance name is neither ALL
		// nor the local name are collected, then removed after the loop.
		while (it.hasNext()) {
			AdapterVO avo = (AdapterVO) it.next();
			
			if (!"ALL".equals(avo.getEaiSevrInstncName())
			        && !localServerName.equals(avo.getEaiSevrInstncName())) {
				vt.add(avo.getName());
			} 
		}
		
		for (int i = 0; i < vt.size(); i++) {
			reloadGroupVO.removeAdapterVO((String) vt.get(i));
		}
		
		if (reloadGroupVO != null) {
			try {
				// A group whose used flag is false is loaded but neither started nor registered,
				// so a reload can leave a group that was running removed.
				if(reloadGroupVO.isUsedFlag())
				{
					reloadGroupVO.start();
					manager.addAdapterGroupVO(reloadGroupVO);
				}
				else
				{
					if (logger.isDebug()) {
						logger.debug("AddAdapterGroupCommand] execute. - UsedFlag = " + reloadGroupVO.isUsedFlag());
					}
				}
			} catch (Exception e) {
				
				String rspErrorCode = "RECEAIMCM002";
				
				String msg = makeException(rspErrorCode, e);
				if (logger.isError()) {
					logger.error(msg, e);
				}

				throw new CommandException(msg);
			}
		} else {
			
			if (logger.isDebug()) {
				logger.debug("AddAdapterGroupCommand] execute. - vo is null");
			}
		}

		return "success";
	}

	/**
	 * Broadcasts a reload of the group named by the single non-empty argument, or of
	 * SNAAdapter_HOST_IN_TEST otherwise.
	 */
	public static void main(String[] args) throws Exception {
		String selectedName = null;
		
		if (args.length == 1) {
			selectedName = args[0];
		} 
		if (selectedName == null || selectedName.length() == 0) {
			selectedName = "SNAAdapter_HOST_IN_TEST";
		}
		
		AdapterManager.getInstance();
		new AdapterGroupVO(selectedName);
		
		Command command = new ReloadAdapterGroupCommand();
		command.setArgs(selectedName);
		
		
		AgentUtil.broadcast(command);
		
	}
	

}
