/*
 * Writes file-blocking settings from three session beans into the configuration named by the
 * isav.ini system property, then calls ServiceOP.ServiceOP(0, 3). File types become one hex bit
 * mask, and the action bean supplies the first action. The notification bean supplies four on/off
 * flags, each with a message set through setFileParam. A null bean skips its section, and the
 * method returns false if setting any key in a present section throws.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

public abstract class FileBlockCommitData extends FilterButton
{
    public boolean commitData(FileBlockFileBean bFile, FileBlockActionBean bAction, FileBlockNotificationBean bNotification)
    {
        // Bit mask of blocked file types: 1 audio/video, 2 compressed, 4 executable, 8 image, 16
        // java, 32 office, so the value stays between 0 and 63.
        int num = 0;
        boolean result = true;

        Config config = new Config(System.getProperty("isav.ini"));

        if(bFile != null)
        {
            try
            {
                if(bFile.isAudioVideo())
                    num |= 1;
                if(bFile.isCompressed())
                    num |= 2;
                if(bFile.isExecutable())
                    num |= 4;
                if(bFile.isImage())
                    num |= 8;
                if(bFile.isJava())
                    num |= 16;
                if(bFile.isOffice())
                    num |= 32;

                String zero = "0x00000000";
                // Left-pads the upper-case hex of num to eight digits after 0x. Audio/video plus
                // executable gives 5, written as 0x00000005; all six give 3F, written as
                // 0x0000003F; none gives 0x00000000.
                String file_attribute = zero.substring(0, zero.length() - Integer.toHexString(num).length()) + Integer.toHexString(num).toUpperCase();
                config.setParam("type_filter","block_type",file_attribute);
            }
            catch (Exception e)
            {
                result = false;
            }
        }

        if(bAction != null)
        {
            try
            {
                config.setParam("type_filter","general_first_action",Integer.toString(bAction.getFirstAction()));
            }
            catch (Exception e)
            {
                result = false;
            }
        }

        if(bNotification != null)
        {
            try
            {
                // Each flag is stored as 1 or 0, and its message goes through setFileParam rather
                // than setParam.
                if(bNotification.isNotifyAdmin())
                    config.setParam("notification","email_file_blocked_admin","1");
                else
                    config.setParam("notification","email_file_blocked_admin","0");
                config.setFileParam("notification","email_file_blocked_admin_msg",bNotification.getNotifyAdminContent());
                if(bNotification.isNotifySender())
                    config.setParam("notification","email_file_blocked_sender","1");
                else
                    config.setParam("notification","email_file_blocked_sender","0");
                config.setFileParam("notification","email_file_blocked_sender_msg",bNotification.getNotifySenderContent());                
                if(bNotification.isNotifyRecipient())
                    config.setParam("notification","email_file_blocked_recipient","1");
                else
                    config.setParam("notification","email_file_blocked_recipient","0");
                config.setFileParam("notification","email_file_blocked_recipient_msg",bNotification.getNotifyRecipientContent());               
                if(bNotification.isFileBlockedStamp())
                    config.setParam("notification","inline_file_blocked","1");
                else
                    config.setParam("notification","inline_file_blocked","0");
                config.setFileParam("notification","inline_file_blocked_msg",bNotification.getFileBlockedStampContent());                
            }
            catch (Exception e)
            {
                result = false;
            }
        }

        try{
            // Runs whatever the writes returned; its exceptions are swallowed and leave the result
            // unchanged.
            ServiceOP.ServiceOP(0, 3);
        }
        catch (Exception e)
        {
        }

        return result;
    }
}
