<%@ include file="/WEB-INF/init.jspf" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<h2><t:string tagName="menu_update_manual"/></h2>
<p id="updating"><t:string tagName="update_running"/></p>
<script>setTimeout(function () { location = 'Manual'; }, 2000);</script>
<%@ include file="/WEB-INF/footer.jspf" %>
