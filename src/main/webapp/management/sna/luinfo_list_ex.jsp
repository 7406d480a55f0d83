<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 정보 목록</title></head>
<body>
<h2>SNA LU 정보 목록</h2>
<% int keyCols = 5; String servlet = "LUInfoServletEx.do"; %>
<%@ include file="sqldata_table.jspf" %>
<h3>INSERT</h3>
<form method="post" action="<%= request.getContextPath() %>/LUInfoServletEx.do">
<input type="hidden" name="TYPE" value="INSERT">
<%= fields(LUINFO, null, 0) %>
<input type="submit" value="INSERT">
</form>
<p><a href="<%= request.getContextPath() %>/LUInfoServletEx.do">/LUInfoServletEx.do</a></p>
</body>
</html>
