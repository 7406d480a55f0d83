/*
 * Serves HTML pages for browsing the in-memory logs of HTTP adapters. doService turns the request
 * context into a command and sends it to show, txLog or errorLog, each getting the "adapter"
 * request parameter. show lists adapter groups of type "HTT" with their adapters, and for each
 * adapter it links to txLog and errorLog. Each link passes the key group name plus adapter name,
 * which HttpMemoryLogger uses both for the counts shown and for the entries listed. All three
 * pages begin with the shared SCRIPT so that log entries can be expanded and collapsed.
 */
package com.vallano.eai.adapter.http.servlet;

import com.vallano.eai.adapter.AdapterGroupVO;
import com.vallano.eai.adapter.AdapterManager;
import com.vallano.eai.adapter.http.HttpMemoryLogger;
import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;

import java.util.HashMap;
import java.util.List;
import com.vallano.eai.common.util.StringUtil;

public class HttpAdapterLogServlet extends HttpServlet {
	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		String command = request.getContext();
		
		// No '/' gives the empty command; otherwise the command is everything after the first '/'.
		// For example, "http/txLog" becomes "txLog" and "a/b/c" becomes "b/c".
		if (command.lastIndexOf('/') == -1) {
			command = "";
		} else {
			command = command.substring(command.indexOf('/') + 1);
		}
		
		String result = "";
		
		try {
			// The prefix tests mean "txLogX" also selects txLog, and an empty command shows the
			// listing just as "show" does.
			if (command == null || "".equals(command) || "show".equals(command)) {
				result = show(request.getParameter("adapter"));
			} else if (command.startsWith("errorLog")) {
				result = errorLog(request.getParameter("adapter"));
			} else if (command.startsWith("txLog")) {
				result = txLog(request.getParameter("adapter"));
			} else {
				// An unknown command returns 404 at once, with no body and no content type.
				response.setResponseCode(404);
				return;
			}
		} catch (Throwable e) {
			result = "<pre>" + StringUtil.escapeHtml(ExceptionStackTrace.dump(e)) + "</pre>";
		}
		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}
	
	/**
	 * toggle switches an element between a 17px height with hidden overflow and its natural height
	 * with visible overflow, which lets a collapsed log entry be expanded on double-click.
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
	
	
	/**
	 * A null key lists every HTT group; otherwise a group is listed only when its name contains
	 * key.
	 */
	public String show(String key) {
		StringBuffer sb = new StringBuffer();
		
        // This local AdapterManager hides the static SocketAdapterManager field of the same name.
        AdapterManager  manager   = AdapterManager.getInstance();
        HashMap<String, AdapterGroupVO> hm = manager.getAllAdapterGroupVO();
        List<String>                    names = manager.getAllAdapterGroupNames();
	
        sb.append(SCRIPT);
        sb.append("http adapter log | keyword = ").append(StringUtil.escapeHtml(key));
        sb.append("<br>");
        
        for(String name : names) {
            AdapterGroupVO vo = hm.get(name);
            if(!"HTT".equals(vo.getType())) continue;
            // Substring filter on the group name; a null key lists every HTT group.
            if(key != null && name.indexOf(key) < 0) continue;
            
            sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
        	sb.append(String.format("\u24d6 %-50s ", name)).append("\n");
        	for (String adapter : vo.getAdapterNames()) {
        		sb.append(String.format("    \u24d0 %-50s ", adapter));
        		// The key has no separator: group "G1" with adapter "A" gives "G1A", for both the
        		// count and the link.
        		sb.append("txLog : <a href='").append("/http/txLog?adapter=").append(name).append(adapter).append("'>").append(HttpMemoryLogger.getTransactionCount(name + adapter)).append("</a>&nbsp;");
        		sb.append("errorLog : <a href='").append("/http/errorLog?adapter=").append(name).append(adapter).append("'>").append(HttpMemoryLogger.getErrorCount(name + adapter)).append("</a>&nbsp;");
        		sb.append("<br/>\n");
            }
            sb.append("</pre>\n");
        }
        return sb.toString();
	}
	
	/**
	 * Entries are written from the last array element back to the first; each is escaped, starts
	 * collapsed to one 17px line, and is followed by a 1px black rule.
	 */
	public String txLog(String name) {
		StringBuffer sb = new StringBuffer();
        sb.append(SCRIPT);
        sb.append("adapter =").append(StringUtil.escapeHtml(name)).append("<br>");

        String[] logs = HttpMemoryLogger.getTransactions(name);
        for (int i = logs.length - 1; i >= 0; i--) {
        	sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
        	sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
        	sb.append(StringUtil.escapeHtml(logs[i]));
        	sb.append("</pre>");
        	sb.append("</div>");
        	sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
        return sb.toString();
	}
	
	/**
	 * Works like txLog but reads from HttpMemoryLogger.getErrors for the same group-plus-adapter
	 * key.
	 */
	public String errorLog(String name) {
		StringBuffer sb = new StringBuffer();
        sb.append(SCRIPT);
        sb.append("adapter =").append(StringUtil.escapeHtml(name)).append("<br>");

        String[] logs = HttpMemoryLogger.getErrors(name);
        for (int i = logs.length - 1; i >= 0; i--) {
        	sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
        	sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
        	sb.append(StringUtil.escapeHtml(logs[i]));
        	sb.append("</pre>");
        	sb.append("</div>");
        	sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
        return sb.toString();
	}
}
