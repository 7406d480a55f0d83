/*
 * Returns the text of the classpath resource adapter_properties.txt, resolved next to
 * ISocketAdapter, as an HTML page wrapped in pre tags. doService takes a name from the request
 * context and calls fread, which reads the resource line by line into a buffer. Any Throwable from
 * fread becomes a stack-trace page, still sent with status 200.
 */
package com.vallano.eai.adapter.socket2.protocol.http.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class PropServlet extends HttpServlet {
	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		String fname = request.getContext();
		// Keeps what follows the first slash, so "prop/x" gives "x"; with no slash indexOf returns
		// -1 and the whole context is kept.
		fname = fname.substring(fname.indexOf('/')+1);
		
		if("file".equals(fname)) fname = null;
		
		String result = "";
		try{
			result = fread(fname);
		}catch(Throwable e){
			result = "<pre>"+ExceptionStackTrace.dump(e)+"</pre>";
		}
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}
	
	private String fread(String fname) throws Exception{
		StringBuffer sb = new StringBuffer();
		URL url = ISocketAdapter.class.getResource("adapter_properties.txt");
		sb.append("<pre>");
		// A missing resource yields a page saying "url is null" instead of an exception.
		if(url == null){
			sb.append("url is null");
		}else{
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (Exception e) {
				logger.error("fread error", e);
			} finally {
				try {
					if (in != null)in.close();
				} catch (Exception e2) {
					logger.warn(e2.toString());
				}
			}
		}
		sb.append("</pre>");
		return sb.toString();
	}
}
