// Stand-in for weblogic.jndi.Environment, the WebLogic helper that gathers JNDI settings and opens an
// initial context (used by common.routing.ElinkESBContextHandler). It builds the javax.naming
// environment from what was set and opens an InitialContext through WLInitialContextFactory, the
// JNDI stand-in beside it. Members that callers use only.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment {

	private final Hashtable<String, Object> env = new Hashtable<String, Object>();

	public Environment() {
		env.put(Context.INITIAL_CONTEXT_FACTORY, WLInitialContextFactory.class.getName());
	}

	public void setProviderUrl(String url) {
		env.put(Context.PROVIDER_URL, url);
	}

	public void setSecurityPrincipal(String principal) {
		env.put(Context.SECURITY_PRINCIPAL, principal);
	}

	public void setSecurityCredentials(Object credentials) {
		env.put(Context.SECURITY_CREDENTIALS, credentials);
	}

	/**
	 * Unlike WebLogic, this contacts no server and checks no login.
	 */
	public Context getInitialContext() throws NamingException {
		return new InitialContext(env);
	}
}
