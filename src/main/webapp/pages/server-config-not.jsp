<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_admin_not"/></h2>
<form method="post" action="ConfigNotification" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/admin-group.jspf" %>
<p><t:string tagName="not_admin_email"/> <input type="text" name="Text1" size="40" value="${admin_config_notification.adminEmail}"></p>
<p><t:string tagName="not_smtp_server"/> <input type="text" name="Text2" size="40" value="${admin_config_notification.smtpServer}"></p>
<p><t:string tagName="not_port"/> <input type="text" name="Text3" size="6" value="${admin_config_notification.port}"></p>
<p><t:string tagName="not_max_per_hour"/> <input type="text" name="Text4" size="6" value="${admin_config_notification.maxNotificationPerHour}"></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
