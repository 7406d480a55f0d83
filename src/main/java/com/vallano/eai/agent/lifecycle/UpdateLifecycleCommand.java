/*
 * Command that passes a LifecycleVO argument to the LifecycleManager singleton's updateLifecycle
 * and returns "success". It follows the same validation and error-code path as the add command:
 * code RECEAIMCM001 for a wrong argument and code RECEAIMCM002 for a manager failure. Its main
 * builds the VO from a string and a parsed integer, then broadcasts the command.
 */
package com.vallano.eai.agent.lifecycle;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.lifecycle.LifecycleManager;
import com.vallano.eai.common.lifecycle.LifecycleVO;
import com.vallano.eai.common.util.Logger;

public class UpdateLifecycleCommand extends Command {

    /**
     * Create a new UpdateLifecycleCommand instance
     */

    public UpdateLifecycleCommand(String name) {
        super(name);
    }

    /**
     * Execute the command
     */
    public Object execute() throws CommandException {
    	 Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if (logger.isInfo())
            logger.info(name + " is executed");

        // Any argument other than a LifecycleVO, null included, is rejected before the manager is
        // touched.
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
            // The whole VO, both the string and the integer, is handed to the manager.
            manager.updateLifecycle(vo);
            return "success";
        } catch (Exception e) {
            // The manager's error is logged with its stack trace and rethrown with code
            // RECEAIMCM002.
            String rspErrorCode = "RECEAIMCM002";
            String msg = makeException(rspErrorCode, e);
            if (logger.isError())
                logger.error(msg, e);
            throw new CommandException(msg);
        }
    }

    public static void main(String[] args) throws Exception {
        // For example, "A" and "10" give LifecycleVO("A", 10). A second value that is not an
        // integer throws NumberFormatException, and nothing is broadcast.
        LifecycleVO vo = new LifecycleVO(args[0], Integer.parseInt(args[1]));
        Command command = new UpdateLifecycleCommand("UpdateLifecycleCommand");
        command.setArgs(vo);
        AgentUtil.broadcast(command);
    }

}
