package com.pelsavio.isux.gui.administration;

/**
 * Session holder for the password page, stored under "admin_config_pass". The typed passwords
 * start empty, so a commit skips the password until the page has sent one.
 */
public class ConfigPasswordBean
{
    private String currentPassword = "";
    private String newPassword = "";
    private String confirmPassword = "";
    private String currentPasswordMD5 = "";

    public void setCurrentPassword(String currentPassword)
    {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword)
    {
        this.newPassword = newPassword;
    }

    public void setConfirmPassword(String confirmPassword)
    {
        this.confirmPassword = confirmPassword;
    }

    public void setCurrentPasswordMD5(String currentPasswordMD5)
    {
        this.currentPasswordMD5 = currentPasswordMD5;
    }

    public String getCurrentPassword()
    {
        return currentPassword;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public String getConfirmPassword()
    {
        return confirmPassword;
    }

    public String getCurrentPasswordMD5()
    {
        return currentPasswordMD5;
    }
}
