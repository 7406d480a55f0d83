<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>SNA LU 그룹 목록</title></head>
<body>
<h2>SNA LU 그룹 목록</h2>
<% int keyCols = 3; String servlet = "LUGroupServletEx.do"; %>
<%@ include file="sqldata_table.jspf" %>
<h3>INSERT</h3>
<%-- INSERT stores LUGRPNM as posted; edit and delete find it as <adapter group>_<shown name> (SelectBoxData.getRealLUGrpName) --%>
<form method="post" action="<%= request.getContextPath() %>/LUGroupServletEx.do" onsubmit="this.LUGRPNM.value = this.ADPTGRPNM.value + '<%= SelectBoxData.LU_GRP_GUBUNJA %>' + this.LUGRPNM_DISP.value">
<input type="hidden" name="TYPE" value="INSERT">
<input type="hidden" name="LUGRPNM">
<%= fields(LUGROUP, null, 0).replace("name=\"LUGRPNM\"", "name=\"LUGRPNM_DISP\"") %>
<input type="submit" value="INSERT">
</form>
<p><a href="<%= request.getContextPath() %>/LUGroupServletEx.do">/LUGroupServletEx.do</a></p>
</body>
</html>
