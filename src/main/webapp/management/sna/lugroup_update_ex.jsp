<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 그룹 수정</title></head>
<body>
<h2>SNA LU 그룹 수정</h2>
<% int keyCols = 0; String servlet = "LUGroupServletEx.do"; %>
<%@ include file="sqldata_table.jspf" %>
<% if (request.getAttribute("RESULT") != null) { %>
<h3>UPDATE</h3>
<form method="post" action="<%= request.getContextPath() %>/LUGroupServletEx.do">
<input type="hidden" name="TYPE" value="UPDATE">
<%= fields(LUGROUP, (SQLData) request.getAttribute("RESULT"), 3) %>
<input type="submit" value="UPDATE">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/LUGroupServletEx.do">/LUGroupServletEx.do</a></p>
</body>
</html>
