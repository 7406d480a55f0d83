/*
 * Command that hands a LifecycleVO argument to the LifecycleManager singleton's addLifecycle and
 * returns "success". Argument-type problems fail with code RECEAIMCM001, and manager failures fail
 * with code RECEAIMCM002, each logged first. Its main builds the VO from a string and an integer
 * read from the command line, then broadcasts the command.
 */
package com.vallano.eai.agent.lifecycle;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.lifecycle.LifecycleVO;
import com.vallano.eai.common.util.Logger;

public class AddLifecycleCommand extends Command {

    /**
     * Create a new AddLifecycleCommand instance
     */

    public AddLifecycleCommand(String name) {
        super(name);
    }

    /**
     * Execute the command
     */
    public Object execute() throws CommandException {
        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if (logger.isInfo())
            logger.info(name + " is executed");

        // Anything other than a LifecycleVO, including null, is rejected. The whole VO reaches the
        // manager, whereas the remove command sends only its lifecycle class.
        if (!(args instanceof LifecycleVO)) {
            String rspErrorCode = "RECEAIMCM001";
            String msg = makeException(rspErrorCode, null);
            if (logger.isError())
                logger.error(msg);
            throw new CommandException(msg);
        }

        LifecycleVO vo = (LifecycleVO) args;

        try {
            LifecycleManager manager = LifecycleManager.getInstance();
            manager.addLifecycle(vo);
            return "success";
        } catch (Exception e) {
            String rspErrorCode = "RECEAIMCM002";
            String msg = makeException(rspErrorCode, e);
            if (logger.isError())
                logger.error(msg, e);
            throw new CommandException(msg);
        }
    }

    public static void main(String[] args) throws Exception {
        // For example, arguments "A" and "5" build LifecycleVO("A", 5). A non-numeric second
        // argument throws NumberFormatException before anything is broadcast.
        LifecycleVO vo = new LifecycleVO(args[0], Integer.parseInt(args[1]));
        Command command = new AddLifecycleCommand("AddLifecycleCommand");
        command.setArgs(vo);
        // The VO object itself is the command's args, which matches the LifecycleVO check in
        // execute.
        AgentUtil.broadcast(command);
    }

}
