package com.pelsavio.isux.gui.logs;

import com.pelsavio.isux.gui.shared.Config;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used for Logs->Maintenance page
 *
 *
 */
public class Maintenance extends HttpServlet {
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**

     * Shows the purge settings and handles the "Commit" button

     *

     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // The bean starts from the stored settings. A config read error leaves only what was
        // loaded before it.
        MaintenanceBean mbean = new MaintenanceBean();
        Config cfg = new Config(System.getProperty("isav.ini"));
        try {
            mbean.setPurge((cfg.getNumParam("logs", "log_purge") == 1));
            mbean.setAmount(cfg.getNumParam("logs", "log_purge_num"));
            mbean.setUnit(cfg.getNumParam("logs", "log_purge_unit"));
        } catch (Exception e) {
        }

        // Only Operation=commit writes settings; any other request just displays them.
        if (request.getParameter("Operation") != null && request.getParameter("Operation").compareTo("commit") == 0) {

            try {
                // Purge is on only when the checkbox sends "on", so an absent checkbox means off.
                mbean.setPurge(request.getParameter("Checkbox1") != null && request.getParameter("Checkbox1").compareTo("on") == 0);
                try {
                    // A missing or non-numeric amount is stored as 0, since parseInt throws
                    // NumberFormatException for both.
                    mbean.setAmount(Integer.parseInt(request.getParameter("Text1")));
                } catch (NumberFormatException nfe) {
                    mbean.setAmount(0);
                }

                try {
                    // Same rule for the unit selection.
                    mbean.setUnit(Integer.parseInt(request.getParameter("Select1")));
                } catch (NumberFormatException nfe) {
                    mbean.setUnit(0);
                }

                // Written in order purge, amount, unit. If a write throws, earlier ones stay
                // written.
                if (mbean.isPurge()) {
                    cfg.setParam("logs", "log_purge", "1");
                } else {
                    cfg.setParam("logs", "log_purge", "0");
                }
                cfg.setParam("logs", "log_purge_num", Integer.toString(mbean.getAmount()));
                cfg.setParam("logs", "log_purge_unit", Integer.toString(mbean.getUnit()));

            } catch (Exception e) {
                // If configuration parameters have errors, just refresh page
            }
        }
        // The bean holds the submitted values even if saving failed, so the page shows what was
        // entered.
        request.setAttribute("logs_maintenance", mbean);

        getServletContext().getRequestDispatcher("/pages/logs-maint.jsp").forward(request, response);

    }

    // <editor-fold defaultstate="collapsed" desc="HttpServlet methods. Click on the + sign on the left to edit the code.">
    /**

     * Handles the HTTP <code>GET</code> method.

     * @param request servlet request

     * @param response servlet response

     * @throws ServletException if a servlet-specific error occurs

     * @throws IOException if an I/O error occurs

     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**

     * Handles the HTTP <code>POST</code> method.

     * @param request servlet request

     * @param response servlet response

     * @throws ServletException if a servlet-specific error occurs

     * @throws IOException if an I/O error occurs

     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**

     * Returns a short description of the servlet.

     * @return a String containing servlet description

     */
    @Override
    public String getServletInfo() {
        return "Short description";
    }// </editor-fold>

    @Override
    public void destroy() {
    }
}
