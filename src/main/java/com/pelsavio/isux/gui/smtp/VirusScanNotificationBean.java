/*
 * A plain settings holder with no logic, holding an admin address, three notify flags each paired
 * with its message text, and two stamp flags each paired with stamp text. In the servlet shown, it
 * is never created, only taken from the session under "smtp_virus_incoming_notification" and
 * handed to commitData.
 */
package com.pelsavio.isux.gui.smtp;

public class VirusScanNotificationBean {
    
	/**
	 * Strings stay null and flags stay false until their setters are called.
	 */
	private	String  adminEmail;
	/**
	 * Each flag is stored apart from its content, so turning a flag off keeps its text, and
	 * setting text does not turn the flag on.
	 */
	private	boolean	notifyAdmin;
	private	String	notifyAdminContent;
	private	boolean	notifySender;
	private	String	notifySenderContent;
	private	boolean	notifyRecipient;
	private	String	notifyRecipientContent;
	private	boolean	virusFreeStamp;
	private	String  virusFreeStampContent;
	private	boolean	virusDetectedStamp;
	private	String  virusDetectedStampContent;

	public	void setAdminEmail(String adminEmail) { this.adminEmail = adminEmail; }
	public	void setNotifyAdmin(boolean notifyAdmin) { this.notifyAdmin = notifyAdmin; }
	public	void setNotifyAdminContent(String content) { this.notifyAdminContent = content; }
	public	void setNotifySender(boolean notifySender) { this.notifySender = notifySender; }
	public	void setNotifySenderContent(String content) { this.notifySenderContent = content; }
	public	void setNotifyRecipient(boolean notifyRecipient) { this.notifyRecipient = notifyRecipient; }
	public	void setNotifyRecipientContent(String content) { this.notifyRecipientContent = content; }
	public	void setVirusFreeStamp(boolean virusFreeStamp) { this.virusFreeStamp = virusFreeStamp; }
	public	void setVirusFreeStampContent(String content) { this.virusFreeStampContent = content; }
	public	void setVirusDetectedStamp(boolean virusDetectedStamp) { this.virusDetectedStamp = virusDetectedStamp; }
	public	void setVirusDetectedStampContent(String content) { this.virusDetectedStampContent = content; }
	
	public String	getAdminEmail() { return adminEmail; }
	public boolean isNotifyAdmin() { return notifyAdmin; }
	public String	getNotifyAdminContent() { return notifyAdminContent; }
	public boolean	isNotifySender() { return notifySender; }
	public String	getNotifySenderContent() { return notifySenderContent; }
	public boolean	isNotifyRecipient() { return notifyRecipient; }
	public String	getNotifyRecipientContent() { return notifyRecipientContent; }
	public boolean	isVirusFreeStamp() { return virusFreeStamp; };
	public String	getVirusFreeStampContent() { return virusFreeStampContent; };
	public boolean	isVirusDetectedStamp() { return virusDetectedStamp; };
	public String	getVirusDetectedStampContent() { return virusDetectedStampContent; };
}
