<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.administration.LicenseStatusBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% LicenseStatusBean status = (LicenseStatusBean) session.getAttribute("license_status"); %>
<h2><t:string tagName="license_title"/></h2>
<% if (request.getAttribute("check_license_online") != null) { %>
<p id="check_result" class="error"><t:string tagName="license_check_result_${check_license_online.result}"/></p>
<% } %>
<% if (status.isActivate()) { %>
<table class="list">
<tr><th><t:string tagName="about_activation_code"/></th><td>${license_status.activationCode}</td></tr>
<tr><th><t:string tagName="license_expiration"/></th><td><%= date(status.getMaintenanceExpiration()) %></td></tr>
<tr><th><t:string tagName="license_last_check"/></th><td><%= date(status.getLastCheck()) %></td></tr>
</table>
<% } else { %>
<p id="status" class="error"><t:string tagName="license_not_activated"/></p>
<p><t:string tagName="license_register"/> <a href="${license_status.registerUrl}">${license_status.registerUrl}</a></p>
<% } %>
<form method="post" action="License">
<input type="hidden" name="Operation" value="3">
<input type="submit" value="<t:string tagName="license_check_now"/>">
</form>
<p><a href="License?Operation=2"><t:string tagName="license_enter_code"/></a></p>
<%@ include file="/WEB-INF/footer.jspf" %>
