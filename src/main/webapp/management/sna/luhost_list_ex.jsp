<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 호스트 목록</title></head>
<body>
<h2>SNA LU 호스트 목록</h2>
<% int keyCols = 3; String servlet = "LUHostServletEx.do"; %>
<%@ include file="sqldata_table.jspf" %>
<h3>INSERT</h3>
<form method="post" action="<%= request.getContextPath() %>/LUHostServletEx.do">
<input type="hidden" name="TYPE" value="INSERT">
<%= fields(LUHOST, null, 0) %>
<input type="submit" value="INSERT">
</form>
<p><a href="<%= request.getContextPath() %>/LUHostServletEx.do">/LUHostServletEx.do</a></p>
</body>
</html>
