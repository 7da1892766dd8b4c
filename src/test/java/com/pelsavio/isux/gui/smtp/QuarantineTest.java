/*
 * Tests the quarantine list, search, delete, deliver and purge-setting pages against mail files
 * the test writes into the quarantine folder. Each mail is a pair of files: df plus the name holds
 * the body, and qf plus the name holds the envelope and headers. setUp empties the quarantine and
 * reprocess folders and writes four mails. Three are listed with LogType 0 and one with LogType 2.
 * Tests take a mail's record number from the row that mentions it on a list page, then post that
 * number back with an Operation.
 */
package com.pelsavio.isux.gui.smtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class QuarantineTest {
    private static final String VIRUS_LIST = "/Quarantine?Type=general&Operation=reset&LogType=0";
    /**
     * Folder that holds the df and qf pairs of every quarantined mail.
     */
    private static final Path QUARANTINE = TestHome.path("quarantine/message");
    /**
     * Folder that deliver and scandeliver operations are expected to move mail pairs into.
     */
    private static final Path REPROCESS = TestHome.path("queue/reprocess");

    @Before
    public void setUp() throws Exception {
        Console.start();
        // Both folders are emptied so that files left by earlier tests cannot change the counts or
        // the reprocess listing.
        for (Path folder : new Path[] { QUARANTINE, REPROCESS }) {
            for (File file : folder.toFile().listFiles()) {
                file.delete();
            }
        }
        // Two subjects are MIME encoded words, one Q-encoded and one B-encoded, which the pages
        // must show decoded; the angle brackets of Invoice <40-1> test HTML escaping.
        quarantine("VIRUS_A", "alice", "bob", "=?UTF-8?Q?Caf=C3=A9_order?=");
        quarantine("VIRUS_B", "carol", "dave", "Invoice <40-1>");
        quarantine("VIRUS_C", "erin", "bob", "=?UTF-8?B?V2Vla2x5IHJlcG9ydA==?=");
        quarantine("TYPE_D", "frank", "grace", "Blocked file");
    }

    private static void quarantine(String name, String from, String to, String subject) throws Exception {
        TestHome.write(QUARANTINE.resolve("df" + name), "Body of " + name + "\n");
        // Each qf line starts with a one-letter tag, S for the sender, R for the recipient and H
        // for a header, and the file ends with a dot line. The tab-led H line continues the
        // Received header.
        TestHome.write(QUARANTINE.resolve("qf" + name), "S<" + from + "@localhost>\nR<" + to + "@localhost>\nDVirus EICAR-Test-File found\n"
                + "HFrom: " + from + "@localhost\nHReceived: by localhost\nH\tid 7;\nHSubject: " + subject + "\nHX-Scanned: quarantined\n.\n");
    }

    /** The record number of the listed mail whose row holds the text. */
    private static String record(String page, String text) {
        // DOTALL lets .*? span lines, and the lazy match stops at the first </tr>. Each match
        // therefore runs from one Checkbox2 value to the end of its row, and group 1 is the record
        // number.
        Matcher row = Pattern.compile("name=\"Checkbox2\" value=\"([0-9]+)\">.*?</tr>", Pattern.DOTALL).matcher(page);
        while (row.find()) {
            if (row.group().contains(text)) {
                return row.group(1);
            }
        }
        // Fails with the whole page when no row contains the text.
        throw new AssertionError(text + " is not listed: " + page);
    }

    private static String count(String page) {
        // Returns the digits of the first count span; the test fails with the page if the page has
        // none.
        Matcher count = Pattern.compile("<span id=\"count\">([0-9]+)</span>").matcher(page);
        assertTrue(page, count.find());
        return count.group(1);
    }

    @Test
    public void bothListsShowTheirMailWithDecodedSubjectsAndPage() throws Exception {
        String page = Console.get(VIRUS_LIST);
        // Only the three VIRUS mails belong to the LogType 0 list.
        assertEquals("3", count(page));
        // The sender is shown inside escaped angle brackets, hence &#60; and &#62; around carol's
        // address.
        assertTrue(page, page.contains("Café order") && page.contains("Weekly report") && page.contains("&#60;carol@localhost&#62;"));
        assertTrue(page, page.contains("Invoice &#60;40-1&#62;"));
        assertFalse(page, page.contains("Blocked file"));

        // Two results per page show records 1 to 2, and forward shows record 3 alone.
        String first = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "result_per_page", "Select1", "2");
        String second = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "forward", "Select1", "2");
        assertTrue(first, first.contains(": 1 - 2</p>"));
        assertTrue(second, second.contains(": 3 - 3</p>"));
        // Comparing the two booleans with != is an exclusive or, so each subject must appear on
        // exactly one of the two pages.
        for (String subject : new String[] { "Café order", "Weekly report", "Invoice" }) {
            assertTrue(subject, first.contains(subject) != second.contains(subject));
        }
        // front returns to the first page.
        assertTrue(Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "front", "Select1", "2").contains(": 1 - 2</p>"));

        // LogType 2 lists only the TYPE_D mail.
        page = Console.get("/Quarantine?Type=general&Operation=reset&LogType=2");
        assertEquals("1", count(page));
        assertTrue(page, page.contains("Blocked file"));
    }

    private static String search(String from, String to, String subject, String... matchCase) throws Exception {
        // Select1 0 and Select2 10 are fixed. Checkbox3 on is appended whenever matchCase has any
        // element, and the element's value itself is never read.
        String[] fields = { "Type", "search", "Operation", "search", "Text1", from, "Text2", to, "Text3", subject, "Select1", "0", "Select2", "10" };
        if (matchCase.length > 0) {
            fields = java.util.Arrays.copyOf(fields, fields.length + 2);
            fields[fields.length - 2] = "Checkbox3";
            fields[fields.length - 1] = "on";
        }
        return Console.post("/Quarantine", fields);
    }

    @Test
    public void searchFindsJustTheMatchingMail() throws Exception {
        // A plain GET of the search type shows the search form.
        assertTrue(Console.get("/Quarantine?Type=search").contains("name=\"Text1\""));

        // Only VIRUS_B is from carol.
        String page = search("carol", "", "");
        assertEquals("1", count(page));
        assertTrue(page, page.contains("Invoice"));

        // bob is the recipient of VIRUS_A and VIRUS_C, so Invoice must not appear.
        page = search("", "bob", "");
        assertEquals("2", count(page));
        assertFalse(page, page.contains("Invoice"));

        // Lower-case café finds the decoded "Café order", so search compares against the decoded
        // subject and ignores case by default.
        page = search("", "", "café");
        assertEquals("1", count(page));
        assertTrue(page, page.contains("Café order"));

        assertEquals("1", count(search("", "", "weekly")));
        // With Checkbox3 set, case must match: "weekly" finds nothing and "Weekly" finds the one
        // mail.
        assertEquals("0", count(search("", "", "weekly", "on")));
        assertEquals("1", count(search("", "", "Weekly", "on")));
    }

    @Test
    public void deleteRemovesTheSelectedMail() throws Exception {
        // carol's record number comes from a fresh list. Redirect names the page returned after
        // the delete, which then counts two mails.
        String page = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "delete",
                "Checkbox2", record(Console.get(VIRUS_LIST), "carol"), "Redirect", VIRUS_LIST);
        assertEquals("2", count(page));
        // Both files of the pair are gone.
        assertFalse(Files.exists(QUARANTINE.resolve("qfVIRUS_B")) || Files.exists(QUARANTINE.resolve("dfVIRUS_B")));

        // Deleting from the search list works the same way, with the record number read from a
        // search for erin.
        page = Console.post("/Quarantine", "Type", "search", "Operation", "delete", "Checkbox2", record(search("erin", "", ""), "erin"),
                "Redirect", "/Quarantine?Type=search&Operation=reset");
        assertEquals("0", count(page));
        assertFalse(Files.exists(QUARANTINE.resolve("qfVIRUS_C")));

        // The LogType 2 list is opened before deleteall. Afterwards only TYPE_D is gone and
        // VIRUS_A stays.
        Console.get("/Quarantine?Type=general&Operation=reset&LogType=2");
        page = Console.post("/Quarantine", "Type", "general", "LogType", "2", "Operation", "deleteall",
                "Redirect", "/Quarantine?Type=general&Operation=reset&LogType=2");
        assertEquals("0", count(page));
        assertFalse(Files.exists(QUARANTINE.resolve("qfTYPE_D")));
        assertTrue(Files.exists(QUARANTINE.resolve("qfVIRUS_A")));
    }

    @Test
    public void deliveredMailMovesToTheReprocessQueue() throws Exception {
        // é is written as ISO-8859-1 bytes rather than UTF-8; the body must reach the reprocess
        // folder byte for byte, as checked against these bytes later.
        byte[] latin1 = "caf\u00e9\n".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(QUARANTINE.resolve("dfVIRUS_C"), latin1);
        String list = Console.get(VIRUS_LIST);
        // Each record number is read from the page returned by the previous step, because the list
        // changes after every move.
        list = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "deliver", "Checkbox2", record(list, "alice"),
                "Redirect", VIRUS_LIST);
        list = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "scandeliver", "Checkbox2", record(list, "carol"),
                "Redirect", VIRUS_LIST);
        assertEquals("1", count(list));
        // Both moved pairs keep their body and their qf envelope, and neither qf remains in
        // quarantine.
        for (String name : new String[] { "VIRUS_A", "VIRUS_B" }) {
            assertEquals("Body of " + name + "\n", TestHome.read(REPROCESS.resolve("df" + name)));
            assertTrue(TestHome.read(REPROCESS.resolve("qf" + name)).startsWith("S<"));
            assertFalse(Files.exists(QUARANTINE.resolve("qf" + name)));
        }

        // scandeliverall moves the rest of the virus list, VIRUS_C. TYPE_D belongs to the LogType
        // 2 list and stays.
        list = Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "scandeliverall", "Redirect", VIRUS_LIST);
        assertEquals("0", count(list));
        assertTrue(Files.exists(REPROCESS.resolve("qfVIRUS_C")));
        assertArrayEquals(latin1, Files.readAllBytes(REPROCESS.resolve("dfVIRUS_C")));
        assertTrue(Files.exists(QUARANTINE.resolve("qfTYPE_D")));
    }

    @Test
    public void aRecordPastTheListKeepsTheMailDeliveredBeforeIt() throws Exception {
        // a list page opened before this delete still offers record 3
        Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "delete", "Checkbox2", record(Console.get(VIRUS_LIST), "carol"),
                "Redirect", VIRUS_LIST);
        // After carol's delete only two mails are listed, so record 3 lies past the list. Record 1
        // must still be delivered, and its df and qf files make the two entries counted in
        // reprocess.
        Console.post("/Quarantine", "Type", "general", "LogType", "0", "Operation", "scandeliver", "Checkbox2", "1", "Checkbox2", "3",
                "Redirect", VIRUS_LIST);
        assertEquals(2, REPROCESS.toFile().list().length);
    }

    @Test
    public void purgeSettingsAreSaved() throws Exception {
        // Message purge is switched on with 14 of unit 1. No attachment checkbox is sent, so the
        // attachment purge is stored as 0 while its unit 2 is still saved.
        String page = Console.post("/QuarantineMaintenance", "Operation", "commit", "Checkbox1", "on", "Text1", "14", "Select1", "1",
                "Text2", "3", "Select2", "2");
        assertTrue(page, page.contains("value=\"14\""));
        assertEquals("1", TestHome.ini().getParam("message", "quarantine_purge"));
        assertEquals("14", TestHome.ini().getParam("message", "quarantine_purge_num"));
        assertEquals("1", TestHome.ini().getParam("message", "quarantine_purge_unit"));
        assertEquals("0", TestHome.ini().getParam("attachment", "quarantine_purge"));
        assertEquals("2", TestHome.ini().getParam("attachment", "quarantine_purge_unit"));
    }
}
