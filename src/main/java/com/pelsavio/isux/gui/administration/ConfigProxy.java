/*
 * Backs the proxy settings page with a per-session ConfigProxyBean holding two proxy-type flags,
 * address, port, user name and password. The bean is filled from the proxy section of isav.ini on
 * first use and from the form when that is submitted as dirty. Cache then forwards to the client's
 * Redirect path, and commit passes every cached administration bean to the inherited commitData.
 * The session's CacheStatusBean tracks whether edits are unsaved.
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

public class ConfigProxy extends ConfigCommitData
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
		String Target = "/pages/server-config-proxy.jsp";
		String error_bean = "generic_error";

        HttpSession session = request.getSession();
        CacheStatusBean cache_status = (CacheStatusBean)session.getAttribute("cache_status");

        ConfigProxyBean proxy = (ConfigProxyBean)session.getAttribute("admin_config_proxy");

        if (proxy == null)
        {
            proxy = new ConfigProxyBean();
            // The bean is stored before reading, so a failed read still leaves one and the read is
            // not retried.
            session.setAttribute("admin_config_proxy", proxy);

            // All reads share one try; the first exception leaves every later field at its
            // default.
            try
            {
                Config config = new Config(System.getProperty("isav.ini"));
    
                // When use_proxy is 1, proxy_type turns on exactly one flag: 0 sets the proxy
                // flag, 1 sets the SOCKS4 flag, and any other type leaves both false. Any other
                // use_proxy value clears both, so the flags never start out both true.
                if (config.getNumParam("proxy", "use_proxy") == 1)
                {
                    proxy.setProxy(config.getNumParam("proxy", "proxy_type") == 0);
                    proxy.setSocks4(config.getNumParam("proxy", "proxy_type") == 1);
                }
                else
                {
                    proxy.setProxy(false);
                    proxy.setSocks4(false);
                }

                proxy.setAddress(config.getParam("proxy", "proxy_addr"));
                proxy.setPort(config.getNumParam("proxy", "proxy_port"));
                proxy.setUserName(config.getParam("proxy", "proxy_user_name"));
                proxy.setPassword(config.getParam("proxy", "proxy_user_password"));
            }
            catch (Exception ex)
            {
            }
        }

        if (request.getAttribute("Redirect") == null && request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("cache") == 0 ||
                    request.getParameter("Operation").compareTo("commit") == 0)
            {
                if (request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
                {
                    // A checked HTML checkbox without a value attribute submits on, and an
                    // unchecked one submits nothing, so absence means false; the form can set both
                    // flags at once.
                    proxy.setProxy(request.getParameter("Checkbox1") != null && request.getParameter("Checkbox1").compareTo("on") == 0);
                    proxy.setSocks4(request.getParameter("Checkbox2") != null && request.getParameter("Checkbox2").compareTo("on") == 0);
                    // Text fields are stored exactly as getParameter returns them, with no
                    // ISO-8859-1 to UTF-8 re-decoding.
                    proxy.setAddress(request.getParameter("Text1"));

                    try
                    {
                        // A missing or non-numeric Text2 gives port 0: "8080" gives 8080, "80x"
                        // gives 0.
                        proxy.setPort(Integer.parseInt(request.getParameter("Text2")));
                    }
                    catch (NumberFormatException ex)
                    {
                        proxy.setPort(0);
                    }

                    proxy.setUserName(request.getParameter("Text3"));
                    proxy.setPassword(request.getParameter("Text4"));
                    cache_status.setAdministrationConfigurationDirty(true);
                }

                if (request.getParameter("Operation").compareTo("cache") == 0)
                {
                    // Setting the attribute before forwarding makes the target skip its own
                    // store-and-forward block for this same request.
                    request.setAttribute("Redirect", "true");
                    String redirect = request.getParameter("Redirect");
                    if (!isDispatchable(redirect))
                    {
                        response.sendError(HttpServletResponse.SC_NOT_FOUND);
                        return;
                    }
                    getServletContext().getRequestDispatcher(redirect).forward(request, response);
                    return;
                }
            }
        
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
                    // On a failed commit the flag stays set and the error page gets
                    // generic_error_bean.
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
	 * Returns true only for context-relative paths that, once decoded and normalised, stay inside
	 * the root and do not start with WEB-INF or META-INF, ignoring case. Example:
	 * /pages\..\meta-inf\x becomes /pages/../meta-inf/x and is refused.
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
		// A depth of 0 means every segment cancelled out or the path was only slashes, which is
		// allowed.
		return depth == 0 || (!stack[0].equalsIgnoreCase("WEB-INF") && !stack[0].equalsIgnoreCase("META-INF"));
	} // isDispatchable(String path)

	public String getServletInfo()
	{
		return "Short description";
	} // getServletInfo()
}
