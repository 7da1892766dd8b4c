<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="license_title"/></h2>
<p id="status" class="error"><t:string tagName="license_not_activated"/></p>
<p><t:string tagName="license_register"/> <a id="register" href="${license_status.registerUrl}">${license_status.registerUrl}</a></p>
<%@ include file="/WEB-INF/license-code.jspf" %>
<form method="post" action="License">
<input type="hidden" name="Operation" value="1">
<p><t:string tagName="license_code"/> <input type="text" name="Text1" size="40">
<input type="submit" value="<t:string tagName="license_activate"/>"></p>
</form>
<form method="post" action="License">
<input type="hidden" name="Operation" value="3">
<input type="submit" value="<t:string tagName="license_check_now"/>">
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
