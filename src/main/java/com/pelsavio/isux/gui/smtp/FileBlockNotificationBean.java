/*
 * Session-held state for the file-block notification page. For admin, sender and recipient e-mail
 * notices and for the inline blocked-file stamp, it pairs an on/off flag with a message text, and
 * it also holds the admin address. Each setter stores its argument as given and each getter
 * returns the field, with no checks, so the strings stay null until set. FileBlockNotification
 * fills the bean from config and form and passes it to commitData on commit.
 */
package com.pelsavio.isux.gui.smtp;

public class FileBlockNotificationBean
{
    /**
     * Filled only from the admin email_address config value by FileBlockNotification; the form
     * does not change it.
     */
    private String adminEmail;
    private boolean notifyAdmin;
    private String notifyAdminContent;
    private boolean notifySender;
    private String notifySenderContent;
    private boolean notifyRecipient;
    private String notifyRecipientContent;
    private boolean fileBlockedStamp;
    /**
     * Holds the stamp text as read from config or re-decoded from the form's Text4 field.
     */
    private String fileBlockedStampContent;

    public void setAdminEmail(String str)
    {
        adminEmail = str;
    }

    public void setNotifyAdmin (boolean status)
    {
        notifyAdmin = status;
    }

    public void setNotifyAdminContent(String str)
    {
        notifyAdminContent = str;
    }

    public void setNotifySender (boolean status)
    {
        notifySender = status;
    }

    public void setNotifySenderContent(String str)
    {
        notifySenderContent = str;
    }

    public void setNotifyRecipient (boolean status)
    {
        notifyRecipient = status;
    }

    public void setNotifyRecipientContent(String str)
    {
        notifyRecipientContent = str;
    }

    public void setFileBlockedStamp (boolean status)
    {
        fileBlockedStamp = status;
    }

    public void setFileBlockedStampContent(String str)
    {
        fileBlockedStampContent = str;
    }

    public String getAdminEmail()
    {
        return adminEmail;
    }

    public boolean isNotifyAdmin ()
    {
        return notifyAdmin;
    }

    public String getNotifyAdminContent()
    {
        return notifyAdminContent;
    }

    public boolean isNotifySender ()
    {
        return notifySender;
    }

    public String getNotifySenderContent()
    {
        return notifySenderContent;
    }

    public boolean isNotifyRecipient ()
    {
        return notifyRecipient;
    }

    public String getNotifyRecipientContent()
    {
        return notifyRecipientContent;
    }

    public boolean isFileBlockedStamp ()
    {
        return fileBlockedStamp;
    }

    public String getFileBlockedStampContent()
    {
        return fileBlockedStampContent;
    }
}
