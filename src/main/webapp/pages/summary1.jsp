<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.summary.*" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    StatusBean status = (StatusBean) session.getAttribute("summary_status");
    RemainderBean remainder = (RemainderBean) session.getAttribute("summary_remainder");
    Summary1Bean summary = (Summary1Bean) request.getAttribute("summary_summary1");
%>
<h2><t:string tagName="summary_title"/></h2>
<% if (remainder != null && !remainder.isActivate()) { %>
<p class="error"><t:string tagName="license_not_activated"/> <a href="License?Operation=1"><t:string tagName="license_activate"/></a></p>
<% } %>
<form method="post" action="Summary1">
<input type="hidden" name="reset" value="1">
<input type="hidden" name="ServiceAct" value="exec">
<input type="hidden" name="ServiceOP" value="<%= summary.isSmtpService() ? "off" : "on" %>">
<p><t:string tagName="summary_service"/>:
<% if (summary.isSmtpService()) { %><b id="service"><t:string tagName="on"/></b> <input type="submit" value="<t:string tagName="summary_stop"/>">
<% } else { %><b id="service"><t:string tagName="off"/></b> <input type="submit" value="<t:string tagName="summary_start"/>"><% } %></p>
</form>
<table class="list">
<tr><th><t:string tagName="summary_processed"/></th><td id="processed"><%= summary.getInProcessed() %></td></tr>
<tr><th><t:string tagName="summary_today"/></th><td id="today"><%= summary.getInToday() %></td></tr>
<tr><th><t:string tagName="summary_seven_days"/></th><td id="seven_days"><%= summary.getInLastSevenDays() %></td></tr>
<tr><th><t:string tagName="summary_thirty_days"/></th><td id="thirty_days"><%= summary.getInLastThirtyDays() %></td></tr>
</table>
<% if (status != null) { %>
<h3><t:string tagName="summary_versions"/></h3>
<table class="list">
<tr><th><t:string tagName="virus_pattern"/></th><td id="virus_pattern"><%= status.getVirusPatternFile() %></td><td><%= date(status.getVirusPatternFileUpdateTime()) %></td></tr>
<tr><th><t:string tagName="malware_pattern"/></th><td id="malware_pattern"><%= status.getMalwarePatternFile() %></td><td><%= date(status.getMalwarePatternFileUpdateTime()) %></td></tr>
<tr><th><t:string tagName="product_version"/></th><td><%= status.getProductVersion() %></td><td><t:string tagName="product_build"/> <%= status.getProductBuild() %></td></tr>
</table>
<p><t:string tagName="summary_current_time"/>: <%= date(status.getCurrentTime()) %></p>
<% } %>
<%@ include file="/WEB-INF/footer.jspf" %>
