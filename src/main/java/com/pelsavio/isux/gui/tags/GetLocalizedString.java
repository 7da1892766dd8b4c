/*
 * Writes to the page the string stored under tagName in the resource bundle named by the
 * string_table attribute, for the Locale in the prefered_locale attribute. When either attribute
 * is absent nothing is written, and the tag never evaluates its body.
 */
package com.pelsavio.isux.gui.tags;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A tag that retrieves a localized string based on tagName and prefered_locale.
 */
public class GetLocalizedString extends TagSupport {

    private String tagName;

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int doStartTag() throws JspException {
        // Single-argument getAttribute reads page scope only, so both values must be set in page
        // scope.
        Locale locale = (Locale) pageContext.getAttribute("prefered_locale");
        String stringTable = (String) pageContext.getAttribute("string_table");

        if ((locale != null) && (stringTable != null)) {
            try {
                ResourceBundle resources = ResourceBundle.getBundle(stringTable, locale);

                pageContext.getOut().print(resources.getString(tagName));
            } catch (IOException e) {}

            return SKIP_BODY;
        }

        return SKIP_BODY;
    }
}
