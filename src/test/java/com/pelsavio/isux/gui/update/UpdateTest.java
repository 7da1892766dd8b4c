/*
 * Tests the update pages of the web console against a test home prepared in setUp, with each test
 * sending GET or POST requests through Console and checking the returned HTML, the settings file
 * read through TestHome.ini() and the user's crontab. The manual-update test polls until the page
 * stops reporting an update in progress. The schedule tests each undo their crontab changes in a
 * finally block so that later tests start from the same crontab.
 */
package com.pelsavio.isux.gui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;
import com.pelsavio.isux.gui.shared.Config;
import com.pelsavio.isux.gui.shared.CronEditor;

import org.junit.Before;
import org.junit.Test;

public class UpdateTest {

    /**
     * Runs before each test, so every test sees the same version files whatever an earlier update
     * changed.
     */
    @Before
    public void setUp() throws Exception {
        Console.start();
        // Each component file holds the version in use, then the available version, then a third
        // line; the manual test expects the first two lines in the page's in-use and available
        // cells.
        TestHome.write(TestHome.path("var/virus_pattern"), "1.100.00\n1.200.00\n1000000000\n");
        TestHome.write(TestHome.path("var/malware_pattern"), "3.100.00\n3.200.00\n1000000000\n");
        TestHome.write(TestHome.path("var/scan_engine"), "5.100.00\n5.200.00\n1000000000\n");
    }

    @Test
    public void anUpdateOfTheChosenComponentsPutsTheirAvailableVersionInUse() throws Exception {
        String page = Console.get("/Manual");
        assertTrue(page, page.contains("<td id=\"virus_in_use\">1.100.00</td><td id=\"virus_available\">1.200.00</td>"));
        assertTrue(page, page.contains("<td id=\"engine_in_use\">5.100.00</td><td id=\"engine_available\">5.200.00</td>"));
        assertTrue(page, page.contains("<p id=\"license\" class=\"error\">The product is not activated.</p>"));

        // Only Checkbox2 is sent, and the assertions below show that only the virus version
        // changes while the malware and engine versions stay as they were.
        page = Console.post("/Manual", "UpdateOP", "exec", "Checkbox2", "on");
        assertTrue(page, page.contains("<p id=\"updating\">"));
        // The update finishes in the background, so the page is polled every 200 ms while it still
        // shows the updating marker, giving up after 100 polls, which is about 20 seconds.
        for (int wait = 0; wait < 100 && page.contains("id=\"updating\""); wait++) {
            Thread.sleep(200);
            page = Console.get("/Manual");
        }
        assertTrue(page, page.contains("<td id=\"virus_in_use\">1.200.00</td>"));
        assertTrue(page, page.contains("<td id=\"malware_in_use\">3.100.00</td>"));
        assertTrue(page, page.contains("<td id=\"engine_in_use\">5.100.00</td>"));
        assertTrue(Console.get("/About").contains("<td id=\"virus_pattern\">1.200.00</td>"));
    }

    /**
     * Lists the crontab from inside the test home; the schedule tests use it to check which
     * entries the console added or left in place.
     */
    private static String crontab() throws Exception {
        return TestHome.run(TestHome.HOME.toFile(), "crontab", "-l");
    }

    @Test
    public void aScheduleIsSavedAndPutInTheCrontabUntilItIsTurnedOff() throws Exception {
        try {
            String page = Console.post("/Scheduled", "Operation", "commit", "Checkbox1", "on", "Checkbox2", "on", "Checkbox3", "on",
                    "RadioGroup1", "1", "Select1", "0", "Select2", "2", "Select3", "30");
            assertTrue(page, page.contains("name=\"RadioGroup1\" value=\"1\" checked"));
            Config ini = TestHome.ini();
            assertEquals("1", ini.getParam("active_update", "schedule_update"));
            assertEquals("0x00000003", ini.getParam("active_update", "schedule_update_component"));
            assertEquals("0x00000002", ini.getParam("active_update", "schedule_update_method"));
            assertEquals("30", ini.getParam("active_update", "schedule_update_mm"));
            // Select3 value 30 and Select2 value 2 become the minute and hour fields of the cron
            // line, so the update runs daily at 02:30.
            assertTrue(crontab(), crontab().contains("30 2 * * * " + TestHome.path("bin/TmIsuxUpdate") + " -c "
                    + TestHome.path("conf/isav.ini") + " -a 2"));

            // Committing again without Checkbox1 turns the schedule off, and the TmIsuxUpdate line
            // must then leave the crontab.
            Console.post("/Scheduled", "Operation", "commit", "Checkbox2", "on", "RadioGroup1", "1", "Select2", "2", "Select3", "30");
            assertEquals("0", TestHome.ini().getParam("active_update", "schedule_update"));
            assertFalse(crontab(), crontab().contains("TmIsuxUpdate"));
        } finally {
            // Removes the entry even when an assertion fails, so it cannot carry over into other
            // tests or the real crontab.
            new com.pelsavio.isux.gui.shared.CronEditor().remove("TmIsuxUpdate");
        }
    }

    @Test
    public void withoutTheTempFolderTheCrontabKeepsItsEntries() throws Exception {
        java.nio.file.Path tmp = TestHome.path("tmp");
        // An unrelated entry that turning the schedule on, turning it off, or adding another entry
        // must keep while the tmp folder is missing.
        new CronEditor().add("15 4 * * * true kept-entry");
        try {
            java.nio.file.Files.delete(tmp);
            Console.post("/Scheduled", "Operation", "commit", "Checkbox1", "on", "Checkbox2", "on", "RadioGroup1", "1",
                    "Select2", "2", "Select3", "30");
            assertTrue(crontab(), crontab().contains("kept-entry"));
            Console.post("/Scheduled", "Operation", "commit", "Checkbox2", "on", "RadioGroup1", "1", "Select2", "2", "Select3", "30");
            assertTrue(crontab(), crontab().contains("kept-entry"));
            new CronEditor().add("0 3 * * * true");
            assertTrue(crontab(), crontab().contains("kept-entry"));
        } finally {
            // Recreates the tmp folder for the tests that follow.
            tmp.toFile().mkdir();
            new CronEditor().remove("kept-entry");
        }
    }

    @Test
    public void aScheduleThatCannotBeWrittenFailsTheRequest() throws Exception {
        // a folder in the way of the settings' temporary copy makes each write fail
        java.nio.file.Path blocked = java.nio.file.Files.createDirectory(TestHome.path("conf/isav.ini.tmp"));
        try {
            String page = Console.post("/Scheduled", "Operation", "commit", "Checkbox1", "on", "Checkbox2", "on", "RadioGroup1", "1", "Select2", "2", "Select3", "30");
            // The response text begins with the status code, so a failed settings write must
            // produce a 500 reply.
            assertTrue(page, page.startsWith("500"));
            // The crontab must stay unchanged when the settings could not be saved.
            assertFalse(crontab(), crontab().contains("TmIsuxUpdate"));
        } finally {
            java.nio.file.Files.delete(blocked);
            new com.pelsavio.isux.gui.shared.CronEditor().remove("TmIsuxUpdate");
        }
    }
}
