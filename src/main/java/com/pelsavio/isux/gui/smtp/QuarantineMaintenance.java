/*
 * Shows and saves the quarantine purge settings for messages and for attachments. Each request
 * builds a new QuarantineMaintenanceBean from the Config file named by the isav.ini system
 * property. When Operation is commit, the bean is overwritten from the form and the values are
 * written back with setParam. The bean is then put in the request, and the request is forwarded to
 * the maintenance JSP, so the page shows what was just loaded or saved. Nothing is kept in the
 * session between requests.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QuarantineMaintenance extends HttpServlet {

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Calling super.init keeps the ServletConfig, which getServletContext needs for the
        // forward at the end of processRequest.
        super.init(config);

    }

    @Override
    public void destroy() {
    }

    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        QuarantineMaintenanceBean bt = new QuarantineMaintenanceBean();
        Config c = new Config(System.getProperty("isav.ini"));

        try {
            // One try covers all six reads, so if one throws, the fields after it keep their
            // defaults of false and 0 and the page shows those. Only a stored value of 1 turns
            // purge on.
            bt.setAttPurge(c.getNumParam("attachment", "quarantine_purge") == 1);
            bt.setAttAmount(c.getNumParam("attachment", "quarantine_purge_num"));
            bt.setAttUnit(c.getNumParam("attachment", "quarantine_purge_unit"));

            bt.setMsgPurge(c.getNumParam("message", "quarantine_purge") == 1);
            bt.setMsgAmount(c.getNumParam("message", "quarantine_purge_num"));
            bt.setMsgUnit(c.getNumParam("message", "quarantine_purge_unit"));
        } catch (Exception ex) {
        }

        if (request.getParameter("Operation") != null
                && request.getParameter("Operation").compareTo("commit") == 0) {
            //for message
            try {
                // An unticked checkbox is not sent, so null, like any value other than on, means
                // purge off. Fields numbered 1 feed the message settings and fields numbered 2
                // feed the attachment settings.
                bt.setMsgPurge(request.getParameter("Checkbox1") != null
                        && request.getParameter("Checkbox1").compareTo("on") == 0);
                try {
                    // A missing or non-numeric field makes parseInt throw NumberFormatException,
                    // so the saved value becomes 0; for example Text1 = "abc" saves
                    // quarantine_purge_num as 0.
                    bt.setMsgAmount(Integer.parseInt(request.getParameter("Text1")));
                } catch (NumberFormatException e) {
                    bt.setMsgAmount(0);
                }
                try {
                    bt.setMsgUnit(Integer.parseInt(request.getParameter("Select1")));
                } catch (NumberFormatException e) {
                    bt.setMsgUnit(0);
                }
                if (bt.isMsgPurge()) {
                    c.setParam("message", "quarantine_purge", "1");
                } else {
                    c.setParam("message", "quarantine_purge", "0");
                }
                c.setParam("message", "quarantine_purge_num", Integer.toString(bt.getMsgAmount()));
                c.setParam("message", "quarantine_purge_unit", Integer.toString(bt.getMsgUnit()));
            } catch (Exception ex) {
            }

            //for attachment
            try {
                // This block has its own try, so a failure while saving the message settings does
                // not stop the attachment settings from being saved.
                bt.setAttPurge(request.getParameter("Checkbox2") != null
                        && request.getParameter("Checkbox2").compareTo("on") == 0);
                try {
                    bt.setAttAmount(Integer.parseInt(request.getParameter("Text2")));
                } catch (NumberFormatException e) {
                    bt.setAttAmount(0);
                }
                try {
                    bt.setAttUnit(Integer.parseInt(request.getParameter("Select2")));
                } catch (NumberFormatException e) {
                    bt.setAttUnit(0);
                }

                if (bt.isAttPurge()) {
                    c.setParam("attachment", "quarantine_purge", "1");
                } else {
                    c.setParam("attachment", "quarantine_purge", "0");
                }
                c.setParam("attachment", "quarantine_purge_num", Integer.toString(bt.getAttAmount()));
                c.setParam("attachment", "quarantine_purge_unit", Integer.toString(bt.getAttUnit()));
            } catch (Exception ex) {
            }
        }

        // The JSP reads the bean under this name; after a commit it holds the form values, not a
        // new read of the file.
        request.setAttribute("quarantine_maintenance", bt);
        this.getServletContext().getRequestDispatcher(
                "/pages/smtp-quarantine-maint.jsp").forward(request, response);
    }

    @Override
    protected void doGet(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
