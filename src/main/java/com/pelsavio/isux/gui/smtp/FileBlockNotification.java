/*
 * Servlet for the file-block notification page, serving GET and POST alike. It keeps a
 * FileBlockNotificationBean in the session under smtp_file_block_notification, filled once from
 * the notification and admin sections of the isav.ini config. On cache or commit with Dirty=true
 * it copies four checkboxes and four message texts from the form into the bean and marks the
 * shared cache dirty. A cache request then forwards to a checked Redirect path, while commit
 * passes the file, action and notification beans to the inherited commitData. Other requests
 * render smtp-fblock-not.jsp; there is no reset or service-switch handling here.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FileBlockNotification extends FileBlockCommitData
{
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void destroy()
    {
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        HttpSession session = request.getSession();
        Config cfgHandler = new Config (System.getProperty("isav.ini"));
        // Used without a null check, so a CacheStatusBean must already be under cache_status
        // before a dirty cache or a commit.
        CacheStatusBean cacheStatusBean = (CacheStatusBean)session.getAttribute("cache_status");

        FileBlockNotificationBean fileBlockNotification;

        // Rebuilt only when missing, for example after the file page's reset removes it; otherwise
        // cached edits are kept.
        if ((fileBlockNotification = (FileBlockNotificationBean)session.getAttribute("smtp_file_block_notification")) == null)
        {
            fileBlockNotification = new FileBlockNotificationBean();
            // Stored before it is filled, so if a config read throws, the fields not yet set stay
            // false or null in the session bean.
            session.setAttribute("smtp_file_block_notification", fileBlockNotification);


            try
            {
                // Only a stored value of 1 turns a flag on; 0, 2 or any other number reads as off.
                fileBlockNotification.setNotifyAdmin((cfgHandler.getNumParam("notification", "email_file_blocked_admin") == 1));
                fileBlockNotification.setNotifySender((cfgHandler.getNumParam("notification", "email_file_blocked_sender") == 1));
                fileBlockNotification.setNotifyRecipient((cfgHandler.getNumParam("notification", "email_file_blocked_recipient") == 1));
                fileBlockNotification.setFileBlockedStamp((cfgHandler.getNumParam("notification", "inline_file_blocked") == 1));
                // The admin address is loaded only here; the form never changes it.
                fileBlockNotification.setAdminEmail(cfgHandler.getParam("admin", "email_address"));
                fileBlockNotification.setNotifyAdminContent(cfgHandler.getFileParam("notification", "email_file_blocked_admin_msg"));
                fileBlockNotification.setNotifySenderContent(cfgHandler.getFileParam("notification", "email_file_blocked_sender_msg"));
                fileBlockNotification.setNotifyRecipientContent(cfgHandler.getFileParam("notification", "email_file_blocked_recipient_msg"));
                fileBlockNotification.setFileBlockedStampContent(cfgHandler.getFileParam("notification", "inline_file_blocked_msg"));
            }
            catch (Exception e)
            {
            }
        }

        // A request that arrives through one of these servlets' forwards carries the Redirect
        // attribute and skips this form handling.
        if (request.getAttribute("Redirect") == null &&
            request.getParameter("Operation") != null &&
            (request.getParameter("Operation").compareTo("cache") == 0 ||
            request.getParameter("Operation").compareTo("commit") == 0))
        {
            // An unchecked checkbox is not sent, so a missing CheckboxN reads as false.
            if (request.getParameter("Dirty") != null &&
                request.getParameter("Dirty").compareTo("true") == 0)
            {
                fileBlockNotification.setNotifyAdmin((request.getParameter("Checkbox1") != null &&
                                                      request.getParameter("Checkbox1").compareTo("on") == 0)?true:false);
                fileBlockNotification.setNotifySender((request.getParameter("Checkbox2") != null &&
                                                       request.getParameter("Checkbox2").compareTo("on") == 0)?true:false);
                fileBlockNotification.setNotifyRecipient((request.getParameter("Checkbox3") != null &&
                                                          request.getParameter("Checkbox3").compareTo("on") == 0)?true:false);
                fileBlockNotification.setFileBlockedStamp((request.getParameter("Checkbox4") != null &&
                                                           request.getParameter("Checkbox4").compareTo("on") == 0)?true:false);

                // The parameter, decoded as ISO-8859-1, is turned back into its raw bytes and
                // decoded as UTF-8. For example é sent as UTF-8 bytes C3 A9 arrives as the two
                // characters Ã©, and this gives é again. Text1 to Text4 must be present whenever
                // Dirty is true, because their values are used without a null check.
                fileBlockNotification.setNotifyAdminContent(new String (request.getParameter("Text1").getBytes("ISO-8859-1"), "UTF-8"));
                fileBlockNotification.setNotifySenderContent(new String (request.getParameter("Text2").getBytes("ISO-8859-1"), "UTF-8"));
                fileBlockNotification.setNotifyRecipientContent(new String (request.getParameter("Text3").getBytes("ISO-8859-1"), "UTF-8"));
                fileBlockNotification.setFileBlockedStampContent(new String (request.getParameter("Text4").getBytes("ISO-8859-1"), "UTF-8"));
                // Marks pending edits until a commit or the file page's reset clears them.
                cacheStatusBean.setSmtpFileBlockDirty(true);
            }

            // Here cache alone starts the forward; unlike the file page, ServiceAct is not
            // checked.
            if (request.getParameter("Operation").compareTo("cache") == 0)
            {
                // The target comes from the request, so it is checked first; a rejected path gets
                // a 400 response and nothing else is sent.
                if (!isForwardTarget(request.getParameter("Redirect")))
                {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
                request.setAttribute("Redirect", "true");
                getServletContext().
                    getRequestDispatcher(request.getParameter("Redirect")).forward(request, response);
                // Returning keeps the response from being forwarded again to this page's JSP.
                return;
            }
        }

        if (request.getParameter("Operation") != null &&
            request.getParameter("Operation").compareTo("commit") == 0)
        {
            // The beans are read back from the session, so any page that stored none passes null.
            commitData((FileBlockFileBean)session.getAttribute("smtp_file_block_file"),
                       (FileBlockActionBean)session.getAttribute("smtp_file_block_action"),
                       (FileBlockNotificationBean)session.getAttribute("smtp_file_block_notification"));
            // Cleared only after commitData returns; if it throws, the flag stays set.
            cacheStatusBean.setSmtpFileBlockDirty(false);
        }

        getServletContext()
            .getRequestDispatcher("/pages/smtp-fblock-not.jsp")
            .forward(request, response);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        processRequest(request, response);
    }

    public String getServletInfo()
    {
        return "Short description";
    }

    /**
     * Same path rules as the file page: /pages/%2e%2e/META-INF/x decodes to /pages/../META-INF/x,
     * resolves to [META-INF, x] and is refused, while null or a malformed escape is refused too.
     */
    private static boolean isForwardTarget(String path)
    {
        if (path == null)
        {
            return false;
        }
        int query = path.indexOf('?');
        String target = (query >= 0) ? path.substring(0, query) : path;
        try
        {
            target = URLDecoder.decode(target, "UTF-8");
        }
        catch (Exception e)
        {
            return false;
        }
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : target.replace('\\', '/').split("/"))
        {
            // Cutting at ; means META-INF;x is still matched as META-INF.
            int param = segment.indexOf(';');
            if (param >= 0)
            {
                segment = segment.substring(0, param);
            }
            if (segment.length() == 0 || segment.equals("."))
            {
                continue;
            }
            if (segment.equals(".."))
            {
                // A .. at the root is discarded rather than kept, so /../WEB-INF resolves to
                // [WEB-INF].
                if (!segments.isEmpty())
                {
                    segments.removeLast();
                }
                continue;
            }
            segments.add(segment);
        }
        // A path that resolves to nothing, such as /, names the root and is accepted.
        if (segments.isEmpty())
        {
            return true;
        }
        // Trimming means a padded " META-INF" is still matched.
        String first = segments.getFirst().trim();
        return !first.equalsIgnoreCase("WEB-INF") && !first.equalsIgnoreCase("META-INF");
    }
}
