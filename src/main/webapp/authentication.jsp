<%@ include file="/WEB-INF/init.jspf" %>
<html>
<head>
<title><t:string tagName="product_name"/></title>
<%-- no icon request, which the login would take as the page to return to --%>
<link rel="icon" href="data:,">
</head>
<body>
<h1><t:string tagName="product_name"/></h1>
<% if (request.getParameter("error") != null) { %>
<p class="error"><t:string tagName="login_failed"/></p>
<% } %>
<form method="post" action="${pageContext.request.contextPath}/j_security_check">
<p><t:string tagName="login_user"/> <input type="text" name="j_username" value="admin"></p>
<p><t:string tagName="login_password"/> <input type="password" name="j_password"></p>
<p><input type="submit" value="<t:string tagName="login_submit"/>"></p>
</form>
</body>
</html>
