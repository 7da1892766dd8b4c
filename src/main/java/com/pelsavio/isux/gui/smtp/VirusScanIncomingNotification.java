/*
 * Handles the notification page of the incoming virus scan settings, in the same flow as the
 * action page. A session VirusScanNotificationBean is loaded from the Config file on first use and
 * updated from the form on cache or commit when Dirty is true. It is then forwarded to the
 * Redirect target on cache, or saved through commitData on commit. The page holds five switches,
 * each with its own message text, plus the admin address.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VirusScanIncomingNotification extends VirusScanCommitData {

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

    }

    @Override
    public void destroy() {
    }

    protected void processRequest(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        HttpSession session = request.getSession();

        // The Config object is built on every request, though only the first load below reads from
        // it.
        Config c = new Config(System.getProperty("isav.ini"));

        CacheStatusBean csb = (CacheStatusBean) session.getAttribute(
                "cache_status");

        VirusScanNotificationBean vn = (VirusScanNotificationBean) session.
                getAttribute(
                "smtp_virus_incoming_notification");

        // The bean is put in the session before loading, so a read that throws leaves a partly
        // filled bean that later requests reuse.
        if (vn == null) {
            vn = new VirusScanNotificationBean();

            session.setAttribute("smtp_virus_incoming_notification", vn);

            try {
                // Only a stored 1 counts as on; any other number shows the switch as off.
                vn.setNotifyAdmin(c.getNumParam("notification",
                        "email_virus_detected_admin") == 1);
                vn.setNotifySender(c.getNumParam("notification",
                        "email_virus_detected_sender") == 1);
                vn.setNotifyRecipient(c.getNumParam("notification",
                        "email_virus_detected_recipient") == 1);
                vn.setVirusFreeStamp(c.getNumParam("notification",
                        "inline_virus_free") == 1);
                vn.setVirusDetectedStamp(c.getNumParam("notification",
                        "inline_virus_detected") == 1);

                // The admin address is only read here for display, and commitData writes no admin
                // section.
                vn.setAdminEmail(c.getParam("admin", "email_address"));
                vn.setNotifyAdminContent(c.getFileParam("notification",
                        "email_virus_detected_admin_msg"));
                vn.setNotifySenderContent(c.getFileParam("notification",
                        "email_virus_detected_sender_msg"));
                vn.setNotifyRecipientContent(c.getFileParam("notification",
                        "email_virus_detected_recipient_msg"));
                vn.setVirusFreeStampContent(c.getFileParam("notification",
                        "inline_virus_free_msg"));
                vn.setVirusDetectedStampContent(c.getFileParam("notification",
                        "inline_virus_detected_msg"));
            } catch (Exception ex) {
            }
        }

        if (request.getAttribute("Redirect") == null
                && request.getParameter("Operation") != null
                && (request.getParameter("Operation").compareTo("cache") == 0
                || request.getParameter("Operation").compareTo("commit") == 0)) {
            if (request.getParameter("Dirty") != null
                    && request.getParameter("Dirty").compareTo("true") == 0) {
                // An unticked box is not sent, so its null, like any value but on, clears that
                // switch.
                vn.setNotifyAdmin(request.getParameter("Checkbox1") != null
                        && request.getParameter("Checkbox1").compareTo("on") == 0);
                vn.setNotifySender(request.getParameter("Checkbox2") != null
                        && request.getParameter("Checkbox2").compareTo("on") == 0);
                vn.setNotifyRecipient(request.getParameter("Checkbox3") != null
                        && request.getParameter("Checkbox3").compareTo("on") == 0);
                vn.setVirusFreeStamp(request.getParameter("Checkbox4") != null
                        && request.getParameter("Checkbox4").compareTo("on") == 0);
                vn.setVirusDetectedStamp(request.getParameter("Checkbox5") != null
                        && request.getParameter("Checkbox5").compareTo("on") == 0);

                // The text is turned back into the bytes it arrived as and decoded again as UTF-8.
                // If the container read a UTF-8 body as ISO-8859-1, "é" arrives as "Ã©", whose
                // bytes C3 A9 decode back to "é".
                vn.setNotifyAdminContent(new String(request.getParameter("Text1").getBytes(
                        "ISO-8859-1"),
                        "UTF-8"));
                vn.setNotifySenderContent(new String(request.getParameter("Text2").getBytes(
                        "ISO-8859-1"),
                        "UTF-8"));
                vn.setNotifyRecipientContent(new String(request.getParameter("Text3").
                        getBytes(
                        "ISO-8859-1"), "UTF-8"));
                vn.setVirusFreeStampContent(new String(request.getParameter("Text4").getBytes(
                        "ISO-8859-1"),
                        "UTF-8"));
                vn.setVirusDetectedStampContent(new String(request.getParameter(
                        "Text5").getBytes(
                        "ISO-8859-1"), "UTF-8"));

                // This is the same CacheStatusBean flag the action page sets, so it marks unsaved
                // incoming changes from either page.
                csb.setSmtpVirusScanIncomingDirty(true);
            }

            if (request.getParameter("Operation").compareTo("cache") == 0) {
                // Redirect is a request parameter, so it is checked before use; a rejected value
                // returns 400 without forwarding.
                if (!isForwardTarget(request.getParameter("Redirect"))) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
                // This attribute is set so that a servlet reached by this forward, which keeps
                // request attributes, skips its own form-update block.
                request.setAttribute("Redirect", "true");
                this.getServletContext().getRequestDispatcher(request.
                        getParameter("Redirect")).forward(request,
                        response);
                return;
            }
        }

        if (request.getParameter("Operation") != null
                && request.getParameter("Operation").compareTo("commit") == 0) {
            // Saves all three incoming beans, not just this page's bean; commitData skips any bean
            // that is not in the session.
            commitData(0, (VirusScanTargetBean) session.getAttribute(
                    "smtp_virus_incoming_targ"),
                    (VirusScanActionBean) session.getAttribute(
                    "smtp_virus_incoming_action"),
                    (VirusScanNotificationBean) session.getAttribute(
                    "smtp_virus_incoming_notification"));

            // The dirty flag is cleared once commitData has run.
            csb.setSmtpVirusScanIncomingDirty(false);
        }

        this.getServletContext().getRequestDispatcher(
                "/pages/smtp-virus-incoming-not.jsp").forward(request,
                response);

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

    /**
     * Returns true only for a path that starts with /, holds no backslash before or after
     * decoding, does not climb above the root after normalizing, and does not begin with WEB-INF
     * or META-INF in any letter case. For example "/pages/x.jsp?a=1" passes, since only its path
     * is checked, while "/web-inf/web.xml" fails.
     */
    private static boolean isForwardTarget(String target) {
        if (target == null || !target.startsWith("/") || target.indexOf('\\') >= 0) {
            return false;
        }
        try {
            // A target that cannot be parsed, such as one containing a space, throws
            // URISyntaxException and is rejected in the catch below.
            String path = new URI(target).getPath();
            if (path == null) {
                return false;
            }
            path = new URI(null, null, path, null).normalize().getPath();
            if (path == null || path.indexOf('\\') >= 0) {
                return false;
            }
            String rest = path.replaceAll("^/+", "");
            if (!path.startsWith("/") || rest.startsWith("..")) {
                return false;
            }
            // Only the first segment is compared, so "/pages/WEB-INF/x" passes. Splitting on ; as
            // well means "/WEB-INF;x/a" is still seen as WEB-INF.
            String head = rest.split("[/;]", 2)[0];
            return !head.equalsIgnoreCase("WEB-INF")
                    && !head.equalsIgnoreCase("META-INF");
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
