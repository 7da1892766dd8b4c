<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.shared.GenericErrorBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="error_title"/></h2>
<ul id="errors">
<% for (Object error : ((GenericErrorBean) request.getAttribute("generic_error")).getVector()) {
       Vector pair = (Vector) error; %>
<li class="error"><t:string tagName='<%= "error_" + pair.elementAt(0) + "_" + pair.elementAt(1) %>'/></li>
<% } %>
</ul>
<p><a href="javascript:history.back()"><t:string tagName="back"/></a></p>
<%@ include file="/WEB-INF/footer.jspf" %>
