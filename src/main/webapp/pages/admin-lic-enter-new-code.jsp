<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="license_enter_code"/></h2>
<%@ include file="/WEB-INF/license-code.jspf" %>
<form method="post" action="License">
<input type="hidden" name="Operation" value="2">
<p><t:string tagName="license_code"/> <input type="text" name="Text1" size="40">
<input type="submit" value="<t:string tagName="license_activate"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
