/*
 * Forwards an EAIMessage to a remote proxy EJB on a WebLogic server and returns that bean's reply.
 * callProxyBean reads the server URL, user and password from the caller's Properties and opens a
 * JNDI context through getInitialContext. It then looks up the proxy home, narrows it, creates the
 * remote bean and passes both the message and the same Properties to its callService method. Each
 * stage logs its own error text, prints the stack trace and rethrows, so the log line shows which
 * step failed.
 */
package com.vallano.eai.common.routing;

import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.util.Logger;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class RemoteProxyClient {

	static  Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    /**
     * <pre>
     * getInitialContext
     * </pre>
     * @param remoteUrl
     * @param user
     * @param pwd
     * @return Context
     * @throws NamingException
     */
    private static Context getInitialContext(String remoteUrl, String user, String pwd) throws NamingException {
    	try {
    		Properties env = new Properties();
    		// The user and password, when given, are put into the environment with the
    		// factory and provider URL.
    		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    		env.put(Context.PROVIDER_URL, remoteUrl);
    		// Principal and credentials are added only when present, so a null user or password
    		// gives a context with no login. A null URL makes the Properties put throw a
    		// NullPointerException, which is not a NamingException and so reaches the first catch
    		// in callProxyBean.
    		if (user != null) env.put(Context.SECURITY_PRINCIPAL, user);
    		if (pwd != null) env.put(Context.SECURITY_CREDENTIALS, pwd);
    		return new InitialContext(env);
    	} catch (NamingException ne) {
    		System.out.println("We were unable to get a connection to the WebLogic server");
    		System.out.println("Please make sure that the server is running.");
    		throw ne;
    	}
    }
    /**
     * <pre>
     * callProxyBean
     * </pre>
     * @param eaiMessage
     * @param prop
     * @return EAIMessage
     * @throws Exception
     */
    public static EAIMessage callProxyBean(EAIMessage eaiMessage, Properties prop) throws Exception {
    	
    	EAIMessage response = null;
    	Object obj = null;

    	// logger 
    	if (logger.isDebug()) logger.debug("RemoteProxyClient] Start - " + eaiMessage );
        
    	RemoteProxyRemoteHome home = null;
    	RemoteProxyRemote remote = null;
    	
    	try {
            // These keys equal RouteKeys WLI_URL, WLI_USER and WLI_PWD, and a missing entry yields
            // null.
            final String WLI_URL = prop.getProperty("WLI_URL");
            final String WLI_USER = prop.getProperty("WLI_USER");
            final String WLI_PWD = prop.getProperty("WLI_PWD"); 

	    	// logger 
	    	if ( logger.isDebug() ) {
				logger.debug("RemoteProxyClient] remoteUrl - " + WLI_URL );
				logger.debug("RemoteProxyClient] user - " + WLI_USER );
				// The password is logged as four asterisks, and as null only when it is absent.
				logger.debug("RemoteProxyClient] pwd - " + (WLI_PWD == null ? null : "****") );
			}
			

			Context ctx = getInitialContext(WLI_URL, WLI_USER, WLI_PWD);
			
	    	// The blocks below run only if this lookup returned, because every failure here is
	    	// rethrown.
	    	obj = ctx.lookup("ejb.RemoteProxyRemoteHome");			
    	} catch (Exception e) {			
			logger.error("RemoteProxyClient] Get InitialContext Error : " + e.getMessage());
			e.printStackTrace();
    		throw e;
	    }
    	
    	try {
	    	// logger 
    		if ( logger.isDebug() ) {
    			logger.debug("RemoteProxyClient] RemoteProxyRemoteHome" );
    		}
			home = (RemoteProxyRemoteHome)PortableRemoteObject.narrow(obj, RemoteProxyRemoteHome.class);
	    } catch (Exception e) {
	    	logger.error("RemoteProxyClient] Get RemoteProxyRemoteHome Error : " + e.getMessage());
			e.printStackTrace();
    		throw e;
	    }
    	
    	try {
    		if ( logger.isDebug() ) {
    			logger.debug("RemoteProxyClient] Get RemoteProxy/call Service");
    		}
    		// create and callService share one try, so their failures share one log message. The
    		// second catch turns an Error or any other non-Exception Throwable into a plain
    		// Exception that carries only its message, keeping the method within its throws
    		// Exception clause.
    		remote = (RemoteProxyRemote)PortableRemoteObject.narrow(home.create(), RemoteProxyRemote.class);
	        // call Service 
    		response = remote.callService(eaiMessage, prop);
    	} catch (Exception e) {
	    	logger.error("RemoteProxyClient] Get RemoteProxy/call Service Error : " + e.getMessage());
			e.printStackTrace();
    		throw e;
	    } catch (Throwable t) {
	    	logger.error("RemoteProxyClient] Get RemoteProxy/call Service Error : " + t.getMessage());
			t.printStackTrace();
    		throw new Exception("RemoteProxyClient] Get RemoteProxy/call Service Error : " + t.getMessage());
	    }
    	
    	// logger 
    	if ( logger.isDebug() ) {
    		logger.debug("RemoteProxyClient] finished " + response );
    	}
    	
        // Whatever callService returned, null included, is passed back unchanged.
        return response ;
    }
}
