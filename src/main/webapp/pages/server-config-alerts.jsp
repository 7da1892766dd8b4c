<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.administration.ConfigAlertsBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ConfigAlertsBean alerts = (ConfigAlertsBean) session.getAttribute("admin_config_alerts"); %>
<h2><t:string tagName="menu_admin_alerts"/></h2>
<form method="post" action="ConfigAlerts" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/admin-group.jspf" %>
<p><t:string tagName="alerts_recipient"/> ${admin_config_alerts.adminEmail}</p>
<h3><input type="checkbox" name="Checkbox2" <%= checked(alerts.isServiceAlert()) %>> <t:string tagName="alerts_service"/></h3>
<p><t:string tagName="alerts_service_threshold"/> <input type="text" name="Text4" size="4" value="${admin_config_alerts.serviceAlertThreshold}"></p>
<p><t:string tagName="alerts_subject"/> <input type="text" name="Text5" size="50" value="${admin_config_alerts.serviceAlertSubject}"></p>
<p><textarea name="Text6" rows="3" cols="60">${admin_config_alerts.serviceAlertBody}</textarea></p>
<h3><input type="checkbox" name="Checkbox3" <%= checked(alerts.isDiskAlert()) %>> <t:string tagName="alerts_disk"/></h3>
<p><t:string tagName="alerts_disk_threshold"/> <input type="text" name="Text7" size="6" value="${admin_config_alerts.diskAlertThreshold}"></p>
<p><t:string tagName="alerts_subject"/> <input type="text" name="Text8" size="50" value="${admin_config_alerts.diskAlertSubject}"></p>
<p><textarea name="Text9" rows="3" cols="60">${admin_config_alerts.diskAlertBody}</textarea></p>
<h3><input type="checkbox" name="Checkbox4" <%= checked(alerts.isUpdateAlert()) %>> <t:string tagName="alerts_update"/></h3>
<p><t:string tagName="alerts_subject"/> <input type="text" name="Text10" size="50" value="${admin_config_alerts.updateAlertSubject}"></p>
<p><textarea name="Text11" rows="3" cols="60">${admin_config_alerts.updateAlertBody}</textarea></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
