<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.FileBlockActionBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% int action = ((FileBlockActionBean) session.getAttribute("smtp_file_block_action")).getFirstAction(); %>
<h2><t:string tagName="menu_fblock_action"/></h2>
<form method="post" action="FileBlockAction" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/fblock-group.jspf" %>
<p><t:string tagName="act_first"/> <select name="Select1"><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
