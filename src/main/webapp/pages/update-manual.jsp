<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.update.ManualBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ManualBean manual = (ManualBean) request.getAttribute("update_manual"); %>
<h2><t:string tagName="menu_update_manual"/></h2>
<% if (request.getAttribute("license_result") != null) { %>
<p id="license" class="error"><t:string tagName="update_license_${license_result.result}"/></p>
<% } %>
<form method="post" action="Manual">
<input type="hidden" name="UpdateOP" value="exec">
<table class="list">
<tr><th></th><th><t:string tagName="update_component"/></th><th><t:string tagName="update_in_use"/></th><th><t:string tagName="update_available"/></th><th><t:string tagName="update_last"/></th></tr>
<tr><td><input type="checkbox" name="Checkbox2"></td><td><t:string tagName="virus_pattern"/></td><td id="virus_in_use">${update_manual.virusPatternFileInUse}</td><td id="virus_available">${update_manual.virusPatternFileAvailable}</td><td><%= date(manual.getVirusPatternFileLastUpdated()) %></td></tr>
<tr><td><input type="checkbox" name="Checkbox3"></td><td><t:string tagName="malware_pattern"/></td><td id="malware_in_use">${update_manual.malwarePatternFileInUse}</td><td id="malware_available">${update_manual.malwarePatternFileAvailable}</td><td><%= date(manual.getMalwarePatternFileLastUpdated()) %></td></tr>
<tr><td><input type="checkbox" name="Checkbox4"></td><td><t:string tagName="scan_engine"/></td><td id="engine_in_use">${update_manual.virusScanEngineInUse}</td><td id="engine_available">${update_manual.virusScanEngineAvailable}</td><td><%= date(manual.getVirusScanEngineLastUpdated()) %></td></tr>
</table>
<p><input type="submit" value="<t:string tagName="update_now"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
