<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.update.ScheduledBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ScheduledBean schedule = (ScheduledBean) request.getAttribute("update_scheduled"); %>
<h2><t:string tagName="menu_update_scheduled"/></h2>
<form method="post" action="Scheduled">
<input type="hidden" name="Operation" value="commit">
<p><input type="checkbox" name="Checkbox1" <%= checked(schedule.isScheduledUpdate()) %>> <t:string tagName="scheduled_enable"/></p>
<p><input type="checkbox" name="Checkbox2" <%= checked(schedule.isVirusPatternFile()) %>> <t:string tagName="virus_pattern"/><br>
<input type="checkbox" name="Checkbox4" <%= checked(schedule.isMalwarePatternFile()) %>> <t:string tagName="malware_pattern"/><br>
<input type="checkbox" name="Checkbox3" <%= checked(schedule.isScanEngine()) %>> <t:string tagName="scan_engine"/></p>
<p><input type="radio" name="RadioGroup1" value="0" <%= checked(schedule.isUpdateHourly()) %>> <t:string tagName="scheduled_hourly"/><br>
<input type="radio" name="RadioGroup1" value="1" <%= checked(schedule.isUpdateDaily()) %>> <t:string tagName="scheduled_daily"/><br>
<input type="radio" name="RadioGroup1" value="2" <%= checked(schedule.isUpdateWeekly()) %>> <t:string tagName="scheduled_weekly"/>
<select name="Select1"><% for (int day = 0; day < 7; day++) { %><option value="<%= day %>" <%= selected(schedule.getUpdateDate(), day) %>><t:string tagName='<%= "day_" + day %>'/></option><% } %></select></p>
<p><t:string tagName="scheduled_time"/>
<select name="Select2"><% for (int hour = 0; hour < 24; hour++) { %><option <%= selected(schedule.getStartHour(), hour) %>><%= hour %></option><% } %></select> :
<select name="Select3"><% for (int minute = 0; minute < 60; minute++) { %><option <%= selected(schedule.getStartMinute(), minute) %>><%= minute %></option><% } %></select></p>
<p><input type="submit" value="<t:string tagName="save"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
