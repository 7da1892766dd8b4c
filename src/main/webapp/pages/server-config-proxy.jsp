<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.administration.ConfigProxyBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% ConfigProxyBean proxy = (ConfigProxyBean) session.getAttribute("admin_config_proxy"); %>
<h2><t:string tagName="menu_admin_proxy"/></h2>
<form method="post" action="ConfigProxy" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/admin-group.jspf" %>
<p><input type="checkbox" name="Checkbox1" <%= checked(proxy.isProxy()) %>> <t:string tagName="proxy_http"/>
<input type="checkbox" name="Checkbox2" <%= checked(proxy.isSocks4()) %>> <t:string tagName="proxy_socks4"/></p>
<p><t:string tagName="proxy_address"/> <input type="text" name="Text1" size="40" value="${admin_config_proxy.address}"></p>
<p><t:string tagName="proxy_port"/> <input type="text" name="Text2" size="6" value="${admin_config_proxy.port}"></p>
<p><t:string tagName="proxy_user"/> <input type="text" name="Text3" size="20" value="${admin_config_proxy.userName}"></p>
<p><t:string tagName="proxy_password"/> <input type="password" name="Text4" size="20" value="${admin_config_proxy.password}"></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
