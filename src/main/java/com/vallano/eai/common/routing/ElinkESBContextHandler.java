/*
 * Holds a provider URL and optional credentials, and builds a new WebLogic JNDI initial context
 * from them on each getContext call.
 */
package com.vallano.eai.common.routing;

import java.io.Serializable;

import javax.naming.Context;
import javax.naming.NamingException;

import weblogic.jndi.Environment;

public class ElinkESBContextHandler implements Serializable{
	
	String wliUrl;
	String wliUser;
	String wliPwd;
	
	public ElinkESBContextHandler(String wliUrl, String wliUser, String wliPwd) {
		super();
		this.wliUrl = wliUrl;
		this.wliUser = wliUser;
		this.wliPwd = wliPwd;
	}
	
	public Context getContext() throws NamingException{
		Environment env = new Environment();
        env.setProviderUrl(wliUrl);
        
        // A null user or password is not set, so the context is created with only the values that
        // were given.
        if(wliUser != null){
        	 env.setSecurityPrincipal(wliUser);
        }
       
       
        if(wliPwd != null){
        	 env.setSecurityCredentials(wliPwd);
        }
      
        return env.getInitialContext();
	}
}
