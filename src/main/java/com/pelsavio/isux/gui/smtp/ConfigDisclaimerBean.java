/*
 * Holds the disclaimer form values: whether a disclaimer is appended, an int position and the
 * message text. The setters store values unchecked; until set, the flag is false, the position 0
 * and the message null.
 */
package com.pelsavio.isux.gui.smtp;

/**
 * Session holder for the disclaimer page, stored under "smtp_config_disclaimer".
 */
public class ConfigDisclaimerBean
{
    private boolean appendDisclaimer;
    private int position;
    private String message;

    public void setAppendDisclaimer(boolean appendDisclaimer)
    {
        this.appendDisclaimer = appendDisclaimer;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public boolean isAppendDisclaimer()
    {
        return this.appendDisclaimer;
    }

    public int getPosition()
    {
        return this.position;
    }

    public String getMessage()
    {
        return this.message;
    }
}
