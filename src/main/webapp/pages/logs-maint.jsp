<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.logs.MaintenanceBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% MaintenanceBean purge = (MaintenanceBean) request.getAttribute("logs_maintenance"); int unit = purge.getUnit(); %>
<h2><t:string tagName="menu_logs_maint"/></h2>
<form method="post" action="Maintenance">
<input type="hidden" name="Operation" value="commit">
<p><input type="checkbox" name="Checkbox1" <%= checked(purge.isPurge()) %>> <t:string tagName="purge_logs"/>
<input type="text" name="Text1" size="4" value="${logs_maintenance.amount}">
<select name="Select1"><%@ include file="/WEB-INF/units.jspf" %></select></p>
<p><input type="submit" value="<t:string tagName="save"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
