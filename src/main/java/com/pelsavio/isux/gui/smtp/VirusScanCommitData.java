/*
 * Writes the incoming virus scan settings held in three session beans back to the Config file
 * named by isav.ini, then signals the service through ServiceOP. The incoming action and
 * notification servlets extend it and call commitData when Operation is commit. A null bean is
 * skipped, and each bean has its own try. A failure in one section therefore sets the result to
 * false without stopping the other sections, and keys already set in the failed section are not
 * undone.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.util.Vector;

public abstract class VirusScanCommitData extends FilterButton {

  public boolean commitData(int dir_in, VirusScanTargetBean vt,
          VirusScanActionBean va, VirusScanNotificationBean vn) {

    // Stays true unless a section throws; the ServiceOP call below never changes it.
    boolean rc = true;

    Config c = new Config(System.getProperty("isav.ini"));

    //save data
    if (vt != null) {
      // For scan_level, the first flag that is set wins, in the order all file types, IntelliScan,
      // specified types. If none is set, scan_level is left as it was.
      try {
        //scan level
        if (vt.isScanAllFileTypes()) {
          c.setParam("virus_filter", "scan_level", "0");
        } else if (vt.isIntelliScan()) {
          c.setParam("virus_filter", "scan_level", "1");
        } else if (vt.isSpecifiedFileTypes()) {
          c.setParam("virus_filter", "scan_level", "2");
        }
        //extensions
        StringBuffer s = new StringBuffer();
        // The extensions are joined with single spaces and the trailing space is trimmed, so [exe,
        // com] becomes "exe com" and an empty vector stores an empty string.
        Vector l = vt.getStringVector(0);
        for (int i = 0; i < l.size(); i++) {
          s.append((String) l.elementAt(i));
          s.append(" ");
        }

        c.setParam("virus_filter", "scan_extension", s.toString().trim());

        //compressed layer
        int u = 0;

        // The cast appends one character after the number: code 77 is 'M' and code 75 is 'K'. A
        // size of 10 with unit value 0 is therefore stored as "10M".
        if (vt.getSizeUnitValue() == 0) {
          u = 77;
        } else {
          u = 75;
        }

        c.setParam("VSAPI", "decompress_number_limit", Integer.toString(
                vt.getNumberOfFilesValue()));
        c.setParam("VSAPI", "decompress_size_limit", Integer.toString(
                vt.getSizeOfCompressedFilesValue())
                + (char) u);
        c.setParam("VSAPI", "decompress_layer_limit", Integer.toString(
                vt.getNumberOfLayersValue()));

        //grey area scan
        
        int gray = 0;

        // Each grey-area option sets its own bit, from 0x01 for isSpyware to 0x40 for
        // isPasswordCA, so all seven together give 0x7F.
        if (vt.isSpyware()) {
          gray |= 0x00000001;
        }
        
        if (vt.isAdware()) {
          gray |= 0x00000002;
        }
        
        if (vt.isDialers()) {
          gray |= 0x00000004;
        }
        
        if (vt.isJoke()) {
          gray |= 0x00000008;
        }
        
        if (vt.isHackingTools()) {
          gray |= 0x00000010;
        }
        
        if (vt.isRemoteAT()) {
          gray |= 0x00000020;
        }

        if (vt.isPasswordCA()) {
          gray |= 0x00000040;
        }
        
        // The hex text is left-padded by cutting zeros off this template. For example, gray 0x09
        // (spyware and joke) gives "9", so the first 9 of the template's 10 characters are kept
        // and the result is "0x00000009". Letters are upper-cased, as in "0x0000007F".
        String zero = "0x00000000";

        c.setParam("virus_filter", "grey_area_scan_type", zero.substring(0,
                zero.length() - Integer.toHexString(gray).length())
                + Integer.toHexString(gray).toUpperCase());

      } catch (Exception e) {
        rc = false;
      }
    }

    if (va != null) {
      try {
        c.setParam("virus_filter", "general_first_action", Integer.toString(
                va.getFirstAction()));
        c.setParam("virus_filter", "general_second_action", Integer.toString(
                va.getSecondAction()));

        c.setParam("virus_filter", "password_protected_file_action",
                Integer.toString(va.getPasswordProtectedAction()));

        c.setParam("virus_filter", "other_threat_first_action",
                Integer.toString(va.getOtherThreatFirstAction()));
        
        c.setParam("virus_filter", "ccv_file_action",
                Integer.toString(va.getCompressedFirstAction()));
        
        c.setParam("message", "general_action", Integer.toString(va.getUnsafeMsgAction()));
        
        c.setParam("message", "malformed_action", Integer.toString(va.getMalformMsgAction()));
        
      } catch (Exception e) {
        rc = false;
      }
    }

    if (vn != null) {
      try {
        // Each notification switch is stored as 1 or 0, and its message text is stored through
        // setFileParam.
        if (vn.isNotifyAdmin()) {
          c.setParam("notification", "email_virus_detected_admin", "1");
        } else {
          c.setParam("notification", "email_virus_detected_admin", "0");
        }

        c.setFileParam("notification", "email_virus_detected_admin_msg", vn.
                getNotifyAdminContent());

        if (vn.isNotifySender()) {
          c.setParam("notification", "email_virus_detected_sender", "1");
        } else {
          c.setParam("notification", "email_virus_detected_sender", "0");
        }

        c.setFileParam("notification", "email_virus_detected_sender_msg", vn.
                getNotifySenderContent());

        if (vn.isNotifyRecipient()) {
          c.setParam("notification", "email_virus_detected_recipient", "1");
        } else {
          c.setParam("notification", "email_virus_detected_recipient", "0");
        }

        c.setFileParam("notification", "email_virus_detected_recipient_msg",
                vn.getNotifyRecipientContent());

        if (vn.isVirusFreeStamp()) {
          c.setParam("notification", "inline_virus_free", "1");
        } else {
          c.setParam("notification", "inline_virus_free", "0");
        }

        c.setFileParam("notification", "inline_virus_free_msg", vn.
                getVirusFreeStampContent());

        if (vn.isVirusDetectedStamp()) {
          c.setParam("notification", "inline_virus_detected", "1");
        } else {
          c.setParam("notification", "inline_virus_detected", "0");
        }

        c.setFileParam("notification", "inline_virus_detected_msg", vn.
                getVirusDetectedStampContent());

      } catch (Exception e) {
        rc = false;
      }
    }

    //notify the service that the configuration changed
    try {
        // This call runs even when every bean was null or a section failed, and any exception it
        // throws is dropped.
        ServiceOP.ServiceOP(0, 3);
    } catch (Exception ex) {

    }

    return rc;
  }
}
