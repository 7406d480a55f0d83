// Stand-in for quics.frm.ejb.HttpProxyHdr (QUICS framework HTTP-to-EJB proxy client), which no Maven
// registry serves. invokeEjbMethod posts a Java-serialized call (JNDI name, user, password, method
// name, parameter type names, arguments) to <url>/QuicsServlet and returns the Java-serialized object
// in the reply body; a reply that is a Throwable is thrown. A status other than 200 fails the call.
package quics.frm.ejb;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpProxyHdr {
	private static final HttpProxyHdr instance = new HttpProxyHdr();

	public static HttpProxyHdr getInstance() {
		return instance;
	}

	public Object invokeEjbMethod(String url, String jndiName, String user, String passwd, String methodName,
			Class[] paramTypes, Object[] args) throws Exception {
		String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/QuicsServlet").openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");

			String[] typeNames = new String[paramTypes == null ? 0 : paramTypes.length];
			for (int i = 0; i < typeNames.length; i++) typeNames[i] = paramTypes[i].getName();

			ObjectOutputStream oos = new ObjectOutputStream(conn.getOutputStream());
			oos.writeObject(jndiName);
			oos.writeObject(user);
			oos.writeObject(passwd);
			oos.writeObject(methodName);
			oos.writeObject(typeNames);
			oos.writeObject(args);
			oos.close();

			int status = conn.getResponseCode();
			if (status != 200) {
				throw new Exception("QUICS proxy " + methodName + " failed, HTTP status " + status);
			}
			ObjectInputStream ois = new ObjectInputStream(conn.getInputStream());
			Object result = ois.readObject();
			ois.close();
			if (result instanceof Throwable) {
				throw new Exception("QUICS proxy " + methodName + " failed", (Throwable) result);
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}
}
