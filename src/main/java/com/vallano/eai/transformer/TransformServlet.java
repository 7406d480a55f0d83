/*
 * Serves an HTML page listing the transform definitions whose names contain the key taken from the
 * last segment of the request path. doGet derives the key and writes a heading, then
 * listTransforms reads every name from the TransformManager singleton, filters by substring and
 * appends each match's toString output inside pre blocks. Entries are folded only when more than
 * one matches, and the shared SCRIPT constant supplies the toggle function that those folded
 * blocks call on double-click.
 */
package com.vallano.eai.transformer;

import com.vallano.eai.transformer.transform.TransformManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 작성된 Transform 정보를 출력한다.
 * 
 * 호출URL - http://server/war/servlets/transform/TRANSFORM_CRS72001S0_REQ
 * 호출URL - http://server/war/servlets/transform/CRS72001S0
 * </pre>
 */
public class TransformServlet extends HttpServlet {

	/**
	 * The toggle function flips a block between its 17px collapsed height with hidden overflow and
	 * its natural height with visible overflow, matching the inline style listTransforms gives
	 * each folded entry.
	 */
	final static String SCRIPT = "\t<script>                                        \n"+
	"\t\tfunction toggle(obj){                       \n"+
	"\t\t\tif (obj.style.height == \"17px\"){      \n"+
	"\t\t\t\tobj.style.height=\"\";              \n"+
	"\t\t\t\tobj.style.overflow=\"visible\";     \n"+
	"\t\t\t}else{                                  \n"+
	"\t\t\t\tobj.style.height=\"17px\";          \n"+
	"\t\t\t\tobj.style.overflow=\"hidden\";      \n"+
	"\t\t\t}                                       \n"+
	"\t\t}                                           \n"+
	"\t</script>                                       \n";
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// The page is declared as EUC-KR, so transform text is written with that charset.
		response.setContentType("text/html; charset=euc-kr");
		response.setStatus(HttpServletResponse.SC_OK);
		PrintWriter out = response.getWriter();

		// 요청 URI의 마지막 경로 항목을 조회 키로 사용한다.
  	String path = request.getRequestURI().substring(request.getRequestURI().lastIndexOf("/")+1);
  	
  	// A bare request such as /servlets/transform yields "transform" and is mapped to the empty
  	// key, which lists everything; /servlets/transform/CRS72001S0 yields "CRS72001S0", which
  	// matches TRANSFORM_CRS72001S0_REQ by substring.
  	path = "transform".equals(path)? "" : path;

	out.println("<h1>Transform Key : " + escapeHtml(path) + "</h1>");
  	out.println(listTransforms(path));
  	
	}

	/**
	 * Transform 정보를 조회하여 결과를 돌려준다.
	 * 
	 * TransformManager를 이용하여 , transform 정보를 조회한다.
	 * @param key 조회할 Transform 이름(포함 검색, 빈 값이면 전체)
	 * @return Transform 정보
	 */
	public String listTransforms(String key){
		// Builds the whole fragment in memory and returns it; the match test is case-sensitive.
		StringBuffer sb = new StringBuffer();
		TransformManager manager = TransformManager.getManager();
		String[] transformNames = manager.getAllTransformName();
		
		int iCount=0;
		
		sb.append(SCRIPT);
		sb.append("transform | key = " + escapeHtml(key));
		sb.append("<br>");
		
		int count = 0;
		
		// The first pass only counts matches, because the second pass must know in advance whether
		// to wrap entries in collapsible blocks.
		for(int i=0; i<transformNames.length; i++){
			// A key of only spaces counts as empty after trim and so matches every name.
			if("".equals(key.trim()) || transformNames[i].indexOf(key)!=-1){
				count++;
			}
		}		
		for(int i=0; i<transformNames.length; i++) {
			if("".equals(key.trim()) || transformNames[i].indexOf(key)!=-1){
				if (count > 1) sb.append("<div style=\"height: 17px; margin: 0px 0px 0px 0px;overflow: hidden;padding:0px 0px 0px 0px;cursor:hand;\" ondblclick=\"toggle(this)\">");
				sb.append("<pre style=\"padding:0px 0px 0px 0px;margin: 0px 0px 0px 0px\">");
				sb.append(manager.getTransform(transformNames[i]).toString());
				sb.append("</pre>");
				if (count > 1) {
					sb.append("</div>");
					sb.append("<div style=\"height: 1px; overflow: hidden;border:0px;background-color:black;\"></div>");
				}
				// iCount is post-incremented, so the break comes after the entry appended while it
				// held 100, capping output at 101 entries.
				if(iCount++ >= 100)	break;
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities so the key cannot inject markup into
	 * the page; null is passed straight back.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '&': b.append("&amp;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&#39;"); break;
				default: b.append(c);
			}
		}
		return b.toString();
	}
}
