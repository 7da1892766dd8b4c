/*
 * Servlet for the file-type blocking page, serving GET and POST alike. It keeps a
 * FileBlockFileBean in the session under smtp_file_block_file, filled from the config file named
 * by the isav.ini system property. Operation=reset drops all three file-block session beans, and
 * ServiceAct=exec writes the on/off switch to the milter section. On cache or commit with
 * Dirty=true the checkboxes are copied into the bean; a cache request may then forward to a
 * checked Redirect path, and commit hands the file, action and notification beans to the inherited
 * commitData. Any other request syncs the bean's switch and button state with the config and
 * renders smtp-fblock-file.jsp.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FileBlockFile extends FileBlockCommitData
{
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }

    public void destroy()
    {
    }

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        HttpSession session = request.getSession();

        // A Config is opened on every request from the path held in the isav.ini system property.
        Config cfgHandler = new Config (System.getProperty("isav.ini"));

        FileBlockFileBean fileBlockFile;

        // Used without a null check, so a CacheStatusBean must already be stored under
        // cache_status before a reset, a dirty cache or a commit reaches it.
        CacheStatusBean cacheStatusBean = (CacheStatusBean)session.getAttribute("cache_status");

        if (request.getParameter("Operation") != null &&
            request.getParameter("Operation").compareTo("reset") == 0   )
        {
            // Removing all three beans makes the block below rebuild the file bean from config,
            // and drops cached edits from the action and notification pages too; the dirty flag is
            // cleared to match.
            session.removeAttribute("smtp_file_block_file");
            session.removeAttribute("smtp_file_block_action");
            session.removeAttribute("smtp_file_block_notification");
            cacheStatusBean.setSmtpFileBlockDirty(false);
        }

        if (request.getParameter("ServiceAct") != null &&
            request.getParameter("ServiceAct").compareTo("exec") == 0   )
        {
            // Only "on" gives 1; any other ServiceOP value, or none, gives 0.
            int serviceOP = (request.getParameter("ServiceOP") != null &&
                             request.getParameter("ServiceOP").compareTo("on") == 0)?1:0;

            try
            {
                // A failure writing the setting or calling ServiceOP is swallowed so the page
                // still renders; the switch shown later is read back from the config.
                cfgHandler.setParam ("milter", "type_filter", Integer.toString(serviceOP));
                ServiceOP.ServiceOP(0, 3);
            }
            catch (Exception e)
            {
            }
        }

        // A bean already in the session keeps cached edits between requests; only a missing one is
        // built from config.
        if ((fileBlockFile = (FileBlockFileBean)session.getAttribute("smtp_file_block_file")) == null)
        {
            fileBlockFile = new FileBlockFileBean();
            // Stored before it is filled, so if reading block_type throws, the session keeps a
            // bean whose flags are all false.
            session.setAttribute("smtp_file_block_file", fileBlockFile);

            try
            {
                // block_type is a six-bit mask, bit 0 for setAudioVideo up to bit 5 for setOffice,
                // and 0x3f has all six set. For example 5 (binary 101) turns on audioVideo and
                // executable only, and selectAll stays false.
                int   blockType = cfgHandler.getNumParam("type_filter", "block_type");

                fileBlockFile.setSelectAll ((blockType == 0x3f)?true:false);
                fileBlockFile.setAudioVideo((blockType & 1) != 0);
                // Shift binds tighter than &, so this tests blockType & 2.
                fileBlockFile.setCompressed((blockType & 1 << 1) != 0);
                fileBlockFile.setExecutable((blockType & 1 << 2) != 0);
                fileBlockFile.setImage((blockType & 1 << 3) != 0);
                fileBlockFile.setJava((blockType & 1 << 4) != 0);
                fileBlockFile.setOffice((blockType & 1 << 5) != 0);

            }
            catch (Exception e)
            {
            }
        }

        // These servlets set the Redirect attribute just before forwarding, so a request that
        // arrives through such a forward skips this form handling instead of applying the same
        // fields a second time.
        if (request.getAttribute("Redirect") == null &&
            request.getParameter("Operation") != null &&
            (request.getParameter("Operation").compareTo("cache") == 0 ||
            request.getParameter("Operation").compareTo("commit") == 0))
        {
            // Browsers omit unchecked checkboxes, so a missing CheckboxN reads as false. Without
            // Dirty=true the bean keeps its current values even on cache or commit.
            if (request.getParameter("Dirty") != null &&
                request.getParameter("Dirty").compareTo("true") == 0)
            {
                fileBlockFile.setAudioVideo((request.getParameter("Checkbox1") != null &&
                                             request.getParameter("Checkbox1").compareTo("on") == 0)?true:false);
                fileBlockFile.setCompressed((request.getParameter("Checkbox2") != null &&
                                             request.getParameter("Checkbox2").compareTo("on") == 0)?true:false);
                fileBlockFile.setExecutable((request.getParameter("Checkbox3") != null &&
                                             request.getParameter("Checkbox3").compareTo("on") == 0)?true:false);
                fileBlockFile.setImage((request.getParameter("Checkbox4") != null &&
                                        request.getParameter("Checkbox4").compareTo("on") == 0)?true:false);
                fileBlockFile.setJava((request.getParameter("Checkbox5") != null &&
                                       request.getParameter("Checkbox5").compareTo("on") == 0)?true:false);
                fileBlockFile.setOffice((request.getParameter("Checkbox6") != null &&
                                         request.getParameter("Checkbox6").compareTo("on") == 0)?true:false);
                // selectAll comes from its own checkbox and is not worked out from the six
                // category flags.
                fileBlockFile.setSelectAll((request.getParameter("Checkbox7") != null &&
                                            request.getParameter("Checkbox7").compareTo("on") == 0)?true:false);
                // Marks pending edits in the shared cache status until a commit or reset clears
                // them.
                cacheStatusBean.setSmtpFileBlockDirty(true);
            }

            // The forward happens only for cache, and only when ServiceAct is present and not
            // exec; a cache request without ServiceAct falls through and renders this page.
            if (request.getParameter("ServiceAct") != null &&
                request.getParameter("ServiceAct").compareTo("exec") != 0 &&
                request.getParameter("Operation").compareTo("cache") == 0)
            {
                // The target comes from the request, so it is checked before dispatch; a rejected
                // path gets a 400 response and nothing is rendered.
                if (!isForwardTarget(request.getParameter("Redirect")))
                {
                    response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
                request.setAttribute("Redirect", "true");
                getServletContext().
                    getRequestDispatcher(request.getParameter("Redirect")).forward(request, response);
                // Returning here keeps the response from being forwarded a second time to this
                // page's JSP.
                return;
            }
        }

        if (request.getParameter("Operation") != null &&
            request.getParameter("Operation").compareTo("commit") == 0)
        {
            // The beans are read back from the session, so the action and notification beans are
            // whatever those pages stored, or null if they stored none.
            commitData((FileBlockFileBean)session.getAttribute("smtp_file_block_file"),
                       (FileBlockActionBean)session.getAttribute("smtp_file_block_action"),
                       (FileBlockNotificationBean)session.getAttribute("smtp_file_block_notification"));
            // Cleared only after commitData returns; if it throws, the flag stays set.
            cacheStatusBean.setSmtpFileBlockDirty(false);
        }

        try
        {
            // Read from the config after any exec or commit above, so the page shows the stored
            // switch, where "1" means on.
            fileBlockFile.setFileBlock((cfgHandler.getParam("milter", "type_filter").compareTo("1") == 0)?true:false);

            getFilterButtonStatus (fileBlockFile);

            // When the inherited check disables the button, the stored switch is forced off too,
            // so the page and the config agree.
            if (fileBlockFile.isDisableFilterButton() == true)
            {
                cfgHandler.setParam ("milter", "type_filter", "0");
                fileBlockFile.setFileBlock (false);
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the switch or the button status falls back to off with the
            // button disabled, and writes off to the config.
            cfgHandler.setParam("milter", "type_filter", "0");
            fileBlockFile.setFileBlock (false);
            fileBlockFile.setDisableFilterButton (true);
        }

        getServletContext().getRequestDispatcher("/pages/smtp-fblock-file.jsp").forward(
            request, response);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        processRequest(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        processRequest(request, response);
    }

    public String getServletInfo()
    {
        return "Short description";
    }

    /**
     * Accepts a dispatch path unless, once the query is dropped, the rest URL-decoded, backslashes
     * turned into slashes, ;parameters cut and . and .. resolved, its first segment is WEB-INF or
     * META-INF in any letter case. /pages/../WEB-INF/web.xml resolves to [WEB-INF, web.xml] and is
     * refused; /pages/a.jsp?x=1 resolves to [pages, a.jsp] and is accepted.
     */
    private static boolean isForwardTarget(String path)
    {
        if (path == null)
        {
            return false;
        }
        int query = path.indexOf('?');
        String target = (query >= 0) ? path.substring(0, query) : path;
        try
        {
            // Decoding comes first, so an encoded form such as %2e%2e is resolved as .. below; a
            // malformed escape makes the path refused.
            target = URLDecoder.decode(target, "UTF-8");
        }
        catch (Exception e)
        {
            return false;
        }
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : target.replace('\\', '/').split("/"))
        {
            // Text after ; is a path parameter, so WEB-INF;x still counts as WEB-INF.
            int param = segment.indexOf(';');
            if (param >= 0)
            {
                segment = segment.substring(0, param);
            }
            if (segment.length() == 0 || segment.equals("."))
            {
                continue;
            }
            if (segment.equals(".."))
            {
                // A .. at the root is discarded, so /../WEB-INF resolves to [WEB-INF].
                if (!segments.isEmpty())
                {
                    segments.removeLast();
                }
                continue;
            }
            segments.add(segment);
        }
        // A path that resolves to nothing, such as / or ./., names the root and is accepted.
        if (segments.isEmpty())
        {
            return true;
        }
        // Trimming means a padded " WEB-INF" is still matched.
        String first = segments.getFirst().trim();
        return !first.equalsIgnoreCase("WEB-INF") && !first.equalsIgnoreCase("META-INF");
    }
}
