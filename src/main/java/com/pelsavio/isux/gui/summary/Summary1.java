/*
 * Serves the summary page. A request with a reset parameter rebuilds the StatusBean and
 * RemainderBean kept in the session from native queries, and a request with ServiceAct=exec and
 * ServiceOP switches a service. Every request then builds a new Summary1Bean with the service
 * state, a processed-message count and detection counts for 1, 7 and 30 days, and forwards to
 * /pages/summary1.jsp. Detection counts come from virus log files in the directory named in the
 * ini file, with a cache file per log for past days. GET and POST take the same path.
 */
package com.pelsavio.isux.gui.summary;

import com.pelsavio.isux.gui.jni.Administration;
import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.jni.Summary;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.LogFilenameFilter;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Summary1 extends HttpServlet {
    
    
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
    }

    
    public void destroy() {
    }
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        HttpSession session = request.getSession();
        // Without reset the session beans stay as they were, possibly absent, and only the
        // request-scoped bean is rebuilt.
        if(request.getParameter("reset")!=null){
            StatusBean sbTmp = new StatusBean();
            RemainderBean rbTmp = new RemainderBean();
        
            sbTmp.setCurrentTime((new GregorianCalendar()).getTimeInMillis());
            // Each query has its own try, so a failure leaves only that block's fields at their
            // defaults.
            try{
                AttributeBean abTmp =  new AttributeBean();
                Summary.getSystemStat(0, abTmp);
                String tmp=(String)(abTmp.getData().elementAt(0));
                sbTmp.setVirusPatternFile((String)(abTmp.getData().elementAt(1)));
                // Multiplied by 1000 to match the millisecond currentTime; 60 becomes 60000.
                sbTmp.setVirusPatternFileUpdateTime(1000 * Long.parseLong(tmp));
            }catch(Exception e){}
            try{
                AttributeBean abTmp =  new AttributeBean();
                Summary.getSystemStat(2, abTmp);
                String tmp=(String)(abTmp.getData().elementAt(0));
                sbTmp.setMalwarePatternFile((String)(abTmp.getData().elementAt(1)));
                sbTmp.setMalwarePatternFileUpdateTime(1000 * Long.parseLong(tmp));
            }catch(Exception e){}
        
            try{
                AttributeBean abTmp =  new AttributeBean();
                Summary.getSystemStat(1, abTmp);
                String tmp=(String)(abTmp.getData().elementAt(0));
                sbTmp.setProductVersion((String)(abTmp.getData().elementAt(1)));
                sbTmp.setProductBuild(tmp);
            }catch(Exception e){}

            try{
                AttributeBean abTmp =  new AttributeBean();
                Administration.getPrRemainderConfig(abTmp);
            
                // Bit 0 of the attribute word decides activation: an attribute of 3 gives true,
                // and 2 gives false.
                if((abTmp.getAttribute()&0x00000001)==0x00000001){
                    rbTmp.setActivate(true);
                }else{
                    rbTmp.setActivate(false);
                }
                rbTmp.setAttribute(abTmp.getAttribute());
                // Elements 0 to 3 are parsed in order; a bad number stops the block, so the later
                // fields stay 0 and the license expiry stays unset.
                rbTmp.setVersion(Integer.parseInt((String)(abTmp.getData().elementAt(0))));
                rbTmp.setExpiration(Integer.parseInt((String)(abTmp.getData().elementAt(1))));
                rbTmp.setGracePeriod(Integer.parseInt((String)(abTmp.getData().elementAt(2))));
                rbTmp.setMaintenanceExpiration(Long.parseLong((String)(abTmp.getData().elementAt(3)))*1000);
                sbTmp.setLicenseExpire(Long.parseLong((String)(abTmp.getData().elementAt(3)))*1000);
            }catch(Exception e){}
            
            session.setAttribute("summary_remainder",rbTmp);
            session.setAttribute("summary_status",sbTmp);
        }
        
        if(request.getParameter("ServiceAct")!=null){
            if(request.getParameter("ServiceAct").compareTo("exec")==0 && request.getParameter("ServiceOP")!=null){
                int op;

                // "on" maps to op 0; any other value maps to 1. Without ServiceOP nothing is switched.
                op = (request.getParameter("ServiceOP").compareTo("on")==0)?0:1;
                try{
                    // Errors from the switch are ignored; the state read below comes after the
                    // switch, so the page shows whether it took effect.
                    ServiceOP.ServiceOP(0, op); 
                }catch(Exception e){}
            }
        }
        
        Summary1Bean sbTmp = new Summary1Bean();

        // One try covers all five values: if one throws, it and those after it stay false or 0.
        try{
            // The service counts as running only when the query returns 0.
            sbTmp.setSmtpService(ServiceOP.ServiceOP(0, 4) == 0);
            sbTmp.setInProcessed(getProcessedNum());
            sbTmp.setInToday(getDetectedNum(1));
            sbTmp.setInLastSevenDays(getDetectedNum(7));
            sbTmp.setInLastThirtyDays(getDetectedNum(30));
        }catch(Exception e){}
        
        request.setAttribute("summary_summary1", sbTmp);
        getServletContext().getRequestDispatcher("/pages/summary1.jsp").forward(request,response);
    }
    
    /**
     * Returns the sum of detections over the virus logs accepted by a filter built with the prefix
     * and the bounds 0 and days-1, so days of 7 gives 0 and 6. Each log adds its cached count, or,
     * when no cache is readable, the number of separator lines in it. The count is cached only for
     * logs whose name lacks today's date, because today's log can still grow. A failure on one log
     * skips it. An unlistable directory gives 0.
     */
    private int getDetectedNum(int days)
    {
        String vaLogPrefix = "";
            
        Config iniContents = new Config(System.getProperty("isav.ini"));
        
        /* *****************************************************
           Prefix of isav virus log files
           ***************************************************** */
        vaLogPrefix = iniContents.getParam("logs", "isav_virus_log_prefix");
        
        /* *****************************************************
           Create File Object for isav virus log directory
           ***************************************************** */
        File vaLogDir = new File(iniContents.getParam("logs", "log_path"));
    
        int return_value=0;

        Date date = new Date();
        StringBuffer sbTmpBuff = new StringBuffer();
        // Today's date as MM.dd.yyyy in the US locale; a log whose name contains this text is
        // recounted on every call and never cached.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy", Locale.US); 
        sdf.format(date, sbTmpBuff, new FieldPosition(0));        
        String todayDate=sbTmpBuff.toString();
        
        String[] vaLogDirList = vaLogDir.list(new LogFilenameFilter(vaLogPrefix, 0, days-1));
        
        File f_isav_virus =null;
        File inFile = null;
        BufferedReader in = null;
        BufferedWriter out = null;
        InputStreamReader isr=null;
        OutputStreamWriter osr=null;
        FileOutputStream fos=null;
    
        try{
            for(int i=0; i<vaLogDirList.length; i++){
              // One log that cannot be counted is skipped; the others still add to the sum.
              try{
                // cached detection count for a past day's log
                String filename = ".isav-virus." + vaLogDirList[i].substring(vaLogDirList[i].length()-15, vaLogDirList[i].length());
                // The cache name is ".isav-virus." plus the last 15 characters of the log name. A
                // name shorter than 15 throws, and that log is skipped.
                f_isav_virus = new File(vaLogDir.getAbsolutePath()+File.separator+filename);
                
                // The cache holds one number on its first line.
                if(f_isav_virus.isFile() && f_isav_virus.canRead()){
                    isr = new InputStreamReader(new FileInputStream(f_isav_virus));
                    in = new BufferedReader(isr);
                    
                    String tmp = in.readLine();
                    in.close();
                    return_value += Integer.parseInt(tmp);
                }else{
                    inFile=new File(vaLogDir.getAbsolutePath()+File.separator+ vaLogDirList[i]);
                    isr = new InputStreamReader(new FileInputStream(inFile), Charset.forName("UTF-8"));
                    in = new BufferedReader(isr);

                    int num=0;         
                    String line;

                    while((line = in.readLine())!=null){
                        // Each line equal to this separator counts as one detection, so a log with
                        // three such lines adds 3.
                        if(line.compareTo("----------------------------------")==0){
                            num++;
                        }
                    }
                    in.close();
                    in=null;
                    return_value += num;

                    // The cache is written beside the log, so the next call reads one line instead
                    // of the whole file.
                    if(vaLogDirList[i].indexOf(todayDate)==-1){
                        fos = new FileOutputStream(f_isav_virus);
                        osr = new OutputStreamWriter(fos, Charset.forName("UTF-8") );
                        out = new BufferedWriter(osr);
                        out.write(Integer.toString(num));
                        out.close();
                        out=null;
                    }

                }
              }catch(Exception f){}
                f_isav_virus=null;
            }
        }catch(Exception f){}
    
        return return_value;
    }

    /**
     * Reads the first line of the file named by notification/isav_processed_num_file in the ini
     * file and returns it as an int. A missing file, a file that cannot be opened, an empty file
     * or a non-numeric line each gives 0.
     */
    private int getProcessedNum()
    {
        Config iniConfig = new Config(System.getProperty("isav.ini"));
        int return_value=0;
        BufferedReader in = null;
        File processedNumFile=null;
        InputStreamReader processNumFr=null;
        
        processedNumFile=new File(iniConfig.getParam("notification", "isav_processed_num_file")); //get the message #processed
        if(!processedNumFile.isFile()) return 0;
                    
        try{
            processNumFr = new InputStreamReader(new FileInputStream(processedNumFile), Charset.forName("UTF-8"));
            in = new BufferedReader(processNumFr);
        }catch(Exception f){
            return 0;
        }
        
        try{
            String tmp = in.readLine();
            return_value = Integer.parseInt(tmp);                     
        }catch(Exception f){}
        
        try{
            // The reader is closed even when parsing failed, and a close error does not change the
            // result.
            in.close();
        }catch(Exception f){};
        
        return return_value;
    }
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    public String getServletInfo() {
        return "Short description";
    }
}
