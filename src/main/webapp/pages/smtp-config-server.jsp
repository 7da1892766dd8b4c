<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.ConfigServerBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ConfigServerBean server = (ConfigServerBean) session.getAttribute("smtp_config_server"); %>
<h2><t:string tagName="menu_smtp_server"/></h2>
<form method="post" action="ConfigServer" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/smtp-group.jspf" %>
<p><t:string tagName="server_address"/> <input type="text" name="Text4" size="30" value="${smtp_config_server.address}">
<t:string tagName="server_port"/> <input type="text" name="Text5" size="6" value="${smtp_config_server.port}"></p>
<p><t:string tagName="server_milter"/> <select name="Select1">
<option value="0" <%= selected(server.getProtocol(), 0) %>><t:string tagName="server_protocol_0"/></option>
<option value="1" <%= selected(server.getProtocol(), 1) %>><t:string tagName="server_protocol_1"/></option>
</select> <input type="text" name="Text1" size="30" value="${smtp_config_server.parameter}"></p>
<p><input type="checkbox" name="Checkbox1" <%= checked(server.isRejectByRecipient()) %>> <t:string tagName="server_max_recipients"/>
<input type="text" name="Text2" size="6" value="${smtp_config_server.recipientThreshold}"></p>
<p><input type="checkbox" name="Checkbox2" <%= checked(server.isRejectBySize()) %>> <t:string tagName="server_max_size"/>
<input type="text" name="Text3" size="8" value="${smtp_config_server.sizeThreshold}"></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
