<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.QuarantineBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    QuarantineBean general = (QuarantineBean) session.getAttribute("smtp_quarantine_general");
    int first = general.getVirusStartIndex();
    int amount = general.getVirusRecordAmount();
    int pageSize = general.getVirusResultPerPage();
    String pageSizeName = "Select1", type = "general", logType = "0";
    String redirect = "/Quarantine?Type=general&Operation=reset&LogType=0";
%>
<h2><t:string tagName="menu_quarantine_virus"/></h2>
<%@ include file="/WEB-INF/quarantine-list.jspf" %>
<%@ include file="/WEB-INF/footer.jspf" %>
