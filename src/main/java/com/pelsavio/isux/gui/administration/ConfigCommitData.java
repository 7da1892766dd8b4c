/*
 * Base servlet whose commitData writes the administration beans of a session back to the system.
 * Directory, notification, alert and proxy settings go into the ini file named by the isav.ini
 * system property, and a changed admin password goes into a local HSQLDB database. Each bean is
 * skipped when null, and each section has its own try block, so one failure does not stop the
 * rest. Directory and password failures are recorded in generic_error_bean as section and code
 * pairs. Failures outside the proxy section make the result false, and the two ServiceOP calls run
 * only if the directory section did not fail.
 */
package com.pelsavio.isux.gui.administration;

import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.GenericErrorBean;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.io.File;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServlet;

public abstract class ConfigCommitData extends HttpServlet
{
	/**
	 * Null after a commit with no recorded failure. Otherwise it holds one Integer vector per
	 * failed section, e.g. [1, 2] when the message quarantine directory is unusable.
	 */
	protected GenericErrorBean generic_error_bean;
	
	public boolean commitData (ConfigDirectoriesBean dir,
							   ConfigNotificationBean not,
							   ConfigPasswordBean pass,
							   ConfigAlertsBean alerts,
							   ConfigProxyBean proxy)
	{
		boolean bres = true, bcontinue = true;

		// reset errors
		//
		generic_error_bean = null;

		// initialize configuration object
		//
		Config config = new Config (System.getProperty("isav.ini"));

		// Each directory must exist and be readable and writable. The thrown message "1", "2" or
		// "3" names the failing one and becomes its error code, and nothing is written unless all
		// three pass.
		if (dir != null) {
			try {
				// validate directories path
				//
				File file_attachment = new File (dir.getAttachmentQuarantineDirectory());
				if (!file_attachment.isDirectory() || !file_attachment.canRead() || !file_attachment.canWrite())
					throw new Exception ("1");

				File file_message = new File (dir.getMessageQuarantineDirectory());
				if (!file_message.isDirectory() || !file_message.canRead() || !file_message.canWrite())
					throw new Exception ("2");

				File file_log = new File (dir.getLogDirectory());
				if (!file_log.isDirectory() || !file_log.canRead() || !file_log.canWrite())
					throw new Exception ("3");

				// commit modifications into config parameters
				//
				config.setParam ("attachment", "quarantine_path",
								 dir.getAttachmentQuarantineDirectory());
				config.setParam ("message", "quarantine_path",
								 dir.getMessageQuarantineDirectory());
				config.setParam ("logs", "log_path", dir.getLogDirectory());
			} catch (Exception e) {
				// initialize if necesary
				//
				if (generic_error_bean == null)
					generic_error_bean = new GenericErrorBean();

				// add error information to bean
				//
				Vector<Integer> error = new Vector<Integer>();
				error.add (new Integer(1));
				// Stores section 1 and the code from the exception message, e.g. [1, 3] for the
				// log directory.
				error.add (new Integer(e.getLocalizedMessage()));

				System.out.println (e.getLocalizedMessage());

				// update generic error bean
				//
				generic_error_bean.getVector().add (error);

				bres = false;
				// Blocks the service calls at the end; failures in other sections do not.
				bcontinue = false;
			}
		}

		if (not != null) {
			// commit modifications into config parameters
			//
			try {
				config.setParam ("admin", "email_address", not.getAdminEmail());
				config.setParam ("notification", "smtp_server_addr", not.getSmtpServer());
				config.setParam ("notification", "smtp_server_port",
								 Integer.toString(not.getPort()));
				config.setParam ("notification", "max_per_hour",
								 Integer.toString(not.getMaxNotificationPerHour()));
			} catch (Exception e) {
				bres = false;
			}
		}

		// A blank current password means no change was requested.
		if (pass != null && !(pass.getCurrentPassword().length() == 0)) {
			// attempt to log into hsqldb database
			//
			Connection con = null;
			try {
				Class.forName("org.hsqldb.jdbcDriver" );
				// The database path is relative to the working directory of the process.
				String url = "jdbc:hsqldb:../conf/isvw_admin";
				String md5_cur ="", md5_new="";

				// Codes are 1 for a new password shorter than 8 characters, 2 when the
				// confirmation differs, and 3 when the current password does not match the stored
				// hash.
				String cur_ps1 = pass.getCurrentPassword();
				String new_ps1 = pass.getNewPassword();
				String new_ps2 = pass.getConfirmPassword();

				// validate new password
				//
				if (new_ps1.length() < 8)
					throw new Exception ("1");
				if (new_ps1.compareTo(new_ps2) != 0)
					throw new Exception ("2");

				// calculate md5 for current and new password
				//
				MessageDigest md5 = MessageDigest.getInstance ("MD5");
				// digest resets the MessageDigest, so the second call hashes only the new
				// password.
				byte md5b1[] = md5.digest (cur_ps1.getBytes("ISO-8859-1"));
				byte md5b2[] = md5.digest (new_ps1.getBytes("ISO-8859-1"));

				// Two lowercase hex digits per byte, 32 in all for MD5. Masking handles negative
				// bytes: 0xA5 (-91) gives hi 10 and lo 5, so "a5".
				for (int i=0; i < md5b1.length; i++) {
					int hi = (md5b1[i] & 0xF0) >> 4;
					int lo = (md5b1[i] & 0x0F);

					md5_cur = md5_cur + Integer.toHexString(hi) +
						Integer.toHexString(lo);
				}
				for (int i=0; i < md5b2.length; i++) {
					int hi = (md5b2[i] & 0xF0) >> 4;
					int lo = (md5b2[i] & 0x0F);

					md5_new = md5_new + Integer.toHexString(hi) +
						Integer.toHexString(lo);
				}

				// check with md5 already present in java bean
				//
				if (md5_cur.compareToIgnoreCase(pass.getCurrentPasswordMD5()) != 0)
					throw new Exception ("3");

				// connect to database
				//
				con=DriverManager.getConnection(url, "sa", "");
				// Autocommit makes the UPDATE durable without an explicit commit, and the
				// CHECKPOINT below writes the database files.
				con.setAutoCommit (true);

				Statement st = con.createStatement();

				// commit modification into database
				//
				String query = "UPDATE users SET user_pass = '" + md5_new +
					"' WHERE user_name = 'admin'";
				// Only the row of the user named admin is changed.
				st.executeUpdate(query);

				query = "CHECKPOINT";
				st.executeUpdate(query);
				// the new password is now the current one, and the typed ones are used up
				pass.setCurrentPasswordMD5(md5_new);
				pass.setCurrentPassword("");
			} catch (Exception e) {
				// initialize if necesary
				//
				if (generic_error_bean == null)
					generic_error_bean = new GenericErrorBean();

				// add error information to bean
				//
				Vector<Integer> error = new Vector<Integer>();
				error.add (new Integer(3));
				try {
					// Messages "1" to "3" become their codes; any other exception, whose message
					// is not a number, is reported as code 4.
					error.add (new Integer(e.getMessage()));
				} catch (NumberFormatException nex) {
					error.add (new Integer(4));
				}

				// update generic error bean
				//
				generic_error_bean.getVector().add (error);

				bres = false;
			} finally {
				// closed on every path, so a failed update does not keep the database open
				try {
					if (con != null)
						con.close();
				} catch (Exception e) {}
			}
		}

		// Flags are stored as "1" or "0", and message bodies go through setFileParam, the
		// counterpart of the getFileParam reads in ConfigAlerts.
		if (alerts != null) {
			// commit modifications into config parameters
			//
			try {
				if (alerts.isServiceAlert())
					config.setParam ("notification", "service_stop_admin_notification", "1");
				else
					config.setParam ("notification", "service_stop_admin_notification", "0");

				if (alerts.isDiskAlert())
					config.setParam ("notification", "disk_space_admin_notification", "1");
				else
					config.setParam ("notification", "disk_space_admin_notification", "0");

				if (alerts.isUpdateAlert())
					config.setParam ("notification", "schedule_update_admin_notification", "1");
				else
					config.setParam ("notification", "schedule_update_admin_notification", "0");

				config.setParam ("notification", "service_stop_admin_notification_threshold",
								 Integer.toString(alerts.getServiceAlertThreshold()));
				config.setParam ("notification", "service_stop_admin_notification_subject",
								 alerts.getServiceAlertSubject());
				config.setFileParam("notification", "service_stop_admin_notification_msg",
									alerts.getServiceAlertBody());

				config.setParam ("notification", "disk_space_admin_notification_threshold",
								 Integer.toString(alerts.getDiskAlertThreshold()));
				config.setParam ("notification", "disk_space_admin_notification_subject",
								 alerts.getDiskAlertSubject());
				config.setFileParam("notification", "disk_space_admin_notification_msg",
									alerts.getDiskAlertBody());

				config.setParam ("notification", "schedule_update_admin_notification_subject",
								 alerts.getUpdateAlertSubject());
				config.setFileParam("notification", "schedule_update_admin_notification_msg",
									alerts.getUpdateAlertBody());

			} catch (Exception e) {
				bres = false;
			}
		}

		if (proxy != null) {
			// commit modifications into config parameters
			//
			try {
				// proxy_type follows the two choices, and if both are set the later write leaves
				// 1. With neither set, proxy_type keeps its old value and use_proxy becomes 0.
				if (proxy.isProxy())
					config.setParam ("proxy", "proxy_type", "0");

				if (proxy.isSocks4())
					config.setParam ("proxy", "proxy_type", "1");

				if (proxy.isProxy() || proxy.isSocks4())
					config.setParam ("proxy", "use_proxy", "1");
				else
					config.setParam ("proxy", "use_proxy", "0");

				config.setParam ("proxy", "proxy_addr", proxy.getAddress());
				config.setParam ("proxy", "proxy_port", Integer.toString(proxy.getPort()));
				config.setParam ("proxy", "proxy_user_name", proxy.getUserName());
				config.setParam ("proxy", "proxy_user_password", proxy.getPassword());
			} catch (Exception e) {
			}
		}

		// notify services unless the directory validation failed
		//
		try {
			// Skipped only when the directory check failed; a failed password or alert write still
			// reaches these calls.
			if (bcontinue) {
				ServiceOP.ServiceOP (0,2);
				ServiceOP.ServiceOP (1,2);
			}
		} catch (Exception e) {}

		// The proxy section does not affect this result.
		return bres;
	}

}
