<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_admin_dir"/></h2>
<form method="post" action="ConfigDirectories" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/admin-group.jspf" %>
<p><t:string tagName="dir_attachment"/> <input type="text" name="Text1" size="50" value="${admin_config_dir.attachmentQuarantineDirectory}"></p>
<p><t:string tagName="dir_message"/> <input type="text" name="Text3" size="50" value="${admin_config_dir.messageQuarantineDirectory}"></p>
<p><t:string tagName="dir_log"/> <input type="text" name="Text2" size="50" value="${admin_config_dir.logDirectory}"></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
