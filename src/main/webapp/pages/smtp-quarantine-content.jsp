<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.QuarantineBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    QuarantineBean general = (QuarantineBean) session.getAttribute("smtp_quarantine_general");
    int first = general.getContentStartIndex();
    int amount = general.getContentRecordAmount();
    int pageSize = general.getContentResultPerPage();
    String pageSizeName = "Select1", type = "general", logType = "2";
    String redirect = "/Quarantine?Type=general&Operation=reset&LogType=2";
%>
<h2><t:string tagName="menu_quarantine_content"/></h2>
<%@ include file="/WEB-INF/quarantine-list.jspf" %>
<%@ include file="/WEB-INF/footer.jspf" %>
