/*
 * Backs the administrator password page with a per-session ConfigPasswordBean. The bean is filled
 * once with the admin user's stored password from a local HSQLDB database, then takes the current,
 * new and confirmation fields from a dirty form. Like the other settings pages, it forwards to the
 * client's Redirect path on cache. On commit it passes every cached administration bean to the
 * inherited commitData, keeping the session's CacheStatusBean dirty flag in step.
 */
package com.pelsavio.isux.gui.administration;

import com.pelsavio.isux.gui.shared.CacheStatusBean;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigPassword extends ConfigCommitData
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
		String Target = "/pages/server-config-pass.jsp";
		String error_bean = "generic_error";

        HttpSession session = request.getSession();
        CacheStatusBean cache_status = (CacheStatusBean)session.getAttribute("cache_status");
        
        // There is no reset branch here; the bean is rebuilt only after another page's reset has
        // removed it.
        ConfigPasswordBean password = (ConfigPasswordBean)session.getAttribute("admin_config_pass");

        if (password == null)
        {
            password = new ConfigPasswordBean();
            // The bean is stored before the query, so a database failure still leaves one and the
            // query is not retried on each request.
            session.setAttribute("admin_config_pass", password);

            Connection connection = null;
            try
            {
                // Loading the HSQLDB driver class registers it so DriverManager can find it.
                Class.forName("org.hsqldb.jdbcDriver");
                // The database path is relative, so it resolves against the working directory of
                // the server process.
                connection = DriverManager.getConnection("jdbc:hsqldb:../conf/isvw_admin", "sa", "");
                connection.setAutoCommit(true);
                ResultSet rs = connection.createStatement().executeQuery("SELECT user_pass from users WHERE user_name='admin'");
                // If no admin row exists, getString then throws; the catch prints the exception
                // and the stored password stays unset.
                rs.next();

                password.setCurrentPasswordMD5(rs.getString("user_pass"));

                rs.close();
            }
            catch (Exception ex)
            {
                System.out.println(ex);
            }
            finally
            {
                // closed on every path, so a failed query does not keep a connection open
                try
                {
                    if (connection != null)
                        connection.close();
                }
                catch (Exception ex)
                {
                }
            }
        }

        // The Redirect attribute marks a request already forwarded by a cache step; such requests
        // skip storing the fields again.
        if (request.getAttribute("Redirect") == null && request.getParameter("Operation") != null)
            if (request.getParameter("Operation").compareTo("cache") == 0 ||
                    request.getParameter("Operation").compareTo("commit") == 0)
            {
                if (request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
                {
                    // All three password fields must be present. Each is re-decoded from
                    // ISO-8859-1 bytes as UTF-8 so that non-ASCII characters match what the
                    // browser sent. They are only stored here; nothing here compares them.
                    password.setCurrentPassword(new String(request.getParameter("Password1").getBytes("ISO-8859-1"), "UTF-8"));
                    password.setNewPassword(new String(request.getParameter("Password2").getBytes("ISO-8859-1"), "UTF-8"));
                    password.setConfirmPassword(new String(request.getParameter("Password3").getBytes("ISO-8859-1"), "UTF-8"));
                    cache_status.setAdministrationConfigurationDirty(true);
                }

                if (request.getParameter("Operation").compareTo("cache") == 0)
                {
                    request.setAttribute("Redirect", "true");
                    String redirect = request.getParameter("Redirect");
                    // A path that fails isDispatchable gets 404 rather than a forward.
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
                    // The flag stays set on failure, so the password edits remain pending.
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
	 * Percent escapes are decoded before checking, so /%2e%2e/x counts as /../x and is refused. A
	 * bad escape such as %zz makes the decode throw, and the path fails.
	 */
	private static boolean isDispatchable(String path)
	{
		if (path == null || !path.startsWith("/"))
			return false;
		// The query part is dropped before decoding, so escapes inside parameter values cannot
		// affect the result.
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
