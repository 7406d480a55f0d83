/*
 * Serves an HTML page listing the business keys from BizKeyManager whose names contain the keyword
 * taken from the request context. doService extracts the keyword and show builds the page. Any
 * Throwable is rendered as a stack trace in a 200 response. When more than one key matches, each
 * entry is wrapped in a 17px-high block that the inline toggle script expands or collapses on
 * double-click.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.bizkey.BizKeyManager;
import com.vallano.eai.common.bizkey.BizKeyVO;
import com.vallano.eai.common.util.Logger;

public class BizKeyServlet extends HttpServlet {

	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();	
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	/**
	 * Client-side toggle for the collapsible entries: switches a block between the clipped 17px
	 * height and its full height.
	 */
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
		// The keyword is everything after the first slash; a context with no slash means an empty
		// keyword. For example "bizkey/AB" gives "AB", and "a/b/c" gives "b/c".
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
	
		BizKeyManager manager = BizKeyManager.getInstance();
		String[] bizkeys = manager.getAllKeyNames();
		
		sb.append(SCRIPT);
		sb.append("bizkey | keyword = ").append(escapeHtml(key));
		sb.append("<br>");
		
		// Matches are counted first so the layout choice below, collapsible blocks or plain
		// output, is known before any entry is written.
		int count = 0;
		for (int i = 0; i < bizkeys.length; i++){
			// A blank or whitespace-only keyword matches every key; otherwise matching is a
			// case-sensitive substring test using the untrimmed keyword.
			if ("".equals(key.trim()) || bizkeys[i].indexOf(key) != -1) count++;	
		}
		
		int resultCount = 0;
		
		for (int i = 0; i < bizkeys.length; i++){
			
			if ("".equals(key.trim()) || bizkeys[i].indexOf(key) != -1){

				if (count > 1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
								
				try{
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
					
					BizKeyVO bizkey = manager.getBizKey(bizkeys[i]);
					sb.append(bizkey.getEaiSvcCd())
					  .append("\n");
					
					sb.append("</pre>");
				}catch (Exception ex){
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
					sb.append("(<a href='/message/").append(bizkeys[i]).append("/reload'>reload</a>)").append("&nbsp;");
					sb.append(ExceptionStackTrace.dump(ex));
					sb.append("</pre>");
				}
				
				if (count > 1){
					sb.append("</div>");
					sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
				}
				// The check uses the value before the increment and runs after the entry is
				// written, so when resultCount reaches 100 the 101st match is appended and then
				// the loop stops.
				if (resultCount++ >= 100) break;
			}
		}
		
		return sb.toString();
		
	}

	// Escapes request-supplied text before it is echoed into the HTML page
	private static String escapeHtml(String text){
		if (text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
