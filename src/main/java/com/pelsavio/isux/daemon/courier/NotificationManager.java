/*
 * Polls the notification queue at a fixed interval, starting a courier thread for each qf file
 * that has no lock, and moving failed pairs back into the queue once they are older than the retry
 * interval. A qf counts as busy while its .lock file exists: the courier constructor creates it
 * and the courier removes it when done, so a pair being written or sent is not started twice.
 * Failed pairs carry an e prefix (eqf/edf) and turn back into qf/df by copying.
 */
package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;
import com.pelsavio.isux.gui.shared.Config;

import java.io.File;
import java.util.Calendar;

public class NotificationManager extends Thread {
	/**
	 * check_interval is in seconds, so 30 gives 30000 ms; 0 falls back to 5 seconds.
	 */
	public NotificationManager () {
		mConfig = new Config (System.getProperty("isav.ini"));
		mNotificationQueue = mConfig.getParam("notification", "notification_queue");

		// initialize check interval
        if (mConfig.getNumParam("notification", "check_interval") != 0)
	       mCheckInterval = mConfig.getNumParam("notification", "check_interval") * 1000;
        else // default is 5 seconds
           mCheckInterval = 5 * 1000;
	}
	
	public void run () {
		do {
			File notification_queue = new File(mNotificationQueue);
			// A missing queue directory ends this thread for good; it is not checked again.
			if (!notification_queue.isDirectory()) {
			    Log.Instance().println ("Can't find notification queue. Notification thread exits.");
				return;
			}

			// first, handle notification queue
			String[] files = notification_queue.list( new NotificationFilenameFilter() );
			for (int i = 0; i < files.length; i++) {
				Courier courier = null;
				Thread courier_thread = null;
				
				// The lock test and the courier constructor, which creates the lock, happen
				// together while this object's monitor is held.
				synchronized (this) {
					// check if lock file exists, if it exists, skip
					File lock_file = new File (notification_queue.getAbsolutePath() + "/" + files[i] + ".lock"); 
					if (!lock_file.isFile())
						courier = new NotificationCourier (notification_queue.getAbsolutePath() + "/" + files[i]); // this will create lock file
				}
			    
			    if (courier != null) {
			    	File lock_file = new File (notification_queue.getAbsolutePath() + "/" + files[i] + ".lock");
			    	// The constructor only logs a failed lock creation, so the lock is checked
			    	// again; without it no thread starts and the qf waits for a later scan.
			    	if (lock_file.isFile()) { // make sure it is ok to send
				        courier_thread = new Thread (courier);
				        // As a daemon thread the courier does not keep the JVM running at exit.
				        courier_thread.setDaemon(true);
				        courier_thread.setPriority (Thread.MAX_PRIORITY);
				        courier_thread.start();
			    	}		    		
			    }
			}

			// second, handle error notification queue
			files = notification_queue.list(new NotificationErrorFilenameFilter());
			for (int i = 0; i < files.length; i++) {
				File eqf_file = new File (notification_queue.getAbsolutePath() + "/" + files[i]);
				// Age counts from the eqf's modification time, set when the failed courier copied
				// it, so a retry_interval of 15 waits at least 15 minutes after the failure.
				if ( Calendar.getInstance().getTimeInMillis() - eqf_file.lastModified() > ( mConfig.getNumParam("notification", "retry_interval") ) * 60 * 1000 ) {
					// need to retry this file, rename it 
					StringBuffer eqf_path_buffer = new StringBuffer (notification_queue.getAbsolutePath() + "/" + files[i]);					
					// For /q/eqfABC this gives /q/edfABC, and removing the e after the last slash
					// gives /q/qfABC and /q/dfABC.
					StringBuffer edf_path_buffer = new StringBuffer (notification_queue.getAbsolutePath() + "/ed" +files[i].substring(2,files[i].length()));
					File edf_file = new File (edf_path_buffer.toString());
					StringBuffer qf_path_buffer = new StringBuffer (eqf_path_buffer.toString());
					qf_path_buffer.deleteCharAt(qf_path_buffer.lastIndexOf("/eqf") + 1);
					StringBuffer df_path_buffer = new StringBuffer (edf_path_buffer.toString());
					df_path_buffer.deleteCharAt(df_path_buffer.lastIndexOf("/edf") + 1);
					
					// create lock file
					File lock_file = new File (qf_path_buffer.toString() + ".lock");
					// The lock is held while the qf is copied in, so the lock test treats the new
					// pair as busy; it is deleted afterwards whether or not the copies worked.
					try { 
					    lock_file.createNewFile(); 
					    // the df first, so that a failed copy leaves no qf for the scan to send
					    CourierServer.copyFile(edf_file, new File (df_path_buffer.toString()));
					    CourierServer.copyFile(eqf_file, new File (qf_path_buffer.toString()));
					    edf_file.delete();
					    eqf_file.delete();
					}
					catch (Exception e) {
						// The eqf is deleted only after both copies succeed, so on failure it
						// stays and is tried again on a later pass.
						Log.Instance().println("Can't rename eqf and edf files to " + qf_path_buffer.toString() + " and " + df_path_buffer.toString() + ", ex: " + e.getLocalizedMessage());						
					}
					lock_file.delete();
				}
			}	

			try { 
				// An interrupt only ends the sleep early; the loop stops once the shutdown flag is
				// set.
				Thread.sleep (mCheckInterval);
			}
			catch (Exception e) {}
		} while (!com.pelsavio.isux.daemon.jni.System.isShutDown());
	}

    /**
     * Poll delay in milliseconds.
     */
    long mCheckInterval;
    String mNotificationQueue;
    Config mConfig;

}
