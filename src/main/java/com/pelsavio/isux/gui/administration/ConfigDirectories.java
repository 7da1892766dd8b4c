/*
 * Backs the server directories settings page with a per-session ConfigDirectoriesBean. The bean is
 * seeded from the isav.ini settings, updated from the form, and written out with the other
 * administration beans by the inherited commitData. The Operation parameter picks the path: reset
 * drops every cached administration bean, cache stores edits and forwards to the Redirect path,
 * and commit stores edits and then writes everything. The session's CacheStatusBean flags unsaved
 * edits; it is set when edits are stored and cleared on reset or a successful commit.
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

public class ConfigDirectories extends ConfigCommitData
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
		String Target = "/pages/server-config-dir.jsp";
		String error_bean = "generic_error";

        HttpSession session = request.getSession();
        // The reset, Dirty and commit branches call this without a null check, so they rely on the
        // bean already being in the session.
        CacheStatusBean cache_status = (CacheStatusBean)session.getAttribute("cache_status");

        // Reset removes the cached beans of every settings page, not just this one, so each page
        // reloads its values on the next visit; nothing unsaved is left, hence the flag goes
        // false.
        if (request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("reset") == 0)
            {
                session.removeAttribute("admin_config_dir");
                session.removeAttribute("admin_config_notification");
                session.removeAttribute("admin_config_pass");
                session.removeAttribute("admin_config_alerts");
                session.removeAttribute("admin_config_proxy");
                cache_status.setAdministrationConfigurationDirty(false);
            }
        
        ConfigDirectoriesBean dirs = (ConfigDirectoriesBean)session.getAttribute("admin_config_dir");

        if (dirs == null)
        {
            // The bean is stored before the settings are read, so even a failed read leaves it in
            // the session and it is not rebuilt on every request.
            dirs = new ConfigDirectoriesBean();
            session.setAttribute("admin_config_dir", dirs);

            Config config = new Config(System.getProperty("isav.ini"));
            
            // Any read failure is swallowed; paths not yet set stay null and the page still
            // renders.
            try
            {
                dirs.setAttachmentQuarantineDirectory(config.getParam("attachment", "quarantine_path"));
                dirs.setMessageQuarantineDirectory(config.getParam("message", "quarantine_path"));
                dirs.setLogDirectory(config.getParam("logs", "log_path"));
            }
            catch (Exception ex)
            {
            }
        }

        // A cache step sets this attribute just before forwarding, and request attributes survive
        // a forward. A servlet reached that way skips this block instead of storing the same Text
        // fields again and forwarding once more.
        if (request.getAttribute("Redirect") == null && request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("cache") == 0 ||
                    request.getParameter("Operation").compareTo("commit") == 0)
            {
                if (request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
                {
                    // Parameters arrive decoded as ISO-8859-1. Turning them back into bytes and
                    // decoding them as UTF-8 restores UTF-8 input: é sent as C3 A9 arrives as Ã©
                    // and becomes é again. Text1, Text3 and Text2 feed the attachment, message and
                    // log paths and must all be present.
                    dirs.setAttachmentQuarantineDirectory(new String(request.getParameter("Text1").getBytes("ISO-8859-1"), "UTF-8"));
                    dirs.setMessageQuarantineDirectory(new String(request.getParameter("Text3").getBytes("ISO-8859-1"), "UTF-8"));
                    dirs.setLogDirectory(new String(request.getParameter("Text2").getBytes("ISO-8859-1"), "UTF-8"));
                    cache_status.setAdministrationConfigurationDirty(true);
                }

                if (request.getParameter("Operation").compareTo("cache") == 0)
                {
                    request.setAttribute("Redirect", "true");
                    String redirect = request.getParameter("Redirect");
                    // Redirect comes from the client, so only paths passing isDispatchable are
                    // forwarded; others get 404.
                    if (!isDispatchable(redirect))
                    {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND);
                        return;
                    }
                    getServletContext().getRequestDispatcher(redirect).forward(request, response);
                    return;
                }
            }
        
        // Beans of settings pages not opened since the last reset are passed as null.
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
                    // A failed commit leaves the dirty flag set so the edits stay pending, and
                    // exposes the inherited generic_error_bean to the error page as generic_error.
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
	 * Accepts a forward target only if it starts with /, decodes cleanly, never climbs above the
	 * root through .. and does not begin with WEB-INF or META-INF in any letter case. Example:
	 * /pages/../Web-Inf/web.xml resolves to Web-Inf, web.xml and is refused, while
	 * /pages/a.jsp?x=1 passes.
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
		return depth == 0 || (!stack[0].equalsIgnoreCase("WEB-INF") && !stack[0].equalsIgnoreCase("META-INF"));
	} // isDispatchable(String path)

	public String getServletInfo()
	{
		return "Short description";
	} // getServletInfo()
}
