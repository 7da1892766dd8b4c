/*
 * Sends a courier's message through the sendmail server address and port from the milter config
 * section.
 */
package com.pelsavio.isux.daemon.courier;

class ReprocessCourier extends Courier {

	public ReprocessCourier (String qf_path) {
		super(qf_path);
	}

	public String getSmtpServerAddr () {
		return mConfig.getParam("milter", "sendmail_server_addr");
	}
	
	public int getSmtpServerPort () {
		return mConfig.getNumParam("milter", "sendmail_server_port");
	}
}
