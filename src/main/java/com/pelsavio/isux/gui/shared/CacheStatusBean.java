/*
 * Carries four flags that mark the administration, SMTP, SMTP incoming virus scan and SMTP file
 * block settings as dirty. Every flag starts false, each setter stores only its own flag and each
 * getter returns it, so nothing here clears the flags or links them.
 */
package com.pelsavio.isux.gui.shared;

public class CacheStatusBean
{
    private boolean administrationConfigurationDirty;
    private boolean smtpConfigurationDirty;
    private boolean smtpVirusScanIncomingDirty;
    private boolean smtpFileBlockDirty;
    
    public void setAdministrationConfigurationDirty( boolean Dirty )
    {
        administrationConfigurationDirty = Dirty;
    }
    
    public void setSmtpConfigurationDirty( boolean Dirty )
    {
        smtpConfigurationDirty = Dirty;
    }
    
    public void setSmtpVirusScanIncomingDirty( boolean Dirty )
    {
        smtpVirusScanIncomingDirty = Dirty;
    }

    public void setSmtpFileBlockDirty( boolean Dirty )
    {
        smtpFileBlockDirty = Dirty;
    }

    public boolean isAdministrationConfigurationDirty()
    {
        return administrationConfigurationDirty;
    }
    
    public boolean isSmtpConfigurationDirty()
    {
        return smtpConfigurationDirty;
    }
    
    public boolean isSmtpVirusScanIncomingDirty()
    {
        return smtpVirusScanIncomingDirty;
    }

    public boolean isSmtpFileBlockDirty()
    {
        return smtpFileBlockDirty;
    }

}
