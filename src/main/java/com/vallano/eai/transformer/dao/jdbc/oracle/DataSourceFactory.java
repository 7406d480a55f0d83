/*
 * Supplies JDBC data sources and one shared Spring transaction template, caching each source in a
 * map keyed by JNDI name. When the inst.Name system property is absent it builds single-connection
 * sources from a classpath properties file, with keys prefixed by a system property. Otherwise it
 * looks sources up through the service locator. Each newly created source is installed into the
 * one shared transaction manager behind the template, so the template works against whichever
 * source was created last. It has no source until one of the getDataSource methods has created
 * one.
 */
package com.vallano.eai.transformer.dao.jdbc.oracle;

import com.vallano.eai.common.dao.Keys;
import com.vallano.eai.common.property.FileProperty;
import com.vallano.eai.common.util.ServiceLocator;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.jdbc.datasource.lookup.DataSourceLookupFailureException;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 
 * The Class DataSourceFactory.
 */
public class DataSourceFactory {
	
	/**
	 * When os.name is unset, the default "Windows" makes this true.
	 */
	static final boolean IS_WINDOWS = System.getProperty("os.name", "Windows")
			.startsWith("Windows");

	/**
	 * Standalone mode also decides the no-argument cache key below and which config file
	 * getConfigFile picks.
	 */
	static final boolean IS_STANDALONE = System.getProperty("inst.Name") == null;

	/**
	 * Serves as the cache key read and written by getDataSource().
	 */
	static String jndiName = IS_STANDALONE ? "" : Keys.EAI_DATASOURCE;

	static DataSource dataSource = null;

	static Hashtable<String, DataSource> dataSourceMap = new Hashtable<String, DataSource>();
	
	/**
	 * Shared by both getDataSource methods; each of them resets its data source whenever it
	 * creates a new one.
	 */
	static DataSourceTransactionManager txManager = new DataSourceTransactionManager();

	static TransactionTemplate txTemplate = new TransactionTemplate(txManager);

	/**
	 * Every caller gets the same template, bound to the most recently created data source.
	 */
	public static TransactionTemplate getTransactionTempate() {
		return txTemplate;
	}

	/**
	 * Gets the data source.
	 */
	public static DataSource getDataSource() {
		// A cache hit returns at once and leaves the transaction manager untouched.
		DataSource dataSource = dataSourceMap.get(jndiName);
		try {
			if (dataSource == null) {
				
				if(IS_STANDALONE) {
                    System.out.println("[Standalone Application]");
                    String prefix = System.getProperty("prefix");
                    // A missing prefix property throws NullPointerException here, which the catch
                    // below wraps. With prefix "Prod", the URL key becomes "prod.jdbc.url".
                    prefix = prefix.toLowerCase() + ".";
                    dataSource = new SingleConnectionDataSource();
                    Properties p = loadConfigFile();

                    ((SingleConnectionDataSource)dataSource).setDriverClassName(p.getProperty("jdbc.driver"));
                    ((SingleConnectionDataSource)dataSource).setUrl(p.getProperty(prefix+"jdbc.url"));
                    ((SingleConnectionDataSource)dataSource).setUsername(p.getProperty(prefix+"jdbc.username"));
                    ((SingleConnectionDataSource)dataSource).setPassword(p.getProperty(prefix+"jdbc.password"));
                    
                    // The cache key here is "", which getDataSource(String) does not use for its
                    // standalone sources.
                    dataSourceMap.put("", dataSource);
					
				} else {
                    System.out.println("[WebLogic Application]");
                    ServiceLocator sl = ServiceLocator.getInstance();
                    dataSource = sl.getDataSource(jndiName);
                    dataSourceMap.put(jndiName, dataSource);
				}

				// Runs only on a cache miss, repointing the shared manager at the new source.
				txManager.setDataSource(dataSource);
			}
			return dataSource;
		} catch (Exception e) {
			// Any failure, including a missing property or an unreadable config file, reaches
			// callers as this unchecked exception.
			throw new DataSourceLookupFailureException(e.getMessage(), e);
		}
	}
	
	public static DataSource getDataSource(String schema) {
		// The schema is mapped to a JNDI name, which is the cache key in both modes.
		String jname  = FileProperty.getInstance().getProperty(schema);
		
		DataSource dataSource = dataSourceMap.get(jname);
		try {
			if (dataSource == null) {
				
				// The connection keys come from eai.tableowner alone, so different schemas whose
				// names map to different keys still get sources built from the same settings.
				if(IS_STANDALONE) {
                    System.out.println("[Standalone Application]");
                    String owner = System.getProperty("eai.tableowner");
                    // With owner "EAI", the URL key is "eai.jdbc.url", and the username and
                    // password keys carry the same prefix.
                    owner = owner.toLowerCase() + ".";
                    dataSource = new SingleConnectionDataSource();
                    Properties p = loadConfigFile();
                    
                    ((SingleConnectionDataSource)dataSource).setDriverClassName(p.getProperty("jdbc.driver"));
                    ((SingleConnectionDataSource)dataSource).setUrl(p.getProperty(owner+"jdbc.url"));
                    ((SingleConnectionDataSource)dataSource).setUsername(p.getProperty(owner+"jdbc.username"));
                    ((SingleConnectionDataSource)dataSource).setPassword(p.getProperty(owner+"jdbc.password"));

                    // The standalone source is cached under jname, so a later call with the same
                    // schema reuses it.
                    dataSourceMap.put(jname, dataSource);
					
				} else {
                    System.out.println("[Web Application]");
                    ServiceLocator sl = ServiceLocator.getInstance();
                    dataSource = sl.getDataSource(jname);                    
                    dataSourceMap.put(jname, dataSource);
				}				
				
				// As in getDataSource(), this runs only for a newly created source.
				txManager.setDataSource(dataSource);
			}
			return dataSource;
		} catch (Exception e) {			
			throw new DataSourceLookupFailureException(e.getMessage(), e);
		}
	}	

	/**
	 * Loads the JDBC configuration properties from the classpath.
	 * 
	 * @return the loaded properties
	 * @throws Exception if the file is missing or cannot be read
	 */
	private static Properties loadConfigFile() throws Exception {
		String configFile = getConfigFile();
		try {
			// The path is resolved by the class loader, so the file must be on the classpath
			// rather than in the working directory.
			InputStream in = DataSourceFactory.class.getClassLoader().getResourceAsStream(configFile);
			Properties p = new Properties();
			if(in==null) {
				throw new Exception("DataSourceInitializer | Cannot find the jdbc configuration file. - " + configFile);
			}
			
	        p.load(in);
	        return p;
		} catch(Exception e) {
			// The missing-file case thrown above lands here too, so every failure is rethrown with
			// this prefix and only the original message.
			throw new Exception("DataSourceInitializer | Cannot create a JDBC Connection. - " + e.getMessage());
		}
	}
	
	private static String getConfigFile() {
		String configFile = "";
		// Only standalone runs on Windows read the short path; every other combination uses the
		// transform config file.
		if(IS_STANDALONE && IS_WINDOWS) {
			 configFile = "config/database.properties";
		} else {
			configFile = "data/transform/config/config.properties";
		}
		return configFile;
	}
}
