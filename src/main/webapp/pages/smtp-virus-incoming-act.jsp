<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.VirusScanActionBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% VirusScanActionBean actions = (VirusScanActionBean) session.getAttribute("smtp_virus_incoming_action"); int action; %>
<h2><t:string tagName="menu_virus_action"/></h2>
<form method="post" action="VirusScanIncomingAction" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/virus-group.jspf" %>
<p><t:string tagName="act_first"/> <select name="Select1"><% action = actions.getFirstAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_second"/> <select name="Select2"><% action = actions.getSecondAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_password"/> <select name="Select3"><% action = actions.getPasswordProtectedAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_other_threat"/> <select name="Select4"><% action = actions.getOtherThreatFirstAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_compressed"/> <select name="Select7"><% action = actions.getCompressedFirstAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_unsafe_message"/> <select name="Select5"><% action = actions.getUnsafeMsgAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<p><t:string tagName="act_malformed_message"/> <select name="Select6"><% action = actions.getMalformMsgAction(); %><%@ include file="/WEB-INF/actions.jspf" %></select></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
