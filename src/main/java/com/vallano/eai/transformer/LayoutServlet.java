/*
 * Serves HTML pages that show message layouts whose names contain the last path segment of the
 * request. Each page shows the layout's root item and links to the transforms that use it as a
 * source. Layout and transform data come from the LayoutManager and TransformManager singletons.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.adapter.socket2.common.ExceptionStackTrace;
import com.vallano.eai.transformer.layout.LayoutManager;
import com.vallano.eai.transformer.transform.Transform;
import com.vallano.eai.transformer.transform.TransformManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class LayoutServlet extends HttpServlet {
	
	/**
	 * Clicking a collapsed 17px block expands it, and clicking it again collapses it. Listings
	 * with more than one match use this to stay compact.
	 */
	static final String SCRIPT =
	  "	<script>                                        \n" +
	  "		function toggle(obj){                       \n" +
	  "			if (obj.style.height == \"17px\"){      \n" +
	  "				obj.style.height=\"\";              \n" +
	  "				obj.style.overflow=\"visible\";     \n" +
	  "			}else{                                  \n" +
	  "				obj.style.height=\"17px\";          \n" +
	  "				obj.style.overflow=\"hidden\";      \n" +
	  "			}                                       \n" +
	  "		}                                           \n" +
	  "	</script>                                       \n";

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    response.setContentType("text/html; charset=euc-kr");
	    response.setStatus(HttpServletResponse.SC_OK);
	    
		PrintWriter out = response.getWriter();
		
		// The key is the text after the last slash. For example, /layout/ABC gives "ABC". A bare
		// /layout gives "layout", which becomes empty so that every layout is listed.
		String key = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("/") + 1);
		key = ("layout".equals(key) ? "" : key);
		// The key comes straight from the request URI, so it is escaped before it is echoed into
		// the HTML.
		out.println("<h1>Layout Key : " + escapeHtml(key) + "</h1>");
	    out.println(listLayouts(key));
	}
	
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A first pass counts the matches so that collapsible div wrappers and separators are added
	 * only when more than one layout matches. A second pass renders each match.
	 */
	private String listLayouts(String key) {
		StringBuffer sb = new StringBuffer();
		
		LayoutManager manager = LayoutManager.getManager();

		String[] messageNames = manager.getAllLayoutName();
		
		sb.append(SCRIPT);
		
		int count = 0;
		for (int i = 0; i < messageNames.length; i++) {
			// A blank key matches everything. Otherwise matching is a case-sensitive substring
			// test on the untrimmed key.
			if(!"".equals(key.trim()) && messageNames[i].indexOf(key) == -1) continue;
			count++;
		}
		
		int resultCount = 0;
		for (int i = 0; i < messageNames.length; i++) {
			if("".equals(key.trim()) || messageNames[i].indexOf(key) != -1) {
				if(count > 1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
	            try {
	    			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
	    			// If the lookup or rendering fails, the stack trace is shown in place of that
	    			// layout, and the rest of the page is still built.
	    			sb.append(manager.getLayoutByName(messageNames[i]).getRootItem().toString());
	    			sb.append("\n\n" + relatedTransform(messageNames[i]));
	    			sb.append("</pre>");
	            } catch (Exception e) {
	    			sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
	            	sb.append(ExceptionStackTrace.dump(e));
	    			sb.append("</pre>");
				}
	            if(count > 1) {
	    			sb.append("</div>");
	    			sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
	            }
	            // The post-increment is compared before it adds one, so the loop breaks after the
	            // 101st rendered layout (count 100 at check).
	            if(resultCount++ >= 100) break;
			}
        }

		return sb.toString();
	}

	/**
	 * Scans every transform's source layout names and adds one link line per match. A transform
	 * that lists the same layout twice gets two lines. The links point at the /transform context.
	 */
	private String relatedTransform(String layoutName) {
		TransformManager transformManager = TransformManager.getManager();
		
		StringBuffer sb = new StringBuffer();
		
		String[] transformNames = transformManager.getAllTransformName();
		for (int i = 0; i < transformNames.length; i++) {
			Transform transform = transformManager.getTransform(transformNames[i]);
			
			Iterator iter = transform.getSourceLayoutNames();
			while(iter.hasNext()) {
				if(layoutName.equals((String)iter.next())) {
					sb.append("    * transform : <a href='/transform/" + transformNames[i] + "'>" + transformNames[i] + "</a>\n");
				}
			}
			
		}
		
		return sb.toString();
	}
}
