/*
 * Starts, stops, restarts or reloads one of two daemons, then reports whether the file named by
 * isav_pid_file in the [admin] section exists. The ini file is the one named by the isav.ini
 * system property. Start, stop and restart run a helper from isav.home/bin on the daemon's init
 * script through /bin/sh -c. Reload sends SIGHUP to the process id read from that pid file. The
 * command is waited for before the check.
 */
package com.pelsavio.isux.gui.shared;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServiceOP 
{
    public static final String ISAV_DAEMON_CMD = "/etc/init.d/isavd";
    public static final String ISNOT_DAEMON_CMD = "/etc/init.d/isnotd";
    
    /**
     * A static method, not a constructor, despite sharing the class name. It returns -1 for an
     * unknown service, for service 1 with operation 3 or 4, or when the reload or the command
     * fails. Otherwise it returns 0 if the pid file exists and 1 if not.
     */
    public static int ServiceOP( int Service, int Operation )
    {
        int realOP = 0;
        String daemonCMD = null;
        String command = null;
        Config iniFile = new Config( System.getProperty("isav.ini") );
        
        switch( Service )
        {
            case 0:
                daemonCMD = ISAV_DAEMON_CMD;
                break;
            case 1:
                daemonCMD = ISNOT_DAEMON_CMD;
                if( Operation == 3 || Operation == 4 )
                    return -1;
                break;
            default:
                return -1;
        }
        
        switch( Operation )
        {
            case 0: // start
                command = System.getProperty("isav.home")+"/bin/TmIsuxServiceOP "+daemonCMD+" start";
                break;
            case 1: // stop
                command = System.getProperty("isav.home")+"/bin/TmIsuxServiceOP "+daemonCMD+" stop";
                break;
            case 2: // restart
                command = System.getProperty("isav.home")+"/bin/TmIsuxServiceOP "+daemonCMD+" restart";
                break;
            case 3: // reload via SIGHUP
                try
                {
                    String isav_pid_file = iniFile.getParam("admin", "isav_pid_file");
                    BufferedReader reader = new BufferedReader( new FileReader(isav_pid_file) );
                    String isavPID = reader.readLine();
                    reader.close();
                    
                    command = "/bin/kill -HUP "+isavPID;
                }catch( Exception e )
                {
                    return -1;
                }
                break;
            // Any other operation runs no command, so only the pid file check takes place.
            default:
        }
        
        try
        {
            if (command != null)
            {
                Process process = Runtime.getRuntime().exec( new String[] { "/bin/sh", "-c", command } );
                process.waitFor();
            }
        }catch( Exception e )
        {
            System.out.println(e.getMessage());
            return -1;
        }
        
        String isavPidFile = iniFile.getParam("admin", "isav_pid_file");
        File f = new File( isavPidFile );
        
        return f.isFile() ? 0 : 1;
    }
}
