<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.QuarantineMaintenanceBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% QuarantineMaintenanceBean purge = (QuarantineMaintenanceBean) request.getAttribute("quarantine_maintenance"); int unit; %>
<h2><t:string tagName="menu_quarantine_maint"/></h2>
<form method="post" action="QuarantineMaintenance">
<input type="hidden" name="Operation" value="commit">
<p><input type="checkbox" name="Checkbox1" <%= checked(purge.isMsgPurge()) %>> <t:string tagName="purge_messages"/>
<input type="text" name="Text1" size="4" value="${quarantine_maintenance.msgAmount}">
<select name="Select1"><% unit = purge.getMsgUnit(); %><%@ include file="/WEB-INF/units.jspf" %></select></p>
<p><input type="checkbox" name="Checkbox2" <%= checked(purge.isAttPurge()) %>> <t:string tagName="purge_attachments"/>
<input type="text" name="Text2" size="4" value="${quarantine_maintenance.attAmount}">
<select name="Select2"><% unit = purge.getAttUnit(); %><%@ include file="/WEB-INF/units.jspf" %></select></p>
<p><input type="submit" value="<t:string tagName="save"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
