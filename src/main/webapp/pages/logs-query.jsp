<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_logs_query"/></h2>
<form method="post" action="Query">
<input type="hidden" name="Operation" value="viewInit">
<p><t:string tagName="logs_type"/> <select name="Select1" onchange="location = 'Query?Operation=getDateRange&Select1=' + this.value">
<option value="0" ${logs_query.logType == 0 ? "selected" : ""}><t:string tagName="logs_virus_title"/></option>
<option value="3" ${logs_query.logType == 3 ? "selected" : ""}><t:string tagName="logs_fblock_title"/></option>
</select></p>
<p><input type="radio" name="RadioGroup1" value="0" checked> <t:string tagName="logs_range"/>
<select name="Select3">
<% for (int range = 0; range <= 5; range++) { %><option value="<%= range %>"><t:string tagName='<%= "range_" + range %>'/></option><% } %>
</select></p>
<p><input type="radio" name="RadioGroup1" value="1"> <t:string tagName="logs_from"/>
<select name="Select4"><t:vector beanID="logs_query" vectorIndex="0"><option>${string_from_vector}</option></t:vector></select> /
<select name="Select5"><t:vector beanID="logs_query" vectorIndex="1"><option>${string_from_vector}</option></t:vector></select> /
<select name="Select6"><t:vector beanID="logs_query" vectorIndex="2"><option>${string_from_vector}</option></t:vector></select>
<t:string tagName="logs_to"/>
<select name="Select7"><t:vector beanID="logs_query" vectorIndex="3"><option>${string_from_vector}</option></t:vector></select> /
<select name="Select8"><t:vector beanID="logs_query" vectorIndex="4"><option>${string_from_vector}</option></t:vector></select> /
<select name="Select9"><t:vector beanID="logs_query" vectorIndex="5"><option>${string_from_vector}</option></t:vector></select></p>
<p><input type="submit" value="<t:string tagName="logs_show"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
