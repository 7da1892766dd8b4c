/*
 * Servlet for the SMTP server page: keeps a ConfigServerBean in the session, loads it from the
 * configuration when absent, overwrites it from form fields on cache or commit, and forwards to
 * the server JSP. A reset first drops both SMTP session beans so they reload. A cache request with
 * an acceptable Redirect path forwards there instead, and a commit writes both beans through
 * commitData.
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

public class ConfigServer extends ConfigCommitData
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
		ConfigServerBean bConfig = null;

		// Reset removes the disclaimer bean too and clears the dirty flag; only the server bean is
		// reloaded below, the disclaimer bean on the next visit to its page.
		if(request.getParameter("Operation") != null && request.getParameter("Operation").compareTo("reset") == 0)
		{
			session.removeAttribute("smtp_config_server");
			session.removeAttribute("smtp_config_disclaimer");
			bCacheStatus.setSmtpConfigurationDirty(false);
		}

		bConfig = (ConfigServerBean) session.getAttribute("smtp_config_server");
		// Stored in the session before loading, so if a read throws, fields set earlier keep their
		// values and the rest stay at 0, null or false.
		if(bConfig == null)
		{
			bConfig = new ConfigServerBean();
			session.setAttribute("smtp_config_server", bConfig);

            Config config = new Config(System.getProperty("isav.ini"));
            try
            {
                bConfig.setPort(config.getNumParam("milter","sendmail_server_port"));
                bConfig.setAddress(config.getParam("milter","sendmail_server_addr"));

                bConfig.setParameter(config.getParam("milter","milter_conn"));
                // Only a stored 1 enables a reject flag; 0 or any other number leaves it off.
                bConfig.setRejectByRecipient(config.getNumParam("message","max_recipient") == 1);                
                bConfig.setRejectBySize(config.getNumParam("message","max_size") == 1);
                bConfig.setRecipientThreshold(config.getNumParam("message","max_recipient_num"));
                bConfig.setSizeThreshold(config.getNumParam("message","max_size_limit"));
            }
            catch (Exception e)
            {
            }
		}

		if( request.getAttribute("Redirect") == null && request.getParameter("Operation") != null &&
			(request.getParameter("Operation").compareTo("cache") == 0 || request.getParameter("Operation").compareTo("commit") == 0) )
		{
			if(request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
			{
                // Browsers omit unchecked checkboxes, so an absent Checkbox1 or Checkbox2 turns
                // the flag off.
                bConfig.setRejectByRecipient(request.getParameter("Checkbox1") != null &&
                        request.getParameter("Checkbox1").compareTo("on") == 0);
                bConfig.setRejectBySize(request.getParameter("Checkbox2") != null &&
                        request.getParameter("Checkbox2").compareTo("on") == 0);
                
				// Each numeric field falls back to 0 when its parameter is missing or not a
				// number, since parseInt throws NumberFormatException for both; for example Text5
				// of 25 gives port 25, and abc gives 0.
				try
				{
					bConfig.setProtocol(Integer.parseInt(request.getParameter("Select1")));
				}
				catch (NumberFormatException nfe) 
				{
					bConfig.setProtocol(0);
				}

				// Restores UTF-8 text the container decoded as ISO-8859-1; a missing Text1 throws
				// here.
				bConfig.setParameter(new String(request.getParameter("Text1").getBytes("ISO-8859-1"), "UTF-8"));

				try
				{
					bConfig.setRecipientThreshold(Integer.parseInt(request.getParameter("Text2")));
				}
				catch (NumberFormatException nfe) 
				{
					bConfig.setRecipientThreshold(0);
				}
				try
				{
					bConfig.setSizeThreshold(Integer.parseInt(request.getParameter("Text3")));
				}
				catch (NumberFormatException nfe) 
				{
					bConfig.setSizeThreshold(0);
				}				

				// Taken as given, so a missing Text4 stores null.
				bConfig.setAddress(request.getParameter("Text4"));

				try
				{
					bConfig.setPort(Integer.parseInt(request.getParameter("Text5")));
				}
				catch (NumberFormatException nfe) 
				{
					bConfig.setPort(0);
				}

				bCacheStatus.setSmtpConfigurationDirty(true);
			}

			// Only a cache request forwards; a commit, or a Redirect that isForwardPath rejects,
			// falls through to render this page.
			if(request.getParameter("Operation").compareTo("cache") == 0 && isForwardPath(request.getParameter("Redirect")))
			{
				request.setAttribute("Redirect", "true");
				getServletContext().getRequestDispatcher(request.getParameter("Redirect")).forward(request, response);
                return;
			}
		}

		if(request.getParameter("Operation") != null && request.getParameter("Operation").compareTo("commit") == 0)
		{
			// Passes the disclaimer bean too, which is null if its page was not visited since the
			// session began or the last reset, and commitData then skips that section.
			commitData((ConfigServerBean)session.getAttribute("smtp_config_server"),
					(ConfigDisclaimerBean)session.getAttribute("smtp_config_disclaimer"));
			bCacheStatus.setSmtpConfigurationDirty(false);
		}

		getServletContext().getRequestDispatcher("/pages/smtp-config-server.jsp").forward(request, response);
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
	 * Same check as in ConfigDisclaimer: a leading slash, and after dropping the query and
	 * collapsing slashes, no backslash, semicolon, percent, . or .. segment and no WEB-INF or
	 * META-INF prefix.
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
