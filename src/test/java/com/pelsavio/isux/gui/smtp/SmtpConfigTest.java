/*
 * Posts the SMTP configuration forms of the console and checks the values that land in the ini
 * file, read through TestHome.ini. Message texts are checked with getFileParam, which reads a
 * setting's text from its own file. Several tests log in again with Console.login and fetch the
 * page, so the values shown must come from the saved settings. Edits posted with Operation cache
 * wait until a commit on another page of the same group writes them together, and Operation reset
 * drops them.
 */
package com.pelsavio.isux.gui.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;
import com.pelsavio.isux.gui.shared.Config;

import org.junit.Before;
import org.junit.Test;

public class SmtpConfigTest {

    @Before
    public void setUp() throws Exception {
        Console.start();
    }

    @Test
    public void serverSettingsAreSavedAndShownInANewSession() throws Exception {
        // Checkbox1 on becomes max_recipient 1 and Text3 becomes max_size_limit. The relay host
        // and port go to the milter section. Text2's 50 is checked only on the page after the new
        // login.
        Console.post("/ConfigServer", "Operation", "commit", "Dirty", "true", "Text4", "relay.localhost", "Text5", "2527",
                "Select1", "0", "Text1", "inet:4444@localhost", "Checkbox1", "on", "Text2", "50", "Text3", "2048");
        Config ini = TestHome.ini();
        assertEquals("relay.localhost", ini.getParam("milter", "sendmail_server_addr"));
        assertEquals("2527", ini.getParam("milter", "sendmail_server_port"));
        assertEquals("inet:4444@localhost", ini.getParam("milter", "milter_conn"));
        assertEquals("1", ini.getParam("message", "max_recipient"));
        assertEquals("0", ini.getParam("message", "max_size"));
        assertEquals("2048", ini.getParam("message", "max_size_limit"));

        // Logging in again starts a new session, so the page below must read the values from the
        // saved settings.
        Console.login(Console.PASSWORD);
        String page = Console.get("/ConfigServer");
        assertTrue(page, page.contains("value=\"relay.localhost\"") && page.contains("value=\"50\""));
    }

    @Test
    public void theDisclaimerIsSavedToItsMessageFile() throws Exception {
        // The Text1 text must end up in the file behind inline_disclaimer_msg, as getFileParam
        // reads it.
        Console.post("/ConfigDisclaimer", "Operation", "commit", "Dirty", "true", "Checkbox1", "on", "Select1", "0", "Text1", "Read me first.");
        Config ini = TestHome.ini();
        assertEquals("1", ini.getParam("notification", "inline_disclaimer"));
        assertEquals("0", ini.getParam("notification", "inline_disclaimer_msg_location"));
        assertEquals("Read me first.", ini.getFileParam("notification", "inline_disclaimer_msg"));

        Console.login(Console.PASSWORD);
        assertTrue(Console.get("/ConfigDisclaimer").contains(">Read me first.</textarea>"));
    }

    @Test
    public void theScanTargetAndItsExtensionListRoundTrip() throws Exception {
        // Select1 is sent three times, and the values are stored joined by spaces in the order
        // sent. Text3's 20 is stored with a K suffix. The two checked boxes are stored together as
        // one hexadecimal value, 0x00000009.
        Console.post("/VirusScanIncomingTarget", "Operation", "commit", "Dirty", "true", "ServiceAct", "", "RadioGroup1", "2",
                "Select1", "EXE", "Select1", "ZIP", "Select1", "SCR", "Text2", "500", "Text3", "20", "Select2", "1", "Text4", "10",
                "Checkbox2", "on", "Checkbox5", "on");
        Config ini = TestHome.ini();
        assertEquals("2", ini.getParam("virus_filter", "scan_level"));
        assertEquals("EXE ZIP SCR", ini.getParam("virus_filter", "scan_extension"));
        assertEquals("20K", ini.getParam("VSAPI", "decompress_size_limit"));
        assertEquals("10", ini.getParam("VSAPI", "decompress_layer_limit"));
        assertEquals("0x00000009", ini.getParam("virus_filter", "grey_area_scan_type"));

        Console.login(Console.PASSWORD);
        String page = Console.get("/VirusScanIncomingTarget");
        // Whitespace is stripped so the three options can be matched in their saved order whatever
        // the page layout.
        assertTrue(page, page.replaceAll("\\s", "").contains("<option>EXE</option><option>ZIP</option><option>SCR</option></select>"));
        assertTrue(page, page.contains("name=\"RadioGroup1\" value=\"2\" checked"));
    }

    @Test
    public void scanActionsAreSaved() throws Exception {
        // Seven selects are posted, and five of the resulting settings across two sections are
        // asserted.
        Console.post("/VirusScanIncomingAction", "Operation", "commit", "Dirty", "true", "Select1", "1", "Select2", "2",
                "Select3", "3", "Select4", "2", "Select5", "1", "Select6", "2", "Select7", "3");
        Config ini = TestHome.ini();
        assertEquals("1", ini.getParam("virus_filter", "general_first_action"));
        assertEquals("2", ini.getParam("virus_filter", "general_second_action"));
        assertEquals("3", ini.getParam("virus_filter", "password_protected_file_action"));
        assertEquals("3", ini.getParam("virus_filter", "ccv_file_action"));
        assertEquals("2", ini.getParam("message", "malformed_action"));
    }

    @Test
    public void anActionMissingFromItsSectionLeavesTheSameKeyOfTheNextSection() throws Exception {
        java.nio.file.Path file = TestHome.path("conf/isav.ini");
        // Removes the first general_first_action line of the ini file. The commit must then leave
        // the type_filter section's key of the same name at 1 instead of writing the posted 2 into
        // it.
        TestHome.write(file, TestHome.read(file).replaceFirst("general_first_action=0\n", ""));
        Console.post("/VirusScanIncomingAction", "Operation", "commit", "Dirty", "true", "Select1", "2", "Select2", "1",
                "Select3", "3", "Select4", "1", "Select5", "1", "Select6", "0", "Select7", "1");
        assertEquals("1", TestHome.ini().getParam("type_filter", "general_first_action"));
    }

    @Test
    public void scanNotificationsAreSavedWithTheirMessages() throws Exception {
        // Only Checkbox2 is on, so the admin notification is stored as 0 and the sender
        // notification as 1; the texts go to their message files.
        Console.post("/VirusScanIncomingNotification", "Operation", "commit", "Dirty", "true", "Checkbox2", "on",
                "Text1", "admin text", "Text2", "sender text", "Text3", "recipient text", "Text4", "clean stamp", "Text5", "virus stamp");
        Config ini = TestHome.ini();
        assertEquals("0", ini.getParam("notification", "email_virus_detected_admin"));
        assertEquals("1", ini.getParam("notification", "email_virus_detected_sender"));
        assertEquals("sender text", ini.getFileParam("notification", "email_virus_detected_sender_msg"));
        assertEquals("virus stamp", ini.getFileParam("notification", "inline_virus_detected_msg"));
    }

    @Test
    public void blockedFileTypesActionAndNotificationsAreSaved() throws Exception {
        // Checkbox1 and Checkbox3 together are stored as block_type 0x00000005.
        Console.post("/FileBlockFile", "Operation", "commit", "Dirty", "true", "ServiceAct", "", "Checkbox1", "on", "Checkbox3", "on");
        Console.post("/FileBlockAction", "Operation", "commit", "Dirty", "true", "Select1", "2");
        Console.post("/FileBlockNotification", "Operation", "commit", "Dirty", "true", "Checkbox3", "on",
                "Text1", "a", "Text2", "b", "Text3", "blocked for you", "Text4", "d");
        Config ini = TestHome.ini();
        assertEquals("0x00000005", ini.getParam("type_filter", "block_type"));
        assertEquals("2", ini.getParam("type_filter", "general_first_action"));
        assertEquals("1", ini.getParam("notification", "email_file_blocked_recipient"));
        assertEquals("0", ini.getParam("notification", "inline_file_blocked"));
        assertEquals("blocked for you", ini.getFileParam("notification", "email_file_blocked_recipient_msg"));

        Console.login(Console.PASSWORD);
        String page = Console.get("/FileBlockFile");
        // After the new login Checkbox3 shows as checked and Checkbox2 without it, the tag closing
        // right after its name.
        assertTrue(page, page.contains("name=\"Checkbox3\" checked") && page.contains("name=\"Checkbox2\" >"));
    }

    @Test
    public void aCachedPageSurvivesTheMoveAndOneCommitWritesBoth() throws Exception {
        // cache keeps the action page's edits and redirects to the notification page, which warns
        // that they are unsaved; the ini file still holds 0.
        String page = Console.post("/VirusScanIncomingAction", "Operation", "cache", "Dirty", "true", "Redirect", "/VirusScanIncomingNotification",
                "Select1", "2", "Select2", "2", "Select3", "2", "Select4", "2", "Select5", "2", "Select6", "2", "Select7", "2");
        assertTrue(page, page.contains("<h2>Virus scan: notification</h2>") && page.contains("Changes in this group are not saved yet."));
        assertEquals("0", TestHome.ini().getParam("virus_filter", "general_first_action"));

        // One commit on the notification page writes its own texts and the cached action settings.
        Console.post("/VirusScanIncomingNotification", "Operation", "commit", "Dirty", "true",
                "Text1", "one", "Text2", "two", "Text3", "three", "Text4", "four", "Text5", "five");
        assertEquals("2", TestHome.ini().getParam("virus_filter", "general_first_action"));
        assertEquals("five", TestHome.ini().getFileParam("notification", "inline_virus_detected_msg"));
    }

    @Test
    public void resetDropsTheCachedEdits() throws Exception {
        // The cached Checkbox6 edit is dropped by reset, so the later commit on the action page
        // leaves block_type at 0x00000004.
        String page = Console.post("/FileBlockFile", "Operation", "cache", "Dirty", "true", "ServiceAct", "", "Redirect", "/FileBlockAction",
                "Checkbox6", "on");
        assertTrue(page, page.contains("<h2>File blocking: action</h2>"));
        Console.post("/FileBlockFile", "Operation", "reset");

        Console.post("/FileBlockAction", "Operation", "commit");
        assertEquals("0x00000004", TestHome.ini().getParam("type_filter", "block_type"));
    }

    @Test
    public void theFilterSwitchesStayOffWhileTheProductIsNotActivated() throws Exception {
        // The ini switch is set to 1 first; a request to turn the filter on must still leave it at
        // 0, show Off and disable the button, because the product is not activated.
        TestHome.ini().setParam("milter", "virus_filter", "1");

        String page = Console.post("/VirusScanIncomingTarget", "ServiceAct", "exec", "ServiceOP", "on");
        assertTrue(page, page.contains("<b id=\"filter\">Off</b>") && page.contains("id=\"filter_button\" disabled"));
        assertEquals("0", TestHome.ini().getParam("milter", "virus_filter"));

        page = Console.post("/FileBlockFile", "ServiceAct", "exec", "ServiceOP", "on");
        assertTrue(page, page.contains("id=\"filter_button\" disabled"));
        assertEquals("0", TestHome.ini().getParam("milter", "type_filter"));
        assertFalse(page, page.contains("<b id=\"filter\">On</b>"));
    }

    @Test
    public void aFilterSwitchSentWithoutItsValueTurnsTheFilterOff() throws Exception {
        TestHome.ini().setParam("milter", "virus_filter", "1");
        TestHome.ini().setParam("milter", "type_filter", "1");
        // Without ServiceOP the request counts as off: both answers start with 200 and both
        // switches are written as 0.
        assertTrue(Console.post("/VirusScanIncomingTarget", "ServiceAct", "exec").startsWith("200"));
        assertTrue(Console.post("/FileBlockFile", "ServiceAct", "exec").startsWith("200"));
        assertEquals("0", TestHome.ini().getParam("milter", "virus_filter"));
        assertEquals("0", TestHome.ini().getParam("milter", "type_filter"));
    }
}
