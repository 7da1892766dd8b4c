/*
 * Servlet for the SMTP disclaimer page: keeps a ConfigDisclaimerBean in the session, loads it once
 * from the configuration, overwrites it from submitted form fields on cache or commit, and
 * forwards to the disclaimer JSP. A cache request with an acceptable Redirect path forwards there
 * instead, and a commit writes both SMTP session beans through commitData and clears the SMTP
 * dirty flag.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigDisclaimer extends ConfigCommitData 
{
	public void init(ServletConfig config) throws ServletException 
	{
		super.init(config);
	}
        public void destroy() {
        }

	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException 
	{
		HttpSession session = request.getSession();
		CacheStatusBean bCacheStatus = (CacheStatusBean)session.getAttribute("cache_status");
		ConfigDisclaimerBean bConfig = null;

		bConfig = (ConfigDisclaimerBean) session.getAttribute("smtp_config_disclaimer");
		// The bean is stored before loading, so if reading the configuration throws, the fields
		// set so far stay in the session and the rest keep their defaults.
		if(bConfig == null)
		{
			bConfig = new ConfigDisclaimerBean();
			session.setAttribute("smtp_config_disclaimer", bConfig);

			Config config = new Config(System.getProperty("isav.ini"));
			try
			{
				bConfig.setAppendDisclaimer(config.getNumParam("notification","inline_disclaimer") == 1);
				bConfig.setPosition(config.getNumParam("notification","inline_disclaimer_msg_location"));
				bConfig.setMessage(config.getFileParam("notification","inline_disclaimer_msg"));
			}
			catch (Exception e){}
		}

		// The Redirect request attribute is set just before forwarding, so a forward that comes
		// back to one of these servlets skips reapplying the form.
		if( request.getAttribute("Redirect") == null &&
				request.getParameter("Operation") != null &&
				(request.getParameter("Operation").compareTo("cache") == 0 || request.getParameter("Operation").compareTo("commit") == 0) )
		{
			if(request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
			{
				bConfig.setAppendDisclaimer(request.getParameter("Checkbox1") != null &&
						request.getParameter("Checkbox1").compareTo("on") == 0);

				try
				{
					// A missing or non-numeric Select1 makes parseInt throw NumberFormatException,
					// giving position 0.
					bConfig.setPosition(Integer.parseInt(request.getParameter("Select1")));
				}
				catch (NumberFormatException nfe)
				{
					bConfig.setPosition(0);
				}

				// Re-reads the parameter's ISO-8859-1 bytes as UTF-8, so a UTF-8 form value that
				// the container decoded as ISO-8859-1 is restored; a missing Text1 throws here.
				bConfig.setMessage(new String(request.getParameter("Text1").getBytes("ISO-8859-1"), "UTF-8"));
				bCacheStatus.setSmtpConfigurationDirty(true);
			}

			if(request.getParameter("Operation").compareTo("cache") == 0 && isForwardPath(request.getParameter("Redirect")))
			{
				request.setAttribute("Redirect", "true");
				getServletContext().getRequestDispatcher(request.getParameter("Redirect")).forward(request, response);
                                return;
			}
		}

		if(request.getParameter("Operation") != null && request.getParameter("Operation").compareTo("commit") == 0)
		{
			commitData((ConfigServerBean)session.getAttribute("smtp_config_server"),
					(ConfigDisclaimerBean)session.getAttribute("smtp_config_disclaimer"));
			// The dirty flag is cleared whatever commitData returns.
			bCacheStatus.setSmtpConfigurationDirty(false);
		}

		getServletContext().getRequestDispatcher("/pages/smtp-config-disclaimer.jsp").forward(request, response);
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

	public String getServletInfo() {
		return "Short description";
	}

	/**
	 * Accepts only paths that start with a slash and, after dropping any query and collapsing
	 * repeated slashes, have no backslash, semicolon or percent sign, no . or .. segment, and no
	 * WEB-INF or META-INF prefix in any case. The appended slash lets a trailing segment match
	 * too: /pages//a.jsp?x=1 becomes /pages/a.jsp/ and passes, while /pages/.. becomes /pages/../
	 * and fails.
	 */
	private static boolean isForwardPath(String path)
	{
		if(path == null || !path.startsWith("/"))
			return false;
		int q = path.indexOf('?');
		String p = (q >= 0 ? path.substring(0, q) : path).replaceAll("/+", "/");
		if(p.indexOf('\\') >= 0 || p.indexOf(';') >= 0 || p.indexOf('%') >= 0)
			return false;
		String s = p + "/";
		if(s.contains("/../") || s.contains("/./"))
			return false;
		String upper = s.toUpperCase(Locale.ROOT);
		return !upper.startsWith("/WEB-INF/") && !upper.startsWith("/META-INF/");
	}
}
