/*
 * Boots the socket adapters from a Spring context built out of the springconfig files in a
 * configuration directory, and implements IMainRemote so the running process has startup, shutdown
 * and reload operations. main registers a shutdown hook, assigns the static ctx from
 * getConfigList(), calls startup(), then runs the console loop. startup() reads the
 * localDataSource and protocolManager beans from ctx, so ctx must be assigned first. The nested
 * Shutdown and Reload classes are separate entry points: each loads config/springconfig-admin.xml,
 * looks up the mainServiceRemote bean and calls one IMainRemote operation on it.
 */
package com.vallano.eai.adapter.socket2.standalone;

import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * StandaloneMina
 * 기능. Mina 서버 기동(Apache Mina)
 */
public class StandaloneMina implements IMainRemote {

	private static Logger logger = Logger.getLogger("net");

	/**
	 * Static so that main can assign it and instance methods can read it; it stays null until main
	 * builds the context, and startup() called before that fails inside its try and is rethrown as
	 * an Exception.
	 */
	static ApplicationContext ctx;
	
	/**
	 * constructor
	 */
	public StandaloneMina() {
		this.init();
	}
	
	/**
	 * 초기화
	 */
	private void init()  {
		
	}

	/**
	 * Config 파일 목록
	 */
	private static String[] getConfigList() throws Exception {

		// 1. Load Config Directory
		String dirName = System.getProperty("config.dir");

		if (logger.isDebugEnabled()) {
			logger.debug("getConfigList() - String dirName=" + dirName);
		}

		// The config.dir system property overrides the directory; when it is unset, the relative
		// path config is used, resolved against the working directory.
		if (dirName == null) {
			dirName = "config";
		}
		logger.fatal("Reading Config from Dir : " + dirName);

		// 2. Get List of Config File Name.
		File dir = new File(dirName);

		// File.listFiles returns null when the directory does not exist or cannot be listed, and
		// in that case an empty array is returned.
		File[] files = dir.listFiles();

		Vector configs = new Vector();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// The prefix test is case-insensitive, so springConfig-admin.xml and
				// SPRINGCONFIG.xml both match; directories are skipped even when their names
				// match.
				if (files[i].isFile() && files[i].getName().toLowerCase().startsWith("springconfig")) {

					configs.add(dirName + System.getProperty("file.separator") + files[i].getName());
				}

			}
		}

		// 3. sort filename desc
		Collections.sort(configs);

		// 4. vector -> string array
		String[] confs = new String[configs.size()];
		
		// configs is sorted ascending and copied back to front, so confs ends up in descending
		// order: springconfig-a.xml and springconfig-b.xml come out as [dir/springconfig-b.xml,
		// dir/springconfig-a.xml]. Every entry has the same dirName prefix, so path order matches
		// file-name order.
		for (int i = 0; i < configs.size(); i++) {
			confs[i] = (String) configs.get(configs.size() - i - 1);
			logger.fatal("    > Reading Config File : " + confs[i]);
		}

		// 5. return
		return confs;

	}

	public String startup() throws Exception {
		try {
			logger.fatal("Database connections : ");

			// getBean throws when no bean has this name, and the cast throws when the bean is of
			// another type; either way the Throwable is caught below.
			DriverManagerDataSource dataSource = (DriverManagerDataSource)ctx.getBean("localDataSource");
			
			if( dataSource != null ) {
				logger.fatal("    > " + dataSource.getUrl() );
			}
			
			// protocolManager.init() runs on every call to startup(), including each reload.
			ProtocolManager2 protocolManager = (ProtocolManager2) ctx.getBean("protocolManager");
			if( protocolManager != null ) {
				protocolManager.init();
			}
			
			System.out.println( SocketAdapterManager.getInstance() );

		}
		catch (java.lang.Throwable t) {
			// The cause is logged as the message object and the Throwable as the stack trace;
			// wrapping it in an Exception lets main's outer catch log it and exit with status 1.
			logger.error(t.getCause(), t);
			throw new Exception(t);
		}
		
		return null;
	}

	/**
	 * Only logs and returns null; it is called by the shutdown hook, by reload(), and by the
	 * remote Shutdown entry point through IMainRemote.
	 */
	public String shutdown() throws Exception {
		
		logger.fatal("[Main] shutdown ...");
		
		return null;
		
	}

	/**
	 * Runs shutdown() and then startup() on the same ctx; the context is not rebuilt, so changed
	 * config files are not reread.
	 */
	public void reload() throws Exception {
		logger.fatal("[Main] reload ...");
		this.shutdown();
		this.startup();
		
	}
	
	public void destroy() throws Exception {
		// Ends the JVM with status 1, which also runs the registered shutdown hook.
		System.exit(1);
	}
	
	public static void main(String[] args) {
		try {
			
			final StandaloneMina m = new StandaloneMina();
			
			logger.info("[Main] Register Shutdown Hook ...");
			// The hook is registered before the context is built, so even an exit caused by a
			// config failure runs shutdown().
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						m.shutdown();
					}
					catch( Exception e) {
						logger.error("[Main] Shutdown Hook Failed.", e);
					}
				}
			});	
			logger.fatal("Booting NIO Server (Apache Mina) ...");
			
			try {
				// A failure while building the context is logged, and the process exits with
				// status 1 before startup() can run.
				ctx = new FileSystemXmlApplicationContext( getConfigList() );
			}
			catch(Exception e) {
				logger.error( "[Main] " + e.getMessage() , e );
				System.exit(1);
			}
			m.startup();
			
			processCommand();
			
		}
		catch (Exception e) {
			logger.error( "[Main] " + e.getMessage() , e );
			System.exit(1);
		}

	}
	
    /**
     * Same two-reads-per-round loop as the other launchers, but without the separator line; a null
     * line at end of input breaks out.
     */
    private static void processCommand() {
        for( int i=0; i < 1000; i++ ) {
            try {
	            String userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();
	            
	            System.out.print( "cmd> " );
	            userInput = new BufferedReader(
	                    new InputStreamReader(System.in))
	                    .readLine();

	            if( userInput == null ) break;
	            if( userInput.equals( "" ) ) {
	            	System.out.println( SocketAdapterManager.getInstance() );
	            }
            }
            catch( Exception e ) {
            	e.printStackTrace();
            }
        }    	
    }
    
	//////////////////////////////////////////////////////////////////////
	// Inner Class
	//////////////////////////////////////////////////////////////////////

	/**
	 * Shutdown
	 */
	static public class Shutdown {

        /**
         * Runs in its own JVM with a context loaded from a path relative to the working directory.
         * Which process the shutdown call reaches depends on how mainServiceRemote is defined in
         * that XML. Errors are printed and main returns normally.
         */
        public static void main(String[] args) throws Exception {
            try {

                ApplicationContext ctx = new FileSystemXmlApplicationContext(new String[] { "config/springconfig-admin.xml" });
                IMainRemote service = (IMainRemote) ctx.getBean("mainServiceRemote");

                service.shutdown();

                System.out.println("[Main] Shutdown Process successfully finished.");
                
            } 
            catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }
	
    /**
	 * Reload
	 */
	static public class Reload {

        /**
         * Same as Shutdown, but calls reload(), which in StandaloneMina runs shutdown() and then
         * startup() on the existing context.
         */
        public static void main(String[] args) throws Exception {
            try {

                ApplicationContext ctx = new FileSystemXmlApplicationContext(new String[] { "config/springconfig-admin.xml" });
                IMainRemote service = (IMainRemote) ctx.getBean("mainServiceRemote");

                service.reload();

                System.out.println("[Main] Reload Process successfully finished.");
                
            } 
            catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }
    
}
