/*
 * Servlet for the file-blocking action page: keeps a FileBlockActionBean in the session, loads its
 * three action codes from the configuration when absent, takes only the first action from the form
 * on cache or commit, and forwards to the action JSP. A cache request with an acceptable Redirect
 * path forwards there instead. A commit writes the file, action and notification beans through
 * commitData and clears the file-block dirty flag.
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

public class FileBlockAction extends FileBlockCommitData 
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
		CacheStatusBean bCacheStatus = (CacheStatusBean)session.getAttribute("cache_status");
		FileBlockActionBean bFileBlockAction;

		bFileBlockAction = (FileBlockActionBean) session.getAttribute("smtp_file_block_action");
		// Stored before loading, so a read that throws leaves the remaining codes at 0.
		if(bFileBlockAction == null)
		{
			bFileBlockAction = new FileBlockActionBean();
			session.setAttribute("smtp_file_block_action", bFileBlockAction);

			Config config = new Config(System.getProperty("isav.ini"));
			try
			{
				bFileBlockAction.setFirstAction(config.getNumParam("type_filter","general_first_action"));
				bFileBlockAction.setUnsafeMsgAction(config.getNumParam("message","general_action"));
				bFileBlockAction.setMalformMsgAction(config.getNumParam("message","malformed_action"));
			}
			catch (Exception e)
			{
			}
		}

		// Skipped when the Redirect attribute is set, which happens just before a forward, so a
		// forwarded request does not reapply the form.
		if( request.getAttribute("Redirect") == null &&
			request.getParameter("Operation") != null &&
			(request.getParameter("Operation").compareTo("cache") == 0 || request.getParameter("Operation").compareTo("commit") == 0) )
		{
			if(request.getParameter("Dirty") != null && request.getParameter("Dirty").compareTo("true") == 0)
			{
				try
				{
					// A missing or non-numeric Select1 falls back to action 1, not the 0 used by
					// the SMTP configuration pages.
					bFileBlockAction.setFirstAction(Integer.parseInt(request.getParameter("Select1")));
				}
				catch (NumberFormatException nfe) {
					bFileBlockAction.setFirstAction(1);
				}

				// Sets the file-block dirty flag, separate from the SMTP configuration flag used
				// by ConfigServer and ConfigDisclaimer.
				bCacheStatus.setSmtpFileBlockDirty(true);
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
			// Beans missing from the session are passed as null, and commitData skips their
			// sections.
			commitData((FileBlockFileBean)session.getAttribute("smtp_file_block_file"),
					(FileBlockActionBean)session.getAttribute("smtp_file_block_action"),
					(FileBlockNotificationBean)session.getAttribute("smtp_file_block_notification"));
			bCacheStatus.setSmtpFileBlockDirty(false);
		}

		getServletContext().getRequestDispatcher("/pages/smtp-fblock-act.jsp").forward(request, response);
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
	 * Accepts a forward target only if it starts with a slash and, with any query dropped and
	 * slashes collapsed, holds no backslash, semicolon, percent, . or .. segment and no WEB-INF or
	 * META-INF prefix; /pages/x.jsp passes, /web-inf/x fails.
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
