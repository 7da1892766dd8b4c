<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% int protocol = 1; String columns = "log_type_", export = "TYPE"; %>
<h2><t:string tagName="logs_fblock_title"/> (<t:string tagName="protocol_1"/>)</h2>
<%@ include file="/WEB-INF/logs-table.jspf" %>
<%@ include file="/WEB-INF/footer.jspf" %>
