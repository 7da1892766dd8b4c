/*
 * Maintains crontab entries for the running user through the crontab command, with the same
 * pipeline in each of the three methods. replace drops every line containing Name and appends
 * Content, remove only drops those lines, and add only appends Content. All three also drop every
 * comment line. The new table goes through a file in isav.home/tmp that is deleted once it is
 * installed. Each method returns the exit status of the install command, or -1 when any step
 * throws.
 */
package com.pelsavio.isux.gui.shared;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Edits the current user's crontab: list it, filter it in memory, write the result to a temp file,
 * then remove the crontab and install the file.
 */
public class CronEditor
{
    /**
     * The trailing space lets a file path be appended directly. exec splits the command on
     * whitespace, so the doubled space before "-l" and "-r" does no harm, but the isav.home path
     * must contain no spaces.
     */
    public static final String CRON_CMD = "crontab ";
    
    public int replace(String Name, String Content)
    {
        int result = -1;
        
        try
        {
            // crontab -l writes the current table to standard output. When it writes nothing, the
            // kept list is empty and only Content is installed.
            Process process = Runtime.getRuntime().exec(CRON_CMD + " -l");
            BufferedReader mycron = new BufferedReader(new InputStreamReader(process.getInputStream()));
    
            String line;
            Vector<String> crontab = new Vector<String>();
            // The output is read to its end before waitFor, so the child cannot block on a full
            // pipe while this thread waits for it to exit.
            while ((line = mycron.readLine()) != null)
            {
                //FIXME: will the other process add crontab when you do this?
                if (line.trim().startsWith("#") || line.indexOf(Name) != -1)
                    continue;
    
                crontab.add(line);
            }
            
            // Content is added after the kept lines as one entry, so its job ends up last in the
            // new table.
            crontab.add(Content);
            
            mycron.close();
            process.waitFor();
    
            // The directory isav.home + "/tmp" must already exist, otherwise createTempFile throws
            // and -1 is returned with the crontab left as it was.
            File f = File.createTempFile("ISAV-CRON-", ".tmp", new File(System.getProperty("isav.home") + "/tmp"));
    
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            for (int i = 0; i < crontab.size(); i++)
            {
                writer.write(crontab.elementAt(i), 0, crontab.elementAt(i).length());
                writer.newLine();
            }
            writer.close();

            // The old table is removed before the file is installed. Neither this step's exit
            // status nor the listing's is checked.
            process = Runtime.getRuntime().exec(CRON_CMD + " -r");
            process.waitFor();
            
            process = Runtime.getRuntime().exec(CRON_CMD + f.getAbsoluteFile());
            process.waitFor();
            
            f.delete();
            
            // Only the install step's exit status is returned, normally 0 when crontab accepted
            // the file.
            result = process.exitValue();
        }
        catch (Exception e)
        {
            System.out.println("Exception while trying to replace crontab:" + e.getLocalizedMessage());
        }
        
        return result;
    }
    
    /**
     * Same pipeline as replace but without appending, so Name must be specific: an empty Name
     * leaves an empty table.
     */
    public int remove(String Name)
    {
        int result = -1;
        
        try
        {
            Process process = Runtime.getRuntime().exec(CRON_CMD + " -l");
            BufferedReader mycron = new BufferedReader(new InputStreamReader(process.getInputStream()));
    
            String line;
            Vector<String> crontab = new Vector<String>();
            while ((line = mycron.readLine()) != null)
            {
                //FIXME: will the other process add crontab when you do this?
                if (line.trim().startsWith("#") || line.indexOf(Name) != -1)
                    continue;
    
                crontab.add(line);
            }
            
            mycron.close();
            process.waitFor();
    
            File f = File.createTempFile("ISAV-CRON-", ".tmp", new File(System.getProperty("isav.home") + "/tmp"));
    
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            for (int i = 0; i < crontab.size(); i++)
            {
                writer.write(crontab.elementAt(i), 0, crontab.elementAt(i).length());
                writer.newLine();
            }
            writer.close();

            process = Runtime.getRuntime().exec(CRON_CMD + " -r");
            process.waitFor();
            
            process = Runtime.getRuntime().exec(CRON_CMD + f.getAbsoluteFile());
            process.waitFor();
            
            f.delete();
            
            result = process.exitValue();
        }
        catch (Exception e)
        {
            System.out.println("Exception while trying to remove crontab:" + e.getLocalizedMessage());
        }
        
        return result;
    }
    
    /**
     * Unlike replace, only comment lines are filtered out, so adding the same Content twice
     * installs it twice.
     */
    public int add(String Content)
    {
        int result = -1;
        
        try
        {
            Process process = Runtime.getRuntime().exec(CRON_CMD + " -l");
            BufferedReader mycron = new BufferedReader(new InputStreamReader(process.getInputStream()));
    
            String line;
            Vector<String> crontab = new Vector<String>();
            while ((line = mycron.readLine()) != null)
            {
                //FIXME: will the other process add crontab when you do this?
                if (line.trim().startsWith("#"))
                    continue;
    
                crontab.add(line);
            }
            
            crontab.add(Content);
            
            mycron.close();
            process.waitFor();
    
            File f = File.createTempFile("ISAV-CRON-", ".tmp", new File(System.getProperty("isav.home") + "/tmp"));
    
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            for (int i = 0; i < crontab.size(); i++)
            {
                writer.write(crontab.elementAt(i), 0, crontab.elementAt(i).length());
                writer.newLine();
            }
            writer.close();

            process = Runtime.getRuntime().exec(CRON_CMD + " -r");
            process.waitFor();

            process = Runtime.getRuntime().exec(CRON_CMD + f.getAbsoluteFile());
            process.waitFor();
            
            f.delete();
            
            result = process.exitValue();
        }
        catch (Exception e)
        {
            System.out.println("Exception while trying to add crontab:" + e.getLocalizedMessage());
        }
        
        return result;
    }
}
