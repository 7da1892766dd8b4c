package com.pelsavio.isux.gui.shared;

import java.util.Comparator;
import java.util.GregorianCalendar;

/**
 * Orders log names by the "MM?DD?YYYY" date in their last ten characters, oldest first, and names
 * without such a date last.
 */
public class LogFilenameSorter implements Comparator
{
    public int compare( Object O1, Object O2 )
    {
        // Both elements must be Strings; the casts throw otherwise.
        String o1name = (String)O1;
        String o2name;
        long o1milisecond;
        long o2milisecond;
        
        try
        {
            int year = Integer.parseInt( o1name.substring(o1name.length()-4, o1name.length()) );
            int day = Integer.parseInt( o1name.substring(o1name.length()-7, o1name.length()-5) );
            int month = Integer.parseInt( o1name.substring(o1name.length()-10, o1name.length()-8) );
            GregorianCalendar fileDay = new GregorianCalendar( year, month-1, day );
            o1milisecond = fileDay.getTimeInMillis();
        }catch( NumberFormatException | StringIndexOutOfBoundsException nfe )
        {
            // A name without a date sorts after every dated name.
            o1milisecond = Long.MAX_VALUE;
        }
        
        o2name = (String)O2;

        try
        {
            int year = Integer.parseInt( o2name.substring(o2name.length()-4, o2name.length()) );
            int day = Integer.parseInt( o2name.substring(o2name.length()-7, o2name.length()-5) );
            int month = Integer.parseInt( o2name.substring(o2name.length()-10, o2name.length()-8) );
            GregorianCalendar fileDay = new GregorianCalendar( year, month-1, day );
            o2milisecond = fileDay.getTimeInMillis();
        }catch( NumberFormatException | StringIndexOutOfBoundsException nfe )
        {
            o2milisecond = Long.MAX_VALUE;
        }

        // Names with the same date, or both without one, compare equal, whatever their prefix.
        if( o1milisecond < o2milisecond )
            return -1;
        else if( o1milisecond == o2milisecond )
            return 0;
        else
            return 1;
    }
}
