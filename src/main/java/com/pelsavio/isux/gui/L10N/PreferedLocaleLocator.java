/*
 * Servlet that picks the session locale from the request's Accept-Language header and then hands
 * the request to the authentication page. The selector fills three buffers. The servlet turns the
 * language and optional country into a Locale and stores it in the session with the locale
 * directory string, then forwards.
 */
package com.pelsavio.isux.gui.L10N;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PreferedLocaleLocator extends HttpServlet
{
	public void doGet (HttpServletRequest req, HttpServletResponse res)
		throws IOException, ServletException
	{
		// parse language-Accept header
		//
		String header = req.getHeader("Accept-Language");

		StringBuffer language_code = new StringBuffer();
		StringBuffer country_code = new StringBuffer();
		StringBuffer locale_directory = new StringBuffer();
		PreferedLocaleSelector.getPreferedLocale (header, language_code,
												  country_code, locale_directory);

		// create Locale and set attribute
		//
		Locale prefered_locale = null;

		// A range like "fr-CA" yields country "CA" and a two-part Locale, while "fr" alone leaves
		// the country buffer empty.
		if (country_code.length() != 0) {
			prefered_locale = new Locale (language_code.toString(),
										  country_code.toString());
		} else {
			prefered_locale = new Locale (language_code.toString());
		}

		// forward request to the corresponding default .jsp file
		//
		HttpSession session = req.getSession();

		session.setAttribute ("prefered_locale", prefered_locale);
		session.setAttribute ("locale_dir", locale_directory.toString());
		getServletContext().
			getRequestDispatcher("/authentication.jsp").forward(req,res);
	}


	public void doPost (HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		doGet (req,res);
	}

}
