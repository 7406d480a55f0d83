// Stand-in for k4m.eCross.client.Context (eCross relay client of the EXTORG external-organization
// link), which no Maven registry serves. CallService posts the service name, user, password and
// every entry of the input map as an application/x-www-form-urlencoded (UTF-8) body to the context
// URL, and returns the reply body, in the same encoding, as a map ("ReplyStream" carries the reply
// telegram). A status other than 200 fails the call.
package k4m.eCross.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Context {
	private final String url;
	private final String user;
	private final String password;

	public Context(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public Map CallService(String serviceName, Map input) throws Exception {
		StringBuilder body = new StringBuilder();
		append(body, "_service", serviceName);
		append(body, "_user", user);
		append(body, "_password", password);
		for (Iterator it = input.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			append(body, String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int status = conn.getResponseCode();
			if (status != 200) {
				throw new Exception("eCross CallService " + serviceName + " failed, HTTP status " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
			in.close();

			Map result = new Hashtable();
			String reply = new String(bos.toByteArray(), "UTF-8").trim();
			if (reply.length() > 0) {
				for (String pair : reply.split("&")) {
					int eq = pair.indexOf('=');
					String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					result.put(k, v);
				}
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}

	private static void append(StringBuilder sb, String key, String value) throws Exception {
		if (value == null) return;
		if (sb.length() > 0) sb.append('&');
		sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
