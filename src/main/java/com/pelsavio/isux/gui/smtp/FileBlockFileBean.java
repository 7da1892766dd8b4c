/*
 * Session-held state for the file-type blocking page: six category flags, selectAll, the service
 * switch fileBlock and disableFilterButton. Each setter only stores its argument, so nothing keeps
 * selectAll in step with the six flags. FileBlockFile sets selectAll when block_type is 0x3f or
 * when Checkbox7 is on.
 */
package com.pelsavio.isux.gui.smtp;

public class FileBlockFileBean
{
    /**
     * Mirrors whether the milter type_filter setting is "1"; FileBlockFile refreshes it on each
     * rendered request.
     */
    private boolean fileBlock;
    private boolean audioVideo;
    private boolean compressed;
    private boolean executable;
    private boolean image;
    private boolean java;
    private boolean office;
    /**
     * Set by getFilterButtonStatus; when it is true, FileBlockFile also forces fileBlock and the
     * stored switch off.
     */
    private boolean disableFilterButton;
    private boolean selectAll;

    public void setFileBlock (boolean status)
    {
        fileBlock = status;
    }

    public void setAudioVideo (boolean status)
    {
        audioVideo = status;
    }

    public void setCompressed (boolean status)
    {
        compressed = status;
    }

    public void setExecutable (boolean status)
    {
        executable = status;
    }

    public void setImage (boolean status)
    {
        image = status;
    }

    public void setJava (boolean status)
    {
        java = status;
    }

    public void setOffice (boolean status)
    {
        office = status;
    }

    public void setDisableFilterButton (boolean status)
    {
        disableFilterButton = status;
    }

    public void setSelectAll (boolean status)
    {
        selectAll = status;
    }

    public boolean isFileBlock ()
    {
        return fileBlock;
    }

    public boolean isAudioVideo ()
    {
        return audioVideo;
    }

    public boolean isCompressed ()
    {
        return compressed;
    }

    public boolean isExecutable ()
    {
        return executable;
    }

    public boolean isImage ()
    {
        return image;
    }

    public boolean isJava ()
    {
        return java;
    }

    public boolean isOffice ()
    {
        return office;
    }

    public boolean isDisableFilterButton ()
    {
        return disableFilterButton;
    }

    public boolean isSelectAll ()
    {
        return selectAll;
    }
}
