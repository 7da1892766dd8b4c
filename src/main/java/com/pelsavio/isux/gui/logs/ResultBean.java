/*
 * Keeps a log query's parameters and its paging position for one web session, and deletes the
 * query's result file when the session lets the bean go. Pages fill it through the setters and
 * read it back through the getters. No setter checks or derives a value, so each one stays as
 * given until it is set again. SMTP, POP3, HTTP and FTP each keep their own record amount, start
 * index, ending index and page size, so paging through one protocol leaves the others alone. As an
 * HttpSessionBindingListener, the bean gets a valueUnbound call from the container when it leaves
 * a session, and only a binding named "logs_result" removes the file at the path in handler.
 */
package com.pelsavio.isux.gui.logs;

import java.io.File;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class ResultBean implements HttpSessionBindingListener
{    
    /**
     * Until set, every int field is 0, preDefinedRange is false, and the two calendars and handler
     * are null. The getters return these defaults unchanged, so a reader must allow for a null
     * day.
     */
    private int logType;
    private int protocol;
    private boolean preDefinedRange;
    private int range;
    private GregorianCalendar startDay;
    private GregorianCalendar endingDay;
    /**
     * SMTP paging state. The POP3, HTTP and FTP groups below repeat the same four fields, and
     * nothing here keeps amount, start, ending index and page size consistent with one another.
     */
    private int smtpRecordAmount;
    private int smtpStartIndex;
    private int smtpEndingIndex;
    private int smtpResultPerPage;
    private int pop3RecordAmount;
    private int pop3StartIndex;
    private int pop3EndingIndex;
    private int pop3ResultPerPage;
    private int httpRecordAmount;
    private int httpStartIndex;
    private int httpEndingIndex;
    private int httpResultPerPage;
    private int ftpRecordAmount;
    private int ftpStartIndex;
    private int ftpEndingIndex;
    private int ftpResultPerPage;

    /**
     * Path of the result file that valueUnbound deletes. Setting a new path drops the old one
     * without deleting its file.
     */
    private String handler;

    public void setLogType( int LogType )
    {
        logType = LogType;
    }
    
    public void setProtocol( int Protocol )
    {
        protocol = Protocol;
    }
    
    public void setPreDefinedRange( boolean PreDefinedRange )
    {
        preDefinedRange = PreDefinedRange;
    }
    
    public void setRange( int Range )
    {
        range = Range;
    }
    
    /**
     * The calendar is kept by reference, so changing it after this call also changes what
     * getStartDay returns; setEndingDay behaves the same.
     */
    public void setStartDay( GregorianCalendar StartDay )
    {
        startDay = StartDay;
    }
    
    public void setEndingDay( GregorianCalendar EndingDay )
    {
        endingDay = EndingDay;
    }
    
    public void setSmtpRecordAmount( int Amount )
    {
        smtpRecordAmount = Amount;
    }
    
    public void setSmtpStartIndex( int StartIndex )
    {
        smtpStartIndex = StartIndex;
    }
    
    public void setSmtpEndingIndex( int EndingIndex )
    {
        smtpEndingIndex = EndingIndex;
    }

    public void setSmtpResultPerPage( int ResultPerPage )
    {
        smtpResultPerPage = ResultPerPage;
    }
    
    public void setPop3RecordAmount( int Amount )
    {
        pop3RecordAmount = Amount;
    }
    
    public void setPop3StartIndex( int StartIndex )
    {
        pop3StartIndex = StartIndex;
    }
    
    public void setPop3EndingIndex( int EndingIndex )
    {
        pop3EndingIndex = EndingIndex;
    }

    public void setPop3ResultPerPage( int ResultPerPage )
    {
        pop3ResultPerPage = ResultPerPage;
    }
    
    public void setHttpRecordAmount( int Amount )
    {
        httpRecordAmount = Amount;
    }
    
    public void setHttpStartIndex( int StartIndex )
    {
        httpStartIndex = StartIndex;
    }
    
    public void setHttpEndingIndex( int EndingIndex )
    {
        httpEndingIndex = EndingIndex;
    }

    public void setHttpResultPerPage( int ResultPerPage )
    {
        httpResultPerPage = ResultPerPage;
    }
    
    public void setFtpRecordAmount( int Amount )
    {
        ftpRecordAmount = Amount;
    }
    
    public void setFtpStartIndex( int StartIndex )
    {
        ftpStartIndex = StartIndex;
    }

    public void setFtpEndingIndex( int EndingIndex )
    {
        ftpEndingIndex = EndingIndex;
    }

    public void setFtpResultPerPage( int ResultPerPage )
    {
        ftpResultPerPage = ResultPerPage;
    }

    public void setHandler( String Handler )
    {
        handler = Handler;
    }
    
    public int getLogType()
    {
        return logType;
    }
    
    public int getProtocol()
    {
        return protocol;
    }
    
    public boolean isPreDefinedRange()
    {
        return preDefinedRange;
    }
    
    public int getRange()
    {
        return range;
    }
    
    public GregorianCalendar getStartDay()
    {
        return startDay;
    }
    
    public GregorianCalendar getEndingDay()
    {
        return endingDay;
    }
    
    public int getSmtpRecordAmount()
    {
        return smtpRecordAmount;
    }
    
    public int getSmtpStartIndex()
    {
        return smtpStartIndex;
    }
    
    public int getSmtpEndingIndex()
    {
        return smtpEndingIndex;
    }

    public int getSmtpResultPerPage()
    {
        return smtpResultPerPage;
    }
    
    public int getPop3RecordAmount()
    {
        return pop3RecordAmount;
    }
    
    public int getPop3StartIndex()
    {
        return pop3StartIndex;
    }
    
    public int getPop3EndingIndex()
    {
        return pop3EndingIndex;
    }

    public int getPop3ResultPerPage()
    {
        return pop3ResultPerPage;
    }
    
    public int getHttpRecordAmount()
    {
        return httpRecordAmount;
    }
    
    public int getHttpStartIndex()
    {
        return httpStartIndex;
    }
    
    public int getHttpEndingIndex()
    {
        return httpEndingIndex;
    }

    public int getHttpResultPerPage()
    {
        return httpResultPerPage;
    }
    
    public int getFtpRecordAmount()
    {
        return ftpRecordAmount;
    }
    
    public int getFtpStartIndex()
    {
        return ftpStartIndex;
    }

    public int getFtpEndingIndex()
    {
        return ftpEndingIndex;
    }

    public int getFtpResultPerPage()
    {
        return ftpResultPerPage;
    }
    
    public String getHandler()
    {
        return handler;
    }

    public void valueBound( HttpSessionBindingEvent Event )
    {
        //nothing to do
    }

    /**
     * The container calls this when the bean is removed or replaced under a name, or when the
     * session ends. Checking the name keeps the same bean, bound under any other name, from
     * deleting a file that "logs_result" still uses.
     */
    public void valueUnbound( HttpSessionBindingEvent Event )
    {
        if( Event.getName().compareTo("logs_result") != 0 )
            return;
        
        // remove the file holding the query result
        if( handler != null && handler.length() != 0 )
        {
            File handlerFile = new File(handler);
            // The result of delete is ignored, so a file that is already gone or cannot be removed
            // still lets the unbind finish quietly.
            handlerFile.delete();
        }
    }
}
