/*
 * Serves HTML pages about the transforms held by TransformManager, driven by the request path.
 * doService takes a key from the path and either calls reload, when the path ends in "/reload", or
 * calls show, which lists every transform whose name contains the key. Any Throwable from either
 * call becomes a stack-trace page, and the response is then set to 200 text/html. The key is
 * HTML-escaped before it is echoed back.
 */
package com.vallano.eai.transformer.servlet;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.adapter.socket2.config.SocketAdapterManager;
import com.vallano.eai.adapter.socket2.config.SocketLoggerManager;
import com.vallano.eai.adapter.socket2.protocol.http.HttpServlet;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.transform.TransformManager;

public class TransformServlet extends HttpServlet {
	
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
		String key = request.getContext();
		boolean isReload = false;
		if(key.endsWith("/reload")){
			isReload = true;
			key = key.substring(0, key.lastIndexOf('/'));
		}
		// The key is the text after the first slash, so "transform/a/b" gives "a/b". A path with
		// no slash, such as "transform", gives the empty key, which show treats as matching every
		// transform.
		if(key.lastIndexOf('/') == -1) key = "";
		else key = key.substring(key.indexOf('/')+1);

		String result = "";

		try {
			if(isReload)
				result = reload(key);
			else
				result = show(key);
		} catch (Throwable e) {
			result = "<pre>" +ExceptionStackTrace.dump(e) + "</pre>";
		}
		
		response.setContentType("text/html");
		response.setResponseCode(200);
		response.appendBody(result);
	}
	
	/**
	 * Builds one block per matching transform, each with a reload link and the transform's
	 * toString, and returns the HTML as a string.
	 */
	public String show(String key){
		StringBuffer sb = new StringBuffer();
		TransformManager manager = TransformManager.getManager();
		String[] transformNames = manager.getAllTransformName();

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
		
		sb.append("transform | key = "+escapeHtml(key));
		sb.append("<br>");
		
		int count = 0;
		// The first pass only counts matches, so the loop below knows before writing anything
		// whether to wrap each entry in a collapsible div.
		for (int i = 0; i < transformNames.length; i++) {
			// An empty or all-blank key matches every name; otherwise the match is a plain
			// substring match.
			if(("".equals(key.trim()))  || (transformNames[i].indexOf(key) != -1))
				count++;
		}
		
		int resultCount = 0;
		for (int i = 0; i < transformNames.length; i++) {
			if(("".equals(key.trim()))  || (transformNames[i].indexOf(key) != -1)){
				if(count >1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
				sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
				// The link points back at this servlet with the "/reload" suffix, which doService
				// routes to reload.
				sb.append("(<a href='/transform/"+transformNames[i]+"/reload'>reload</a>)&nbsp;");
				sb.append(manager.getTransform(transformNames[i]).toString());
				sb.append("</pre>");
				if(count >1){
					sb.append("</div>");
					sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
				}
				// The post-increment compares the old value, so the loop breaks only after the
				// 101st block has been appended.
				if(resultCount++ >= 100)  break;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Checks first that the name exists, so an unknown key returns a message instead of reaching
	 * TransformManager.reload.
	 */
	public String reload(String key) throws Exception {
		if(TransformManager.getManager().getTransform(key) == null)
			return "transform '"+escapeHtml(key)+"' does not exist";
		
		TransformManager.getManager().reload(key);
		return "reload transform '"+escapeHtml(key)+"' successfully";
			
	}
	
	// the key comes from the request path and is echoed into HTML
	private static String escapeHtml(String text){
		// A null key is returned as is. The ampersand is replaced first so the entities added by
		// the later replacements are not escaped again.
		if(text == null) return null;
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
			.replace("\"","&quot;").replace("'","&#39;");
	}
	
}
