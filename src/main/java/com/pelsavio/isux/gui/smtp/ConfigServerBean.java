/*
 * Plain holder for the SMTP server page state, filled from the configuration or the form by
 * ConfigServer and read by commitData in ConfigCommitData.
 */
package com.pelsavio.isux.gui.smtp;

public class ConfigServerBean
{
    /**
     * Maps to milter sendmail_server_port; ConfigServer sets 0 when the form value is not a
     * number.
     */
    private int port;
    private String address;
    private int protocol;
    /**
     * Maps to milter milter_conn; from the form it is Text1 re-decoded as UTF-8.
     */
    private String parameter;
    /**
     * Committed as message max_recipient, 1 for true and 0 for false; rejectBySize likewise goes
     * to max_size.
     */
    private boolean rejectByRecipient;
    /**
     * Committed as message max_recipient_num; sizeThreshold goes to max_size_limit.
     */
    private int recipientThreshold;
    private boolean rejectBySize;
    private int sizeThreshold;

    public void setPort(int port)
    {
    	this.port = port;
    }

    public void setAddress(String address)
    {
    	this.address = address;
    }

    public void setProtocol(int protocol)
    {
        this.protocol = protocol;
    }


    public void setParameter(String parameter)
    {
        this.parameter = parameter;
    }

    public void setRejectByRecipient(boolean rejectByRecipient)
    {
        this.rejectByRecipient = rejectByRecipient;
    }

    public void setRecipientThreshold(int threshold)
    {
        this.recipientThreshold = threshold;
    }

    public void setRejectBySize(boolean rejectBySize)
    {
        this.rejectBySize = rejectBySize;
    }

    public void setSizeThreshold(int threshold)
    {
        this.sizeThreshold = threshold;
    }

    public int getPort()
    {
    	return this.port;
    }

    public String getAddress()
    {
    	return this.address;
    }

    public int getProtocol()
    {
        return this.protocol;
    }

    public String getParameter()
    {
        return this.parameter;
    }

    public boolean isRejectByRecipient()
    {
        return this.rejectByRecipient;
    }

    public int getRecipientThreshold()
    {
        return this.recipientThreshold;
    }

    public boolean isRejectBySize()
    {
        return this.rejectBySize;
    }

    public int getSizeThreshold()
    {
        return this.sizeThreshold;
    }
}
