/*
 * Drives the administration pages of the console and checks what each commit writes to isav.ini or
 * to the admin password in the HSQLDB user table. Console.start before each test restores the
 * shipped settings and logs in; restorePassword after each test puts the shipped password hash
 * back, because a changed password would make the next login fail. The last tests cover the
 * session cache: "cache" keeps a page's edits unsaved across pages, "commit" on any page writes
 * them all, and "reset" drops them.
 */
package com.pelsavio.isux.gui.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;
import com.pelsavio.isux.gui.shared.Config;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdministrationTest {

    @Before
    public void setUp() throws Exception {
        Console.start();
    }

    /** Puts the shipped admin password back in the database the console uses. */
    @After
    public void restorePassword() throws Exception {
        // The relative path resolves against the working directory, the bin folder, so this opens
        // the same database as the console.
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:../conf/isvw_admin", "sa", "");
             PreparedStatement update = connection.prepareStatement("UPDATE users SET user_pass = ? WHERE user_name = ?")) {
            // The value the shipped database holds for admin; it is restored as stored and never
            // computed here.
            update.setString(1, "c9b1b25e77091bb1795a4647f89edddf");
            update.setString(2, "admin");
            update.executeUpdate();
        }
    }

    private static String storedPassword() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:hsqldb:../conf/isvw_admin", "sa", "");
             PreparedStatement query = connection.prepareStatement("SELECT user_pass FROM users WHERE user_name = ?")) {
            query.setString(1, "admin");
            ResultSet result = query.executeQuery();
            result.next();
            return result.getString(1);
        }
    }

    private static String commitDirectories(String attachment, String message, String log) throws Exception {
        // Field names do not follow the order of the arguments: Text1 is the attachment folder,
        // Text3 the message folder and Text2 the log folder.
        return Console.post("/ConfigDirectories", "Operation", "commit", "Dirty", "true", "Text1", attachment, "Text3", message, "Text2", log);
    }

    @Test
    public void directoriesAreSaved() throws Exception {
        String log = TestHome.path("log2").toString();
        // A commit refuses a folder that is not a writable directory, so log2 must exist first.
        Files.createDirectories(TestHome.path("log2"));

        String page = commitDirectories(TestHome.path("quarantine/attachment").toString(), TestHome.path("quarantine/message").toString(), log);
        assertTrue(page, page.contains("name=\"Text2\" size=\"50\" value=\"" + log + "\""));
        assertEquals(log, TestHome.ini().getParam("logs", "log_path"));
    }

    @Test
    public void eachCommitErrorShowsItsMessage() throws Exception {
        String good = TestHome.path("log").toString(), missing = TestHome.path("missing").toString();
        // Each case makes exactly one of the three folders missing and expects that folder's
        // error.
        String[][] cases = {
            { commitDirectories(missing, good, good), "The attachment quarantine directory is not a writable directory." },
            { commitDirectories(good, missing, good), "The message quarantine directory is not a writable directory." },
            { commitDirectories(good, good, missing), "The log directory is not a writable directory." } };
        for (String[] error : cases) {
            assertTrue(error[0], error[0].contains("<li class=\"error\">" + error[1] + "</li>"));
        }
        // A failed commit leaves log_path at its shipped value.
        assertEquals(TestHome.path("log").toString(), TestHome.ini().getParam("logs", "log_path"));

        String[][] passwords = { { Console.PASSWORD, "short", "short", "The new password must have at least 8 characters." },
            { Console.PASSWORD, "longenough1", "longenough2", "The new password and its confirmation differ." },
            { "not-the-password", "longenough1", "longenough1", "The current password is not correct." } };
        for (String[] password : passwords) {
            // A new session for each case, so nothing held by the previous failed commit is
            // carried into the next.
            Console.login(Console.PASSWORD);
            String page = Console.post("/ConfigPassword", "Operation", "commit", "Dirty", "true",
                    "Password1", password[0], "Password2", password[1], "Password3", password[2]);
            assertTrue(page, page.contains("<li class=\"error\">" + password[3] + "</li>"));
        }
        // None of the three failed commits changed the stored password.
        assertEquals("c9b1b25e77091bb1795a4647f89edddf", storedPassword());
    }

    @Test
    public void notificationSettingsAreSaved() throws Exception {
        // Text1 maps to the admin email, Text2 and Text3 to the SMTP server and port, Text4 to
        // max_per_hour.
        String page = Console.post("/ConfigNotification", "Operation", "commit", "Dirty", "true",
                "Text1", "root@localhost", "Text2", "mail.localhost", "Text3", "2626", "Text4", "42");
        assertTrue(page, page.contains("value=\"root@localhost\"") && page.contains("value=\"42\""));
        Config ini = TestHome.ini();
        assertEquals("root@localhost", ini.getParam("admin", "email_address"));
        assertEquals("mail.localhost", ini.getParam("notification", "smtp_server_addr"));
        assertEquals("2626", ini.getParam("notification", "smtp_server_port"));
        assertEquals("42", ini.getParam("notification", "max_per_hour"));
    }

    private static String changePassword(String current, String next) throws Exception {
        return Console.post("/ConfigPassword", "Operation", "commit", "Dirty", "true", "Password1", current, "Password2", next, "Password3", next);
    }

    @Test
    public void theNextLoginTakesTheNewPasswordOnly() throws Exception {
        String page = changePassword(Console.PASSWORD, "newsecret1");
        assertFalse(page, page.contains("class=\"error\""));

        // After the change the old password is refused and the new one works.
        assertTrue(Console.login(Console.PASSWORD).contains("The user name or password is not correct."));
        assertTrue(Console.login("newsecret1").contains("<h2>Summary</h2>"));
    }

    @Test
    public void aSecondChangeInTheSameSessionWorksAndIsNotAppliedAgain() throws Exception {
        assertFalse(changePassword(Console.PASSWORD, "newsecret1").contains("class=\"error\""));
        // The second change needs newsecret1 as its current password, so it only passes if the
        // first one was saved.
        assertFalse(changePassword("newsecret1", "newsecret2").contains("class=\"error\""));

        // A commit on another page must not apply the password group again; the login with
        // newsecret2 shows it stayed.
        String page = Console.post("/ConfigNotification", "Operation", "commit", "Dirty", "true",
                "Text1", "root@localhost", "Text2", "localhost", "Text3", "25", "Text4", "10");
        assertFalse(page, page.contains("class=\"error\""));
        assertTrue(Console.login("newsecret2").contains("<h2>Summary</h2>"));
    }

    @Test
    public void alertsAreSavedWithTheirMessages() throws Exception {
        // Checkbox3 is not posted, so disk_space_admin_notification becomes 0 while the other two
        // switches become 1.
        String page = Console.post("/ConfigAlerts", "Operation", "commit", "Dirty", "true",
                "Checkbox2", "on", "Text4", "7", "Text5", "Service down", "Text6", "Down for %SERVICE_STOP_MIN% minutes",
                "Text7", "250", "Text8", "Disk low", "Text9", "%FREE_DISK_SPACE% MB left",
                "Checkbox4", "on", "Text10", "Updated", "Text11", "The update ran");
        assertTrue(page, page.contains("value=\"Service down\"") && page.contains(">Down for %SERVICE_STOP_MIN% minutes</textarea>"));
        Config ini = TestHome.ini();
        assertEquals("1", ini.getParam("notification", "service_stop_admin_notification"));
        assertEquals("7", ini.getParam("notification", "service_stop_admin_notification_threshold"));
        assertEquals("0", ini.getParam("notification", "disk_space_admin_notification"));
        assertEquals("250", ini.getParam("notification", "disk_space_admin_notification_threshold"));
        assertEquals("1", ini.getParam("notification", "schedule_update_admin_notification"));
        assertEquals("Updated", ini.getParam("notification", "schedule_update_admin_notification_subject"));
        // Alert message texts go to separate files, read with getFileParam instead of getParam.
        assertEquals("%FREE_DISK_SPACE% MB left", ini.getFileParam("notification", "disk_space_admin_notification_msg"));
    }

    @Test
    public void anAlertSubjectIsReadBackWholeWithItsEqualsSign() throws Exception {
        // The subject holds "=" and "%" to check it is read back whole.
        Console.post("/ConfigAlerts", "Operation", "commit", "Dirty", "true", "Text4", "5", "Text5", "a", "Text6", "b",
                "Text7", "100", "Text8", "Disk low: free=5%", "Text9", "c", "Text10", "d", "Text11", "e");
        assertEquals("Disk low: free=5%", TestHome.ini().getParam("notification", "disk_space_admin_notification_subject"));
    }

    @Test
    public void proxySettingsAreSaved() throws Exception {
        String page = Console.post("/ConfigProxy", "Operation", "commit", "Dirty", "true",
                "Checkbox2", "on", "Text1", "proxy.localhost", "Text2", "1080", "Text3", "user", "Text4", "secret");
        assertTrue(page, page.contains("value=\"proxy.localhost\""));
        Config ini = TestHome.ini();
        assertEquals("1", ini.getParam("proxy", "use_proxy"));
        // Posting only Checkbox2 gives both use_proxy and proxy_type the value 1.
        assertEquals("1", ini.getParam("proxy", "proxy_type"));
        assertEquals("1080", ini.getParam("proxy", "proxy_port"));
        assertEquals("secret", ini.getParam("proxy", "proxy_user_password"));
    }

    @Test
    public void editsCachedOnOnePageAreWrittenByOneCommitOnAnother() throws Exception {
        // "cache" keeps the edits in the session and redirects to the proxy page, which flags the
        // group as unsaved.
        String page = Console.post("/ConfigNotification", "Operation", "cache", "Dirty", "true", "Redirect", "/ConfigProxy",
                "Text1", "cached@localhost", "Text2", "localhost", "Text3", "25", "Text4", "10");
        assertTrue(page, page.contains("<h2>Proxy</h2>") && page.contains("Changes in this group are not saved yet."));
        // Nothing is written to isav.ini until a commit.
        assertEquals("admin@localhost", TestHome.ini().getParam("admin", "email_address"));

        // This one commit writes the cached notification group together with the proxy edits.
        Console.post("/ConfigProxy", "Operation", "commit", "Dirty", "true", "Checkbox1", "on", "Text1", "cache.localhost", "Text2", "3128", "Text3", "", "Text4", "");
        assertEquals("cached@localhost", TestHome.ini().getParam("admin", "email_address"));
        assertEquals("cache.localhost", TestHome.ini().getParam("proxy", "proxy_addr"));
    }

    @Test
    public void resetDropsTheCachedEdits() throws Exception {
        Console.post("/ConfigNotification", "Operation", "cache", "Dirty", "true", "Redirect", "/ConfigProxy",
                "Text1", "cached@localhost", "Text2", "localhost", "Text3", "25", "Text4", "10");
        // A reset posted from a third page drops every cached group, not only that page's.
        Console.post("/ConfigDirectories", "Operation", "reset");

        // A commit without Dirty and without cached edits writes nothing and shows no unsaved
        // notice.
        String page = Console.post("/ConfigProxy", "Operation", "commit");
        assertFalse(page, page.contains("Changes in this group are not saved yet."));
        assertEquals("admin@localhost", TestHome.ini().getParam("admin", "email_address"));
        assertTrue(Console.get("/ConfigNotification").contains("value=\"admin@localhost\""));
    }
}
