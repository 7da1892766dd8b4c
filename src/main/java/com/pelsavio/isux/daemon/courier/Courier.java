package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;
import com.pelsavio.isux.gui.shared.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * One delivery attempt for a queued qf/df pair, with subclasses choosing the SMTP server.
 * Constructing it creates "<qf>.lock", which stops the scanner from starting a second courier for
 * the same file.
 */
public abstract class Courier implements Runnable, SmtpDeliverable{
	public Courier (String qf_file) {
		mQfFile = new File(qf_file);
		mConfig = new Config (System.getProperty("isav.ini")); 
		
		/* construct df file path by replacing qf to df */
		StringBuffer dt_file_buffer = new StringBuffer(mQfFile.getAbsolutePath());
		// The df path is the qf path with its last "/qf" replaced by "/df", e.g. ".../qfA1"
		// becomes ".../dfA1". The qf file name must start with "qf".
		dt_file_buffer = dt_file_buffer.replace(dt_file_buffer.lastIndexOf("/qf"),dt_file_buffer.lastIndexOf("/qf") + 3,"/df");
		mDfFile = new File ( dt_file_buffer.toString() );
		
		/* set up lock file */
		mLockFile = new File (qf_file + ".lock");
		try { mLockFile.createNewFile(); }
		catch (IOException exp) { Log.Instance().println("Fail to create lock file, reason:"+exp.getMessage()); }			
	}                                      		
	
	/**
	 * On success both files are deleted. On failure they are copied to "eqf"/"edf" names for a
	 * timed retry. The lock is removed on every path.
	 */
	public void run () {
		int ret = 0;
		
		if (mDfFile.canRead() && mQfFile.canRead()) { // such file should exist and readable
			// check concurrent connection limit
			synchronized (msMutex) {
				// A courier proceeds while fewer than the configured maximum are running. A rejected
				// one only drops its lock, leaving the files queued for a later scan.
				if (msInstance >= mConfig.getNumParam("notification", "max_concurrent_connection") ) {
					mLockFile.delete();
					return;
				}
				else
					msInstance ++ ;
			}      
			
			/* send out */
			if ( (ret = (new SmtpCourier(this)).send()) == 0) {
				mQfFile.delete();
				mDfFile.delete();
			}
			else {   // problem happen
				Log.Instance().println("Fail to send " + mQfFile.getAbsolutePath() + " out, RET=" + Integer.toString(ret));	

				// rename qf file and df file for next alert
				StringBuffer eqf_file_buffer = new StringBuffer(mQfFile.getAbsolutePath());
				StringBuffer edt_file_buffer = new StringBuffer(mDfFile.getAbsolutePath());
				// Inserting 'e' after the last '/' turns ".../qfA1" into ".../eqfA1", the name the
				// error filters select.
				eqf_file_buffer.insert(eqf_file_buffer.lastIndexOf("/qf") + 1, 'e');				
				edt_file_buffer.insert(edt_file_buffer.lastIndexOf("/df") + 1, 'e');
				try {
					// the edf first, so that a failed copy leaves no eqf for a retry to send
					CourierServer.copyFile(mDfFile, new File (edt_file_buffer.toString()));
					CourierServer.copyFile(mQfFile, new File (eqf_file_buffer.toString()));
					mQfFile.delete();
					mDfFile.delete();
				}
				catch (Exception e) {
					Log.Instance().println("Can't rename qf and df files to " + eqf_file_buffer.toString() + " and " + edt_file_buffer.toString() + ", ex: " + e.getLocalizedMessage());
					Log.Instance().println("This mail will be retried to send out in short time.");

				}
			}
						
			mLockFile.delete(); // remove lock file.
			// decrease concurrent connection count
			synchronized (msMutex) { msInstance --; }
		} 
		else // do nothing
			mLockFile.delete();	
	}
	
	/**
	 * DATA is every qf line starting with "H" minus that letter, then a blank line, then the df
	 * body. A read failure is logged and thrown, so that no incomplete message is sent.
	 */
	public String getDATA() throws Exception	{
		BufferedReader qf_reader = null; 		
		
		StringBuffer data = new StringBuffer();
		
		// read in H headers
		try {
			qf_reader = new BufferedReader (new FileReader (mQfFile.getAbsolutePath()));
			String line_data = null;
			while ((line_data = qf_reader.readLine()) != null) {
				if (line_data.startsWith("H")) {
					data.append(line_data.substring(1));
					data.append("\r\n");
				}
			}
			data.append("\r\n");
			qf_reader.close();
		}
		catch (Exception e) {
			Log.Instance().println("Error reading qf file H headers: " + e.getLocalizedMessage());
			throw e;
		}
		
		// read in body
		try {
			InputStreamReader df_reader = new InputStreamReader (new FileInputStream (mDfFile.getAbsolutePath()), Charset.forName("ISO-8859-1"));
			char[] buffer = new char[4096];
			int len = 0;
			while ((len = df_reader.read(buffer,0,buffer.length)) != -1) data.append(buffer, 0, len);	
			df_reader.close();
		}
		catch (Exception e) {
			Log.Instance().println("Error reading df file: " + e.getLocalizedMessage());
			throw e;
		}

		return data.toString();
	}
	
	/**
	 * Falls back to "localhost" when the canonical name is only the IP address or the lookup
	 * fails.
	 */
	public String getHELO () {
		String helo_host_name = "localhost";
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			helo_host_name = localhost.getCanonicalHostName();	
			// may returns host ip address
			if (helo_host_name.compareTo(localhost.getHostAddress()) == 0)
				helo_host_name = "localhost";
		}
		catch (Exception e) {
			helo_host_name = "localhost";
		}
		return helo_host_name;
	}

	/**
	 * Returns the first "S" line without its letter, e.g. "S<a@b>" gives "<a@b>" with brackets
	 * kept. Returns null when there is no such line or the read fails.
	 */
	public String getMAILFROM () { 
		BufferedReader qf_reader = null;		

		try {
			qf_reader = new BufferedReader (new FileReader(mQfFile));
			String line_data = null;
			while ((line_data = qf_reader.readLine()) != null) {
				if (line_data.startsWith("S"))
					break;					
			}
			qf_reader.close();
			if (line_data == null)
				return null;
			return line_data.substring(1);
		}
		catch (Exception e) {
			Log.Instance().println("Error reading qf file S headers: " + e.getLocalizedMessage());
			return null;
		}
	}
	
	/**
	 * Same rule as getMAILFROM for the first "R" line.
	 */
	public String getRCPTTO () { 
		BufferedReader qf_reader = null;		

		try {
			qf_reader = new BufferedReader (new FileReader(mQfFile));
			String line_data = null;
			while ((line_data = qf_reader.readLine()) != null) {
				if (line_data.startsWith("R"))
					break;					
			}
			qf_reader.close();
			if (line_data == null)
				return null;
			return line_data.substring(1);
		}
		catch (Exception e) {
			Log.Instance().println("Error reading qf file R headers: " + e.getLocalizedMessage());
			return null;
		}
	}

	abstract public String getSmtpServerAddr ();
	abstract public int getSmtpServerPort ();	
		
    File mQfFile;
    File mDfFile;
    File mLockFile;
    Config mConfig;
    
    // class variables
    static int msInstance = 0;
    static Integer msMutex = new Integer(0);
}
