package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;
import com.pelsavio.isux.gui.shared.Config;

import java.io.File;
import java.util.Calendar;

/**
 * Polls the reprocess queue every two seconds. It stops when the queue directory is missing, or
 * when the native shutdown flag is set after a sleep.
 */
public class ReprocessManager extends Thread {

    /**
     * Read once, when the thread object is built, from the ini path in the isav.ini system
     * property.
     */
    Config mConfig = new Config(System.getProperty("isav.ini"));
    String mReprocessQueue = mConfig.getParam("message", "reprocess_queue");
    public void run(){
        while (true) {              
            File reprocessQueueDir = new File(mReprocessQueue);
            
            if (!reprocessQueueDir.isDirectory()) {
                Log.Instance().println("Can't find reprocess queue. Reprocess thread exits.");
                return;
            }
            
            // retry the eqf and edf
            String[] fileName = reprocessQueueDir.list(new ReprocessFilenameFilter());

            for (int i = 0; i < fileName.length; i++) {
            	ReprocessCourier task = null;
            	// Files with a matching .lock file are skipped, so that one file is not retried by
            	// two threads at once.
            	synchronized(this) {
            		// check if the same file is already being reprocessed by another thread before you start the thread
            		if (new File(reprocessQueueDir.getAbsolutePath() + "/" + fileName[i] + ".lock").isFile())
            			continue;
            		task = new ReprocessCourier(reprocessQueueDir.getAbsolutePath() + "/" + fileName[i]);
            	}
            	// A worker starts only if the lock file exists once the courier has been built.
            	if (task != null) 
            		if (new File(reprocessQueueDir.getAbsolutePath() + "/" + fileName[i] + ".lock").isFile()) {
                		Thread t = new Thread(task);
                		// A daemon thread, so a retry still running does not keep the JVM alive.
                		t.setDaemon(true);
                		t.start();

            		}
            }
            
            // put failed eqf and edf files back into the queue once the retry interval has passed
            String[] eqfName = reprocessQueueDir.list(new ReprocessErrorFilenameFilter());
            for (int i = 0; i < eqfName.length; i++) {
                File eqf = new File(reprocessQueueDir.getAbsolutePath() + "/" + eqfName[i]);
                
                
                // get the current system time in millisecond
                Calendar current = Calendar.getInstance();
                long diff = current.getTimeInMillis() - eqf.lastModified();
                // retry_interval is in minutes. For example, 5 gives 5 * 60 * 1000 = 300000 ms
                // since the file was last modified.
                if (diff > mConfig.getNumParam("notification", "retry_interval") * 60 *1000) {
                    StringBuffer eqfPathName = new StringBuffer(reprocessQueueDir.getAbsolutePath() + "/" + eqfName[i]);
                    // The partner name swaps the first two characters for "ed", so "eqf123" pairs
                    // with "edf123".
                    StringBuffer edfPathName = new StringBuffer(reprocessQueueDir.getAbsolutePath() + "/ed" + eqfName[i].substring(2, eqfName[i].length()));
                    File edf = new File(edfPathName.toString());
                    StringBuffer renamedEqfPathName = new StringBuffer(eqfPathName.toString());
                    // This drops the leading "e" of the name, so ".../eqf123" becomes ".../qf123"
                    // and ".../edf123" becomes ".../df123".
                    renamedEqfPathName.deleteCharAt(renamedEqfPathName.lastIndexOf("/eqf") + 1);
                    StringBuffer renamedEdfPathName = new StringBuffer(edfPathName.toString());
                    renamedEdfPathName.deleteCharAt(renamedEdfPathName.lastIndexOf("/edf") + 1);
                    
                    // The lock is named after the renamed eqf, so the scan above skips it while
                    // the copies are written.
                    File lock = new File(renamedEqfPathName.toString() + ".lock");
                    try {
                        // just in case reprocessCourier is either working on the old file or about to do so
                        lock.createNewFile();
                        
                        CourierServer.copyFile(edf, new File(renamedEdfPathName.toString()));
                        CourierServer.copyFile(eqf, new File(renamedEqfPathName.toString()));
    
                        // Originals are deleted only after both copies succeed. If either copy
                        // throws, both originals stay in place. The df is copied first, so a failed
                        // copy leaves no qf for the scan to send.
                        edf.delete();
                        eqf.delete();
                    }
                    catch (Exception e) {
                        Log.Instance().println( "Can't rename eqf and edf files to " + renamedEqfPathName.toString() + " and " +
                            renamedEdfPathName.toString() + ", ex: " + e.getLocalizedMessage());
                    }

                    // Removed on success and on failure alike.
                    lock.delete();
                }
            }


            try {
                sleep(2000);
            } 
            catch (Exception e) {}

            
            if (com.pelsavio.isux.daemon.jni.System.isShutDown())
                break;

        }       
    }
}
