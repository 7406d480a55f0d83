/*
 * Lazily loads datasource.properties from the classpath into one static Properties table on the
 * first getInstance call, then serves lookups from it. If loading fails, the error is only logged,
 * so the table stays empty and getProperty returns null for every key.
 */
package com.vallano.eai.common.property;

import com.vallano.eai.common.util.Logger;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

public class FileProperty
{
	private static final String PROP_FILE = "datasource.properties";
	private static Properties prop = new Properties();
	private static FileProperty instance;
	
	private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);

    public static FileProperty getInstance() {
        if ( instance == null ) {
            instance = new FileProperty();
            init();
        }
        return instance;
    }

    private static void init() {
    	try {
    		InputStream is = FileProperty.class.getClassLoader().getResourceAsStream(PROP_FILE);
    		// A missing resource yields a null stream, so load throws and control goes to the
    		// catch block, which logs the failure.
    		prop.load(is);
    		
    		Iterator<Object> it = prop.keySet().iterator();
    		String key;
    		while( it.hasNext() ) {
    			key = (String)it.next();
    			if (logger.isDebugEnabled()) {
    				logger.debug(key + "= " + prop.getProperty(key));
    			}
    		}
    		is.close();
    	} catch( Exception e ) {
    		logger.error("Failed to read from "+ PROP_FILE + " file.", e);
    	}
    }
    
    public String getProperty(String key) {
    	return prop.getProperty(key);
    }
	
}
