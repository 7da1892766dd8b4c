<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<%
    int first = smtp_quarantine_search.getSearchStartIndex();
    int amount = smtp_quarantine_search.getSearchRecordAmount();
    int pageSize = smtp_quarantine_search.getSearchResultPerPage();
    String pageSizeName = "Select2", type = "search", logType = String.valueOf(smtp_quarantine_search.getLogType());
    String redirect = "/Quarantine?Type=search&Operation=reset";
%>
<h2><t:string tagName="q_results"/></h2>
<p><a href="pages/smtp-quarantine-search.jsp"><t:string tagName="q_new_search"/></a></p>
<%@ include file="/WEB-INF/quarantine-list.jspf" %>
<%@ include file="/WEB-INF/footer.jspf" %>
