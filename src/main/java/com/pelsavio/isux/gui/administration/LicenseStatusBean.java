/*
 * Holds the license details that License.fetchLicense copies out of the native configuration read.
 * The servlet puts a fresh instance in the session under license_status on every request, fills
 * it, then forwards to a license page, so nothing carries over between requests. Every accessor is
 * a plain get or set with no checks.
 */
package com.pelsavio.isux.gui.administration;

/**
 * Assistance class holding the license status
 * for the license management JSP pages
 *
 */
public class LicenseStatusBean {

	/**
	 * True only when bit 0 of attribute is set. If the native read fails, it is forced false and
	 * only registerUrl is filled from the configuration, so the fields not yet set keep 0 or null.
	 */
	private boolean activate;
	/**
	 * The whole flag word as returned, stored unchanged beside the activate bit taken from it.
	 */
	private int 	attribute;
        private int         version;
        private	int     status; 
        /**
         * expiration, gracePeriod, version, status and reminding are parsed with Integer.parseInt
         * from data slots 0, 1, 3, 5 and 8, and any non-number sends fetchLicense to its fallback.
         */
        private int	expiration; 
        private int	gracePeriod; 
        /**
         * In milliseconds, because fetchLicense multiplies the native seconds by 1000 (1500
         * becomes 1500000). Text that is not a number is stored as 0.
         */
        private long	lastCheck; 
        private	int     reminding; 
        /**
         * Also seconds times 1000, but unlike lastCheck a non-numeric value sends fetchLicense to
         * its fallback instead of becoming 0.
         */
        private	long maintenanceExpiration;
        private	String  licenseUrl; 
        private	String 	registerUrl; 
        private	String 	moreInfoUrl;
	private	String 	activationCode;

	public void setActivate(boolean activate)
	{
		this.activate = activate;
	}

	public void setAttribute(int attribute)
	{
		this.attribute = attribute;
	}	
		
	public void setVersion(int version)
	{
		this.version = version;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public void setExpiration(int expiration)
	{
		this.expiration = expiration;
	}
	
	public void setGracePeriod(int gracePeriod)
	{
		this.gracePeriod = gracePeriod;
	}
	
	public void setReminding(int reminding)
	{
		this.reminding = reminding;
	}
	
	public void setLastCheck(long lastCheck)
	{
		this.lastCheck = lastCheck;
	}
	
	public void setMaintenanceExpiration(long maintenanceExpiration)
	{
		this.maintenanceExpiration = maintenanceExpiration;
	}
	
	public void setLicenseUrl(String licenseUrl)
	{
		this.licenseUrl = licenseUrl;
	}
	
	public void setRegisterUrl(String registerUrl)
	{
		this.registerUrl = registerUrl;
	}
	
	public void setMoreInfoUrl(String moreInfoUrl)
	{
		this.moreInfoUrl = moreInfoUrl;
	}
	
	public void setActivationCode(String activationCode)
	{
		this.activationCode = activationCode;
	}
	
	public boolean isActivate()
	{
		return this.activate;
	}
	
	public int  getAttribute()
	{
		return this.attribute;
	}
	
	public int getVersion()
	{
		return this.version;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	public int getExpiration()
	{
		return this.expiration;
	}
	
	public int getGracePeriod()
	{
		return this.gracePeriod;
	}
	
	public int getReminding()
	{
		return this.reminding;
	}
	
	public long getLastCheck()
	{
		return this.lastCheck;
	}
	
	public long getMaintenanceExpiration()
	{
		return this.maintenanceExpiration;
	}
	
	public String getLicenseUrl()
	{
		return this.licenseUrl;
	}
	
	public String getRegisterUrl()
	{
		return this.registerUrl;
	}
	
	public String getMoreInfoUrl()
	{
		return this.moreInfoUrl;
	}
	
	public String getActivationCode()
	{
		return this.activationCode;
	}
}
