package com.pelsavio.isux.gui.administration;

import com.pelsavio.isux.gui.jni.Administration;
import com.pelsavio.isux.gui.jni.AttributeBean;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.ServiceOP;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is used for Administration-->License Management Page
 * 
 */
public class License extends HttpServlet {

	/**
	 * 
	 * Override init
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * 
	 * 
	 * 1. Check OverView page
	 * 
	 */

	void OperationOne(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Get current Session's information (license_status)
		LicenseStatusBean status = (LicenseStatusBean) (request.getSession()
				.getAttribute("license_status"));

		// Set new prduct activation code
		if (request.getParameter("Text1") != null) {

			// The code in Text1 is sent to the native call as the only element of the data vector.
			AttributeBean attribute = new AttributeBean();
			Vector v = new Vector();

			LicenseResultBean resultbean = new LicenseResultBean();

			v.add(request.getParameter("Text1"));
			attribute.setData(v);

			try {
				Administration.setPrConfig(attribute);

				// get result and parse
				int result = 0;
				// Result is the position of the highest set bit counted from bit 18. For example,
				// attribute 0x00100000 (bit 20) gives temp 4 and result 2. Bit 18 alone and no bit
				// from 18 up both give 0.
				int temp = attribute.getAttribute() >>> 18;
				while ((temp >>>= 1) != 0)
					result++;

				resultbean.setResult(result);
				request.setAttribute("enter_new_code", resultbean);

			}
			// if setting the activation code fails, return without forwarding
			catch (Exception e) {
				return;
			}

			// An empty code still goes through the native call, but no result is shown for it.
			if (request.getParameter("Text1").length() == 0)
				request.removeAttribute("enter_new_code");
			else
				request.setAttribute("enter_new_code", resultbean);
		}

		// Fetch All License information
		fetchLicense(status);

		// if the license is unactivated
		if (!status.isActivate()) {
			getServletContext().getRequestDispatcher("/pages/admin-lic.jsp")
					.forward(request, response);
			return;
		}

		// For activated license
		RequestDispatcher rd = getServletContext().getRequestDispatcher(
				"/pages/admin-lic-active.jsp");
		// Called only on the activated path, before forwarding.
		ServiceOP.ServiceOP(0, 3);
		rd.forward(request, response);
	}

	/**
	 * 
	 * 
	 * 2. Enter New Activation Code page
	 * 
	 */

	void OperationTwo(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// Get current Session's information (license_status)
		LicenseStatusBean status = (LicenseStatusBean) (request.getSession()
				.getAttribute("license_status"));

		// Set new product activation code
		if (request.getParameter("Text1") != null) {

			AttributeBean attribute = new AttributeBean();
			Vector v = new Vector();
			LicenseResultBean resultbean = new LicenseResultBean();

			v.add(request.getParameter("Text1"));
			attribute.setData(v);
			try {
				Administration.setPrConfig(attribute);

				// get result, parse into LicenseResultBean and
				// set into request

				int result = 0;
				// Same highest-bit count as in OperationOne, starting at bit 18.
				int temp = attribute.getAttribute() >>> 18;
				while ((temp >>>= 1) != 0)
					result++;

				resultbean.setResult(result);
				request.setAttribute("enter_new_code", resultbean);
			}
			// if setting the activation code fails, return without forwarding
			catch (Exception e) {
				return;
			}

			// An empty submission shows no result message.
			if (request.getParameter("Text1").length() == 0)
				request.removeAttribute("enter_new_code");

			// Fetch All License information
			fetchLicense(status);

			// check the result and choose the jsp page
			RequestDispatcher rd;
			// A nonzero result or an empty code keeps the user on the entry page. Only a nonempty
			// code with result 0 goes to the active page.
			if ((resultbean.getResult() != 0)
					|| (request.getParameter("Text1").length() == 0)) {
				rd = getServletContext().getRequestDispatcher(
						"/pages/admin-lic-enter-new-code.jsp");
			} else {
				rd = getServletContext().getRequestDispatcher(
						"/pages/admin-lic-active.jsp");
				ServiceOP.ServiceOP(0, 3);
			}

			rd.forward(request, response);
			return;
		}

		// Fetch All License information
		fetchLicense(status);
		// Without Text1 the entry page is shown with no result attribute.
		getServletContext().getRequestDispatcher(
				"/pages/admin-lic-enter-new-code.jsp").forward(request, response);

	}

	/**
	 * 
	 * 
	 * 3.Click "Check Now" button function
	 * 
	 */

	void OperationThree(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		LicenseStatusBean status = (LicenseStatusBean) (request.getSession()
				.getAttribute("license_status"));
		AttributeBean attribute = new AttributeBean();

		LicenseResultBean resultbean = new LicenseResultBean();
		try {
			// If this throws, check_license_online is never set and the page is shown without it.
			Administration.getStatusOnLine(attribute);
			int result = 0;
			// Same highest-bit count, but from bit 16. For example, bit 20 set gives temp 16 and
			// result 4.
			int temp = attribute.getAttribute() >>> 16;
			while ((temp >>>= 1) != 0)
				result++;

			resultbean.setResult(result);
			request.setAttribute("check_license_online", resultbean);
		}
		// call JNI method, if exception occur, just throw away it and show
		// default page
		catch (Exception e) {
		}

		fetchLicense(status);
		// Forwards to the active page whatever the activation state.
		RequestDispatcher rd = getServletContext().getRequestDispatcher(
				"/pages/admin-lic-active.jsp");
		rd.forward(request, response);

	}

	/**
	 * 
	 * Fetch and set All the License information into assitance bean
	 * 
	 * @param status
	 */

	void fetchLicense(LicenseStatusBean status) {

		AttributeBean attribute = new AttributeBean();
		try {
			// Expects at least 11 string elements. Indices 0 to 5 and 8 must parse as int, and
			// index 6 as long.
			Administration.getPrConfig(attribute);
			// the bit0 is 1 indicats the license is activated
			if ((attribute.getAttribute() & 0x00000001) == 0x00000001)
				status.setActivate(true);
			else
				status.setActivate(false);
			// Stores the whole raw value, while activate above mirrors bit 0 only.
			status.setAttribute(attribute.getAttribute());
			status.setExpiration(Integer.parseInt((String) attribute.getData()
					.elementAt(0)));
			status.setGracePeriod(Integer.parseInt((String) attribute.getData()
					.elementAt(1)));
			status.setLicenseUrl((String) attribute.getData().elementAt(2));
			status.setVersion(Integer.parseInt((String) attribute.getData()
					.elementAt(3)));
			status.setActivationCode((String) attribute.getData()
					.elementAt(4));
			status.setStatus(Integer.parseInt((String) attribute.getData()
					.elementAt(5)));
			status.setReminding(Integer.parseInt((String) attribute.getData()
					.elementAt(8)));
			status.setRegisterUrl((String) attribute.getData().elementAt(9));
			status.setMoreInfoUrl((String) attribute.getData().elementAt(10));

			// seconds to milliseconds
			status.setMaintenanceExpiration(Long.parseLong((String) attribute
					.getData().elementAt(6)) * 1000);
			// A non-numeric last-check value becomes 0 instead of failing the whole fetch.
			try
			{
				status.setLastCheck(Long.parseLong((String) attribute
						.getData().elementAt(7)) * 1000);
			}
			catch (java.lang.NumberFormatException nfe)
			{
				status.setLastCheck(0);
			}
			
		} catch (Exception e) {
		
			// fall back to the configured registration URL

			Config cfg = new Config(System.getProperty("isav.ini"));
			
			// Any failure above ends here. Fields set before the failure keep their values, and
			// fields after it keep bean defaults.
			status.setActivate(false);
			status.setRegisterUrl(cfg.getParam("product_registration","pr_server_url"));
		}

	}

	/**
	 * Each request replaces the session's license_status with a new bean, so no earlier values
	 * carry over.
	 */
	protected void processRequest(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// Init session
		request.getSession().setAttribute("license_status",
				new LicenseStatusBean());
		int operate;
		// A non-numeric Operation throws NumberFormatException out of this method. Values other
		// than 1 to 3 forward nowhere.
		if (request.getParameter("Operation") != null)
			operate = Integer.parseInt(request.getParameter("Operation"));
		else
			operate = 2; // Default is operation 2

		switch (operate) {
		case 1:
			OperationOne(request, response);
			break;
		case 2:
			OperationTwo(request, response);
			break;
		case 3:
			OperationThree(request, response);
			break;
		}
	}

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	@Override
	public String getServletInfo() {
		return "Short description";
	}

	@Override
	public void destroy() {
	}

}
