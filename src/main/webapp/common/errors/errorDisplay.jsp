<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Error page the LU admin servlets forward to with the request attribute errorMessage. --%>
<%
	Object msg = request.getAttribute("errorMessage");
	String text = msg == null ? "" : msg.toString();
	text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
%>
<html>
<head><title>Error</title></head>
<body>
<h2>Error</h2>
<pre><%= text %></pre>
</body>
</html>
