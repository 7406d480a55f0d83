/*
 * Serves diagnostic HTML pages chosen by the path segment after the first slash. An empty segment
 * or "tx" lists the transactions from MemoryLogger, "error" or "err" lists its errors, and "dump"
 * prints TransformEngine's toString. Any other segment gets a 404. Each handler runs inside its
 * own catch, which turns a Throwable into a stack-trace page. The transaction and error pages walk
 * their arrays from last to first and put each entry in a collapsible 17px block. Each entry is
 * first passed through unescape, which escapes angle brackets but keeps a narrow set of bold, link
 * and font tags.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.util.MemoryLogger;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;

public class TransformerServlet extends HttpServlet {
	
	static final SocketAdapterManager manager = SocketAdapterManager.getInstance();
	static Logger logger = SocketLoggerManager.getInstance().getLogger("FileLogger{NET}_HTTP");
	static final String SCRIPT = 	""
		+"	<script>                                        \n"
		+"		function toggle(obj){                       \n"
		+"			if (obj.style.height == \"17px\"){      \n"
		+"				obj.style.height=\"\";              \n"
		+"				obj.style.overflow=\"visible\";     \n"
		+"			}else{                                  \n"
		+"				obj.style.height=\"17px\";          \n"
		+"				obj.style.overflow=\"hidden\";      \n"
		+"			}                                       \n"
		+"		}                                           \n"
		+"	</script>                                       \n"
		;

	
	@Override
	protected void doService(HttpRequest request, HttpResponse response) throws Exception {
		String command = request.getContext();
		
		// The rule matches TransformServlet: "transformer/err" gives "err", and a path with no
		// slash gives "", which shows the transactions.
		if(command.lastIndexOf('/') == -1) command = "";
		else command = command.substring(command.indexOf('/')+1);

		String result = "";
		if(command ==null || "".equals(command) ||  "tx".equals(command)){
			//tx 처리
			try {
				result = transaction();
			} catch (Throwable e) {
				result = "<pre>" +ExceptionStackTrace.dump(e) + "</pre>";
			}
		}else if("error".equals(command) ||  "err".equals(command)){
			try {
				result = error();
			} catch (Throwable e) {
				result = "<pre>" +ExceptionStackTrace.dump(e) + "</pre>";
			}
		}else if("dump".equals(command)){
			try {
				result = dump();
			} catch (Throwable e) {
				result = "<pre>" +ExceptionStackTrace.dump(e) + "</pre>";
			}
		}else{
			// This returns before the content type or body is set, so the 404 goes out with an
			// empty body.
			response.setResponseCode(404);
			return;
		}
		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}
	
	private String transaction() throws Exception {
		StringBuffer sb = new StringBuffer();
		String[] transactions = MemoryLogger.getTransactions();
		
		// Each page inlines the toggle() script, which the blocks' ondblclick handlers need in
		// order to expand or collapse.
		sb.append(""
			+"	<script>                                        \n"
			+"		function toggle(obj){                       \n"
			+"			if (obj.style.height == \"17px\"){      \n"
			+"				obj.style.height=\"\";              \n"
			+"				obj.style.overflow=\"visible\";     \n"
			+"			}else{                                  \n"
			+"				obj.style.height=\"17px\";          \n"
			+"				obj.style.overflow=\"hidden\";      \n"
			+"			}                                       \n"
			+"		}                                           \n"
			+"	</script>                                       \n"
		);
		
		sb.append("<h3>Transformer - transactions</h3>");
		
		// The loop runs from the last array element to the first, so the entry at the end of
		// MemoryLogger's array is listed first.
		for (int i = transactions.length-1; i >= 0; i--) {
			sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
			sb.append(unescape(transactions[i]));
			sb.append("</pre>");
			sb.append("</div>");
			sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
		
		return sb.toString();
	}
	

	private String error() throws Exception {
		StringBuffer sb = new StringBuffer();
		String[] errors = MemoryLogger.getErrors();
		
		sb.append(""
			+"	<script>                                        \n"
			+"		function toggle(obj){                       \n"
			+"			if (obj.style.height == \"17px\"){      \n"
			+"				obj.style.height=\"\";              \n"
			+"				obj.style.overflow=\"visible\";     \n"
			+"			}else{                                  \n"
			+"				obj.style.height=\"17px\";          \n"
			+"				obj.style.overflow=\"hidden\";      \n"
			+"			}                                       \n"
			+"		}                                           \n"
			+"	</script>                                       \n"
		);
		
		// The count in the heading comes from a separate getErrorCount call, not from
		// errors.length, so the two numbers can differ.
		sb.append("<h3>Transformer - errors ("+MemoryLogger.getErrorCount()+")</h3>");
		
		for (int i = errors.length-1; i >= 0; i--){
			sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
			sb.append(unescape(errors[i]));
			sb.append("</pre>");
			sb.append("</div>");
			sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
		}
		
		return sb.toString();
	}

	private String dump() throws Exception {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<h3>Transformer - dump</h3>");
		sb.append("<pre>");
		sb.append(TransformEngine.getInstance().toString());
		sb.append("</pre>\n");
		
		return sb.toString();
	}

	/**
	 * Arguments are Longs, which MessageFormat formats as numbers without zero padding, and hours
	 * do not wrap.
	 */
	private static final MessageFormat ELAPSED_TIME_FORMAT = new MessageFormat("{0}.{1}.{2}"); // hhh.mm.ss
	
	/**
	 * Splits the time elapsed since the given epoch-millis value into hours, minutes mod 60 and
	 * seconds mod 60. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, so the result is
	 * "1.2.5".
	 */
	private String elapsedTime(long time) {
		long elapsed = System.currentTimeMillis() - time;
		long seconds = elapsed/1000;
		long minutes = seconds/60;
		long hours = minutes/60;
		
		Object[] args = new Object[3];
		args[0] = new Long(hours);
		args[1] = new Long(minutes%60);
		args[2] = new Long(seconds%60);
		return ELAPSED_TIME_FORMAT.format(args);
	}
	
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd_HH:mm:ss");
	/**
	 * DateFormat.format accepts a Number and treats it as epoch milliseconds, so the Long is
	 * formatted as a date.
	 */
	private String formatDate(long time) {
		return DATE_FORMAT.format(new Long(time));
	}
	
	/**
	 * Protects the allowed tags by rewriting them into parenthesised placeholders, escapes every
	 * remaining angle bracket, then turns the placeholders back into tags. For example,
	 * "<b>x</b><i>" becomes "(b)x(/b)<i>", then "(b)x(/b)&lt;i&gt;", then "<b>x</b>&lt;i&gt;".
	 */
	private String unescape(String string){
		string = string.replace("<b>","(b)").replace("</b>","(/b)");
		// A link survives only if its href is single-quoted and made of letters, digits,
		// underscores and slashes. Any other anchor is escaped like plain text.
		string = string.replaceAll("<a( href=\\'[a-zA-Z0-9_/]+\\')>","(a$1)").replace("</a>","(/a)");
		// A font tag survives only if its color attribute is purely letters, such as 'red'. A hex
		// value like '#f00' does not match and is escaped.
		string = string.replaceAll("<font color='([a-zA-Z]+)'>","(font color='$1')").replace("</font>","(/font)");
		string = string.replace(">","&gt;").replace("<","&lt;");
		string = string.replace("(b)","<b>").replace("(/b)","</b>");
		string = string.replaceAll("\\(a( href=\\'[a-zA-Z0-9_/]+\\')\\)","<a$1>").replace("(/a)","</a>");
		string = string.replaceAll("\\(font color='([a-zA-Z]+)'\\)","<font color='$1'>").replace("(/font)","</font>");
		
		return string;
	}
}
