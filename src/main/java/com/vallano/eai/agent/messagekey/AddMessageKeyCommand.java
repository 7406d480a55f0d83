/*
 * Merges a MessageKeyVO into the MessageKeyManager map when the command executes, under a key made
 * by joining the VO's name and exrTp with no separator. If an entry already holds that key, the
 * incoming VO's first group is appended to it and the entry is stored again; otherwise the
 * incoming VO is stored as it is. The main method builds a VO from one name and passes the command
 * to AgentUtil.broadcast.
 */
package com.vallano.eai.agent.messagekey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.messagekey.MessageKeyManager;
import com.vallano.eai.common.messagekey.MessageKeyVO;
import com.vallano.eai.common.util.Logger;

/**
 * Message Key(Service Command Name) command.
 * Adds a message key.
 */
public class AddMessageKeyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public AddMessageKeyCommand(){
		super("AddMessageKeyCommand");
	}
	
	/**
	 * Adds the Message Key(Service Command Name) to the map.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()){
			logger.info(name + " is executed");
		}
		// A null args also fails this test, so null is reported as RECEAIMCM001 before any map
		// access.
		if (! (args instanceof MessageKeyVO)){
			String rspErrorCode = "RECEAIMCM001";
			String msg = makeException(rspErrorCode, null);
			if (logger.isError()){
				logger.error(msg);
			}
			throw new CommandException(msg);
		}
		try{
			MessageKeyVO msgVO = null;
			MessageKeyManager manager = MessageKeyManager.getInstance();
			msgVO = (MessageKeyVO) args;
			
			if(msgVO!=null){
				// For example, name "Adapter1" with exrTp "IN" gives the key "Adapter1IN".
				String keyCode = msgVO.getName() + msgVO.getExrTp();
				MessageKeyVO orgMsgVO = manager.getMessageKey(keyCode);
				if(orgMsgVO!=null){
					// Only the group at index 0 of the incoming VO is added to the existing entry.
					orgMsgVO.addMessageKeyGroup(msgVO.getMessageKeyGroup(0));
					manager.setMessageKey(keyCode, orgMsgVO);
				}else{
					manager.setMessageKey(keyCode, msgVO);
				}
			}else {
				System.out.println(name + " is executed with " + msgVO);
			}
			return "success";
		}catch (Exception e){
			String rspErrorCode = "RECEAIMCM002";
			String msg = makeException(rspErrorCode, e);
			if (logger.isError()){
				logger.error(msg, e);
			}
			throw new CommandException(msg);
		}
	}
	
	public static void main(String[] args) throws Exception{
		String selectedName = null;
		// Only exactly one argument is read; with none, or with two or more, the test name is
		// used.
		if(args.length==1)selectedName = args[0];
		
		if(null==selectedName || selectedName.length()==0){
			selectedName = "HttpAdapter_STD_IN_TEST";
		}
		
		MessageKeyManager.getInstance();	
		MessageKeyVO vo = new MessageKeyVO(selectedName);
		
		if(vo!=null){
			System.out.println("add start....");
			Command command = new AddMessageKeyCommand();
			command.setArgs(vo);
			AgentUtil.broadcast(command);
		}else{
			System.out.println(AddMessageKeyCommand.class.getSimpleName() + " ] main() vo is null");
		}
	}
}
