/*
 * Serves an HTML page showing the definition of each function from FunctionManager whose name
 * contains the keyword from the request context. doService derives the keyword and hands it to
 * show. A Throwable anywhere in show becomes a stack-trace page with status 200. Every match is
 * placed in a collapsed 17px block even when only one matches, and the number of entries is not
 * capped.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.function.FunctionManager;

public class FunctionServlet extends HttpServlet {

	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();	
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	static final String SCRIPT = 
"\t<script>                                        \n" +
"\t\tfunction toggle(obj){                       \n" +
"\t\t\tif (obj.style.height == \"17px\"){      \n" +
"\t\t\t\tobj.style.height=\"\";              \n" +
"\t\t\t\tobj.style.overflow=\"visible\";     \n" +
"\t\t\t}else{                                  \n" +
"\t\t\t\tobj.style.height=\"17px\";          \n" +
"\t\t\t\tobj.style.overflow=\"hidden\";      \n" +
"\t\t\t}                                       \n" +
"\t\t}                                           \n" +
"\t</script>                                       \n";
	
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {

		String key = request.getContext();
		// Keeps the text after the first slash, or an empty keyword when there is no slash; a
		// context of "fn/trim" yields "trim".
		if (key.lastIndexOf('/') == -1) key = ""; else key = key.substring(key.indexOf('/') + 1);
		
		String result = "";
		try{			
			result = show(key);			
		}catch (Throwable ex){
			result = "<pre>"+ExceptionStackTrace.dump(ex)+"</pre>";
		}

		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}

	public String show(String key){
		StringBuffer sb = new StringBuffer();
	
		FunctionManager manager = FunctionManager.getInstance();
		
		String[] functionNames = manager.getAllFunctionNames();
		
		sb.append(SCRIPT);
		sb.append("message | key = ").append(escapeHtml(key))
		  .append("<br>");
		
		for (int i = 0; i < functionNames.length; i++){
			
			// An empty or blank keyword selects every function; otherwise a case-sensitive
			// substring match decides.
			if ("".equals(key.trim()) || functionNames[i].indexOf(key) != -1){
				sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
				sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
				
				// There is no per-entry try block here, so an exception for one function ends the
				// page and doService shows only the stack trace.
				sb.append(manager.getFunctionDefinition(functionNames[i]));
				
				sb.append("</pre>");
				sb.append("</div>");
				sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
			}
		}
		
		return sb.toString();
		
	}

	// Escapes request-supplied text before it is echoed into the HTML page
	private static String escapeHtml(String text){
		if (text == null) return null;
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped again; "<" becomes "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
