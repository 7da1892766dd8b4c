package com.pelsavio.isux.gui.logs;

import com.pelsavio.isux.gui.shared.Config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used for Logs->Threats->Export logs page
 *
 *
 */
public class Export extends HttpServlet {
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * Requires a Protocol parameter and a ResultBean under logs_result in the session, without
     * which it goes back to the query form. Its handler is the path of the file read below.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        Config cfg = new Config(System.getProperty("isav.ini"));
        ResultBean result = (ResultBean) (request.getSession().getAttribute("logs_result"));
        if (result == null) {
            // The session holds no query (none made, or it expired): back to the query form.
            response.sendRedirect("Query?Operation=getDateRange&Select1=0");
            return;
        }
        String csv_pathname = result.getHandler();
        String protocol = request.getParameter("Protocol");

        // Set charset and filename of content-disposition
        response.setContentType("text/plain; charset=" + cfg.getParam("notification", "charset"));

        // SMTP names the download THREATS_EXPORT.csv, and any other protocol names it
        // FILEBLOCKING_EXPORT.csv.
        if (protocol.compareTo("SMTP") == 0) {
            response.setHeader("Content-Disposition", "attachment; filename=THREATS_EXPORT.csv");
        } else {
            response.setHeader("Content-Disposition", "attachment; filename=FILEBLOCKING_EXPORT.csv");
        }

        PrintWriter out = response.getWriter();
        BufferedReader file = null;
        // Any read or parse error fails the request rather than passing a cut-short export as a
        // whole one; the file is closed either way.
        try {
            // every record is 8 "name: value" lines followed by a separator line
            int column = 0;
            String item;
            String field;


            file = new BufferedReader(new InputStreamReader(new FileInputStream(csv_pathname), "UTF-8"));
            while ((item = file.readLine()) != null) {
                // After 8 fields the next line ends the record whatever it holds. It is not
                // checked for a colon.
                if (column == 8) {
                    out.print('\n');
                    column = 0;
                    continue;
                }
            // Stop at the first line without a field separator
                int index = item.indexOf(":");

                // A line without a colon ends the export, and rows already written stay in the
                // output.
                if (index == -1) {
                    break;
                }

                // Only text after the first colon is kept, so "Time: 12:30" yields "12:30".
                field = item.substring(index + 1, item.length()).trim();

                if (column == 0) {
                    // Date/Time
                    DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Calendar cd = new GregorianCalendar();
                    // Field 0 holds seconds since the epoch, formatted in the server's default
                    // time zone. For example, 60 is one minute past midnight UTC on 01/01/1970.
                    cd.setTimeInMillis(Long.parseLong(field) * 1000);
                    out.print(format.format(cd.getTime()));

                } else {
                    out.print(field);
                }

                // The separator goes between fields only, not after the eighth (column 7).
                if (column != 7) {
                    out.print(cfg.getParam("logs", "csv_separator"));
                }

                column++;
            }

        } catch (Exception e) {
            throw new ServletException(e);
        } finally {
            if (file != null) {
                file.close();
            }
        }
        out.close();
    }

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
    }

    @Override
    public void destroy() {
    }
}
