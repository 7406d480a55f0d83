/*
 * Serves an HTML page that lists message layouts from LayoutManager, showing each layout's root
 * item, and reloads a single layout on request. doService checks for a trailing "/reload" and
 * reduces the context to a key. It then calls reload for that exact name, or show for a substring
 * search. Any Throwable from either path is returned as a stack-trace page with status 200. When
 * more than one layout matches, entries are collapsible 17px blocks, and each entry has a reload
 * link.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.layout.LayoutManager;

public class LayoutServlet extends HttpServlet {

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

		boolean isReload = false;
		
		// The suffix must be stripped before the prefix, otherwise the key would keep "/reload";
		// for "message/ABC/reload" the key becomes "message/ABC" here and "ABC" below.
		if (key.endsWith("/reload")){
			isReload = true;
			key = key.substring(0, key.lastIndexOf('/'));
		}

		if (key.lastIndexOf('/') == -1) key = ""; else key = key.substring(key.indexOf('/') + 1);

		String result = "";
		try{		
			if (isReload){
	        	result = reload(key);    			
	    	}else{
	    		result = show(key);		
	    	}
		}catch (Throwable ex){
			result = "<pre>"+ExceptionStackTrace.dump(ex)+"</pre>";
		}

		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);

	}

	public String show(String key){
		StringBuffer sb = new StringBuffer();

		LayoutManager manager = LayoutManager.getManager();

		String[] messageNames = manager.getAllLayoutName();

		sb.append(SCRIPT);
		sb.append("message | key = ").append(escapeHtml(key));
		sb.append("<br>");

		// Counting matches up front decides whether entries are wrapped in collapsible blocks
		// before any entry is written.
		int count = 0;
		for (int i = 0; i < messageNames.length; i++){
			if ("".equals(key.trim()) || messageNames[i].indexOf(key) != -1) count++;	
		}

		int resultCount = 0;

		for (int i = 0; i < messageNames.length; i++){

			if ("".equals(key.trim()) || messageNames[i].indexOf(key) != -1){

				if (count > 1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");

				try{
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");

					// Each entry links to a path ending in /reload, the suffix doService treats as
					// a reload request for that layout.
					sb.append("(<a href='/message/").append(messageNames[i]).append("/reload'>reload</a>)").append("&nbsp;");

					sb.append(manager.getLayoutByName(messageNames[i]).getRootItem().toString());

					sb.append("</pre>");
				}catch (Exception ex){
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
					
					sb.append("(<a href='/message/").append(messageNames[i]).append("/reload'>reload</a>)").append("&nbsp;");
					
					sb.append(ExceptionStackTrace.dump(ex));
					sb.append("</pre>");
				}

				if (count > 1){
					sb.append("</div>");
					sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
				}
				// Compared before the increment, so the 101st match is appended before the loop
				// stops.
				if (resultCount++ >= 100) break;
			}
		}

		return sb.toString();

	}
	
	public String reload(String key) throws Exception{
    	// Reload needs an exact name; a name not found by getLayoutByName is reported instead of
    	// being passed to LayoutManager.reload.
    	if (LayoutManager.getManager().getLayoutByName(key) == null) return "layout '" + escapeHtml(key) + "' does not exist";
   		LayoutManager.getManager().reload(key);
   		return "reload message '" + escapeHtml(key) + "' successfully";
   }

	// Escapes request-supplied text before it is echoed into the HTML page
	private static String escapeHtml(String text){
		if (text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
