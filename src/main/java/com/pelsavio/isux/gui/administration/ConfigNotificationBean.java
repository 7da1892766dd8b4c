/*
 * Holds one session's notification settings: text fields for the address and the server, and
 * integers for port, hourly limit and preferred language. ConfigNotification stores it under
 * admin_config_notification.
 */
package com.pelsavio.isux.gui.administration;

public class ConfigNotificationBean
{
    private String adminEmail;
    private String smtpServer;
    /**
     * Port and hourly limit hold 0 when ConfigNotification could not parse the ini or form value.
     */
    private int port;
    private int maxNotificationPerHour;
    private int preferredLanguage;

    public void setAdminEmail(String adminEmail)
    {
        this.adminEmail = adminEmail;
    }

    public void setSmtpServer(String smtpServer)
    {
        this.smtpServer = smtpServer;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setMaxNotificationPerHour(int maxNotificationPerHour)
    {
        this.maxNotificationPerHour = maxNotificationPerHour;
    }

    public void setPreferredLanguage(int preferredLanguage)
    {
        this.preferredLanguage = preferredLanguage;
    }

    public String getAdminEmail()
    {
        return adminEmail;
    }

    public String getSmtpServer()
    {
        return smtpServer;
    }

    public int getPort()
    {
        return port;
    }

    public int getMaxNotificationPerHour()
    {
        return maxNotificationPerHour;
    }

    public int getPreferredLanguage()
    {
        return preferredLanguage;
    }
}
