<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="about_title"/></h2>
<table class="list">
<tr><th><t:string tagName="product_build"/></th><td>${about.productBuild}</td></tr>
<tr><th><t:string tagName="scan_engine"/></th><td id="scan_engine">${about.virusScanEngineInUse}</td></tr>
<tr><th><t:string tagName="virus_pattern"/></th><td id="virus_pattern">${about.virusPatternFileInUse}</td></tr>
<tr><th><t:string tagName="malware_pattern"/></th><td id="malware_pattern">${about.malwarePatternFileInUse}</td></tr>
<tr><th><t:string tagName="about_platform"/></th><td>${about.platform}</td></tr>
<tr><th><t:string tagName="about_activation_code"/></th><td>${about.activationCode}<% if (((com.pelsavio.isux.gui.summary.AboutBean) request.getAttribute("about")).getActivationCode() == null) { %><t:string tagName="license_not_activated"/><% } %></td></tr>
</table>
<%@ include file="/WEB-INF/footer.jspf" %>
