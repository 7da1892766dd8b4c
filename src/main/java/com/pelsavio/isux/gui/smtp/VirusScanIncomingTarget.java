/*
 * A servlet that handles the virus-filter scan target settings page for both GET and POST. It
 * shares state through the session: the bean under "smtp_virus_incoming_targ", its action and
 * notification companions, and the "cache_status" dirty flag. Each request may do several things
 * in turn. It may reset the session beans, write the filter on/off switch to the config, load the
 * target bean from the config once per session, and copy form fields into it. It may also forward
 * to a checked Redirect path, or commit all three beans. Unless it forwards early, it re-reads the
 * filter state and forwards to the settings JSP.
 */
package com.pelsavio.isux.gui.smtp;

import com.pelsavio.isux.gui.shared.CacheStatusBean;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VirusScanIncomingTarget extends VirusScanCommitData {

	public	void	init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
    }
    
	public	void	destroy() {
	}

	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        HttpSession session = request.getSession();
        // The config is rebuilt on every request from the file named by the "isav.ini" system
        // property, so writes made in this request are read back by later getParam calls.
        Config conf = new Config ( System.getProperty ( "isav.ini" ) );
        // The session must already hold a CacheStatusBean under "cache_status"; it is used without
        // a null check on the reset, dirty and commit paths.
        CacheStatusBean cacheStatusBean = (CacheStatusBean) session
            .getAttribute("cache_status");
		VirusScanTargetBean virusScanTargBean;

        // The reset runs before the load step below, so a reset request reloads the target bean
        // from the config within the same request.
        if ((request.getParameter("Operation") != null) && (request.getParameter("Operation").compareTo("reset") == 0) ) {
            session.removeAttribute("smtp_virus_incoming_targ");
            session.removeAttribute("smtp_virus_incoming_action");
            session.removeAttribute("smtp_virus_incoming_notification");

            cacheStatusBean.setSmtpVirusScanIncomingDirty(false);
        }
        if ((request.getParameter("ServiceAct") != null) && (request.getParameter("ServiceAct").compareTo("exec") == 0)) {

            // Any ServiceOP value other than "on", or none, writes 0 and so turns the filter off.
            int enable = request.getParameter("ServiceOP") != null && request.getParameter("ServiceOP").compareTo("on") == 0 ? 1 : 0;
            // Failures while writing the switch or calling ServiceOP are ignored, and the request
            // carries on to the page.
            try {
              conf.setParam("milter" ,"virus_filter" , Integer.toString(enable));
			  ServiceOP.ServiceOP(0, 3);
            }
            catch( Exception e ) {
            }
	}

	// The bean is built from the config only when the session has none, so unsaved edits survive
	// across requests until a reset or a new session.
	if ((virusScanTargBean = 
	  (VirusScanTargetBean) session.getAttribute("smtp_virus_incoming_targ")) == null) {
 	   virusScanTargBean = new VirusScanTargetBean();
	
	   session.setAttribute("smtp_virus_incoming_targ", virusScanTargBean);
	   // A size limit with no number before its unit leaves that field at 0; the fields after it
	   // are still read.
	   try {
		   // scan_level selects one of three modes: 0 means all types, 1 means IntelliScan, and 2
		   // means specified types. Any other value leaves all three false.
		   virusScanTargBean.setScanAllFileTypes( 
					conf.getNumParam("virus_filter", "scan_level") == 0 ?
					true : false);
		   virusScanTargBean.setIntelliScan( 
					conf.getNumParam("virus_filter", "scan_level") == 1 ?
					true : false);
			virusScanTargBean.setSpecifiedFileTypes( 
					conf.getNumParam("virus_filter", "scan_level") == 2 ?
					true : false);

		   // scan_extension is split on whitespace, so "exe com  bat" adds the three entries
		   // "exe", "com" and "bat" to the fresh, empty list at index 0.
		   StringTokenizer st  = new StringTokenizer(conf.getParam("virus_filter", "scan_extension"));
		   while (st.hasMoreElements()) {
			    virusScanTargBean.addStringToVector(0, st.nextToken());
		   }

		   virusScanTargBean.setNumberOfFilesValue( conf.getNumParam("VSAPI", "decompress_number_limit"));

		   String sizeItem = conf.getParam("VSAPI", "decompress_size_limit");

		   // A value ending in "M" or "m" gives unit 0, and any other ending gives 1. For example,
		   // "20M" becomes unit 0 with size 20, and "512K" becomes unit 1 with size 512.
		   if ( (sizeItem.endsWith("M")) || (sizeItem.endsWith("m")) )
		   	virusScanTargBean.setSizeUnitValue(0);
		    else
		   	virusScanTargBean.setSizeUnitValue(1);

		   try {
			   // The last character is taken as the unit, and the rest is parsed as the size.
			   virusScanTargBean.setSizeOfCompressedFilesValue(
						Integer.parseInt(sizeItem.substring(0,sizeItem.length()-1)));
		   }catch(Exception e) { }

                   virusScanTargBean.setNumberOfLayersValue(conf.getNumParam("VSAPI", "decompress_layer_limit"));
		   virusScanTargBean.setDecompressRatioValue(conf.getNumParam("VSAPI", "decompress_ratio_limit"));

		   // 127 is 0x7F, the sum of the seven category bits tested below, so select-all is set
		   // only when every category bit is on. For example, a value of 5 sets only spyware (0x1)
		   // and dialers (0x4).
		   virusScanTargBean.setSelectAll(conf.getNumParam("virus_filter", "grey_area_scan_type") == 127 ? true : false);
		   virusScanTargBean.setSpyware( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x1) != 0 ?
					true : false);
		   virusScanTargBean.setAdware( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x2) != 0 ?
					true : false);
		   virusScanTargBean.setDialers( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x4) != 0 ?
					true : false);
		   virusScanTargBean.setJoke( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x8) != 0 ?
					true : false);
		   virusScanTargBean.setHackingTools( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x10) != 0 ?
					true : false);
		   virusScanTargBean.setRemoteAT( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x20) != 0 ?
					true : false);
		   virusScanTargBean.setPasswordCA( (conf.getNumParam("virus_filter", "grey_area_scan_type") & 0x40) != 0 ?
					true : false);
		   
		}catch(Exception e) { }
	}

        if (request.getAttribute("Redirect") == null &&
            request.getParameter("Operation") != null && 
            ((request.getParameter("Operation").compareTo("cache") == 0)
             || (request.getParameter("Operation").compareTo("commit") == 0) ) ) {
            
	    // Form values replace the bean's settings only when the page reports a change. Otherwise
	    // cache and commit work on the settings already in the session.
	    if ((request.getParameter("Dirty") != null) &&
                 (request.getParameter("Dirty").compareTo("true") == 0) ) {
			virusScanTargBean.setVirusScan(true);
            	virusScanTargBean.setScanAllFileTypes( 
					(request.getParameter("RadioGroup1") != null && request.getParameter("RadioGroup1").compareTo("0") == 0) ?
					true : false);
            	virusScanTargBean.setIntelliScan( 
					(request.getParameter("RadioGroup1") != null && request.getParameter("RadioGroup1").compareTo("1") == 0) ?
					true : false);
            	virusScanTargBean.setSpecifiedFileTypes( 
					(request.getParameter("RadioGroup1") != null && request.getParameter("RadioGroup1").compareTo("2") == 0) ? 
					true : false);

	    	// The list is cleared and rebuilt from the posted Select1 values, so an empty
	    	// selection leaves no extensions.
	    	virusScanTargBean.getStringVector(0).removeAllElements();
	    	String list[] = request.getParameterValues("Select1");

            if (list != null) {
            	for (int i = 0; i < list.length; i++) {
			// Each value is turned back into its ISO-8859-1 bytes and read again as UTF-8, which
			// restores characters the container decoded as Latin-1 from UTF-8 input.
			virusScanTargBean.addStringToVector(0, new String( list[i].getBytes("ISO-8859-1"), "UTF-8" ));
            	}
            }
	    		// A missing or non-numeric Text2, Text3, Select2 or Text4 makes parseInt throw out
	    		// of processRequest. The fields before it are already set, and the dirty flag is
	    		// not. The decompress ratio has no form field here and keeps its loaded value.
	    		virusScanTargBean.setNumberOfFilesValue(Integer.parseInt(request.getParameter("Text2")));
	    		virusScanTargBean.setSizeOfCompressedFilesValue(Integer.parseInt(request.getParameter("Text3")));
	    		virusScanTargBean.setSizeUnitValue(Integer.parseInt(request.getParameter("Select2")));
	    		virusScanTargBean.setNumberOfLayersValue(Integer.parseInt(request.getParameter("Text4")));
	    		virusScanTargBean.setSelectAll((request.getParameter("Checkbox1") != null && request.getParameter("Checkbox1").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setSpyware((request.getParameter("Checkbox2") != null && request.getParameter("Checkbox2").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setAdware((request.getParameter("Checkbox3") != null && request.getParameter("Checkbox3").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setDialers((request.getParameter("Checkbox4") != null && request.getParameter("Checkbox4").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setJoke((request.getParameter("Checkbox5") != null && request.getParameter("Checkbox5").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setHackingTools((request.getParameter("Checkbox6") != null && request.getParameter("Checkbox6").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setRemoteAT((request.getParameter("Checkbox7") != null && request.getParameter("Checkbox7").compareTo("on") == 0) ? 
							true : false);
	    		virusScanTargBean.setPasswordCA((request.getParameter("Checkbox8") != null && request.getParameter("Checkbox8").compareTo("on") == 0) ? 
							true : false);

            	cacheStatusBean.setSmtpVirusScanIncomingDirty(true);
            }

            // A forward happens only for "cache", and only when ServiceAct is present and is not
            // "exec". A commit always falls through to the commit step.
            if (request.getParameter("ServiceAct") != null 
		&& request.getParameter("ServiceAct").compareTo("exec") != 0
		&& request.getParameter("Operation").compareTo("cache") == 0 ) {
			String target = request.getParameter("Redirect");
			// The path is forwarded to only if isForwardTarget accepts it. Otherwise the request
			// goes on to the settings page.
			if (isForwardTarget(target)) {
				request.setAttribute("Redirect", "true");
	        	getServletContext().getRequestDispatcher(target)
	            .forward(request, response);
				return;
			}
            }
            
        }
        if ((request.getParameter("Operation") != null) && (request.getParameter("Operation").compareTo("commit") == 0) ) {
		// The three beans are read fresh from the session; the action and notification beans are
		// null if this session never stored them.
		commitData(0,
                   (VirusScanTargetBean) session.getAttribute("smtp_virus_incoming_targ"),
                   (VirusScanActionBean) session.getAttribute("smtp_virus_incoming_action"),
                   (VirusScanNotificationBean) session.getAttribute("smtp_virus_incoming_notification"));
		cacheStatusBean.setSmtpVirusScanIncomingDirty(false);
        }
	try {
		// The switch is re-read from the config after any write above. This overrides the
		// setVirusScan(true) done during form handling.
		virusScanTargBean.setVirusScan(conf.getParam("milter", "virus_filter").compareTo("1") == 0 ?
                             true : false);

        // Turn the filter off when its Enable/Disable button is disabled.

        getFilterButtonStatus(virusScanTargBean);
	if ( virusScanTargBean.isDisableFilterButton() ) {
		conf.setParam("milter", "virus_filter" ,"0");
		virusScanTargBean.setVirusScan(false);
	}
	}
	catch( Exception e ) {
		// Any exception in this block turns the filter off in the config and disables the button
		// on the page.
		conf.setParam("milter", "virus_filter" ,"0");
		virusScanTargBean.setVirusScan(false);
		virusScanTargBean.setDisableFilterButton(true);
	}
        
        getServletContext().getRequestDispatcher("/pages/smtp-virus-incoming-targ.jsp")
            .forward(request, response);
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

    /**
     * The path must start with "/". The query part is cut off and the rest is upper-cased, so the
     * checks ignore case. For example, "/web-inf/a.jsp" becomes "/WEB-INF/A.JSP" and is rejected,
     * while "/pages/a.jsp?x=.." is checked as "/PAGES/A.JSP" and accepted.
     */
    private static boolean isForwardTarget(String path) {
        if (path == null || !path.startsWith("/")) {
            return false;
        }
        int q = path.indexOf('?');
        String p = (q >= 0 ? path.substring(0, q) : path).toUpperCase(Locale.ENGLISH);
        return p.indexOf("..") < 0 && p.indexOf('%') < 0 && p.indexOf('\\') < 0
            && p.indexOf("/WEB-INF") < 0 && p.indexOf("/META-INF") < 0;
    }
}
