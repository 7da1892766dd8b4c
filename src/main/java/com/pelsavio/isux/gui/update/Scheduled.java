/*
 * Shows and saves the scheduled update settings. Without Operation=commit it loads the saved
 * settings from the isav.ini configuration into a ScheduledBean. With it, it reads the form into
 * the bean, writes each setting to the configuration, then replaces or removes the crontab line
 * that runs the update program. The bean is put on the request before it is filled and the page is
 * reached by a later forward, so the page sees the final values. A failed write ends the request
 * with a ServletException instead of the page.
 */
package com.pelsavio.isux.gui.update;

import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.CronEditor;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Scheduled extends HttpServlet {

    /**
     * Program that the cron line runs. The same name is passed to CronEditor when the line is
     * replaced or removed.
     */
    public static final String SCHEDULED_UPDATE_PROG = "TmIsuxUpdate";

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

        ScheduledBean scheduledBean = new ScheduledBean();
        request.setAttribute("update_scheduled", scheduledBean);

        // The path comes from the isav.ini system property, and both branches use this one Config.
        Config config = new Config(System.getProperty("isav.ini"));

        if ((request.getParameter("Operation") != null)
                && (request.getParameter("Operation").compareTo("commit") == 0)) {

            // A checkbox counts as checked only when its value is exactly on. Here Checkbox3 sets
            // the scan engine and Checkbox4 the malware pattern file.
            scheduledBean.setScheduledUpdate((request.getParameter("Checkbox1") != null)
                    && (request.getParameter("Checkbox1").compareTo("on") == 0));

            scheduledBean.setVirusPatternFile((request.getParameter("Checkbox2") != null)
                    && (request.getParameter("Checkbox2").compareTo("on") == 0));

            scheduledBean.setScanEngine((request.getParameter("Checkbox3") != null)
                    && (request.getParameter("Checkbox3").compareTo("on") == 0));

            scheduledBean.setMalwarePatternFile((request.getParameter("Checkbox4") != null)
                    && (request.getParameter("Checkbox4").compareTo("on") == 0));

            // RadioGroup1 values 0, 1 and 2 pick hourly, daily and weekly; any other value, or
            // none, leaves all three false.
            scheduledBean.setUpdateHourly((request.getParameter("RadioGroup1") != null)
                    && (request.getParameter("RadioGroup1").compareTo("0") == 0));

            scheduledBean.setUpdateDaily((request.getParameter("RadioGroup1") != null)
                    && (request.getParameter("RadioGroup1").compareTo("1") == 0));

            scheduledBean.setUpdateWeekly((request.getParameter("RadioGroup1") != null)
                    && (request.getParameter("RadioGroup1").compareTo("2") == 0));

            // A missing select makes parseInt throw NumberFormatException, so absent or
            // non-numeric values become 0. No range is checked.
            try {
                scheduledBean.setUpdateDate(Integer.parseInt(request.getParameter("Select1")));
            } catch (NumberFormatException nfe) {
                scheduledBean.setUpdateDate(0);
            }

            try {
                scheduledBean.setStartHour(Integer.parseInt(request.getParameter("Select2")));
            } catch (NumberFormatException nfe) {
                scheduledBean.setStartHour(0);
            }

            try {
                scheduledBean.setStartMinute(Integer.parseInt(request.getParameter("Select3")));
            } catch (NumberFormatException nfe) {
                scheduledBean.setStartMinute(0);
            }

            try {
                int flag = 0;
                // Config.setParam returns -1 for a write that failed; any one fails the commit.
                int written = 0;

                if (scheduledBean.isScheduledUpdate()) {
                    written |= config.setParam("active_update", "schedule_update", "1");
                } else {
                    written |= config.setParam("active_update", "schedule_update", "0");
                }

                // Component bits are scan engine 1, virus pattern 2 and malware pattern 4, the
                // same bits Update passes with -p.
                if (scheduledBean.isVirusPatternFile()) {
                    flag |= 0x0002;
                }

                if (scheduledBean.isScanEngine()) {
                    flag |= 0x0001;
                }

                if (scheduledBean.isMalwarePatternFile()) {
                    flag |= 0x0004;
                }

                String tempStr;

                tempStr = "0x00000000";
                // Pads the hex flag to eight digits after 0x. For flag 6, Integer.toHexString
                // gives "6", the template is cut to its first 9 characters, 0x0000000, and 6 is
                // appended to give 0x00000006.
                written |= config.setParam("active_update", "schedule_update_component", tempStr.substring(0, tempStr.length() - Integer.toHexString(flag).length()) + Integer.toHexString(flag).toUpperCase());

                // Each frequency choice replaces flag rather than adding to it, so a chosen
                // frequency writes a single method bit: 1, 2 or 4, and none chosen writes 0.
                flag = 0;

                if (scheduledBean.isUpdateHourly()) {
                    flag = 0x0001;
                }

                if (scheduledBean.isUpdateDaily()) {
                    flag = 0x0002;
                }

                if (scheduledBean.isUpdateWeekly()) {
                    flag = 0x0004;
                }

                tempStr = "0x00000000";
                written |= config.setParam("active_update", "schedule_update_method", tempStr.substring(0, tempStr.length() - Integer.toHexString(flag).length()) + Integer.toHexString(flag).toUpperCase());

                written |= config.setParam("active_update", "schedule_update_dd", Integer.toString(scheduledBean.getUpdateDate()));

                written |= config.setParam("active_update", "schedule_update_hh", Integer.toString(scheduledBean.getStartHour()));

                written |= config.setParam("active_update", "schedule_update_mm", Integer.toString(scheduledBean.getStartMinute()));

                // written is nonzero if any of the six writes failed, since OR-ing -1 with
                // anything gives -1. In that case the crontab is left untouched.
                if (written != 0) {
                    throw new Exception("the schedule could not be written to " + System.getProperty("isav.ini"));
                }

                StringBuffer cronEntry;

                cronEntry = new StringBuffer();

                // Cron fields are minute, hour, day of month, month and day of week. Hourly runs
                // at the chosen minute every hour, as in 15 * * * *. Daily adds the hour, as in 15
                // 2 * * *. Weekly also puts updateDate in the day-of-week field, as in 15 2 * * 3.
                if (scheduledBean.isScheduledUpdate()) {
                    if (scheduledBean.isUpdateHourly()) {
                        cronEntry.append(Integer.toString(scheduledBean.getStartMinute()));
                        cronEntry.append(" * * * * ");
                    } else if (scheduledBean.isUpdateDaily()) {
                        cronEntry.append(Integer.toString(scheduledBean.getStartMinute()) + " " + Integer.toString(scheduledBean.getStartHour()));
                        cronEntry.append(" * * * ");
                    } else if (scheduledBean.isUpdateWeekly()) {
                        cronEntry.append(Integer.toString(scheduledBean.getStartMinute()) + " " + Integer.toString(scheduledBean.getStartHour()));
                        cronEntry.append(" * * ");
                        cronEntry.append(Integer.toString(scheduledBean.getUpdateDate()));
                        cronEntry.append(" ");
                    } else {
                        // Scheduling is on but no frequency was chosen. The settings are already
                        // saved, the crontab is left as it was, and the page is shown at once.
                        getServletContext().getRequestDispatcher("/pages/update-scheduled.jsp").forward(request, response);

                        return;
                    }

                    // The command runs the update program with -a 2 and discards all of its
                    // output.
                    cronEntry.append(System.getProperty("isav.home") + "/bin/" + SCHEDULED_UPDATE_PROG + " -c " + System.getProperty("isav.ini") + " -a 2 > /dev/null 2>&1");

                    // written is reused for CronEditor's result, and a nonzero value means the
                    // crontab change failed.
                    written = (new CronEditor()).replace(SCHEDULED_UPDATE_PROG, cronEntry.toString());
                } else {
                    written = (new CronEditor()).remove(SCHEDULED_UPDATE_PROG);
                }

                if (written != 0) {
                    throw new Exception("the crontab could not be written");
                }
            } catch (Exception e) {
                // The schedule was not saved: the request fails rather than showing it as saved.
                throw new ServletException(e);
            }
        } else {
            try {
                // Loading tests the component and method masks bit by bit, with the same values
                // the commit path writes. getNumParam is called once for each flag.
                scheduledBean.setScheduledUpdate(config.getNumParam("active_update", "schedule_update") == 1);

                scheduledBean.setScanEngine((config.getNumParam("active_update", "schedule_update_component") & 1) != 0);
                scheduledBean.setVirusPatternFile((config.getNumParam("active_update", "schedule_update_component") & 2) != 0);
                scheduledBean.setMalwarePatternFile((config.getNumParam("active_update", "schedule_update_component") & 4) != 0);

                scheduledBean.setUpdateHourly((config.getNumParam("active_update", "schedule_update_method") & 1) != 0);
                scheduledBean.setUpdateDaily((config.getNumParam("active_update", "schedule_update_method") & 2) != 0);
                scheduledBean.setUpdateWeekly((config.getNumParam("active_update", "schedule_update_method") & 4) != 0);

                // Only a non-numeric day, hour or minute is caught here and turned into 0. Any
                // other failure, or a non-numeric value read earlier, reaches the outer catch,
                // which leaves the rest of the bean at false and 0.
                try {
                    scheduledBean.setUpdateDate(config.getNumParam("active_update", "schedule_update_dd"));
                } catch (NumberFormatException nfe) {
                    scheduledBean.setUpdateDate(0);
                }

                try {
                    scheduledBean.setStartHour(config.getNumParam("active_update", "schedule_update_hh"));
                } catch (NumberFormatException nfe) {
                    scheduledBean.setStartHour(0);
                }

                try {
                    scheduledBean.setStartMinute(config.getNumParam("active_update", "schedule_update_mm"));
                } catch (NumberFormatException nfe) {
                    scheduledBean.setStartMinute(0);
                }
            } catch (Exception e) {}
        }

        getServletContext().getRequestDispatcher("/pages/update-scheduled.jsp").forward(request, response);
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
