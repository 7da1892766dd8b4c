<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_admin_pass"/></h2>
<form method="post" action="ConfigPassword" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/admin-group.jspf" %>
<p><t:string tagName="pass_current"/> <input type="password" name="Password1"></p>
<p><t:string tagName="pass_new"/> <input type="password" name="Password2"></p>
<p><t:string tagName="pass_confirm"/> <input type="password" name="Password3"></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
