/*
 * Serves an HTML page listing EAI services from EAIMessageManager whose service code contains the
 * keyword in the request context, showing code, description and response error message. doService
 * URL-decodes the keyword, then show filters and renders the entries. Any Throwable, including a
 * decoding failure, becomes a stack-trace page with status 200. Entries are collapsible blocks
 * when more than one matches, and at most 101 are written.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.message.EAIMessage;
import com.vallano.eai.common.message.EAIMessageManager;
import com.vallano.eai.common.util.Logger;

import java.net.URLDecoder;

public class ServiceServlet extends HttpServlet {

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
		// Takes the text after the first slash as the keyword, or an empty keyword when there is
		// no slash.
		if (key.lastIndexOf('/') == -1) key = ""; else key = key.substring(key.indexOf('/') + 1);
		
		String result = "";
		try{			
			// Decoding sits inside the try, so a malformed percent escape raises
			// IllegalArgumentException and is shown as a stack trace; "A%20B" decodes to "A B",
			// and "+" also decodes to a space.
			result = show(URLDecoder.decode(key, "UTF-8"));			
		}catch (Throwable ex){
			result = "<pre>"+ExceptionStackTrace.dump(ex)+"</pre>";
		}
		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}

	public String show(String key){
		StringBuffer sb = new StringBuffer();
	
		EAIMessageManager manager = EAIMessageManager.getInstance();
		
		String[] serviceCodes = manager.getAllEAISvcCd();
		
		sb.append(SCRIPT);
		sb.append("message | key = ").append(escapeHtml(key));
		sb.append("<br>");
		
		// The match count is needed before output to decide whether each entry gets a collapsible
		// wrapper.
		int count = 0;
		for (int i = 0; i < serviceCodes.length; i++){
			// A blank keyword matches every service code; otherwise the decoded keyword is found
			// by case-sensitive substring search.
			if ("".equals(key.trim()) || serviceCodes[i].indexOf(key) != -1) count++;	
		}
		
		int resultCount = 0;
		
		for (int i = 0; i < serviceCodes.length; i++){
			
			if ("".equals(key.trim()) || serviceCodes[i].indexOf(key) != -1){

				if (count > 1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
								
				try{
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");

					EAIMessage message = manager.getEAIMessage(serviceCodes[i]);
					sb.append(message.getEAISvcCd())
					  .append(" - ")
					  .append(message.getEAISvcDesc())
					  .append("\n");
					
					// Appended as returned by getRspErrMsg, so a null value appears as the text
					// "null".
					sb.append("response error message : ").append(message.getRspErrMsg()).append("\n");
					
					sb.append("</pre>");
				}catch (Exception ex){
					sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
					sb.append("(<a href='/message/").append(serviceCodes[i]).append("/reload'>reload</a>)").append("&nbsp;");
					sb.append(ExceptionStackTrace.dump(ex));
					sb.append("</pre>");
				}
				
				if (count > 1){
					sb.append("</div>");
					sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
				}
				// The test uses the value before the increment, so the loop stops right after the
				// 101st match is appended.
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
