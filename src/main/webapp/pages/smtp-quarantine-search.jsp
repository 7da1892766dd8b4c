<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_quarantine_search"/></h2>
<form method="post" action="${pageContext.request.contextPath}/Quarantine">
<input type="hidden" name="Type" value="search">
<input type="hidden" name="Operation" value="search">
<p><t:string tagName="col_from"/> <input type="text" name="Text1" size="30"></p>
<p><t:string tagName="col_to"/> <input type="text" name="Text2" size="30"></p>
<p><t:string tagName="col_subject"/> <input type="text" name="Text3" size="30"></p>
<p><t:string tagName="q_category"/> <select name="Select1">
<option value="0"><t:string tagName="menu_quarantine_virus"/></option>
<option value="2"><t:string tagName="menu_quarantine_content"/></option>
</select></p>
<p><input type="checkbox" name="Checkbox3"> <t:string tagName="q_match_case"/></p>
<p><t:string tagName="per_page"/> <select name="Select2"><option>10</option><option>20</option><option>50</option><option>100</option></select></p>
<p><input type="submit" value="<t:string tagName="q_search"/>"></p>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
