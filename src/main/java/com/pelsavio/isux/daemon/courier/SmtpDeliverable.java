/*
 * Supplies the server, port and command arguments SmtpCourier sends; a getDATA exception makes
 * send return -1.
 */
package com.pelsavio.isux.daemon.courier;

public interface SmtpDeliverable {
    public String getSmtpServerAddr();
    public int getSmtpServerPort();
    public String getHELO();
    public String getMAILFROM();
    public String getRCPTTO();
    public String getDATA() throws Exception;   
}
