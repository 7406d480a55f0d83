<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 정보 수정</title></head>
<body>
<h2>SNA LU 정보 수정</h2>
<% int keyCols = 0; String servlet = "LUInfoServletEx.do"; %>
<%@ include file="sqldata_table.jspf" %>
<% if (request.getAttribute("RESULT") != null) { %>
<h3>UPDATE</h3>
<form method="post" action="<%= request.getContextPath() %>/LUInfoServletEx.do">
<input type="hidden" name="TYPE" value="UPDATE">
<%= fields(LUINFO, (SQLData) request.getAttribute("RESULT"), 5) %>
<input type="submit" value="UPDATE">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/LUInfoServletEx.do">/LUInfoServletEx.do</a></p>
</body>
</html>
