/*
 * Serves log viewing for type 0 logs (the virus pages) and type 3 logs (the file-blocking pages).
 * One request builds the date-range choices for the query form, and the other requests count
 * records over a date window and page through them. getDateRange asks getDateRangeJniE for the
 * oldest and newest dates found in log filenames, then stores a QueryBean in the session under
 * "logs_query". Every other request goes to LogOP. On viewInit or viewReset, LogOP has LogOPJniE
 * merge the matching log files into one temporary file and count its records, and it keeps the
 * path and counts in a ResultBean under "logs_result". LogRetriver then moves that bean's page
 * window, has LogOPJniE read just those records, and forwards to a JSP chosen by log type and
 * protocol.
 */
package com.pelsavio.isux.gui.logs;

import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.LogFilenameFilter;
import com.pelsavio.isux.gui.shared.LogFilenameSorter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Holds no instance fields; all per-user state lives in the session attributes "logs_query" and
 * "logs_result", so requests share nothing through the servlet object itself.
 */
public class Query extends HttpServlet {
	
	/**
	 * Passing config to super.init keeps it available to getServletConfig, which getServletContext
	 * relies on for the request dispatchers used throughout.
	 */
	public void init(ServletConfig config) throws ServletException { 
    	super.init( config );
    }
	
    public void destroy() {
    }
    
    /**
     * Moves the page window for one protocol, has LogOPJniE read that page's records from the
     * merged temporary file, stores the new window in the session bean and forwards to the result
     * page. It needs a ResultBean in the session from an earlier viewInit. It returns without
     * writing any response when protocol is outside 1..4 or when the log type and protocol pair
     * has no page.
     */
    private void LogRetriver(	HttpServletRequest request, 
    							HttpServletResponse response,
    							int log_type,
    							int protocol ) throws Exception {
    	
    	HttpSession             session;
        RequestDispatcher       requestDispatcher;
        ResultBean	resultbean;
        
        session = request.getSession();		
		// LogOP calls this only after checking that the bean is non-null, so the reflective
		// invokes below have a target.
		resultbean = (ResultBean)session.getAttribute("logs_result");
        
		int	operation;
		
        AttributeBean   item;
        Vector			column;
        Vector          list;
        
        item   = new AttributeBean();
        column	= new Vector();
        list	= new Vector();
        
        int	StartIndex;
        int	EndingIndex;
        int	ResultPerPage;
        
        Class		cls = null;
        Method		setstartindex = null;
        Method		setendingindex = null;
        Method		getstartindex = null;
        Method		getendingindex = null;
        Method		getresultperpage = null;
        Method		getrecordamount = null;
        
        // Reflection lets one copy of the paging logic work on whichever protocol's counters
        // (Smtp, Pop3, Http or Ftp) the request names; the six Method handles chosen below are
        // then used the same way for all four.
        cls = Class.forName("com.pelsavio.isux.gui.logs.ResultBean");
        
        /* get the info. by protocol (1 smtp, 2 pop3, 3 http, 4 ftp);	*/
        
        if ( protocol == 1 ) {
        	
        	getrecordamount   = cls.getDeclaredMethod("getSmtpRecordAmount", null );
        	getstartindex     = cls.getDeclaredMethod("getSmtpStartIndex", null );
        	setstartindex     = cls.getDeclaredMethod("setSmtpStartIndex", new Class[] { int.class });
        	getendingindex    = cls.getDeclaredMethod("getSmtpEndingIndex", null );
        	setendingindex    = cls.getDeclaredMethod("setSmtpEndingIndex", new Class[] { int.class });
        	getresultperpage  = cls.getDeclaredMethod("getSmtpResultPerPage", null );
        	
        }
        else if ( protocol == 2 ) {
        	
        	getrecordamount   = cls.getDeclaredMethod("getPop3RecordAmount", null );
        	getstartindex     = cls.getDeclaredMethod("getPop3StartIndex", null );
        	setstartindex     = cls.getDeclaredMethod("setPop3StartIndex", new Class[] { int.class });
        	getendingindex    = cls.getDeclaredMethod("getPop3EndingIndex", null );
        	setendingindex    = cls.getDeclaredMethod("setPop3EndingIndex", new Class[] { int.class });
        	getresultperpage  = cls.getDeclaredMethod("getPop3ResultPerPage", null );
        	
        }
        else if ( protocol == 3 ) {
        	
        	getrecordamount   = cls.getDeclaredMethod("getHttpRecordAmount", null );
        	getstartindex     = cls.getDeclaredMethod("getHttpStartIndex", null );
        	setstartindex     = cls.getDeclaredMethod("setHttpStartIndex", new Class[] { int.class });
        	getendingindex    = cls.getDeclaredMethod("getHttpEndingIndex", null );
        	setendingindex    = cls.getDeclaredMethod("setHttpEndingIndex", new Class[] { int.class });
        	getresultperpage  = cls.getDeclaredMethod("getHttpResultPerPage", null );
        	
        }
        else if ( protocol == 4 ) {
        	
        	getrecordamount   = cls.getDeclaredMethod("getFtpRecordAmount", null );
        	getstartindex     = cls.getDeclaredMethod("getFtpStartIndex", null );
        	setstartindex     = cls.getDeclaredMethod("setFtpStartIndex", new Class[] { int.class });
        	getendingindex    = cls.getDeclaredMethod("getFtpEndingIndex", null );
        	setendingindex    = cls.getDeclaredMethod("setFtpEndingIndex", new Class[] { int.class });
        	getresultperpage  = cls.getDeclaredMethod("getFtpResultPerPage", null );
        	
        }
        else {
        	
        	// Unknown protocol: nothing is forwarded or written by this method.
        	return;
        	
        }        
        
        // With no records the stored window is reset to 0..0 and the page gets an empty
        // AttributeBean, so LogOPJniE is never asked to read the file.
        if ( ((Integer)getrecordamount.invoke( resultbean, null )).intValue() == 0 ) {
        	
        	setstartindex.invoke( resultbean, new Object[] { new Integer(0) } );
        	setendingindex.invoke( resultbean, new Object[] { new Integer(0) } );
        	
        	request.setAttribute( "logs_data", item );
        	
        }
        else {
        	
        	ResultPerPage = ((Integer)getresultperpage.invoke( resultbean, null )).intValue();
        
	    	// A start index of 0 means no page has been shown since LogOP reset the counters, so
	    	// the first page is produced whatever Operation says. Example: 25 records at 10 per
	    	// page give 1..10, and 4 records give 1..4.
	    	if ( ((Integer)getstartindex.invoke( resultbean, null )).intValue() == 0 ) {
	    				    			
		    	StartIndex	  =  1;
		    	EndingIndex   =  ( ( ResultPerPage > ((Integer)getrecordamount.invoke( resultbean, null)).intValue() ) ?
		    						((Integer)getrecordamount.invoke( resultbean, null)).intValue() : ResultPerPage );
		    							
	    	}
	        else {
	        	
	        	// Otherwise the previous window is the base that an Operation moves; a missing or
	        	// unrecognised Operation keeps the same window and simply redisplays it.
	        	StartIndex		= ((Integer)getstartindex.invoke( resultbean, null )).intValue();
	        	EndingIndex		= ((Integer)getendingindex.invoke( resultbean, null )).intValue();
	        	
	        	// result_per_page keeps the start and derives the end again from the new page
	        	// size, capped at the record count. Example: window 11..20 of 25 with the size
	        	// changed to 20 gives 11..25.
	        	if ( request.getParameter("Operation") != null &&
	        				request.getParameter("Operation").compareTo("result_per_page") == 0 ) {
	        				
	        		/* it's not last record, extend the page	*/	        				
	        		if ( ((Integer)getendingindex.invoke( resultbean, null )).
	        				compareTo((Integer)getrecordamount.invoke( resultbean, null )) <= 0 ) {
	        			
	        			EndingIndex = ( ( ( StartIndex + ResultPerPage - 1 ) > 
	        							((Integer)getrecordamount.invoke( resultbean, null )).intValue() ) ?
	        							((Integer)getrecordamount.invoke( resultbean, null )).intValue() : 
	        							StartIndex + ResultPerPage -1 );			  
	                			
	        		}
	        				
	        	}
	        	else if ( request.getParameter("Operation") != null &&
	        				request.getParameter("Operation").compareTo("forward") == 0 ) {
	        					        					        		
	        		/* it's not last record	*/
	        		if ( ((Integer)getendingindex.invoke( resultbean, null )).
	                		compareTo((Integer)getrecordamount.invoke( resultbean, null )) < 0 ) {
	                			 
	        			
	                	// Forward starts just after the old end and caps both ends at the record
	                	// count. Example: 25 records at 10 per page go from 1..10 to 11..20, then
	                	// to 21..25; at 21..25 the condition fails and the window stays put.
	                	StartIndex = ( ( ( ((Integer)getendingindex.invoke( resultbean, null )).intValue() + 1 ) > 
	                					((Integer)getrecordamount.invoke( resultbean, null )).intValue() ) ?
	                					((Integer)getrecordamount.invoke( resultbean, null )).intValue() : 
	                					((Integer)getendingindex.invoke( resultbean, null )).intValue() + 1
	                					);
	                		
	        			EndingIndex = ( ( ( StartIndex + ResultPerPage - 1 ) > 
	        							((Integer)getrecordamount.invoke( resultbean, null )).intValue() ) ?
	        							((Integer)getrecordamount.invoke( resultbean, null )).intValue() : 
	        							StartIndex + ResultPerPage -1 );			  	
	                		
	                }
	
	        	}
	        	else if ( request.getParameter("Operation") != null &&
	        				request.getParameter("Operation").compareTo("backward") == 0 ) {
		        					        					        		
	            	/* it's not first record	*/
	            	if ( ((Integer)getstartindex.invoke( resultbean, null )).intValue() > 1 ) {
	            		
	                    
	                	// Backward ends just before the old start and reaches back one page size,
	                	// never below 1. Example: 21..25 at 10 per page becomes 11..20, and 5..14
	                	// becomes 1..4.
	                	EndingIndex = ( ( ( ((Integer)getstartindex.invoke( resultbean, null )).intValue() - 1 ) < 1 ) ? 1 : 
	                					((Integer)getstartindex.invoke( resultbean, null )).intValue() - 1
	                					);
	                	
	                	StartIndex	=	( ( ( EndingIndex - ResultPerPage + 1 ) < 1 ) ? 1 :
	                						EndingIndex - ResultPerPage + 1
	                						);
	                			 
	                		
	                }

	        	}
	        	else if ( request.getParameter("Operation") != null &&
	        				request.getParameter("Operation").compareTo("front") == 0 ) {
	        					        					        		
	        		/* return back to the first page	*/
	            	
	        		StartIndex	  =  1;
			    	// Front always restarts at record 1, capped at the record count. Example: 25
			    	// records at 10 per page give 1..10.
			    	EndingIndex   =  ( ( ( StartIndex + ResultPerPage - 1 ) > 
			    						((Integer)getrecordamount.invoke( resultbean, null )).intValue() ) ?
			    						((Integer)getrecordamount.invoke( resultbean, null )).intValue() : 
			    						StartIndex + ResultPerPage -1
			    						);			  	
	            	
	        	}
	        	else if ( request.getParameter("Operation") != null &&
	        				request.getParameter("Operation").compareTo("end") == 0 ) {
		        					        					        		
	        		/* directly to the last page	*/
	            	
	        		EndingIndex = ((Integer)getrecordamount.invoke( resultbean, null )).intValue();
	        		
	        		// End shows the final page, filled backward from the last record. Example: 25
	        		// records at 10 per page give 16..25, and 4 records give 1..4.
	        		StartIndex	=	( ( ( EndingIndex - ResultPerPage + 1 ) < 1 ) ? 1 :
	            						EndingIndex - ResultPerPage + 1 );
	            		
	        		
	        	}
	              	
	        }
	        
	        operation = 0;
	        
	        // Bit 2 selects the list branch of LogOPJniE; the count bit 1 must stay clear because
	        // LogOPJniE tests bit 1 first.
	        operation = operation | 2;
	        
	        // The list branch expects exactly this column order: the temporary file path (the
	        // handler), then the start and end indices as decimal strings.
	        column.add( resultbean.getHandler() );
			column.add( Integer.toString(StartIndex) );
			column.add( Integer.toString(EndingIndex) );
	
			list.add( column );
				
			item.setData( list );
			
			item.setAttribute( operation );
								
			// LogOPJniE replaces item's data with one Vector per record in the window. If the file
			// ends early it throws a RuntimeException, which propagates before the new indices are
			// stored, so the session keeps the previous window.
			LogOPJniE( log_type, item );
	        
	        // The indices are stored only after a successful read, so the next forward or backward
	        // step works from the page actually shown.
	        setstartindex.invoke( resultbean, new Object[] { new Integer(StartIndex) } );
	       	setendingindex.invoke( resultbean, new Object[] { new Integer(EndingIndex) } );
	               	
	       	request.setAttribute( "logs_data", item );
	       	
	        
        }
		
		/* log type 0 is virus, 3 is file blocking	*/
		if ( log_type == 0 ) {
			
			// Type 0 results have one JSP per protocol.
			if ( protocol == 1 ) {

		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-virus-all-smtp.jsp" );
				
			}
			else if ( protocol == 2 ) {
			
		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-virus-all-pop3.jsp" );
			        
			}
			else if ( protocol == 3 ) {
			
		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-virus-all-http.jsp" );
			        
			}
			else if ( protocol == 4 ) {				

		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-virus-all-ftp.jsp" );
				        
			}
			else {
				
				return;
				
			}
							
		}
		else if ( log_type == 3 ) {
			
			// Type 3 results share the smtp page for protocols 1 and 3 and use a separate ftp page
			// for protocol 4; protocol 2 returns without a response.
			if ( protocol == 3 ||
			     protocol == 1 ) {

		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-fblock-all-smtp.jsp" );
							        
			}
			else if ( protocol == 4 ) {
		        
		        requestDispatcher =
			          getServletContext().getRequestDispatcher( "/pages/logs-fblock-all-ftp.jsp" );
					
			}
			else {
				
				return;
				
			}
						
		}		
		else {
			
			return ;
						
		}
		
		// Every path that reaches this point has assigned requestDispatcher; the returns above
		// cover all other cases.
		requestDispatcher.forward( request, response );
						
    }
	
    /**
     * Works on item according to its attribute bits: bit 1 merges and counts log files, otherwise
     * bit 2 reads one page of records, and item's data is replaced in both cases. The count branch
     * also needs either bit 8 (a predefined range, chosen by bits 64..1024) or a single column of
     * six date strings. The list branch needs a column holding a file path and the start and end
     * indices. Failures while merging or reading are wrapped in a RuntimeException.
     */
    protected void LogOPJniE( int log_type, AttributeBean item ) {
    	    	
    	/* ##############################################
    	 * virtual log operation function
    	 * ##############################################
    	 */
    	File		path=null;
    	String[]	fileslist;
    	
    	String		name=null;
    	Vector		column;
    	
    	BufferedWriter	bufferedwriter=null;
    	BufferedReader	bufferedreader=null;

    	if ( ( item.getAttribute() & 1 ) != 0 ) {
    		/* count    */
    		
    		Config config = new Config( System.getProperty( "isav.ini" ) );
    		
    		// The log directory comes from the "log_path" entry of the "logs" section in the ini
    		// file named by the isav.ini system property; if that path is not a directory, item is
    		// left as it was.
    		path = new File( config.getParam( "logs", "log_path" ) );

    		if ( !path.isDirectory() )
    			return ;

    		// The log type picks the filename prefix; types other than 0 and 3 return with item
    		// unchanged.
    		if ( log_type == 0 ) {
    			
    			name = config.getParam( "logs", "isav_virus_log_prefix" );
    			
    		}
    		else if ( log_type == 3 ) {
    			
    			name = config.getParam( "logs", "isav_type_log_prefix" );
    			
    		}
    		else {
    			
    			return;
    			
    		}

    		fileslist =  new String[0];
    		
    		if ( ( item.getAttribute() & 8 ) != 0 ) {
    		
    				// Each range bit is 32 shifted left by the predefined range number (see
    				// LogOP), so range 1 is 64 and range 5 is 1024. Each bit maps to a fixed pair
    				// of bounds, passed in the same order as the custom branch's end_day and
    				// start_day counts of days before today. With none of these bits set, -1, -1
    				// is passed.
    				if ( ( item.getAttribute() & 64 ) != 0 )
    					fileslist = path.list( new LogFilenameFilter( name, 0, 0 ) );
    				else if ( ( item.getAttribute() & 128 ) != 0 )
						fileslist = path.list( new LogFilenameFilter( name, 1, 1 ) );
					else if ( ( item.getAttribute() & 256 ) != 0 )
						fileslist = path.list( new LogFilenameFilter( name, 0, 6 ) );
					else if ( ( item.getAttribute() & 512 ) != 0 )
						fileslist = path.list( new LogFilenameFilter( name, 0, 29 ) );
					else if ( ( item.getAttribute() & 1024 ) != 0 )
						fileslist = path.list( new LogFilenameFilter( name, 0, 364 ) );
					else
						fileslist = path.list( new LogFilenameFilter( name, -1, -1 ) );

    		}   			
    		else {
    			
    			long	start;
    			long	end;
    			long	now;
    			int		start_day;
    			int		end_day;
    			
    			Vector				vector_column;
    			GregorianCalendar	gregorian_calendar_date;
    			
    			// Custom range: the single column holds the start month, day and year, then the
    			// end month, day and year, as strings with months counted from 1, hence the -1 for
    			// GregorianCalendar.
    			vector_column = (Vector)item.getData().elementAt(0);
    			
    			/* start and ending	*/    			
    			gregorian_calendar_date =  new GregorianCalendar(
    					Integer.parseInt( (String)vector_column.elementAt(2) ),
    					Integer.parseInt( (String)vector_column.elementAt(0) ) - 1,
    					Integer.parseInt( (String)vector_column.elementAt(1) ) );
    			
    			start =	gregorian_calendar_date.getTimeInMillis();
    			
    			gregorian_calendar_date =  new GregorianCalendar(
    					Integer.parseInt( (String)vector_column.elementAt(5) ),
    					Integer.parseInt( (String)vector_column.elementAt(3) ) - 1,
    					Integer.parseInt( (String)vector_column.elementAt(4) ) );
    			
    			end =	gregorian_calendar_date.getTimeInMillis();    			   			
    			
    			/* now	*/
    			gregorian_calendar_date =  new GregorianCalendar();
    			
    			// Rebuilding the calendar from year, month and day drops the current time of day,
    			// so now is today's local midnight, just like start and end.
    			gregorian_calendar_date =  new GregorianCalendar(
    					gregorian_calendar_date.get(Calendar.YEAR),
    					gregorian_calendar_date.get(Calendar.MONTH),
    					gregorian_calendar_date.get(Calendar.DAY_OF_MONTH) );
    			
    			now = gregorian_calendar_date.getTimeInMillis();   
    			
    			/* days between now and start / ending (86400000 ms per day); across a daylight-saving
    			   change a day is an hour short or long, so both are rounded to whole days	*/
    			start_day =  (int)Math.round( ( now - start ) / 86400000.0 );
    			// Example: today the 10th, start the 3rd and end the 9th of the same month gives
    			// start_day 7 and end_day 1, so the filter receives (name, 1, 7). An end date in
    			// the future gives a negative end_day.
    			end_day =  (int)Math.round( ( now - end ) / 86400000.0 );
    			
    			/* get the specific date range	*/
    			fileslist = path.list( new LogFilenameFilter( name, end_day, start_day ) );
    			
    		}

    		/* to sort log files    */
    		Arrays.sort( fileslist, new LogFilenameSorter() );
    		
    		try {
    			
	    			int			amount;
	    			int			position;
	    			File		temporary_file;
	    			
	    			amount = 0;
	    			
	    		    // The merged copy goes to a new temporary file whose path becomes the handler,
	    		    // so later page requests reread it without scanning the log directory again.
	    		    temporary_file = File.createTempFile( "ISAV-GUI-QUERY-", null );
	    		    
	    		    bufferedwriter = new BufferedWriter(
	    		    		new OutputStreamWriter( new FileOutputStream ( temporary_file ), Charset.forName("UTF-8") ) );
	    		    
	    		    // Each line is copied unchanged, and every dashed separator line counts one
	    		    // record, so amount equals the number of records the list branch can later
	    		    // index from 1.
	    		    for( position = 0 ; position < fileslist.length ; position++ ) {
	    		    	
	    		    	bufferedreader = new BufferedReader(
	    		    			new InputStreamReader( 
	    		    					new FileInputStream( 
	    		    							new StringBuffer(path.getAbsolutePath())
	    		    							.append(File.separator).append( fileslist[ position ] ).toString() ), Charset.forName("UTF-8") ) );
	    		    	
	    		    	// name held the prefix, but the filter has already received it, so the
	    		    	// variable is free to serve as the line buffer.
	    		    	while( ( name = bufferedreader.readLine() ) != null ) {
	    		    		
	    		    		bufferedwriter.write( name, 0, name.length() );
	    		    		bufferedwriter.newLine();
	    		    		
	    		    		if ( name.compareTo("----------------------------------") == 0 ) {
	    		    			amount++;
	    		    		}
	    		    			    		    					    		    		
	    		    	}
	    		    	
	    		    	bufferedreader.close();
	    		    	
	    		    }
	    		    	
	    		    // Closing flushes the merged file before its path is handed back.
	    		    bufferedwriter.close();
	    		    
	    		    /* clear all and put new link file into it      */
		    		item.getData().clear();
		    		
		    		// The result column holds the temporary path, the record count, then "0" three
		    		// times. LogOP reads these as the handler and the Smtp, Pop3, Http and Ftp
		    		// record amounts, so only the first protocol gets a nonzero count from this
		    		// method.
		    		column = new Vector();
		    		
		    		column.add( temporary_file.getAbsolutePath() );
		    		column.add( Integer.toString( amount ) );
		    		column.add( "0" );
		    		column.add( "0" );
		    		column.add( "0" );
		    		
		    		item.getData().add( column );
						    	        		
    		}
    		catch ( Exception e ) {
    			/* the caller must not take the request's data for counts	*/
    			throw new RuntimeException( e );
    		}
    		
    	}
    	else if ( ( item.getAttribute() & 2 ) != 0 ) {
    		/* list data    */
    		String		temporary_filename;
    		
    		int			start_index;
    		int			ending_index;
    		
    		Vector				vector_list;
    		Vector				vector_column;
    			
    		// The input column holds the temporary file path and the start and end record indices
    		// (1-based, inclusive) as strings; data is cleared first so it ends up holding only
    		// this page's records.
    		vector_column = (Vector)item.getData().elementAt(0);
    		
    		temporary_filename = (String)vector_column.elementAt(0);

    		start_index =  Integer.parseInt( (String)vector_column.elementAt(1) );
    		ending_index =  Integer.parseInt( (String)vector_column.elementAt(2) );
    		
    		item.getData().clear();
    			    		

    		try {
    			
	    		    bufferedreader = new BufferedReader(
	    		    		new InputStreamReader( new FileInputStream( temporary_filename ), Charset.forName("UTF-8") ) );
	    		    
					int	index;
					
					index = 0;
		    		
					// To reach record start_index, separators are counted until start_index - 1
					// records have been passed; for example, start 11 skips ten separators and
					// start 1 skips nothing. A start below 1 never enters the loop, leaves name
					// null and is refused.
					if ( start_index != 1 ) {

						index = start_index;

						while ( (index > 1) ) {

							if ( (name = bufferedreader.readLine()) == null )
								break;

							if (name.compareTo("----------------------------------") == 0) {

								index--;

							}

						}

						// name is null only when the file ended before enough separators were
						// found.
						if (name == null) {

							throw new Exception("out of log boundary.");

						}

					}

					index = start_index;

					// Each pass gathers one record's lines up to its separator into vector_list; a
					// file that ends before the separator of record ending_index is treated as
					// corrupted, so a partial page is never returned.
					while ( index <= ending_index ) {

						vector_list = new Vector();

						while (true) {

							if ((name = bufferedreader.readLine()) == null) {

								throw new Exception("corrupted log file.");

							}

							if (name.compareTo("----------------------------------") == 0) {

								item.getData().add(vector_list);
								index++;

								break;

							}

							int                position;
							StringBuffer    stringbuffer;
							
							// A record line has the form "label: value", and the value is taken
							// from two characters past the first colon. Example: "Name: <x>"
							// yields "&#60;x&#62;".
							position    = name.indexOf(':');
							stringbuffer    = new StringBuffer(name.substring(position + 2,
													name.length()));

							// Angle brackets become numeric character references so the JSP shows
							// log text literally instead of as markup.
							while ((position = stringbuffer.indexOf("<")) !=
											-1) {

								stringbuffer.replace(position, (position + 1),
										"&#60;");

							}

							while ((position = stringbuffer.indexOf(">")) !=
											-1) {

								stringbuffer.replace(position, (position + 1),
										"&#62;");

							}

							vector_list.add(stringbuffer.toString());

						}

					}    		        
    		        	    		        
    		 }
             catch (Exception exception) {
            	 /* a page cut short is not shown as a whole one	*/
            	 throw new RuntimeException( exception );
         	}
             finally {
            	 // The reader is closed on success and on failure; a close error is ignored so it
            	 // cannot replace the real outcome.
            	 try { if ( bufferedreader != null ) bufferedreader.close(); } catch ( IOException e ) { }
             }
    		
    	}
    	else if ( ( item.getAttribute() & 4 ) != 0 ) {
    		
    	}
    	
    }
    
    /**
     * Starts or resets a query, then pages it. viewInit builds a new ResultBean from the form,
     * while viewReset counts again using the bean already in the session; both run LogOPJniE's
     * count branch and store the bean under "logs_result". A request that finds no bean is
     * redirected to the query form, and the rest go to LogRetriver.
     */
    protected void LogOP( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        
    	HttpSession             session=null;    	    	
        ResultBean	resultbean=null;
        
        int protocol = 1;
        
        session = request.getSession();		
		resultbean = (ResultBean)session.getAttribute("logs_result");
		       	
		if ( request.getParameter("Operation") != null && 
			( request.getParameter("Operation").compareTo("viewInit") == 0 ||
					request.getParameter("Operation").compareTo("viewReset") == 0 )		) {

			if ( request.getParameter("Operation").compareTo("viewInit") == 0 ) {
				
				resultbean = new ResultBean();

				// Form fields: Select1 is the log type, and RadioGroup1 "0" picks a predefined
				// range from Select3. Otherwise Select4..6 and Select7..9 hold the start and end
				// month, day and year.
				resultbean.setLogType( ( Integer.parseInt( request.getParameter("Select1") ) ) );
				
				// A new query always starts on protocol 1.
				protocol = 1;
				
				resultbean.setProtocol( protocol );
				
				resultbean.setPreDefinedRange( ( request.getParameter("RadioGroup1").compareTo("0") == 0 ) ? true : false );
				
				if ( resultbean.isPreDefinedRange() == true ) {
					
					resultbean.setRange( Integer.parseInt( request.getParameter("Select3") ) );
	
				} else {
					
					resultbean.setStartDay( new GregorianCalendar(	 
			    			Integer.parseInt( request.getParameter("Select6") ), 
			    			Integer.parseInt( request.getParameter("Select4") ) -1, 
			    			Integer.parseInt( request.getParameter("Select5") ) )
			    			);
	
			    	resultbean.setEndingDay( new GregorianCalendar(	 
			    			Integer.parseInt( request.getParameter("Select9") ), 
			    			Integer.parseInt( request.getParameter("Select7") ) -1, 
			    			Integer.parseInt( request.getParameter("Select8") ) )
			    			);
					
				}
				
			}
			
			// Removed before counting so that a failed count leaves no stale query in the session;
			// the bean is put back only after every count is stored.
			session.removeAttribute( "logs_result" );
			
			AttributeBean				item;			
			
		    int     operation;
						    
			Vector			vector_column;
			Vector          vector_list;			
		
			item = new AttributeBean();
			
			try {
		    					
		    		vector_list = new Vector();
		    		vector_column = new Vector();
		    					    			
					vector_list.clear();
					vector_column.clear();					
					
					operation = 0;
					
					operation = operation | 1;
					
					if ( resultbean.isPreDefinedRange() == true ) {
												
						// Example: predefined range 2 gives 1 | 8 | 128 = 137, meaning count,
						// predefined range and the range bit that LogOPJniE tests.
						operation = operation | 8 | ( 32 << resultbean.getRange() );						
						
					} else {
						
						// Bit 16 marks a custom range. Its six strings follow in the order
						// LogOPJniE reads them: start month (1-based), day and year, then the same
						// for the end.
						operation = operation | 16 ;
											 
						vector_column.add( Integer.toString( 1 + resultbean.getStartDay().get( Calendar.MONTH ) ) );
						vector_column.add( Integer.toString( resultbean.getStartDay().get( Calendar.DATE ) ) );
						vector_column.add( Integer.toString( resultbean.getStartDay().get( Calendar.YEAR ) ) );
			    		
						vector_column.add( Integer.toString( 1 + resultbean.getEndingDay().get( Calendar.MONTH ) ) );
						vector_column.add( Integer.toString( resultbean.getEndingDay().get( Calendar.DATE ) ) );
						vector_column.add( Integer.toString( resultbean.getEndingDay().get( Calendar.YEAR ) ) );
			    		
					} 
						    				    		
		    		vector_list.add( vector_column );
		    		
		    		item.setAttribute( operation );
					
					item.setData( vector_list );
					
					LogOPJniE( resultbean.getLogType(), item );
					
					// After the count, the first column holds the temporary file path followed by
					// the four record counts in protocol order.
					resultbean.setHandler( (String)((Vector)item.getData().elementAt(0)).elementAt(0) );							
					
					resultbean.setSmtpRecordAmount( Integer.parseInt( (String)((Vector)item.getData().elementAt(0)).elementAt(1) ) );					
					// Start index 0 tells LogRetriver that no page has been shown yet; every
					// protocol starts at 10 results per page.
					resultbean.setSmtpStartIndex( 0 );
					resultbean.setSmtpEndingIndex( 0 );					
					resultbean.setSmtpResultPerPage( 10 );
					
					resultbean.setPop3RecordAmount( Integer.parseInt( (String)((Vector)item.getData().elementAt(0)).elementAt(2) ) );					
					resultbean.setPop3StartIndex( 0 );
					resultbean.setPop3EndingIndex( 0 );					
					resultbean.setPop3ResultPerPage( 10 );					
					
					resultbean.setHttpRecordAmount( Integer.parseInt( (String)((Vector)item.getData().elementAt(0)).elementAt(3) ) );								
					resultbean.setHttpStartIndex( 0 );
					resultbean.setHttpEndingIndex( 0 );					
					resultbean.setHttpResultPerPage( 10 );
									
					resultbean.setFtpRecordAmount( Integer.parseInt( (String)((Vector)item.getData().elementAt(0)).elementAt(4) ) );					
					resultbean.setFtpStartIndex( 0 );
					resultbean.setFtpEndingIndex( 0 );					
					resultbean.setFtpResultPerPage( 10 );
										
		    				    				    	
			} catch ( Exception e ) {
								
				session.removeAttribute("logs_result");

           		throw new ServletException( e );
                    										
			}

			session.setAttribute("logs_result", resultbean);

		}
		
		if ( resultbean == null ) {
			/* the session holds no query (none made, or it expired): back to the query form	*/
			response.sendRedirect( "Query?Operation=getDateRange&Select1=0" );
			return;
		}
		
		try {
				
			// A missing or non-numeric Protocol parameter falls back to the protocol stored in the
			// bean; the chosen value is not written back to the bean.
			protocol = Integer.parseInt( request.getParameter("Protocol") );
							
		}
		catch ( Exception e ) {
			
			protocol = resultbean.getProtocol();
			
		}	       		        		        		        
			
		// For paging operations Select1 carries the page size, not the log type it means in
		// viewInit. A missing or non-numeric value throws NumberFormatException out of this
		// method, and an unknown protocol leaves every size unchanged.
		if ( request.getParameter("Operation") != null &&
					( request.getParameter("Operation").compareTo("viewInit") != 0 &&
							request.getParameter("Operation").compareTo("viewReset") != 0 ) ) {
			
			/* post result per page	*/
			switch (protocol) {
				
				case 1:
					resultbean.setSmtpResultPerPage( Integer.parseInt(request.getParameter("Select1")) );
					break;
	
				case 2:
					resultbean.setPop3ResultPerPage( Integer.parseInt(request.getParameter("Select1")) );
					break;
	
				case 3:
					resultbean.setHttpResultPerPage( Integer.parseInt(request.getParameter("Select1")) );
					break;
	
				case 4:
					resultbean.setFtpResultPerPage( Integer.parseInt(request.getParameter("Select1")) );
					break;	    			
	
				default:					
	
					break;
				
			}

		}

		try {
			
			// Exceptions from LogRetriver, including the RuntimeException from a failed page read,
			// are rethrown as ServletException.
			LogRetriver( request, response, resultbean.getLogType(), protocol );
						
		}
		catch ( Exception e ) {
			
			throw new ServletException( e );
		}			   		 
        	        		                
    }

    /**
     * Finds the oldest and newest dates among log filenames of the given type and writes them into
     * item's data as six strings: start month (1-based), day and year, then end month, day and
     * year. All six are "0" when no filename parses or when the type is neither 0 nor 3. It
     * returns with item untouched if the log directory is missing or the prefix is empty.
     */
    protected void getDateRangeJniE( int detection_type, AttributeBean item ) {
    	    	
    	/* ##############################################
    	 * virtual get function
    	 * ##############################################
    	 */
    	File			path=null;
    	Config			config=null;
    	
    	String			prefix=null;
    	
    	GregorianCalendar	starting_date=null;
    	GregorianCalendar	ending_date=null;
    	
		config = new Config( System.getProperty( "isav.ini" ) );
		
		path = new File( config.getParam( "logs", "log_path") );

		if ( !path.isDirectory() )
			return;

		ending_date=null;
	    starting_date=null;
	    
	    prefix = new String();
	    
		if ( detection_type == 0 ) {
			
			prefix = config.getParam( "logs", "isav_virus_log_prefix");
			
		}
		else if ( detection_type == 3 ) {
			
			prefix = config.getParam( "logs", "isav_type_log_prefix");
			
		}
		else {		
		
			item.getData().clear();
			
			item.getData().add( "0" );
			item.getData().add( "0" );
			item.getData().add( "0" );
		    item.getData().add( "0" );
		    item.getData().add( "0" );
		    item.getData().add( "0" );			

			return ;
		    
		}
		
		if ( prefix.length() == 0 ) {
		
			return ;
			
		}

		String[] fileslist;

		// -1, -1 is the same bound pair that LogOPJniE's count branch uses when no range bit is
		// set.
		fileslist = path.list(
				new LogFilenameFilter(prefix, -1, -1));

		if ( fileslist.length > 0 ) {

			int	position;
			
			position = 0;

			while (position < fileslist.length) {

				try {

					int day, month, year;

					// Filenames must end with a two-digit month, one character, a two-digit day,
					// one character and a four-digit year, counted back from the end of the name.
					// Names that do not parse are skipped by the empty catch.
					year = Integer.parseInt(fileslist[position].substring(
							fileslist[position].length() - 4,
							fileslist[position].length()));
					
					day = Integer.parseInt(
							fileslist[position].substring(
									fileslist[position].length() - 7,
									fileslist[position].length() - 5));
					
					month = Integer.parseInt(
							fileslist[position].substring(fileslist[position]
									.length() - 10, fileslist[position].length() - 8 ));

					// The first parseable file seeds both ends; position still points at it, so
					// the increment below moves past it.
					ending_date =  new GregorianCalendar( year, month - 1, day );
					starting_date =  ending_date;
					
					break;

				} 
				catch (Exception exception) {

				}

				++position;

			}


			// If no file parsed, position already equals the length and the second loop does not
			// run.
			++position;

			while (position < fileslist.length) {

				try {

					int day, month, year;

					year = Integer.parseInt(
										fileslist[position].substring(
												fileslist[position].length() - 4,
												fileslist[position].length()));
					
					day = Integer.parseInt(
							fileslist[position].substring(
											fileslist[position].length() - 7,
											fileslist[position].length() - 5));
					
					month = Integer.parseInt(
										fileslist[position].substring(fileslist[position]
												.length() - 10, fileslist[position].length() - 8 ));

					GregorianCalendar	current_date;
					
					current_date = new GregorianCalendar( year, month - 1, day );
					
					// Only the reference is replaced and no calendar is ever modified, so starting
					// both ends on one object does not tie them together.
					if ( current_date.before( starting_date ) ) {
						
						starting_date = current_date;
						
					}
					else if ( current_date.after( ending_date ) ) {
						
						ending_date = current_date;
						
					}					
					
				} catch (Exception exception) {

				}

				++position;

			}

		}
		
		// Cleared only here, after the scan, so the early returns above leave the caller's data as
		// it was.
		item.getData().clear();
		
		if ( starting_date != null ) {
			
			item.getData().add( Integer.toString(1 + starting_date.get(Calendar.MONTH)) );
			item.getData().add( Integer.toString(starting_date.get(Calendar.DATE)) );
			item.getData().add( Integer.toString(starting_date.get(Calendar.YEAR)) );
		    item.getData().add( Integer.toString(1 + ending_date.get(Calendar.MONTH)) );
		    item.getData().add( Integer.toString(ending_date.get(Calendar.DATE)) );
		    item.getData().add( Integer.toString(ending_date.get(Calendar.YEAR)) );
			
		}
		else {
			
			item.getData().add( "0" );
			item.getData().add( "0" );
			item.getData().add( "0" );
		    item.getData().add( "0" );
		    item.getData().add( "0" );
		    item.getData().add( "0" );			
			
		}
		
    }
    
    /**
     * Builds the date-range form. It gets the first and last log dates of the chosen type from
     * getDateRangeJniE and fills the six QueryBean lists for start month, day and year and end
     * month, day and year. It then stores the bean as "logs_query" and forwards to logs-query.jsp.
     * A Select1 other than "0" or "3" returns without a response. Any exception while filling the
     * lists is swallowed, and the page is shown with whatever was filled.
     */
    protected void getDateRange( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
    
    	HttpSession     		session=null;
    	QueryBean				querybean=null;        
        AttributeBean			item=null;
        
        Vector					vector_list=null;
        
        int	log_type;
        
        GregorianCalendar	starting_date=null;
    	GregorianCalendar	ending_date=null;
        
        log_type = 0;
        
        String      select;
        
        session = request.getSession();
        querybean   = new QueryBean();
        item        = new AttributeBean();
        
        select = request.getParameter("Select1");
        
        // A missing Select1 is treated as log type 0.
        if ( select == null ) {
        	select = "0";
        }
                
        if ( select.compareTo("0") == 0 ) {
        	
        	log_type = 0;
        	querybean.setLogType( 0 );
        	
        }
        else if ( select.compareTo("3") == 0 ) {
        	
        	log_type = 3;
        	querybean.setLogType( 3 );
        	
        }
        else {
        	
        	return;
        	
        }
        
        try {

        	querybean.setProtocol( 0 );
        	
        	int         position;
            
            position = 0;
			
			starting_date=null;
		    ending_date=null;
		    
		    // Element 0 is "0" only in the no-date case, since a real month string is at least
		    // "1".
		    getDateRangeJniE( log_type, item );
		    // get the correct date
		    if (((String) item.getData().elementAt(position)).compareTo("0") != 0) {

		    	// getDateRangeJniE returns months counted from 1, hence the -1.
		    	starting_date = new GregorianCalendar(Integer.parseInt((String) item.getData().elementAt(2)),
                                Integer.parseInt((String) item.getData().elementAt(0)) - 1,
                                Integer.parseInt((String) item.getData().elementAt(1)));
                ending_date = new GregorianCalendar(Integer.parseInt((String) item.getData().elementAt(5)),
                                Integer.parseInt((String) item.getData().elementAt(3)) - 1,
                                Integer.parseInt((String) item.getData().elementAt(4)));

		    }

		    vector_list =           new Vector();
		    
		    if ( starting_date != null ) {
		
		        // vector_list holds zero-based months, unlike getDateRangeJniE's output.
		        vector_list.add( Integer.toString( starting_date.get( GregorianCalendar.MONTH ) ) );
		        vector_list.add( Integer.toString( starting_date.get( GregorianCalendar.DATE ) ) );
		        vector_list.add( Integer.toString( starting_date.get( GregorianCalendar.YEAR ) ) );

		        vector_list.add( Integer.toString( ending_date.get( GregorianCalendar.MONTH ) ) );
		        vector_list.add( Integer.toString( ending_date.get( GregorianCalendar.DATE ) ) );
		        vector_list.add( Integer.toString( ending_date.get( GregorianCalendar.YEAR ) ) );
		        
		    }
		    else {
		    	
		    	for (position = 0; position < 6; position++) {

					vector_list.add( "0" );

				}
		    	
		    }		    
		           	
		    item.setData( vector_list );
		    
		    NumberFormat    numberformat;
		    
		    // Day entries are zero-padded to two digits; month and year entries are not.
		    numberformat        = new DecimalFormat("00");
		    
		    querybean.setPreDefinedRange( true );
		    querybean.setPreDefinedRangeType( 0 );
		    querybean.setUserDefinedRange( false );
		     
		    if( starting_date != null ) {
		    	
		    	int	min;
		    	int max;
		    	
		    	max = 31;
		    	
		    	GregorianCalendar   temp_calandar;
		    	
		    	temp_calandar   =
		        	new GregorianCalendar(
		                    starting_date.get( GregorianCalendar.YEAR ), 
		                    starting_date.get( GregorianCalendar.MONTH ),
		                    starting_date.get( GregorianCalendar.DATE ) );
		        	
		    	while ( ! temp_calandar.after( ending_date ) && 
						max != 31 ) {
				
					max = MonthEndDate.getMonthEndDate( temp_calandar.get( GregorianCalendar.YEAR ), 
														(1 + temp_calandar.get( GregorianCalendar.MONTH ) ) );
					
					temp_calandar.add( GregorianCalendar.MONTH, 1 );
					
				}
		    	
		    	/* starting months	*/
		    	
		    	max = 12;
				// Starting months run from the start month up to 12, or up to the end month when
				// both dates share a year, passed highest first. Example: start month 3 and end
				// month 5 of one year pass 5, 4, 3.
				min = 1 + starting_date.get( GregorianCalendar.MONTH );
				
				
				if ( starting_date.get( GregorianCalendar.YEAR ) == 
								ending_date.get( GregorianCalendar.YEAR ) ) {
					
					max = 1 + ending_date.get( GregorianCalendar.MONTH );
					
				}
				
				
				for ( ; max >= min ; max-- ) {
					
					querybean.addStringToVector( 0, 0, Integer.toString( max ) );
					
				}
								
				/* starting days	*/

				max = 31;
				min = starting_date.get( GregorianCalendar.DATE );
					
				// Start days depend on the span. The same month gives start day to end day.
				// Adjacent months, including December to January, give the start day up to the
				// start month's end. Otherwise they run from the start day to 31. All are passed
				// highest first.
				if ( ( starting_date.get( GregorianCalendar.YEAR ) == 
									ending_date.get( GregorianCalendar.YEAR ) ) &&
						( starting_date.get( GregorianCalendar.MONTH ) == 
									ending_date.get( GregorianCalendar.MONTH ) ) ) {
					
					max = ending_date.get( GregorianCalendar.DATE );
					min = starting_date.get( GregorianCalendar.DATE ) ;
					
				}
					
									
				if ( ( ( starting_date.get( GregorianCalendar.YEAR ) == 
						ending_date.get( GregorianCalendar.YEAR ) ) &&
					( ending_date.get( GregorianCalendar.MONTH ) - starting_date.get( GregorianCalendar.MONTH ) == 1 ) ) ||
					( ( ending_date.get( GregorianCalendar.YEAR ) - starting_date.get( GregorianCalendar.YEAR ) == 1 ) &&
							( ( starting_date.get( GregorianCalendar.MONTH ) == 11 ) &&
								( ending_date.get( GregorianCalendar.MONTH ) == 0 ) ) ) 
									) {
					
					// max starts one above MonthEndDate's value for the start month because the
					// loop emits max - 1 while max > min. Example: start day 30 with a month value
					// of 31 passes "31" then "30".
					max = 1 + MonthEndDate.getMonthEndDate( starting_date.get( Calendar.YEAR ), 1 + starting_date.get( Calendar.MONTH ) );
					min = starting_date.get( GregorianCalendar.DATE ) ;
					
					for ( ; max > min ; max-- ) {
						
						querybean.addStringToVector( 1, 0, numberformat.format( max - 1 ) );
						
					}
					
					
				}
				else {
					
					for ( ; max >= min ; max-- ) {
						
						querybean.addStringToVector( 1, 0, numberformat.format( max ) );
						
					}
					
				}
									
				/* years	*/

				min =   starting_date.get( Calendar.YEAR ) ;
				max =   ending_date.get( Calendar.YEAR ) ;
				
				// Every year from start to end goes into both year lists (2 and 5); the do-while
				// adds the start year even when it equals the end year.
				do {
					
					querybean.addStringToVector( 2, Integer.toString( min ) );
					querybean.addStringToVector( 5, Integer.toString( min++ ) );
						
					
				} 
				while ( min <= max ) ;
				
				/* ending months	*/
				
				max = ending_date.get( Calendar.MONTH );
				// Ending months run upward to the end month, starting from the start month when
				// both dates share a year and from 1 otherwise. Example: a November start and a
				// February end in the next year give 1, 2.
				min =	1 + starting_date.get( Calendar.MONTH ) ;
				
				if ( ( starting_date.get( GregorianCalendar.YEAR ) == 
						ending_date.get( GregorianCalendar.YEAR ) ) ) {
					
					min =	1 + starting_date.get( Calendar.MONTH ) ;
					
				}
				else {
					
					min =	1 ;
					
				}
				
				max = 1 + max;
					
				for ( ; min <= max ; min++ ) {		
		        		
					querybean.addStringToVector( 3, Integer.toString( min ) );
					
				}			
				
				/* ending days	*/

				max = ending_date.get( GregorianCalendar.DATE );
				min = 1;

				// End days run upward: from the start day to the end day when both dates fall in
				// the same month, otherwise from 1 to the end day, zero-padded.
				if ( ( starting_date.get( GregorianCalendar.YEAR ) == 
									ending_date.get( GregorianCalendar.YEAR ) ) &&
						( starting_date.get( GregorianCalendar.MONTH ) == 
									ending_date.get( GregorianCalendar.MONTH ) ) ) {
					
					max = ending_date.get( GregorianCalendar.DATE );
					min = starting_date.get( GregorianCalendar.DATE ) ;
					
				}
								
				
				if ( ( ( starting_date.get( GregorianCalendar.YEAR ) == 
							ending_date.get( GregorianCalendar.YEAR ) ) &&
						( ending_date.get( GregorianCalendar.MONTH ) - starting_date.get( GregorianCalendar.MONTH ) == 1 ) ) ||
						( ( ending_date.get( GregorianCalendar.YEAR ) - starting_date.get( GregorianCalendar.YEAR ) == 1 ) &&
								( ( starting_date.get( GregorianCalendar.MONTH ) == 11 ) &&
									( ending_date.get( GregorianCalendar.MONTH ) == 0 ) ) ) 
										) {
					
					min = 1 ;
					max = ending_date.get( Calendar.DATE );
					
					for ( ; min <= max ; min++ ) {
						
						querybean.addStringToVector( 4, numberformat.format( min ) );
						
					}
					
					
				}
				else {
				
					for ( ; min <= max ; min++ ) {
			        		
						querybean.addStringToVector( 4, numberformat.format( min ) );
						
					}
					
				}
		    	
		    }
		    else {
		    	
                // With no log dates, each of the six lists gets a single "0".
                for ( position = 0 ; position < 6 ; position++ ) {
                    
                    querybean.addStringToVector( position, "0" );
                    
                }
                
		    }
		    
        } catch ( Exception exception ) {

        }
                    
        // Stored even when no range was found, so the form page always has a bean.
        session.setAttribute("logs_query", querybean);
        
        /* forward to the page to obtain the date range */
        getServletContext().getRequestDispatcher("/pages/logs-query.jsp").forward(request, response);
        
    }
    
    /**
     * getDateRange serves the form; every other Operation value, or none at all, goes to LogOP.
     */
    protected void processRequest( HttpServletRequest request, HttpServletResponse response )	throws ServletException, IOException {
    	
	    if ( request.getParameter("Operation") != null && 
	    			request.getParameter("Operation").compareTo("getDateRange") == 0 ) {
	    	
	    	getDateRange( request, response );
	    	
	    }
	    else {
	    	
	    	LogOP( request, response );
	    
	    }
    	
    }

    /**
     * GET and POST are handled alike.
     */
    protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        
    	processRequest( request, response );
    	
    }

    protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        
    	processRequest( request, response );
    	
    }

    public String getServletInfo() {
        return "Short description";
    }

}
