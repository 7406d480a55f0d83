/*
 * Caches Logger objects per adapter group under a key built from the group name and the local EAI
 * server name, creating them lazily with Logger.getLogger. Callers use getLogger or getLoggerGroup
 * with a group name. If nothing is cached, a logger is created only when PropManager holds
 * properties for the group's base name; otherwise the shared logger named by DEFAULT_LOGGER_NAME
 * is returned. The error logger is resolved the same way under ERROR_LOGGER_NAME, and stop and
 * removeLogger only evict cache entries.
 */
package com.vallano.eai.adapter.socket.service;

import com.vallano.eai.common.property.PropManager;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.Properties;

public class SocketLogManager
{  
    private static SocketLogManager instance = new SocketLogManager();

    private HashMap pool = new HashMap();
    /**
     * Read once at construction; every cache key ends with this name.
     */
    private String eaiServer = EAIServerManager.getInstance().getLocalServerName();

    /**
     * The default Logger name
     */
    public static String DEFAULT_LOGGER_NAME = "NET";

    /** 
     * The default Error Logger name 
     */
    public static String ERROR_LOGGER_NAME = "ERRORNET";
    
    /**
     * Method getInstance.
     * @return SocketLogManager
     */
    public static SocketLogManager getInstance()
    {
        return instance;
    }
    
    /**
     * Method stop.
     */
    public void stop()
    {
        this.removeAll();
    }
 
    /**
     * Method removeAll.
     */
    public void removeAll()
    {
        pool.clear();
    } 

    /**
     * Method start.
     * @param adapterGroupName
     */
    public void start(String adapterGroupName)
    {
        addLogger(adapterGroupName);
    }     

    
    
    /**
     * Method addLogger.
     * @param adapterGroupName
     */
    public synchronized void addLogger(String adapterGroupName)
    {
        String loggerName = getLoggerName(adapterGroupName);
        Object o = pool.get(loggerName);
        // Checked again under the pool lock so the first logger created for a key is kept and
        // later calls reuse it.
        if (o == null) {
            synchronized (pool) {
                o = pool.get(loggerName);
                if (o == null) {
                    Logger logger = Logger.getLogger(loggerName);
                    boolean isNull ;
                    isNull = (logger == null) ? true : false;
                    
                    pool.put(loggerName, logger);
                }                       
            }
        }       
    }
    
    private String getLoggerName(String adapterGroupName)
    {
        // For group "ABC" on server "S1" this yields "FileLogger{ABC}_S1", which is both the cache
        // key and the name passed to Logger.getLogger.
        StringBuffer strBuff=  new StringBuffer();
        strBuff.append("FileLogger{")
               .append(adapterGroupName).append("}_").append(eaiServer);
        
        return strBuff.toString();
    }

    private String getLoggerBase(String adapterGroupName)
    {
        // The logger name without the server suffix, e.g. "FileLogger{ABC}", used as the
        // PropManager key so one configuration applies on every server.
        StringBuffer strBuff=  new StringBuffer();
        strBuff.append("FileLogger{")
               .append(adapterGroupName).append("}");
        
        return strBuff.toString();
    }    
    /**
     * Method removeLogger.
     * @param adapterGroupName
     */
    public void removeLogger(String adapterGroupName)
    {
        pool.remove(getLoggerName(adapterGroupName));
    }
    
    /**
     * Method stop. Removes the logger of the group.
     * @param adapterGroupName
     */
    public void stop(String adapterGroupName)
    {
        this.removeLogger(adapterGroupName);
    }

    public Logger getLogger(String adapterGroupName) {
        return getLoggerGroup(adapterGroupName);
    }
    public Logger getErrLogger() {
        return getLoggerGroup(ERROR_LOGGER_NAME);
    }
    /**
     * Method getLoggerGroup.
     * @param adapterGroupName
     */
    public Logger getLoggerGroup(String adapterGroupName)
    {
        Logger logger  = (Logger)pool.get(getLoggerName(adapterGroupName));
        if(logger == null){
            // The default logger is created on demand without any configuration check.
            if(DEFAULT_LOGGER_NAME.equals(adapterGroupName)){
                addLogger(adapterGroupName);
                logger = (Logger)pool.get(getLoggerName(adapterGroupName));
                return logger;
            } else {
                PropManager pmanager = PropManager.getInstance();
                //pool이 없는 경우 
                //현재 인스턴스 혹은 Default Logger에 대한 설정을 체크후 적용결정  
                Properties loggerInfo = null;
                // A lookup that throws is treated the same as missing configuration.
                try{
                    loggerInfo =  pmanager.getProperties(getLoggerBase(adapterGroupName));
                }catch(Exception e){}
                // Without configuration the group is served by the default logger, and nothing is
                // cached under the group's key, so every such call repeats the property lookup.
                if(loggerInfo == null){
                    logger = this.getLogger();                
                } else {
                    addLogger(adapterGroupName);
                    logger = (Logger)pool.get(getLoggerName(adapterGroupName));
                }
            }
        }
        return logger;
    }    
    
    public Logger getLogger()
    {
        Logger logger  = (Logger)pool.get(getLoggerName(DEFAULT_LOGGER_NAME));

        if(logger == null){
        addLogger(DEFAULT_LOGGER_NAME);
        logger  = (Logger)pool.get(getLoggerName(DEFAULT_LOGGER_NAME));
        }        
        
        return logger;
    }
}
