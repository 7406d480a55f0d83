/*
 * Reloads biz keys in the manager from BizKeyManager.getInstance(): a String argument names one
 * key, and the exact value "ALL" reloads all of them. Other argument types or null fail with
 * RECEAIMCM001, and exceptions from reloading become RECEAIMCM002. The main method sends an "ALL"
 * reload through AgentUtil.broadcast.
 */
package com.vallano.eai.agent.bizkey;

import com.vallano.eai.agent.AgentUtil;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.command.CommandException;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.util.Logger;

/**
 * Reloads one biz key by key, or all of them when the key is "ALL".
 */
public class ReloadBizKeyCommand extends Command {

    public ReloadBizKeyCommand() {
        super("ReloadBizKeyCommand");
    }

    @Override
    public Object execute() throws CommandException {

        Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
        if (logger.isInfo())
            logger.info(this.name + " is executed");

        if (!(this.args instanceof String)) {
            String rspErrorCode = "RECEAIMCM001";
            String msg = makeException(rspErrorCode, null);
            if (logger.isError())
                logger.error(msg);
            throw new CommandException(msg);
        }

        try {
            BizKeyManager manager = BizKeyManager.getInstance();

            String key = "";
            key = (String) this.args;
            if (key != null) {
                // Case-sensitive match: "all" is passed to reload(key) as a key name, not treated
                // as a full reload.
                if ( "ALL".equals(key) ) {
                	manager.reload();
                	if (logger.isWarn())
                        logger.warn(this.name + "] all rule Reload.");
                } else {
                	manager.reload(key);
                	if (logger.isWarn())
                        logger.warn(this.name + "] " + key + " Reload.");
                }
            }

            return "success";
        } catch (Exception e) {
            String rspErrorCode = "RECEAIMCM002";
            String msg = makeException(rspErrorCode, e);
            if (logger.isError())
                logger.error(msg, e);
            // The original exception is given to makeException and the log but not chained into
            // the CommandException.
            throw new CommandException(msg);
        }
    }
    
    public static void main(String[] args) throws Exception {
        Command command = new ReloadBizKeyCommand();
        
        // Setting "ALL" takes the full-reload branch of execute.
        command.setArgs("ALL");
        
        AgentUtil.broadcast(command);
        
    }
}
