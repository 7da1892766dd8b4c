/*
 * Servlet for the administration page that edits alert notifications for service stop, disk space
 * and scheduled updates. On first use in a session it builds a ConfigAlertsBean from the ini file
 * named by the isav.ini system property and keeps it in the session. Posts with Operation cache or
 * commit copy the edited form fields into that bean and mark the shared cache status dirty. A
 * cache operation forwards to a checked Redirect path. A commit writes every administration bean
 * in the session through commitData and clears the dirty flag on success. Otherwise the alerts
 * page is shown.
 */
package com.pelsavio.isux.gui.administration;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ConfigAlerts extends ConfigCommitData
{
	public void init (ServletConfig config) throws ServletException
	{
		super.init(config);
	}

	public void destroy()
	{
	}


	protected void processRequest (HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		HttpSession session = req.getSession();

		// retrieve cache status bean
		//
		CacheStatusBean cache_status = (CacheStatusBean) session.getAttribute("cache_status");

		// retrieve alerts=notification (java)bean
		//
		ConfigAlertsBean alerts_bean = null;
		// The bean is stored before it is filled. Any exception while reading the ini file is
		// swallowed, so fields after the failing read keep their defaults (null, false or 0).
		if ((alerts_bean = (ConfigAlertsBean)session.getAttribute("admin_config_alerts")) == null) {
			// create alerts_bean
			//
			alerts_bean = new ConfigAlertsBean();

			// store bean
			//
			session.setAttribute ("admin_config_alerts", alerts_bean);

			// initialize bean
			//
			try {
				// read email address from file
				//
				Config conf = new Config(System.getProperty("isav.ini"));

				// Each alert flag below is on only when its numeric parameter equals 1; message
				// bodies are read with getFileParam.
				alerts_bean.setAdminEmail (conf.getParam ("admin","email_address"));

				// read service notification data from file
				//
				alerts_bean.setServiceAlert (conf.getNumParam("notification", "service_stop_admin_notification") == 1);
				alerts_bean.setServiceAlertThreshold (conf.getNumParam("notification",
																	   "service_stop_admin_notification_threshold"));
				alerts_bean.setServiceAlertSubject (conf.getParam("notification",
																  "service_stop_admin_notification_subject"));
				alerts_bean.setServiceAlertBody (conf.getFileParam("notification",
																   "service_stop_admin_notification_msg"));

				// read disk notification data from file
				//
				alerts_bean.setDiskAlert (conf.getNumParam("notification", "disk_space_admin_notification") == 1);
				alerts_bean.setDiskAlertThreshold (conf.getNumParam("notification",
																	"disk_space_admin_notification_threshold"));
				alerts_bean.setDiskAlertSubject (conf.getParam("notification",
															   "disk_space_admin_notification_subject"));
				alerts_bean.setDiskAlertBody (conf.getFileParam("notification",
																"disk_space_admin_notification_msg"));

				// read update notification data from file
				//
				alerts_bean.setUpdateAlert (conf.getNumParam("notification",
															 "schedule_update_admin_notification") == 1);

				alerts_bean.setUpdateAlertSubject (conf.getParam("notification",
																 "schedule_update_admin_notification_subject"));
				alerts_bean.setUpdateAlertBody (conf.getFileParam("notification",
																  "schedule_update_admin_notification_msg"));
			} catch (Exception e) {}
		}

		// store data on cache
		//
		if (req.getAttribute("Redirect") == null && req.getParameter("Operation") != null
			&& (req.getParameter("Operation").compareTo("cache") == 0
			   || req.getParameter("Operation").compareTo("commit") == 0))
		{
			// check if configuration has changed
			//
			if (req.getParameter("Dirty") != null && req.getParameter("Dirty").compareTo("true") == 0) {
				// cache updated bean
				//
				alerts_bean.setServiceAlert((req.getParameter("Checkbox2") != null
											&& req.getParameter("Checkbox2").compareTo("on") == 0));

				// An empty or non-numeric threshold becomes 0 instead of failing the request.
				try {
					alerts_bean.setServiceAlertThreshold (Integer.parseInt(req.getParameter("Text4")));
				} catch (NumberFormatException e) {
					alerts_bean.setServiceAlertThreshold(0);
				}

				// Reinterprets the text as UTF-8. Re-encoding with ISO-8859-1 recovers the raw
				// bytes the container decoded, so "é" sent as UTF-8 arrives as "Ã©" and is
				// restored here. Text5 to Text11 must be sent whenever Dirty is true.
				alerts_bean.setServiceAlertSubject (new String (req.getParameter("Text5").getBytes("ISO-8859-1"),"UTF-8"));
				alerts_bean.setServiceAlertBody (new String (req.getParameter("Text6").getBytes("ISO-8859-1"),"UTF-8"));
				// An unchecked box sends no parameter, so absence means off, and only "on" turns
				// the alert on.
				alerts_bean.setDiskAlert ((req.getParameter("Checkbox3") != null
										   && req.getParameter("Checkbox3").compareTo("on") == 0));

				try {
					// Same fallback to 0 for the disk threshold.
					alerts_bean.setDiskAlertThreshold (Integer.parseInt(req.getParameter("Text7")));
				} catch (NumberFormatException e) {
					alerts_bean.setDiskAlertThreshold(0);
				}

				alerts_bean.setDiskAlertSubject (new String (req.getParameter("Text8").getBytes("ISO-8859-1"),"UTF-8"));
				alerts_bean.setDiskAlertBody (new String (req.getParameter("Text9").getBytes("ISO-8859-1"),"UTF-8"));
				alerts_bean.setUpdateAlert ((req.getParameter("Checkbox4") != null
											 && req.getParameter("Checkbox4").compareTo("on") == 0));
				alerts_bean.setUpdateAlertSubject(new String (req.getParameter("Text10").getBytes("ISO-8859-1"),"UTF-8"));
				alerts_bean.setUpdateAlertBody(new String (req.getParameter("Text11").getBytes("ISO-8859-1"),"UTF-8"));
				// Marks the administration configuration as having uncommitted edits.
				cache_status.setAdministrationConfigurationDirty(true);
			}

			// redirect to cached page
			//
			if (req.getParameter("Operation").compareTo("cache") == 0) {
				String target = req.getParameter("Redirect");
				// Rejects any Redirect value that is not a plain context path before forwarding to
				// it.
				if (!isForwardTarget(target)) {
					res.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				// Marks the request so that a forward back into this servlet skips the cache
				// block, whose first test is that this attribute is absent.
				req.setAttribute ("Redirect", "true");
				getServletContext().getRequestDispatcher(target).forward(req,res);
				return;
			}
		}

		// commit data if requested
		//
		if (req.getParameter("Operation") != null && req.getParameter("Operation").compareTo("commit") == 0) {
			// commit modifications
			//
			if (!commitData((ConfigDirectoriesBean)session.getAttribute("admin_config_dir"),
							(ConfigNotificationBean)session.getAttribute("admin_config_notification"),
							(ConfigPasswordBean)session.getAttribute("admin_config_pass"),
							(ConfigAlertsBean)session.getAttribute("admin_config_alerts"),
							(ConfigProxyBean)session.getAttribute("admin_config_proxy")))
			{
				// report error
				//
				req.setAttribute("generic_error", generic_error_bean);
				// commitData fills generic_error_bean for directory or password failures, and the
				// error page reads it from the request.
				getServletContext().getRequestDispatcher("/pages/server-config-error.jsp").forward(req,res);
				return;
			}

			// Cleared only when commitData returned true.
			cache_status.setAdministrationConfigurationDirty(false);
		}

		// A plain request, another Operation value or a successful commit ends on the alerts page.
		getServletContext().getRequestDispatcher("/pages/server-config-alerts.jsp").forward(req,res);
	}


	protected void doGet (HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		processRequest (req,res);
	}


	protected void doPost (HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		processRequest (req,res);
	}


	public String getServletInfo()
	{
		return "Short description";
	}


	/**
	 * Accepts a path only if it starts with '/', has no percent sign, and has no "." or ".."
	 * segment (the query and ";" parameters are ignored). It also must not begin with /WEB-INF or
	 * /META-INF in any letter case. E.g. "/pages/a.jsp?x=1" passes, while "/pages/../x" and
	 * "//web-inf/x" fail.
	 */
	private static boolean isForwardTarget (String path)
	{
		if (path == null || !path.startsWith("/"))
			return false;
		String p = path;
		int q = p.indexOf('?');
		if (q >= 0)
			p = p.substring(0, q);
		if (p.indexOf('%') >= 0)
			return false;
		// Backslashes count as separators and repeated slashes collapse before the checks, so
		// "/\WEB-INF/x" is rejected like "/WEB-INF/x".
		p = p.replace('\\', '/').replaceAll("/+", "/").toUpperCase(Locale.ENGLISH);
		for (String seg : p.split("/")) {
			// Drops a path parameter such as ";x" so that "..;x" still counts as a parent segment.
			int sc = seg.indexOf(';');
			String name = (sc >= 0) ? seg.substring(0, sc) : seg;
			if (name.equals(".") || name.equals(".."))
				return false;
		}
		return !(p.startsWith("/WEB-INF") || p.startsWith("/META-INF"));
	}


}
