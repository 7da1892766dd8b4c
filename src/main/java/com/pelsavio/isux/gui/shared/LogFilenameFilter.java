/*
 * Accepts names that begin with the prefix and, unless start is -1, whose trailing date lies
 * between start and end days before today, both ends included. Month, day and year are read from
 * the last ten characters. Names too short or not numeric there are rejected.
 */
package com.pelsavio.isux.gui.shared;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class LogFilenameFilter implements FilenameFilter
{
    private String  prefix;
    private int     start;
    private int     end;
    
    public LogFilenameFilter( String Prefix, int Start, int End )
    {
        prefix = Prefix;
        start = Start;
        end = End;
    }
    
    public boolean accept(File dir, String name)
    {
        GregorianCalendar today = new GregorianCalendar();
        // Rebuilt from year, month and day alone so that today sits at midnight like the file's
        // date.
        today = new GregorianCalendar( today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) );
        
        if( !name.startsWith(prefix) )
            return false;
        
        // trace all
        if( start == -1 )
            return true;
        
        try
        {
            int year = Integer.parseInt( name.substring(name.length()-4, name.length()) );
            int day = Integer.parseInt( name.substring(name.length()-7, name.length()-5) );
            int month = Integer.parseInt( name.substring(name.length()-10, name.length()-8) );
            GregorianCalendar fileDay = new GregorianCalendar( year, month-1, day );
            
            // Days back from today at 86400000 ms per day, rounded so that a day of 23 or 25 hours
            // at a daylight-saving change still counts as one.
            long daysBack = Math.round( (today.getTimeInMillis() - fileDay.getTimeInMillis()) / 86400000.0 );
            // Example: a file from two days ago gives daysBack 2 and is accepted for start 0 and
            // end 7. A file dated after today gives a negative count and is rejected whenever
            // start is 0 or more.
            if( daysBack < start || daysBack > end )
                return false;
        }catch( NumberFormatException | StringIndexOutOfBoundsException nfe )
        {
            return false;
        }
        
        return true;
    }
}
