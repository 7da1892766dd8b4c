/*
 * Holds one session's proxy form values between requests: whether a proxy is used, whether it is
 * SOCKS4, and the proxy address, port, user name and password. The setters store values as given,
 * with no checks. Until a setter runs, the fields keep Java defaults (false, 0 or null), unlike
 * ConfigPasswordBean, whose strings start empty.
 */
package com.pelsavio.isux.gui.administration;

/**
 * Session holder for the proxy settings, stored under "admin_config_proxy".
 */
public class ConfigProxyBean
{
    private boolean proxy;
    private boolean socks4;
    private String address;
    /**
     * Stays 0 until setPort is called; nothing here checks the range.
     */
    private int port;
    private String userName;
    private String password;

    public void setProxy(boolean proxy)
    {
        this.proxy = proxy;
    }

    public void setSocks4(boolean socks4)
    {
        this.socks4 = socks4;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isProxy()
    {
        return proxy;
    }

    public boolean isSocks4()
    {
        return socks4;
    }

    public String getAddress()
    {
        return address;
    }

    public int getPort()
    {
        return port;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }
}
