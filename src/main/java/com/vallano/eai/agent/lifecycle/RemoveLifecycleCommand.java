/*
 * Command that removes a lifecycle from the LifecycleManager singleton, using the lifecycle class
 * taken from a LifecycleVO argument, and returns "success". A wrong argument type fails with code
 * RECEAIMCM001, and manager errors fail with code RECEAIMCM002. Its main needs a single
 * command-line value, which it wraps in a VO, and then broadcasts the command.
 */
package com.vallano.eai.agent.lifecycle;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.lifecycle.LifecycleVO;
import com.vallano.eai.common.util.Logger;

public class RemoveLifecycleCommand extends Command {

    /**
     * Create a new RemoveLifecycleCommand instance
     */

    public RemoveLifecycleCommand(String name) {
        super(name);
    }

    /**
     * Execute the command
     */
    public Object execute() throws CommandException {
        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if (logger.isInfo())
            logger.info(name + " is executed");

        // Null or non-LifecycleVO args are rejected before the manager is fetched.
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
            // Only getLifecycleClass() is read, so the VO's integer value plays no part in
            // removal.
            manager.removeLifecycle(vo.getLifecycleClass());
            return "success";
        } catch (Exception e) {
            // Failures are logged with their cause and rethrown as a CommandException with code
            // RECEAIMCM002.
            String rspErrorCode = "RECEAIMCM002";
            String msg = makeException(rspErrorCode, e);
            if (logger.isError())
                logger.error(msg, e);
            throw new CommandException(msg);
        }
    }

    public static void main(String[] args) throws Exception {
        // The integer slot is filled with -1 because execute reads only the lifecycle class.
        // Calling main with no arguments throws ArrayIndexOutOfBoundsException.
        LifecycleVO vo = new LifecycleVO(args[0], -1);
        Command command = new RemoveLifecycleCommand("RemoveLifecycleCommand");
        command.setArgs(vo);
        AgentUtil.broadcast(command);
    }

}
