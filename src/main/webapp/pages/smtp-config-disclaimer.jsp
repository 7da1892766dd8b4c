<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.ConfigDisclaimerBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ConfigDisclaimerBean disclaimer = (ConfigDisclaimerBean) session.getAttribute("smtp_config_disclaimer"); %>
<h2><t:string tagName="menu_smtp_disclaimer"/></h2>
<form method="post" action="ConfigDisclaimer" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/smtp-group.jspf" %>
<p><input type="checkbox" name="Checkbox1" <%= checked(disclaimer.isAppendDisclaimer()) %>> <t:string tagName="disclaimer_append"/>
<select name="Select1">
<option value="0" <%= selected(disclaimer.getPosition(), 0) %>><t:string tagName="disclaimer_top"/></option>
<option value="1" <%= selected(disclaimer.getPosition(), 1) %>><t:string tagName="disclaimer_bottom"/></option>
</select></p>
<p><textarea name="Text1" rows="5" cols="60">${smtp_config_disclaimer.message}</textarea></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
