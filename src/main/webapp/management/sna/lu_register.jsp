<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 등록 서버</title></head>
<body>
<h2>SNA LU 등록 서버</h2>
<% int keyCols = 0; String servlet = "LURegisterServlet.do"; %>
<%@ include file="sqldata_table.jspf" %>
<p><a href="<%= request.getContextPath() %>/LURegisterServlet.do">/LURegisterServlet.do</a></p>
</body>
</html>
