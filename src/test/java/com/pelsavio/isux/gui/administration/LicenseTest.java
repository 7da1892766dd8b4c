/*
 * Checks the console's About and License pages over HTTP against a test home whose state files and
 * ini settings a test may edit before its request. Each test only reads fixed markers from the
 * returned HTML. The edits must come before Console.get or Console.post, because the page reads
 * those values when it is rendered.
 */
package com.pelsavio.isux.gui.administration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;

import org.junit.Before;
import org.junit.Test;

public class LicenseTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that each request in the test reaches a started console.
        Console.start();
    }

    @Test
    public void aboutShowsTheVersionsInUseFromTheStateFiles() throws Exception {
        String engine = TestHome.read(TestHome.path("var/scan_engine"));
        // Replaces only the first line of the scan engine state file and keeps the rest. The
        // substring starts one past the first newline, so "1.0\nx" becomes "9.999.9999\nx". The
        // About page is expected to show that first line as the engine version.
        TestHome.write(TestHome.path("var/scan_engine"), "9.999.9999\n" + engine.substring(engine.indexOf('\n') + 1));

        String page = Console.get("/About");
        assertTrue(page, page.contains("<td id=\"scan_engine\">9.999.9999</td>"));
        // The pattern version is read the same way, as the first line of its state file, so the
        // check holds for whatever that file contains.
        assertTrue(page, page.contains("<td id=\"virus_pattern\">" + TestHome.read(TestHome.path("var/virus_pattern")).split("\n")[0] + "</td>"));
        assertTrue(page, page.contains("The product is not activated."));
    }

    @Test
    public void theOverviewSaysNotActivatedAndNamesTheRegistrationServer() throws Exception {
        // Points the registration setting at a local address on port 9; only the link in the page
        // is checked, and no server has to answer.
        TestHome.ini().setParam("product_registration", "pr_server_url", "http://localhost:9/register");

        String page = Console.get("/License?Operation=1");
        assertTrue(page, page.contains("<p id=\"status\" class=\"error\">The product is not activated.</p>"));
        assertTrue(page, page.contains("href=\"http://localhost:9/register\""));
    }

    @Test
    public void anActivationCodeIsRejectedAndAnEmptyOneShowsNoResult() throws Exception {
        // Operation 2 submits the code in Text1; a code in the usual dashed form is still expected
        // to be rejected.
        String page = Console.post("/License", "Operation", "2", "Text1", "AB-CDEF-GHIJK-LMNOP-QRSTU-VWXYZ-01234");
        assertTrue(page, page.contains("<p id=\"code_result\" class=\"error\">The activation code is not valid.</p>"));
        assertTrue(page, page.contains("<h2>Enter a new activation code</h2>"));

        // An empty code returns the entry form again but no code_result element at all.
        page = Console.post("/License", "Operation", "2", "Text1", "");
        assertTrue(page, page.contains("<h2>Enter a new activation code</h2>"));
        assertFalse(page, page.contains("code_result"));

        // Operation 1 shows the overview, and a short code still gives the invalid message next to
        // the register element.
        page = Console.post("/License", "Operation", "1", "Text1", "AB-CDEF");
        assertTrue(page, page.contains("The activation code is not valid.") && page.contains("id=\"register\""));
    }

    @Test
    public void theOnlineCheckReportsTheRefusal() throws Exception {
        // Operation 3 runs the online check; the expected text is the refusal for a product that
        // is not activated.
        String page = Console.post("/License", "Operation", "3");
        assertTrue(page, page.contains("<p id=\"check_result\" class=\"error\">The licence server refused the check: the product is not activated.</p>"));
    }
}
