/*
 * Changes one group of a stored MessageKeyVO in MessageKeyManager, finding the entry by the
 * incoming VO's name joined with its exrTp. Where the entry exists, the incoming VO's first group
 * is put into it under the incoming VO's current group key, and the entry is stored again; where
 * none exists, the incoming VO becomes the entry. Unlike the add command, which appends a group,
 * this puts the group under a given key. The main method builds a VO from a name and a message
 * type and broadcasts it.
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
 * Updates a message key.
 */
public class UpdateMessageKeyCommand extends Command {

	/**
	 * Default constructor.
	 */
	public UpdateMessageKeyCommand(){
		super("UpdateMessageKeyCommand");
	}
	
	/**
	 * Updates the Message Key(Service Command Name) in the map.
	 * 
	 * @return String
	 */
	@Override
	public Object execute() throws CommandException{
		Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
		
		if (logger.isInfo()){
			logger.info(name + " is executed");
		}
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
				String keyCode = msgVO.getName() + msgVO.getExrTp();
				MessageKeyVO orgMsgVO = manager.getMessageKey(keyCode);
				if(orgMsgVO!=null){
					// The slot is chosen by getCurrentGroupKey on the incoming VO, not on the
					// stored one, while the content always comes from the incoming group at index
					// 0.
					orgMsgVO.setMessageKeyGroup(msgVO.getCurrentGroupKey(), msgVO.getMessageKeyGroup(0));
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
	
	/**
	 * The first argument sets the name and the second argument sets the data. Defaults fill
	 * whichever is empty.
	 */
	public static void main(String[] args) throws Exception{
		String selectedName = null;
		String updateData = null;
		// With one argument only the name is read; with exactly two, the second becomes the
		// message type; with three or more, the name is read and the type falls back to "FML".
		if(args.length>=1)selectedName = args[0];
		if(args.length==2)updateData = args[1];
		if(null==selectedName || selectedName.length()==0){
			selectedName = "HttpAdapter_STD_IN";
		}
		if(null==updateData || updateData.length()==0){
			updateData = "FML";
		}
		MessageKeyManager.getInstance();
		MessageKeyVO msg = new MessageKeyVO();
		System.out.println("AdptIoBwkNm  : "+selectedName);
		System.out.println("UpdateData : "+updateData); //messageType
		if(msg!=null){
			msg.setName(selectedName);
			msg.setMsgTp(updateData);
			Command command = new UpdateMessageKeyCommand();
			command.setArgs(msg);
			AgentUtil.broadcast(command);
			// These lines print the locally built VO after the broadcast call, not anything
			// returned by the servers.
			System.out.println("=========Update MessageKeyVO Data=========");
			System.out.println("AdptIoBwkNm :\t " + msg.getName());
			System.out.println("\uba54\uc138\uc9c0 \ud0c0\uc785  :\t"+msg.getMsgTp());
		}else{
			System.out.println("UpdateMessageKeyCommand] main() - msg is null");
		}
	}
}
