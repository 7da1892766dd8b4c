/*
 * Runs a background loop that, once a minute, checks two conditions and queues an email alert to
 * the admin for each: the configured pid file missing longer than a threshold, and free disk space
 * below a threshold. Each check reads its switch, thresholds, subject and message template from
 * the config and limits how often it sends with its own last-sent timestamp. sendAlert queues an
 * alert as a qf/df file pair in the notification queue, in the form Courier reads back: S and R
 * envelope lines, H header lines, and the body in df.
 */
package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;
import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.shared.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Calendar;

public class AlertComposer extends Thread {
    /**
     * Config read from the file named by the isav.ini system property; every switch, threshold and
     * template below comes from it.
     */
    Config mConfig = new Config (System.getProperty("isav.ini"));
    /**
     * Time the pid file was first seen missing in the current outage; 0 while it exists or before
     * any check has found it missing.
     */
    long mISAVDeadTimeStamp = 0;
    /**
     * Time of the last alert sendAlert queued without error; 0 until the first one, which leaves
     * the send-interval gate open.
     */
    long mServiceStopNotificationTimeStamp = 0;
    /**
     * Same role for disk-space alerts, kept apart so the two alerts do not hold each other back.
     */
    long mDiskSpaceNotificationTimeStamp = 0;
	
    /**
     * Queues one message and returns 0, or returns -1 after logging and deleting the files it
     * created. The lock file is created first and removed last, so a queue scan that skips any qf
     * whose name plus .lock exists never takes a half-written pair.
     */
    private int sendAlert (String sender, String recipient, String subject, String message_str) {
	File alert_queue = new File (mConfig.getParam("notification", "notification_queue"));
	File lock_file = null;
	File qf_file = null;
	File df_file = null;
			
	try { 
	    // createTempFile gives a unique name such as qfISALERT-NOT-123.lock in the queue
	    // directory, and its random part is shared by all three files.
	    lock_file = File.createTempFile("qfISALERT-NOT-", ".lock", alert_queue);
	}
	catch (IOException e) {
	    Log.Instance().println("Can't create lock file for ISALERT. reason:" + e.getLocalizedMessage());
	    return -1;
	}

	// construct qf file
	StringBuffer qf_file_name_buffer = new StringBuffer (lock_file.getAbsolutePath());
	// Cuts the 5-character .lock suffix, so .../qfISALERT-NOT-123.lock becomes
	// .../qfISALERT-NOT-123.
	qf_file_name_buffer.delete(qf_file_name_buffer.length() - 5, qf_file_name_buffer.length());
	qf_file =  new File(qf_file_name_buffer.toString());
	try { 
	    qf_file.createNewFile();
	}
	catch (IOException e) {
	    Log.Instance().println("Can't create qf file for ISALERT. reason:" + e.getLocalizedMessage());
	    lock_file.delete();
	    return -1;
	}

	// construct df file
	int index = qf_file_name_buffer.indexOf("qfISALERT-NOT-");
	// Swaps the 14-character prefix, giving .../dfISALERT-NOT-123 as the body file beside the qf.
	qf_file_name_buffer = qf_file_name_buffer.replace(index, index + 14, "dfISALERT-NOT-");
	df_file = new File(qf_file_name_buffer.toString());
	try { 
	    df_file.createNewFile();
	}
	catch (IOException e) {
	    Log.Instance().println("Can't create df file for ISALERT. reason:" + e.getLocalizedMessage());
	    lock_file.delete();
	    qf_file.delete();
	    return -1;
	}

	// write files
	if (qf_file.canWrite() && df_file.canWrite()) {
	    try {
		OutputStreamWriter qf_file_writer = new OutputStreamWriter (new FileOutputStream (qf_file), Charset.forName("ISO-8859-1"));	
				
		// Each count is the whole string: S< and >\r\n add 5, HFrom: with \r\n adds 9, HTo: 7 and
		// HSubject: 12. Courier drops the first letter, so S and R lines yield the bracketed
		// envelope addresses and H lines become headers.
		qf_file_writer.write(new StringBuffer("S<").append(sender).append(">\r\n").toString(), 0, sender.length() + 5);
		qf_file_writer.write(new StringBuffer("R<").append(recipient).append(">\r\n").toString(), 0, recipient.length() + 5);
	 	qf_file_writer.write(new StringBuffer("HFrom: ").append(sender).append("\r\n").toString(), 0, sender.length() + 9);
		qf_file_writer.write(new StringBuffer("HTo: ").append(recipient).append("\r\n").toString(), 0, recipient.length() + 7);
		qf_file_writer.write(new StringBuffer("HSubject: ").append(subject).append("\r\n").toString(), 0, subject.length() + 12);
			
		qf_file_writer.close(); 
				
		OutputStreamWriter df_file_writer = new OutputStreamWriter (new FileOutputStream (df_file), Charset.forName("ISO-8859-1"));
		// The body is written as given; Courier reads it back as ISO-8859-1 and appends it after
		// the headers and a blank line.
		df_file_writer.write(message_str,0,message_str.length());	
				
		df_file_writer.close();
	    }
	    catch (IOException e) {
		Log.Instance().println("Can't write ALERT notificaiton. reason:" + e.getLocalizedMessage());
		lock_file.delete();
		qf_file.delete();
		df_file.delete();
		return -1;
	    }
	}
	else { // not write-able
	    lock_file.delete();
	    qf_file.delete();
	    df_file.delete();
	    return -1;
	}

	// done
	lock_file.delete();
	return 0;
    }
   
	
    /**
     * Queues a service-stop alert when switched on, once the pid file has been missing longer than
     * the threshold and the send interval since the last alert has passed. With a threshold of 10
     * and an interval of 60 minutes, the first alert goes at the first check more than 10 minutes
     * into the outage, then one per 60 minutes while the file stays missing.
     */
    private void checkISAVDownTime() {
	// check if should send "isav down" notification:
	//  - switch=on
	//  - isav.pid not exists over threshold
	//  - time passed from last alert over alert send interval
	if (mConfig.getParam("notification", "service_stop_admin_notification").compareTo("0") == 0)  // switch=off
	   return; 

	long current_time_stamp = Calendar.getInstance().getTimeInMillis(); 
	// check if isav.pid exists
	File isav_pid_file = new File (mConfig.getParam("admin", "isav_pid_file"));
	// Only the outage start is reset; the last-sent time is kept, so a new outage soon after an
	// alert still waits out the send interval.
	if (isav_pid_file.exists()) {
	    mISAVDeadTimeStamp = 0;
	    return;  // isav down offline time is set to zero 
	}
	               
	// set dead timestamp
	if (mISAVDeadTimeStamp == 0) mISAVDeadTimeStamp = current_time_stamp;
		 
	// check send interval since last alert
	if (mServiceStopNotificationTimeStamp != 0) {
	    // Minutes from the config turned into milliseconds; the 60L keeps the product in long.
	    if (current_time_stamp - mServiceStopNotificationTimeStamp < mConfig.getNumParam("notification", "service_stop_admin_notification_send_interval") * 60L * 1000)  
		return; // not reach to send interval, skip
	}

	// check if isav has been stoped longer than threshold
	if (current_time_stamp - mISAVDeadTimeStamp <= mConfig.getNumParam("notification", "service_stop_admin_notification_threshold") * 60L * 1000) return;
	    	    	
	// should send alert
	String sender = mConfig.getParam("notification", "sender");
	String recipient = mConfig.getParam("admin", "email_address");
	String subject = mConfig.getParam("notification", "service_stop_admin_notification_subject");
	StringBuffer message = new StringBuffer(mConfig.getFileParam("notification", "service_stop_admin_notification_msg"));
	// replace with real data
	String threshold_mark = "%SERVICE_STOP_MIN%";
	int index = -1;
	// Only the first %SERVICE_STOP_MIN% is replaced, by whole minutes of outage: 754000 ms gives
	// 12.
	if ((index = message.indexOf(threshold_mark)) != -1) 
	    message.replace(index, index + threshold_mark.length(), 
			    Long.toString((current_time_stamp - mISAVDeadTimeStamp) / 1000 / 60 ));
	// The timestamp moves only on success, so an alert that failed to queue is tried again on the
	// next one-minute pass.
	if (sendAlert (sender, recipient, subject, message.toString()) == 0) {
	    // update timestamp
	    System.out.println ("Send alert" + Long.toString(mServiceStopNotificationTimeStamp));
	    mServiceStopNotificationTimeStamp = current_time_stamp; 
	}
    }

	
    /**
     * Queues a low-disk alert when switched on, the send interval has passed, the stat call
     * succeeds and free bytes fall below the threshold.
     */
    private void checkDiskSpace () {
	AttributeBean bean = new AttributeBean (); 
	if (mConfig.getParam("notification", "disk_space_admin_notification").compareTo("0") == 0)  // switch=off
	    return; 

	long current_time_stamp = Calendar.getInstance().getTimeInMillis(); 
	// The interval is checked before the stat call, so no stat is done while still inside it.
	if (mDiskSpaceNotificationTimeStamp != 0) {  // check send interval since last alert
	    if (current_time_stamp - mDiskSpaceNotificationTimeStamp < mConfig.getNumParam("notification", "disk_space_admin_notification_send_interval") * 60L * 1000)  
		return; // not reach to send interval, skip
	}
				
	try {
	    // A non-zero return, like an exception, skips this pass and leaves the timestamp
	    // unchanged.
	    int ret = com.pelsavio.isux.daemon.jni.System.getStatFs (bean);
	    if (ret != 0) {
		Log.Instance().println("Can't stat disk, ret=" + Integer.toString(ret));
		return;
	    }
	}
	catch (Exception e) {
	    Log.Instance().println("stat disk exception:" + e.getLocalizedMessage());
	    return;
	}
		
	// The threshold is set in megabytes: 100 gives 104857600 bytes.
	long threshold_bytes = Long.parseLong(mConfig.getParam("notification", "disk_space_admin_notification_threshold")) * 1024 * 1024;
	// Free bytes are the product of the second and fifth entries the stat call put in the bean,
	// each parsed from a string.
	long free_disk_bytes = Long.parseLong((String)bean.getData().elementAt(1)) *
			       Long.parseLong((String)bean.getData().elementAt(4));
	if (free_disk_bytes >= threshold_bytes) return ; // larger then threshold
	// Reported in whole megabytes, so 52428800 bytes gives 50.
	long free_disk_mbytes = free_disk_bytes / 1024 / 1024;
		
	// should send alert
	String sender = mConfig.getParam("notification", "sender");
	String recipient = mConfig.getParam("admin", "email_address");
	String subject = mConfig.getParam("notification", "disk_space_admin_notification_subject");
	StringBuffer message = new StringBuffer(mConfig.getFileParam("notification", "disk_space_admin_notification_msg"));
	// replace with real data
	String free_disk_space_mark = "%FREE_DISK_SPACE%";
	int index = -1;
	// Only the first %FREE_DISK_SPACE% is replaced.
	if ((index = message.indexOf(free_disk_space_mark)) != -1) 
	    message.replace (index, index + free_disk_space_mark.length(),  Long.toString(free_disk_mbytes));
	if (sendAlert (sender, recipient, subject, message.toString()) == 0) {
	    // update timestamp
	    mDiskSpaceNotificationTimeStamp = current_time_stamp; 
	}		
    }

		
    /**
     * The shutdown flag is tested only after a pass, so at least one pass always runs; an
     * interrupted sleep is ignored and just ends the wait early.
     */
    public void run () {
	do {
	    checkISAVDownTime();		
	    checkDiskSpace();
	    try { Thread.sleep(60 * 1000); }  // 60 seconds check interval 
	    catch (Exception e) {}
	} while (!com.pelsavio.isux.daemon.jni.System.isShutDown());	
    }

}
