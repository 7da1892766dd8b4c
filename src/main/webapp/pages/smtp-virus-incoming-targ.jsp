<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.VirusScanTargetBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    VirusScanTargetBean target = (VirusScanTargetBean) session.getAttribute("smtp_virus_incoming_targ");
    boolean filterOn = target.isVirusScan();
    boolean filterDisabled = target.isDisableFilterButton();
%>
<h2><t:string tagName="menu_virus_target"/></h2>
<form method="post" action="VirusScanIncomingTarget" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/virus-group.jspf" %>
<%@ include file="/WEB-INF/filter-button.jspf" %>
<p><input type="radio" name="RadioGroup1" value="0" <%= checked(target.isScanAllFileTypes()) %>> <t:string tagName="target_all"/><br>
<input type="radio" name="RadioGroup1" value="1" <%= checked(target.isIntelliScan()) %>> <t:string tagName="target_intelliscan"/><br>
<input type="radio" name="RadioGroup1" value="2" <%= checked(target.isSpecifiedFileTypes()) %>> <t:string tagName="target_specified"/></p>
<p><select name="Select1" id="extensions" multiple size="6">
<t:vector beanID="smtp_virus_incoming_targ" vectorIndex="0"><option>${string_from_vector}</option>
</t:vector></select>
<input type="text" id="extension" size="8">
<input type="button" value="<t:string tagName="add"/>" onclick="var e = document.getElementById('extension'); if (e.value) { document.getElementById('extensions').add(new Option(e.value)); e.value = ''; this.form.Dirty.value = 'true'; }">
<input type="button" value="<t:string tagName="remove"/>" onclick="var l = document.getElementById('extensions'); for (var i = l.options.length - 1; i >= 0; i--) if (l.options[i].selected) l.remove(i); this.form.Dirty.value = 'true';"></p>
<h3><t:string tagName="target_compressed"/></h3>
<p><t:string tagName="target_files"/> <input type="text" name="Text2" size="6" value="${smtp_virus_incoming_targ.numberOfFilesValue}"></p>
<p><t:string tagName="target_size"/> <input type="text" name="Text3" size="6" value="${smtp_virus_incoming_targ.sizeOfCompressedFilesValue}">
<select name="Select2"><option value="0" <%= selected(target.getSizeUnitValue(), 0) %>>MB</option><option value="1" <%= selected(target.getSizeUnitValue(), 1) %>>KB</option></select></p>
<p><t:string tagName="target_layers"/> <input type="text" name="Text4" size="4" value="${smtp_virus_incoming_targ.numberOfLayersValue}"></p>
<p><t:string tagName="target_ratio"/> ${smtp_virus_incoming_targ.decompressRatioValue}</p>
<h3><t:string tagName="target_grey_area"/></h3>
<p><input type="checkbox" name="Checkbox1" <%= checked(target.isSelectAll()) %>> <t:string tagName="select_all"/><br>
<input type="checkbox" name="Checkbox2" <%= checked(target.isSpyware()) %>> <t:string tagName="grey_spyware"/><br>
<input type="checkbox" name="Checkbox3" <%= checked(target.isAdware()) %>> <t:string tagName="grey_adware"/><br>
<input type="checkbox" name="Checkbox4" <%= checked(target.isDialers()) %>> <t:string tagName="grey_dialers"/><br>
<input type="checkbox" name="Checkbox5" <%= checked(target.isJoke()) %>> <t:string tagName="grey_joke"/><br>
<input type="checkbox" name="Checkbox6" <%= checked(target.isHackingTools()) %>> <t:string tagName="grey_hacking"/><br>
<input type="checkbox" name="Checkbox7" <%= checked(target.isRemoteAT()) %>> <t:string tagName="grey_remote"/><br>
<input type="checkbox" name="Checkbox8" <%= checked(target.isPasswordCA()) %>> <t:string tagName="grey_password"/></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
