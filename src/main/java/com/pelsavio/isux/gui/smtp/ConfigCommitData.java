/*
 * Writes SMTP server and disclaimer settings from two session beans into the configuration whose
 * path comes from the isav.ini system property, then calls ServiceOP.ServiceOP(0, 3). The servlets
 * that extend this class, ConfigServer and ConfigDisclaimer, call commitData on a commit request
 * with whichever beans the session holds.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

import javax.servlet.http.HttpServlet;

public abstract class ConfigCommitData extends HttpServlet
{
    /**
     * Returns false when setting any key throws. A null bean skips its section, and calls made
     * before a failing one are not undone here.
     */
    public boolean commitData(ConfigServerBean bServer, ConfigDisclaimerBean bDisclaimer)
    {
        boolean result = true;
        Config config = new Config(System.getProperty("isav.ini"));

        if(bServer != null)
        {
            try
            {
                config.setParam("milter", "sendmail_server_port", Integer.toString(bServer.getPort()));
                config.setParam("milter", "sendmail_server_addr", bServer.getAddress());

                // Booleans are stored as the strings 1 and 0, the same values the loading servlets
                // compare against 1.
                if(bServer.isRejectByRecipient())
                    config.setParam("message", "max_recipient", "1");
                else
                    config.setParam("message", "max_recipient", "0");
                
                if(bServer.isRejectBySize())
                    config.setParam("message", "max_size", "1");
                else
                    config.setParam("message", "max_size", "0");

                config.setParam("message", "max_size_limit", Integer.toString(bServer.getSizeThreshold()));
                config.setParam("message", "max_recipient_num", Integer.toString(bServer.getRecipientThreshold()));
                config.setParam("milter", "milter_conn", bServer.getParameter());                
            }
            catch (Exception e)
            {
                result = false;
            }
        }
        if(bDisclaimer != null)
        {
            try
            {
                if(bDisclaimer.isAppendDisclaimer())
                    config.setParam("notification", "inline_disclaimer", "1");
                else
                    config.setParam("notification", "inline_disclaimer", "0");

                config.setParam("notification", "inline_disclaimer_msg_location", Integer.toString(bDisclaimer.getPosition()));
                config.setFileParam("notification", "inline_disclaimer_msg", bDisclaimer.getMessage());
            }
            catch (Exception e)
            {
                result = false;
            }
        }

        try{
            // Runs after the writes whatever their outcome; an exception from it is swallowed and
            // does not change the returned flag.
            ServiceOP.ServiceOP(0, 3);
        }
        catch (Exception e)
        {
        }

        return result;
    }
}
