/*
 * Serves the manual update page. Each request first checks the license through the native
 * getPrConfig call and stores the outcome for the page, then starts an Update thread when the form
 * asks for one. One UpdateStatusBean in the servlet context is shared by all requests and by that
 * thread; it holds the running flag and is the lock around both starting an update and querying
 * versions. While the flag is set the request forwards to the status page. Otherwise the update
 * program is run to list installed and available versions, which go into a ManualBean for the
 * manual page.
 */
package com.pelsavio.isux.gui.update;

import com.pelsavio.isux.gui.administration.LicenseResultBean;
import com.pelsavio.isux.gui.jni.Administration;
import com.pelsavio.isux.gui.jni.AttributeBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for manual update.
 */
public class Manual extends HttpServlet {

    /**
     * Name of the update program under isav.home/bin; Update builds its command from this same
     * constant.
     */
    public static final String AU_PROG = "TmIsuxUpdate";

    /**
     * Initializes the servlet.
     *
     * @exception ServletException
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Destroys the servlet.
     */
    public void destroy() {
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        ServletContext context = getServletContext();
        UpdateStatusBean status;
        // The status bean lives in the servlet context, so all requests share one flag. The bean
        // also serves as the lock for that flag; it is made under the context's lock, so two first
        // requests cannot each make their own.
        synchronized (context) {
            status = (UpdateStatusBean) context.getAttribute("update_status");

            if (status == null) {
                status = new UpdateStatusBean();
                context.setAttribute("update_status", status);
            }
        }

        // Checking license before going further.
        AttributeBean ab;
        ab = new AttributeBean();

        LicenseResultBean lrb;
        lrb = new LicenseResultBean();

        try {
            // getPrConfig fills ab with a bit mask. Bit 1 clear gives license result 0, and bit 16
            // set gives 1. Any other mask sets no license_result attribute, so the page finds
            // none.
            Administration.getPrConfig(ab);

            if ((ab.getAttribute() & 1) != 1) {
                lrb.setResult(0);

                request.setAttribute("license_result", lrb);
            } else if ((ab.getAttribute() & 16) == 16) {
                lrb.setResult(1);
                request.setAttribute("license_result", lrb);
            }
        } catch (Exception e) {
            System.out.println(e);

            // Any failure of the native call counts as license result 0.
            lrb.setResult(0);
            request.setAttribute("license_result", lrb);
        }

        // license check ends here

        if ((request.getParameter("UpdateOP") != null)
                && (request.getParameter("UpdateOP").compareTo("exec") == 0)) {
            // Testing and setting the flag under the bean's lock means two simultaneous exec
            // requests start only one thread.
            synchronized (status) {
                if (status.isUpdate() == false) {
                    status.setUpdate(true);

                    // Update takes virus pattern, malware pattern and scan engine in that order,
                    // so Checkbox2, Checkbox3 and Checkbox4 map to them in turn.
                    Update u = new Update(status,
                            (request.getParameter("Checkbox2") != null)
                            && (request.getParameter("Checkbox2").compareTo("on") == 0),
                            (request.getParameter("Checkbox3") != null)
                            && (request.getParameter("Checkbox3").compareTo("on") == 0),
                            (request.getParameter("Checkbox4") != null)
                            && (request.getParameter("Checkbox4").compareTo("on") == 0));

                    u.start();
                }
            }
        }

        RequestDispatcher rd;
        // A request that has just started an update sees the flag already set and goes straight to
        // the status page.
        if (status.isUpdate()) {
            rd = getServletContext().getRequestDispatcher("/pages/update-status.jsp");
        } else {
            // The query holds the status lock while the program runs, so an exec request or a
            // finishing Update thread waits until it is done.
            synchronized (status) {
                ManualBean mb = new ManualBean();

                try {
                    String aucmd;

                    // The program is run with -a 0, and its standard output is parsed below. The
                    // paths come from the isav.home and isav.ini system properties.
                    aucmd = System.getProperty("isav.home") + "/bin/" + AU_PROG + " -c " + System.getProperty("isav.ini") + " -a 0";

                    Process process = Runtime.getRuntime().exec(aucmd);
                    InputStreamReader instr;
                    BufferedReader stdoutput;

                    instr = new InputStreamReader(process.getInputStream());
                    stdoutput = new BufferedReader(instr);

                    String string;

                    // Output is read in groups of nine lines: in use, available and last updated,
                    // for the virus pattern, the malware pattern and the scan engine. A group cut
                    // short stops the loop and leaves the later fields unset, as null or 0. If
                    // more than nine lines arrive, each further group overwrites the earlier
                    // values.
                    while ((string = stdoutput.readLine()) != null) {
                        mb.setVirusPatternFileInUse(string);

                        if ((string = stdoutput.readLine()) != null) {
                            mb.setVirusPatternFileAvailable(string);
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            try {
                                // The time is read in seconds and stored in milliseconds, so 120
                                // becomes 120000. Text that is not a number stores 0.
                                mb.setVirusPatternFileLastUpdated(Long.parseLong(string) * 1000);
                            } catch (NumberFormatException nfe) {
                                mb.setVirusPatternFileLastUpdated(0);
                            }
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            mb.setMalwarePatternFileInUse(string);
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            mb.setMalwarePatternFileAvailable(string);
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            try {
                                mb.setMalwarePatternFileLastUpdated(Long.parseLong(string) * 1000);
                            } catch (NumberFormatException nfe) {
                                mb.setMalwarePatternFileLastUpdated(0);
                            }
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            mb.setVirusScanEngineInUse(string);
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            mb.setVirusScanEngineAvailable(string);
                        } else {
                            break;
                        }

                        if ((string = stdoutput.readLine()) != null) {
                            try {
                                mb.setVirusScanEngineLastUpdated(Long.parseLong(string) * 1000);
                            } catch (NumberFormatException nfe) {
                                mb.setVirusScanEngineLastUpdated(0);
                            }
                        } else {
                            break;
                        }
                    }

                    stdoutput.close();
                    // waitFor blocks until the program exits, still under the status lock.
                    process.waitFor();
                } catch (Exception e) {
                    // Any failure, including a program that cannot be started, discards partial
                    // results and blanks every field to an empty string or 0.
                    mb.setVirusPatternFileInUse("");
                    mb.setVirusPatternFileAvailable("");
                    mb.setVirusPatternFileLastUpdated(0);
                    mb.setVirusScanEngineInUse("");
                    mb.setVirusScanEngineAvailable("");
                    mb.setVirusScanEngineLastUpdated(0);
                    mb.setMalwarePatternFileInUse("");
                    mb.setMalwarePatternFileAvailable("");
                    mb.setMalwarePatternFileLastUpdated(0);
                }

                // On this path the bean is set even after a failure, so the manual page finds
                // update_manual.
                request.setAttribute("update_manual", mb);
            }

            rd = getServletContext().getRequestDispatcher("/pages/update-manual.jsp");
        }

        rd.forward(request, response);
    }

    /**
     * Handles the HTTP <code>GET</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @exception ServletException
     * @exception IOException
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // GET and POST are handled alike.
        processRequest(request, response);
    }

    /**
     * Handles the HTTP <code>POST</code> method.
     *
     * @param request servlet request
     * @param response servlet response
     * @exception ServletException
     * @exception IOException
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    public String getServletInfo() {
        return "Short description";
    }
}
