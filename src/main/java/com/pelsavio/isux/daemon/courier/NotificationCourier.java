/*
 * Sends a queued courier's message through the notification SMTP server address and port from the
 * config.
 */
package com.pelsavio.isux.daemon.courier;

class NotificationCourier extends Courier {

	public NotificationCourier (String qf_path) {
		super(qf_path);
	}

	public String getSmtpServerAddr () {
		return mConfig.getParam("notification", "smtp_server_addr");
	}
	
	public int getSmtpServerPort () {
		return mConfig.getNumParam("notification", "smtp_server_port");
	}
}
