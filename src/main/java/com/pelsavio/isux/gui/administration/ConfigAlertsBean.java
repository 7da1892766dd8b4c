/*
 * Session-held state of the alerts form, with no validation. Service stop and disk space alerts
 * each have an on/off flag, a numeric threshold, a subject and a body. Scheduled updates have a
 * flag, a subject and a body, and the admin email completes the set. ConfigAlerts fills it from
 * the ini file or from form fields. commitData writes the flags back as "1" or "0" and the other
 * fields as they stand, except the admin email, which it takes from ConfigNotificationBean.
 */
package com.pelsavio.isux.gui.administration;

public class ConfigAlertsBean
{
	// private member attributes
	//
	private String	adminEmail;
	private boolean	serviceAlert;
	/**
	 * Thresholds are 0 when the form field was empty or not a number.
	 */
	private int		serviceAlertThreshold;
	private String	serviceAlertSubject;
	private String	serviceAlertBody;
	private boolean	diskAlert;
	private int		diskAlertThreshold;
	private String	diskAlertSubject;
	private String	diskAlertBody;
	/**
	 * The update alert has no threshold, unlike the other two.
	 */
	private boolean	updateAlert;
	private String	updateAlertSubject;
	private String	updateAlertBody;


	// public mutators
	//
	public void setAdminEmail (String e)
	{
		adminEmail = e;
	}
	public void setServiceAlert (boolean b)
	{
		serviceAlert = b;
	}
	public void setServiceAlertThreshold (int t)
	{
		serviceAlertThreshold = t;
	}
	public void setServiceAlertSubject (String s)
	{
		serviceAlertSubject = s;
	}
	public void setServiceAlertBody (String b)
	{
		serviceAlertBody = b;
	}
	public void setDiskAlert (boolean b)
	{
		diskAlert = b;
	}
	public void setDiskAlertThreshold (int t)
	{
		diskAlertThreshold = t;
	}
	public void setDiskAlertSubject (String s)
	{
		diskAlertSubject = s;
	}
	public void setDiskAlertBody (String b)
	{
		diskAlertBody = b;
	}
	public void setUpdateAlert (boolean b)
	{
		updateAlert = b;
	}
	public void setUpdateAlertSubject (String s)
	{
		updateAlertSubject = s;
	}
	public void setUpdateAlertBody (String b)
	{
		updateAlertBody = b;
	}

	// public accessors
	//
	public String getAdminEmail()
	{
		return adminEmail;
	}
	public boolean isServiceAlert()
	{
		return serviceAlert;
	}
	public int getServiceAlertThreshold()
	{
		return serviceAlertThreshold;
	}
	public String getServiceAlertSubject()
	{
		return serviceAlertSubject;
	}
	public String getServiceAlertBody()
	{
		return serviceAlertBody;
	}
	public boolean isDiskAlert()
	{
		return diskAlert;
	}
	public int getDiskAlertThreshold()
	{
		return diskAlertThreshold;
	}
	public String getDiskAlertSubject()
	{
		return diskAlertSubject;
	}
	public String getDiskAlertBody()
	{
		return diskAlertBody;
	}
	public boolean isUpdateAlert()
	{
		return updateAlert;
	}
	public String getUpdateAlertSubject()
	{
		return updateAlertSubject;
	}
	public String getUpdateAlertBody()
	{
		return updateAlertBody;
	}

}
