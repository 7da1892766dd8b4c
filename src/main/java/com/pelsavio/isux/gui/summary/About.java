/*
 * Builds the about page. The servlet gathers build, engine and pattern-file strings and an
 * activation code through native query calls, adds an operating-system description from
 * getPlatform, and stores them all in an AboutBean. GET and POST both go to processRequest, which
 * puts the bean in the request as "about" and forwards to /pages/about.jsp. No state is kept
 * between requests; every call builds a new bean.
 */
package com.pelsavio.isux.gui.summary;

import com.pelsavio.isux.gui.jni.Administration;
import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.jni.Summary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class About extends HttpServlet {

   
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
    }

    
    public void destroy() {
    }
    
    /**
     * Returns the first non-empty first line of three release files, checked in a fixed order, or
     * else the first line printed by "uname -sr". Any exception ends the search and returns the
     * last value read, which may be empty or null.
     */
    String getPlatform(){
        BufferedReader buf;
        Process p;
        String rtn="";
        
        try{
            File f = new File("/etc/redhat-release");
            if(f.isFile()){
                buf=new BufferedReader(new FileReader(f));
                rtn=buf.readLine();
                buf.close();
                if(rtn!=null && rtn.length()!=0){
                    return rtn;
                }
            }   
            f = new File("/etc/SuSE-release"); 
            if(f.isFile()){
                buf=new BufferedReader(new FileReader(f));
                rtn=buf.readLine();
                buf.close();
                if(rtn!=null && rtn.length()!=0){
                    return rtn;
                }
            }  
        
            f = new File("/etc/turbolinux-release"); 
            if(f.isFile()){
                buf=new BufferedReader(new FileReader(f));
                rtn=buf.readLine();
                buf.close();
                if(rtn!=null && rtn.length()!=0){
                    return rtn;
                }
            }

            // Reached only when no release file gave a non-empty line; waitFor runs after the
            // output has been read.
            p=Runtime.getRuntime().exec("uname -sr");
            buf=new BufferedReader(new InputStreamReader(p.getInputStream()));
            rtn=buf.readLine();  
            buf.close();
            p.waitFor();
        }catch(Exception e){}

        return rtn;
    }
    
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        
        // One AttributeBean is reused for every query, so its data is cleared before each reuse
        // and each index read applies only to the latest query.
        AttributeBean abTmp = new AttributeBean();
        AboutBean cuBean = new AboutBean();    
        
        // All steps share one try: an exception stops the sequence, and every field not yet set,
        // including the platform, stays null on the page.
        try{
            Summary.getSystemStat(1, abTmp);
            cuBean.setProductBuild((String)(abTmp.getData().elementAt(0)));
            abTmp.getData().clear();
            Summary.getSystemStat(3, abTmp);
            cuBean.setVirusScanEngineInUse((String)(abTmp.getData().elementAt(1)));
            abTmp.getData().clear();
            Summary.getSystemStat(0, abTmp);
            cuBean.setVirusPatternFileInUse((String)(abTmp.getData().elementAt(1)));
            abTmp.getData().clear();
            Summary.getSystemStat(2, abTmp);
            cuBean.setMalwarePatternFileInUse((String)(abTmp.getData().elementAt(1)));
            cuBean.setPlatform(getPlatform());
            abTmp.getData().clear();
            Administration.getPrConfig(abTmp);
            cuBean.setActivationCode((String)(abTmp.getData().elementAt(4)));
        }catch(Exception e){}
            
        request.setAttribute("about", cuBean);          
        getServletContext().getRequestDispatcher("/pages/about.jsp").forward(request,response);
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
