package com.pelsavio.isux.daemon.courier;

import com.pelsavio.isux.daemon.logger.Log;
import com.pelsavio.isux.gui.shared.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Starts the alert, notification and reprocess threads, waits for the native shutdown flag, then
 * interrupts and joins them.
 */
public class CourierServer {

	static {
		// The native signal handler is set once, when the class loads, before main runs.
		com.pelsavio.isux.daemon.jni.System.setSignalHandler();	
	}
 
	/**
	 * Used with a later delete of the source as a rename. The bytes are copied as they are, and an
	 * existing output file is overwritten.
	 */
	public static void copyFile (File input, File output) throws Exception {
		byte[] buffer = new byte[512];
		int len = 0;
		
		try (FileInputStream input_stream = new FileInputStream(input);
			FileOutputStream output_stream = new FileOutputStream(output)) {
			while ((len = input_stream.read(buffer, 0, 512)) > 0)
				output_stream.write(buffer,0,len);
		}
	}
	
	public static void main (String[] args) {
        
        try {
        	// config obj
        	Config config = new Config (System.getProperty("isav.ini")); 
        	
        	// enable alert function
        	AlertComposer alert_composer = new AlertComposer ();
        	
        	// enable notification queue management
        	NotificationManager notification_manager = new NotificationManager ();
        	
        	// enable reprocessing queue management
        	ReprocessManager reprocess_manage = new ReprocessManager ();

        	// run threads
        	alert_composer.start();
        	notification_manager.start();
            reprocess_manage.start();

            Log.Instance().println ("============================================================");
            Log.Instance().println ("  InterScan AntiVirus for Sendmail delivery server starts.");      
            Log.Instance().println ("  Notification queue: " + config.getParam("notification", "notification_queue"));
            Log.Instance().println ("  Reprocess queue: " +    config.getParam("message", "reprocess_queue"));
            Log.Instance().println ("============================================================");

            // check if shut down notification exists
			while (!com.pelsavio.isux.daemon.jni.System.isShutDown())
				Thread.sleep(1000);
			
			// gracefully shut down threads
			notification_manager.interrupt();
            // Interrupting wakes each thread from its sleep. Its loop then sees the shutdown flag
            // and ends, so the joins return.
            reprocess_manage.interrupt();
            alert_composer.interrupt();
			notification_manager.join();
            reprocess_manage.join();
            alert_composer.join();
			
			Log.Instance().println ("InterScan AntiVirus for Sendmail delivery server exits gracefully.");
        }
        catch (Exception se) {
            Log.Instance().println(se.getLocalizedMessage());
        }                               	
	}
}
