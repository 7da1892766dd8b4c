<%@ include file="/WEB-INF/init.jspf" %>
<%@ page import="com.pelsavio.isux.gui.smtp.FileBlockNotificationBean" %>
<%@ include file="/WEB-INF/menu.jspf" %>
<% FileBlockNotificationBean notification = (FileBlockNotificationBean) session.getAttribute("smtp_file_block_notification"); %>
<h2><t:string tagName="menu_fblock_notification"/></h2>
<form method="post" action="FileBlockNotification" onchange="this.Dirty.value = 'true'">
<%@ include file="/WEB-INF/fblock-group.jspf" %>
<p><input type="checkbox" name="Checkbox1" <%= checked(notification.isNotifyAdmin()) %>> <t:string tagName="notify_admin"/> (${smtp_file_block_notification.adminEmail})<br>
<textarea name="Text1" rows="3" cols="60">${smtp_file_block_notification.notifyAdminContent}</textarea></p>
<p><input type="checkbox" name="Checkbox2" <%= checked(notification.isNotifySender()) %>> <t:string tagName="notify_sender"/><br>
<textarea name="Text2" rows="3" cols="60">${smtp_file_block_notification.notifySenderContent}</textarea></p>
<p><input type="checkbox" name="Checkbox3" <%= checked(notification.isNotifyRecipient()) %>> <t:string tagName="notify_recipient"/><br>
<textarea name="Text3" rows="3" cols="60">${smtp_file_block_notification.notifyRecipientContent}</textarea></p>
<p><input type="checkbox" name="Checkbox4" <%= checked(notification.isFileBlockedStamp()) %>> <t:string tagName="stamp_file_blocked"/><br>
<textarea name="Text4" rows="3" cols="60">${smtp_file_block_notification.fileBlockedStampContent}</textarea></p>
<%@ include file="/WEB-INF/group-buttons.jspf" %>
</form>
<%@ include file="/WEB-INF/footer.jspf" %>
