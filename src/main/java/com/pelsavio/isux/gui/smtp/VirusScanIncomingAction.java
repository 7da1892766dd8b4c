/*
 * Handles the action page of the incoming virus scan settings, editing a VirusScanActionBean kept
 * in the session. The first request of a session loads the bean from the Config file, and later
 * requests reuse it. When Operation is cache or commit and Dirty is true, the form selects are
 * copied into the bean and the cached state is marked dirty. A cache request then forwards to the
 * page named by Redirect, while a commit passes the three incoming beans to commitData and clears
 * the dirty mark. Every other path ends at the action JSP.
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

public class VirusScanIncomingAction extends VirusScanCommitData {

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

        CacheStatusBean csb = (CacheStatusBean) session.getAttribute(
                "cache_status");

        VirusScanActionBean va = (VirusScanActionBean) session.getAttribute(
                "smtp_virus_incoming_action");

        // The bean is stored in the session before it is filled, so even if a read throws, later
        // requests reuse the partly filled bean instead of reading again.
        if (va == null) {
            va = new VirusScanActionBean();

            session.setAttribute("smtp_virus_incoming_action", va);

            Config c = new Config(System.getProperty("isav.ini"));

            try {
                va.setFirstAction(c.getNumParam("virus_filter",
                        "general_first_action"));
                va.setSecondAction(c.getNumParam("virus_filter",
                        "general_second_action"));
                va.setPasswordProtectedAction(c.getNumParam("virus_filter",
                        "password_protected_file_action"));
                va.setOtherThreatFirstAction(c.getNumParam("virus_filter", 
                        "other_threat_first_action"));
                va.setCompressedFirstAction(c.getNumParam("virus_filter", 
                        "ccv_file_action"));
                va.setUnsafeMsgAction(c.getNumParam("message", "general_action"));
                va.setMalformMsgAction(c.getNumParam("message", "malformed_action"));
            } catch (Exception ex) {
            }
        }

        // The Redirect request attribute is set just before the cache forward below. A forward
        // keeps request attributes, so a servlet reached through it skips this block and the form
        // is not applied twice.
        if (request.getAttribute("Redirect") == null
                && request.getParameter("Operation") != null
                && (request.getParameter("Operation").compareTo("cache") == 0
                || request.getParameter("Operation").compareTo("commit") == 0)) {

            if (request.getParameter("Dirty") != null
                    && request.getParameter("Dirty").compareTo("true") == 0) {
                // Select1 to Select4 fill the first four actions, but Select7 fills the
                // compressed-file action, and Select5 and Select6 fill the two message actions.
                va.setFirstAction(Integer.parseInt(request.getParameter(
                        "Select1")));
                va.setSecondAction(Integer.parseInt(request.getParameter(
                        "Select2")));
                va.setPasswordProtectedAction(Integer.parseInt(
                        request.getParameter("Select3")));
                va.setOtherThreatFirstAction(Integer.parseInt(
                        request.getParameter("Select4")));
                va.setCompressedFirstAction(Integer.parseInt(
                        request.getParameter("Select7")));
                va.setUnsafeMsgAction(Integer.parseInt(
                        request.getParameter("Select5")));
                va.setMalformMsgAction(Integer.parseInt(
                        request.getParameter("Select6")));

                csb.setSmtpVirusScanIncomingDirty(true);
            }

            if (request.getParameter("Operation").compareTo("cache") == 0) {
                // The target comes from the request, so it is checked before the forward; a
                // rejected target ends the request with 400 and no forward.
                if (!isForwardTarget(request.getParameter("Redirect"))) {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
                request.setAttribute("Redirect", "true");
                this.getServletContext().getRequestDispatcher(request.
                        getParameter("Redirect")).forward(request,
                        response);
                return;
            }
        }

        if (request.getParameter("Operation") != null
                && request.getParameter("Operation").compareTo("commit") == 0) {
            // The target bean under smtp_virus_incoming_targ may be absent from the session, and
            // commitData then skips that section.
            commitData(0, (VirusScanTargetBean) session.getAttribute(
                    "smtp_virus_incoming_targ"),
                    (VirusScanActionBean) session.getAttribute(
                    "smtp_virus_incoming_action"),
                    (VirusScanNotificationBean) session.getAttribute(
                    "smtp_virus_incoming_notification"));

            csb.setSmtpVirusScanIncomingDirty(false);
        }

        this.getServletContext().getRequestDispatcher(
                "/pages/smtp-virus-incoming-act.jsp").forward(request,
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
     * Accepts only a path whose decoded, normalized form stays at or below the root and whose
     * first segment is not WEB-INF or META-INF. getPath decodes escapes, so "/a/%2e%2e/WEB-INF/x"
     * becomes "/a/../WEB-INF/x", which normalizes to "/WEB-INF/x" and is rejected.
     */
    private static boolean isForwardTarget(String target) {
        if (target == null || !target.startsWith("/") || target.indexOf('\\') >= 0) {
            return false;
        }
        try {
            String path = new URI(target).getPath();
            if (path == null) {
                return false;
            }
            // normalize removes . segments and any .. that has a segment before it, but a leading
            // .. stays. For example, "/../x" is still "/../x" and is caught by the .. test below.
            path = new URI(null, null, path, null).normalize().getPath();
            if (path == null || path.indexOf('\\') >= 0) {
                return false;
            }
            String rest = path.replaceAll("^/+", "");
            // Checking path rather than rest rejects a target such as "//host", which parses as an
            // authority with an empty path.
            if (!path.startsWith("/") || rest.startsWith("..")) {
                return false;
            }
            String head = rest.split("[/;]", 2)[0];
            return !head.equalsIgnoreCase("WEB-INF")
                    && !head.equalsIgnoreCase("META-INF");
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
