<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% int protocol = 1; String columns = "log_virus_", export = "SMTP"; %>
<h2><t:string tagName="logs_virus_title"/> (<t:string tagName="protocol_1"/>)</h2>
<%@ include file="/WEB-INF/logs-table.jspf" %>
<%@ include file="/WEB-INF/footer.jspf" %>
