/*
 * Reloads each biz key named in a Vector argument, in order, using the manager from
 * BizKeyManager.getInstance(). A non-Vector or null argument fails with RECEAIMCM001; an exception
 * from any reload ends the loop and becomes RECEAIMCM002. The main method broadcasts this command
 * through AgentUtil.
 */
package com.vallano.eai.agent.bizkey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.util.Logger;

import java.util.Vector;

/**
 * Reloads every biz key whose key is in the given list.
 */
public class ReloadBizKeyListCommand extends Command {

    public ReloadBizKeyListCommand() {
        super("ReloadBizKeyListCommand");
    }

    @Override
    public Object execute() throws CommandException {

        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if (logger.isInfo())
            logger.info(this.name + " is executed");

        if (!(this.args instanceof Vector<?>)) {
            String rspErrorCode = "RECEAIMCM001";
            String msg = makeException(rspErrorCode, null);
            if (logger.isError())
                logger.error(msg);
            throw new CommandException(msg);
        }

        try {
            BizKeyManager manager = BizKeyManager.getInstance();

            @SuppressWarnings("unchecked")
            Vector<String> messageVt = (Vector<String>) this.args;
            String key = "";
            // Null entries are skipped; keys reloaded before a failure stay reloaded and later
            // keys are not tried.
            for (int i = 0; i < messageVt.size(); i++) {
                key = messageVt.get(i);
                if (key != null) {
                	manager.reload(key);
                	
                	if (logger.isWarn())
                        logger.warn(this.name + "] " + key + " all rule Reload.");
                }
            }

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
        Command command = new ReloadBizKeyListCommand();
        
        Vector<String> vt = new Vector<String>();
        
        // The Vector is empty, so execute finds nothing to reload and returns success.
        command.setArgs(vt);
        
        AgentUtil.broadcast(command);
    }
}
