<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.VirusScanNotificationBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% VirusScanNotificationBean notification = (VirusScanNotificationBean) session.getAttribute("smtp_virus_incoming_notification"); %>
<h2><t:string tagName="menu_virus_notification"/></h2>
<form method="post" action="VirusScanIncomingNotification" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/virus-group.jspf" %>
<p><input type="checkbox" name="Checkbox1" <%= checked(notification.isNotifyAdmin()) %>> <t:string tagName="notify_admin"/> (${smtp_virus_incoming_notification.adminEmail})<br>
<textarea name="Text1" rows="3" cols="60">${smtp_virus_incoming_notification.notifyAdminContent}</textarea></p>
<p><input type="checkbox" name="Checkbox2" <%= checked(notification.isNotifySender()) %>> <t:string tagName="notify_sender"/><br>
<textarea name="Text2" rows="3" cols="60">${smtp_virus_incoming_notification.notifySenderContent}</textarea></p>
<p><input type="checkbox" name="Checkbox3" <%= checked(notification.isNotifyRecipient()) %>> <t:string tagName="notify_recipient"/><br>
<textarea name="Text3" rows="3" cols="60">${smtp_virus_incoming_notification.notifyRecipientContent}</textarea></p>
<p><input type="checkbox" name="Checkbox4" <%= checked(notification.isVirusFreeStamp()) %>> <t:string tagName="stamp_virus_free"/><br>
<textarea name="Text4" rows="3" cols="60">${smtp_virus_incoming_notification.virusFreeStampContent}</textarea></p>
<p><input type="checkbox" name="Checkbox5" <%= checked(notification.isVirusDetectedStamp()) %>> <t:string tagName="stamp_virus_detected"/><br>
<textarea name="Text5" rows="3" cols="60">${smtp_virus_incoming_notification.virusDetectedStampContent}</textarea></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
