/*
 * Session-held paging and search state for quarantine listings. It keeps a separate record count,
 * start index, end index and page size for virus, content and search results, plus from, to,
 * subject and match-case criteria. handler is a base path for temporary result files. When the
 * bean leaves the session as smtp_quarantine_general or smtp_quarantine_search and the matching
 * record count is no longer -1, valueUnbound deletes handler + ".virus" and handler + ".content".
 * Setters store values unchanged, with no range checks.
 */
package com.pelsavio.isux.gui.smtp;

import java.io.File;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class QuarantineBean implements HttpSessionBindingListener
{
    private int logType = 0;
    /**
     * Base path for the temporary result files; null or empty skips the deletion in valueUnbound.
     */
    private String handler;

    /**
     * -1 means no virus listing has been recorded; while it stays -1, unbinding under
     * smtp_quarantine_general deletes nothing.
     */
    private int virusRecordAmount = -1;
    private int virusStartIndex;
    private int virusEndingIndex;
    private int virusResultPerPage;

    /**
     * Starts at 0 and plays no part in file cleanup.
     */
    private int contentRecordAmount;
    private int contentStartIndex;
    private int contentEndingIndex;
    private int contentResultPerPage;

    private String from;
    private String to;
    private String subject;
    private boolean matchCase;
    private boolean firstSearchPage;

    /**
     * Same -1 convention, checked when the bean is unbound as smtp_quarantine_search.
     */
    private int searchRecordAmount = -1;
    private int searchStartIndex;
    private int searchEndingIndex;
    private int searchResultPerPage;

    public QuarantineBean()
    {
        virusRecordAmount = -1;
    }

    public void setLogType (int type)
    {
        logType = type;
    }

    public void setHandler (String name)
    {
        handler = name;
    }

    public void setVirusRecordAmount (int num)
    {
        virusRecordAmount = num;
    }

    public void setVirusStartIndex (int num)
    {
        virusStartIndex = num;
    }

    public void setVirusEndingIndex (int num)
    {
        virusEndingIndex = num;
    }

    public void setVirusResultPerPage (int num)
    {
        virusResultPerPage = num;
    }

    public void setContentRecordAmount (int num)
    {
        contentRecordAmount = num;
    }

    public void setContentStartIndex (int num)
    {
        contentStartIndex = num;
    }

    public void setContentEndingIndex (int num)
    {
        contentEndingIndex = num;
    }

    public void setContentResultPerPage (int num)
    {
        contentResultPerPage = num;
    }

    public void setFrom (String str)
    {
        from = str;
    }

    public void setTo (String str)
    {
        to = str;
    }

    public void setSubject (String str)
    {
        subject = str;
    }

    public void setMatchCase (boolean enable)
    {
        matchCase = enable;
    }

    public void setFirstSearchPage (boolean status)
    {
        firstSearchPage = status;
    }

    public void setSearchRecordAmount (int num)
    {
        searchRecordAmount = num;
    }

    public void setSearchStartIndex (int num)
    {
        searchStartIndex = num;
    }

    public void setSearchEndingIndex (int num)
    {
        searchEndingIndex = num;
    }

    public void setSearchResultPerPage (int num)
    {
        searchResultPerPage = num;
    }

    public int getLogType ()
    {
        return logType;
    }

    public String getHandler ()
    {
        return handler;
    }

    public int getVirusRecordAmount ()
    {
        return virusRecordAmount;
    }

    public int getVirusStartIndex ()
    {
        return virusStartIndex;
    }

    public int getVirusEndingIndex ()
    {
        return virusEndingIndex;
    }

    public int getVirusResultPerPage ()
    {
        return virusResultPerPage;
    }

    public int getContentRecordAmount ()
    {
        return contentRecordAmount;
    }

    public int getContentStartIndex ()
    {
        return contentStartIndex;
    }

    public int getContentEndingIndex ()
    {
        return contentEndingIndex;
    }

    public int getContentResultPerPage ()
    {
        return contentResultPerPage;
    }

    public String getFrom ()
    {
        return from;
    }

    public String getTo ()
    {
        return to;
    }

    public String getSubject ()
    {
        return subject;
    }

    public boolean isMatchCase ()
    {
        return matchCase;
    }

    public boolean isFirstSearchPage ()
    {
        return firstSearchPage;
    }

    public int getSearchRecordAmount ()
    {
        return searchRecordAmount;
    }

    public int getSearchStartIndex ()
    {
        return searchStartIndex;
    }

    public int getSearchEndingIndex ()
    {
        return searchEndingIndex;
    }

    public int getSearchResultPerPage ()
    {
        return searchResultPerPage;
    }

    /**
     * Binding needs no work; the files are only handled on unbind.
     */
    public void valueBound(HttpSessionBindingEvent event)
    {
    }

    /**
     * Called when the bean is removed from or replaced in its session attribute, or when the
     * session is invalidated.
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        File virusIndex;
        File contentIndex;

        // Remove the temporary result files once the bean leaves the session
        if ((event.getName().compareTo("smtp_quarantine_general") == 0 && virusRecordAmount != -1) ||
            (event.getName().compareTo("smtp_quarantine_search") == 0 && searchRecordAmount != -1))
        {
            // With handler abc, abc.virus and abc.content are deleted whichever attribute name
            // matched; a file that is missing or cannot be deleted only makes File.delete return
            // false, and that result is not checked.
            if (handler != null && handler.length() != 0)
            {
                virusIndex = new File(handler + ".virus");
                contentIndex = new File(handler + ".content");
                virusIndex.delete();
                contentIndex.delete();
            }
        }
    }
}
