/*
 * Checks form login through the real console in embedded Tomcat: a page asked for without a
 * session shows the login form, the right password opens the page that was asked for or the
 * summary, a wrong one is refused. The last test starts and stops the scanning service from the
 * summary and watches var/isav.pid appear and disappear.
 */
package com.pelsavio.isux.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Console.start();
    }

    @Test
    public void everyPageNeedsTheLoginAndTheAdminPasswordReachesTheSummary() throws Exception {
        // A new cookie manager drops the session Console.start opened, so /About must show the
        // login form.
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        String page = Console.get("/About");
        assertTrue(page, page.contains("j_security_check") && page.contains("Log on"));

        page = Console.post("/j_security_check", "j_username", "admin", "j_password", Console.PASSWORD);
        // After logging in, the container returns to the page first asked for, here /About.
        assertTrue(page, page.contains("<h2>About</h2>"));
        assertTrue(Console.login(Console.PASSWORD).contains("<h2>Summary</h2>"));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String page = Console.login("wrong-password");
        assertTrue(page, page.contains("The user name or password is not correct."));
        assertFalse(page.contains("<h2>Summary</h2>"));
    }

    @Test
    public void theSummaryStartsAndStopsTheScanningService() throws Exception {
        // Turning the service on must write var/isav.pid, and turning it off must remove it.
        String page = Console.post("/Summary1", "reset", "1", "ServiceAct", "exec", "ServiceOP", "on");
        assertTrue(page, page.contains("<b id=\"service\">On</b>"));
        assertTrue(Files.isRegularFile(TestHome.path("var/isav.pid")));

        page = Console.post("/Summary1", "reset", "1", "ServiceAct", "exec", "ServiceOP", "off");
        assertTrue(page, page.contains("<b id=\"service\">Off</b>"));
        assertFalse(Files.exists(TestHome.path("var/isav.pid")));
    }
}
