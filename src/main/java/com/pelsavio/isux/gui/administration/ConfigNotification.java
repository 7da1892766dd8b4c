/*
 * Backs the notification settings page with a per-session ConfigNotificationBean holding the
 * administrator address, SMTP server, port and hourly limit. The bean is read from isav.ini on
 * first use and replaced from the form when that is submitted as dirty. Operation decides the
 * rest: reset clears cached administration beans, cache stores edits and forwards to the client's
 * Redirect path, and commit hands all session beans to the inherited commitData. The session's
 * CacheStatusBean marks whether unsaved edits exist.
 */
package com.pelsavio.isux.gui.administration;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigNotification extends ConfigCommitData
{
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	} // init(ServletConfig config)

	public void destroy()
	{
	} // destroy()

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
		String Target = "/pages/server-config-not.jsp";
		String error_bean = "generic_error";
		
        HttpSession session = request.getSession();
        CacheStatusBean cache_status = (CacheStatusBean)session.getAttribute("cache_status");

        if (request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("reset") == 0)
            {
                // This reset drops the directories, notification, password and alerts beans; the
                // bean under admin_config_proxy is kept.
                session.removeAttribute("admin_config_dir");
                session.removeAttribute("admin_config_notification");
                session.removeAttribute("admin_config_pass");
                session.removeAttribute("admin_config_alerts");
                cache_status.setAdministrationConfigurationDirty(false);
            }
        
        ConfigNotificationBean notification = (ConfigNotificationBean)session.getAttribute("admin_config_notification");

        if (notification == null)
        {
            notification = new ConfigNotificationBean();
            // The bean goes into the session first, so a failed read still leaves one and the
            // settings are not reread on each request.
            session.setAttribute("admin_config_notification", notification);

            Config config = new Config(System.getProperty("isav.ini"));
            
            try
            {
                notification.setAdminEmail(config.getParam("admin", "email_address"));
                notification.setSmtpServer(config.getParam("notification", "smtp_server_addr"));

                // A NumberFormatException for the port or the limit becomes 0 and reading goes on.
                // Any other exception jumps to the outer catch and leaves later fields at null or
                // 0.
                try
                {
                    notification.setPort(config.getNumParam("notification", "smtp_server_port"));
                }
                catch (NumberFormatException ex)
                {
                    notification.setPort(0);
                }

                try
                {
                    notification.setMaxNotificationPerHour(config.getNumParam("notification", "max_per_hour"));
                }
                catch (NumberFormatException ex)
                {
                    notification.setMaxNotificationPerHour(0);
                }
            }
            catch (Exception ex)
            {
            }
        }

        // A request forwarded here by a cache step carries the Redirect attribute and skips this
        // block, so the same parameters are not applied again and the forward is not repeated.
        if (request.getAttribute("Redirect") == null && request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("cache") == 0 ||
                    request.getParameter("Operation").compareTo("commit") == 0)
            {
                if (request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
                {
                    // The flag is raised before the fields are read, so it stays set even if a
                    // missing Text field throws below.
                    cache_status.setAdministrationConfigurationDirty(true);
                    // Each value is re-decoded from ISO-8859-1 bytes as UTF-8 so that non-ASCII
                    // input survives; Text1 and Text2 must be present.
                    notification.setAdminEmail(new String(request.getParameter("Text1").getBytes("ISO-8859-1"), "UTF-8"));
                    notification.setSmtpServer(new String(request.getParameter("Text2").getBytes("ISO-8859-1"), "UTF-8"));

                    try
                    {
                        // Integer.parseInt throws NumberFormatException for null as well, so a
                        // missing, empty or non-numeric Text3 gives port 0. Example: "25" gives
                        // 25, "25a" gives 0.
                        notification.setPort(Integer.parseInt(request.getParameter("Text3")));
                    }
                    catch (NumberFormatException ex)
                    {
                        notification.setPort(0);
                    }

                    try
                    {
                        // Text4 follows the same rule: "" or "ten" becomes 0.
                        notification.setMaxNotificationPerHour(Integer.parseInt(request.getParameter("Text4")));
                    }
                    catch (NumberFormatException ex)
                    {
                        notification.setMaxNotificationPerHour(0);
                    }
                }

                if (request.getParameter("Operation").compareTo("cache") == 0)
                {
                    request.setAttribute("Redirect", "true");
                    String redirect = request.getParameter("Redirect");
                    // The target is client supplied; a path that fails the check gets 404 instead
                    // of a forward.
                    if (!isDispatchable(redirect))
                    {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND);
                        return;
                    }
                    getServletContext().getRequestDispatcher(redirect).forward(request, response);
                    return;
                }
            }
        
        // On commit, this submission's edits were already stored above, so the beans passed in
        // hold them.
        if (request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("commit") == 0)
                if (commitData((ConfigDirectoriesBean)session.getAttribute("admin_config_dir"),
                               (ConfigNotificationBean)session.getAttribute("admin_config_notification"),
                               (ConfigPasswordBean)session.getAttribute("admin_config_pass"),
                               (ConfigAlertsBean)session.getAttribute("admin_config_alerts"),
                               (ConfigProxyBean)session.getAttribute("admin_config_proxy")))
                {
                    cache_status.setAdministrationConfigurationDirty(false);
                }
                else
                {
                    // After a failure the dirty flag stays set, and the error page receives
                    // generic_error_bean as generic_error.
                    Target = "/pages/server-config-error.jsp";
                    error_bean = "generic_error";

                    request.setAttribute(error_bean, generic_error_bean);
    				getServletContext().getRequestDispatcher(Target).forward(request, response);
    				return;
                }
        
		getServletContext().getRequestDispatcher(Target).forward(request, response);
    } // processRequest(HttpServletRequest request, HttpServletResponse response)

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		processRequest(request, response);
	} // doGet(HttpServletRequest request, HttpServletResponse response)

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		processRequest(request, response);
	} // doPost(HttpServletRequest request, HttpServletResponse response)

	/**
	 * Walks the decoded path like a directory stack: empty and . segments are skipped, .. pops and
	 * any other name pushes. Example: /a/./b/../c leaves a, c and passes, while /../pages is
	 * refused because .. arrives with an empty stack.
	 */
	private static boolean isDispatchable(String path)
	{
		if (path == null || !path.startsWith("/"))
			return false;
		int query = path.indexOf('?');
		String target = query >= 0 ? path.substring(0, query) : path;
		try
		{
			target = URLDecoder.decode(target, "UTF-8");
		}
		catch (Exception ex)
		{
			return false;
		}
		String[] parts = target.replace('\\', '/').split("/");
		String[] stack = new String[parts.length];
		int depth = 0;
		for (int i = 0; i < parts.length; i++)
		{
			String segment = parts[i];
			// Text after ; in a segment is cut off, so /WEB-INF;x/web.xml is judged as WEB-INF and
			// refused.
			int semi = segment.indexOf(';');
			if (semi >= 0)
				segment = segment.substring(0, semi);
			if (segment.length() == 0 || segment.equals("."))
				continue;
			if (segment.equals(".."))
			{
				if (depth == 0)
					return false;
				depth--;
			}
			else
				stack[depth++] = segment;
		}
		// An empty result such as / passes; otherwise only the first remaining segment decides.
		return depth == 0 || (!stack[0].equalsIgnoreCase("WEB-INF") && !stack[0].equalsIgnoreCase("META-INF"));
	} // isDispatchable(String path)

	public String getServletInfo()
	{
		return "Short description";
	} // getServletInfo()
}
