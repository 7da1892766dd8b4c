/*
 * Plain holder for the three directory paths on the directories page; ConfigDirectories keeps one
 * per session under admin_config_dir and hands it to commitData.
 */
package com.pelsavio.isux.gui.administration;

public class ConfigDirectoriesBean
{
    /**
     * Fields start null and stay null if the ini read fails before reaching them.
     */
    private String messageQuarantineDirectory;   
    private String attachmentQuarantineDirectory;
    private String logDirectory;

    public void setMessageQuarantineDirectory(String messageQuarantineDirectory)
    {
        this.messageQuarantineDirectory = messageQuarantineDirectory;
    }

    public void setAttachmentQuarantineDirectory(String attachmentQuarantineDirectory)
    {
        this.attachmentQuarantineDirectory = attachmentQuarantineDirectory;
    }

    public void setLogDirectory(String logDirectory)
    {
        this.logDirectory = logDirectory;
    }

    public String getMessageQuarantineDirectory()
    {
        return messageQuarantineDirectory;
    }

    public String getAttachmentQuarantineDirectory()
    {
        return attachmentQuarantineDirectory;
    }

    public String getLogDirectory()
    {
        return logDirectory;
    }
}
