/*
 * Parses an Accept-Language header into at most ten weighted ranges and picks the highest weight.
 * It splits that range at the first dash into language and country, then chooses a localized
 * directory under the ROOT web application of the servlet container. Results go back by appending
 * to the three caller-supplied buffers, so callers should pass empty ones. A missing or empty
 * header yields "en" with "L10N/en/".
 */
package com.pelsavio.isux.gui.L10N;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;

public class PreferedLocaleSelector
{
	// public static methods
	//
	public static void getPreferedLocale (String header, StringBuffer language_code,
										  StringBuffer country_code, StringBuffer locale_directory)
	{
		// a missing header falls back to the default locale
		//
		if (header == null)
			header = "";

		StringTokenizer st = new StringTokenizer (header," \t,");
		int i = 0;
		String first = null, second = null;
		final int max_languages = 10;
		CombinedToken accept[] = new CombinedToken[max_languages];

		// iterate through combine tokens
		//

		while (i++ < max_languages && st.hasMoreTokens()) {
			double q_value = 1.0;
			String language_range = st.nextToken();

			StringTokenizer inner = new StringTokenizer (language_range," \t;");
			language_range = inner.nextToken();

			// this token has a "weight"
			//
			if (inner.hasMoreTokens()) {
				String weight = inner.nextToken();

				// With "q=0.7", pos is 1 and value is "0.7"; with no '=' pos is -1 and the whole
				// parameter is parsed.
				int pos = weight.indexOf ('=');
				String value = weight.substring (pos+1,weight.length());
				try {
					q_value = Double.valueOf(value).doubleValue();
				} catch (NumberFormatException nfe) {
					// a weight that is no number keeps the default of 1.0
				}
			}
			accept[i-1] = new CombinedToken (language_range, q_value);
		}

		// sort the array
		//
		if (--i == 0) {
			locale_directory.append ("L10N/en/");
			language_code.append("en");
			return;
		}
		// Sorts only the filled slots by ascending weight, so the highest ends at i-1. Object
		// sorting is stable, so equal weights keep header order, and the loop below steps back to
		// the first one listed.
		Arrays.sort (accept,0,i,new CombinedToken(null,0));

		// pick the tag with the highest q_value, the first listed of equal ones
		//
		while (i > 1 && accept[i-2].getQValue() == accept[i-1].getQValue())
			i--;
		int pos = 0;

		// E.g. "pt-BR" gives first "pt" and second "BR"; "de" leaves second null.
		if ((pos = accept[i-1].getLanguageRange().indexOf('-')) != -1) {
			first = accept[i-1].getLanguageRange().substring(0,pos);
			second = accept[i-1].getLanguageRange().substring(pos+1,accept[i-1].getLanguageRange().length());
		} else {
			first = accept[i-1].getLanguageRange();
		}
		language_code.append(first);
		if (second != null)
			country_code.append(second);

		// check if directory path exists
		//
		String base_path = System.getProperty ("catalina.home") +
			File.separator+ "webapps" + File.separator + "ROOT";

		String left_path = base_path + File.separator +
						   "L10N" + File.separator +
						   first;
		String right_path = left_path + File.separator +
							second + File.separator +
							"styles";
		String whole_path = base_path + File.separator +
							"L10N" + File.separator +
							first + File.separator +
							"styles";

		File whole_dir = new File (whole_path);

		// Each candidate counts only if it has a styles subfolder. The order is the
		// language-country folder, then the language folder, then English.
		if (new File (right_path).exists()) {
			locale_directory.append ("L10N/" + first + "/" + second + "/");
		} else if (whole_dir.exists()) {
			locale_directory.append ("L10N/" + first + "/");
		} else {
			locale_directory.append ("L10N/en/");
		}
	}

}
