<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 정보 수정</title></head>
<body>
<h2>SNA LU 정보 수정</h2>
<%@ include file="sqldata_table.jspf" %>
<p><a href="<%= request.getContextPath() %>/LUInfoServletEx.do">/LUInfoServletEx.do</a></p>
</body>
</html>
