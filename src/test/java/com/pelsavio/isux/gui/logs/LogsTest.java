/*
 * Tests the log query, export, summary and maintenance pages against log files the test writes
 * itself. setUp empties the log folder and writes virus and file-blocking logs dated back from
 * noon today. Each test then posts query forms and reads the count, the page range or the CSV
 * rows. Posting a query with Operation viewInit gives later paging and export requests something
 * to act on, so those requests follow a query. Without one, they fall back to the query form.
 */
package com.pelsavio.isux.gui.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.Console;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class LogsTest {
    /**
     * Written by log after every record.
     */
    private static final String SEPARATOR = "----------------------------------\n";
    /**
     * Noon of the current local day, set in setUp; every log date is counted back from it, and
     * noon keeps each record's timestamp well inside its calendar day.
     */
    private GregorianCalendar today;

    @Before
    public void setUp() throws Exception {
        Console.start();
        // Emptying the folder first keeps files from earlier tests, such as the vl logs, out of
        // this test's counts.
        for (File file : TestHome.path("log").toFile().listFiles()) {
            file.delete();
        }
        GregorianCalendar now = new GregorianCalendar();
        today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 12, 0);
        // Two virus records today, one three days back and one twenty days back, plus one
        // file-blocking record today. The counts asserted later follow from these: 3 within three
        // days and 4 in all.
        log("virus_log.", 0, "Invoice <40-1>", "Weekly report");
        log("virus_log.", 3, "Old news");
        log("virus_log.", 20, "Very old news");
        log("type_log.", 0, "Blocked file");
    }

    /** A log file of the day so many days back, with one record per subject. */
    private void log(String prefix, int daysBack, String... subjects) throws Exception {
        // Works on a clone, so the shared today value is not shifted by add.
        GregorianCalendar day = (GregorianCalendar) today.clone();
        day.add(Calendar.DATE, -daysBack);
        StringBuilder log = new StringBuilder();
        for (String subject : subjects) {
            // The Date field is seconds since the epoch, the calendar's milliseconds divided by
            // 1000.
            log.append("Date: ").append(day.getTimeInMillis() / 1000).append("\nFrom: alice@localhost\nTo: bob@localhost\nSubject: ")
                    .append(subject).append("\nVirus: EICAR-Test-File\nFile: eicar.com\nAction: quarantined\nResult: done\n").append(SEPARATOR);
        }
        // The prefix is joined directly to the date in MM.dd.yyyy form, so prefix "vl" gives a
        // name of vl followed by the date with no dot between.
        TestHome.write(TestHome.path("log").resolve(prefix + new SimpleDateFormat("MM.dd.yyyy").format(day.getTime())), log.toString());
    }

    private static String count(String page) {
        // Returns the digits of the first count span; the test fails with the whole page if the
        // page has none.
        Matcher count = Pattern.compile("<span id=\"count\">([0-9]+)</span>").matcher(page);
        assertTrue(page, count.find());
        return count.group(1);
    }

    private static String query(String... fields) throws Exception {
        // Builds Operation viewInit followed by the given pairs. copyOf pads the two-element array
        // with nulls up to the full length, and arraycopy fills them from index 2; six field
        // strings give eight entries.
        String[] form = java.util.Arrays.copyOf(new String[] { "Operation", "viewInit" }, 2 + fields.length);
        System.arraycopy(fields, 0, form, 2, fields.length);
        return Console.post("/Query", form);
    }

    @Test
    public void theQueryFormListsTheDatesOfTheLogs() throws Exception {
        // Select1 0 picks the virus log. The date selects must start at the earliest log written,
        // the one twenty days back.
        String page = Console.get("/Query?Operation=getDateRange&Select1=0");
        GregorianCalendar first = (GregorianCalendar) today.clone();
        first.add(Calendar.DATE, -20);
        // Whitespace is stripped so that the select tag and its first option can be matched
        // together whatever the line breaks. The year select must open with the earliest log's
        // year.
        assertTrue(page, page.replaceAll("\\s", "").contains("<selectname=\"Select6\"><option>" + first.get(Calendar.YEAR) + "</option>"));
        assertTrue(page, page.contains("<option>" + (first.get(Calendar.MONTH) + 1) + "</option>"));
    }

    @Test
    public void aRangeListsJustItsRecordsPageByPage() throws Exception {
        // RadioGroup1 0 takes the range from Select3. Value 3 yields 3 records, today's two plus
        // the one three days back, and leaves out the twenty-day record.
        String page = query("Select1", "0", "RadioGroup1", "0", "Select3", "3");
        assertEquals("3", count(page));
        assertTrue(page, page.contains("Invoice &#60;40-1&#62;") && page.contains(new SimpleDateFormat("MM/dd/yyyy").format(today.getTime())));
        assertTrue(page, !page.contains("Very old news"));

        // With two results per page the first page shows records 1 to 2, and forward shows record
        // 3 alone. Old news lands on the first page and Weekly report on the last.
        String first = Console.post("/Query", "Operation", "result_per_page", "Protocol", "1", "Select1", "2");
        assertTrue(first, first.contains(": 1 - 2"));
        String next = Console.post("/Query", "Operation", "forward", "Protocol", "1", "Select1", "2");
        assertTrue(next, next.contains(": 3 - 3") && next.contains("Weekly report") && first.contains("Old news"));

        // Select3 0 counts all four virus records, including the twenty-day one.
        assertEquals("4", count(query("Select1", "0", "RadioGroup1", "0", "Select3", "0")));
        // Protocol 4 is expected to show the FTP virus log heading.
        assertTrue(Console.post("/Query", "Operation", "front", "Protocol", "4", "Select1", "10").contains("<h2>Virus log (FTP)</h2>"));
    }

    @Test
    public void fromAndToDatesListTheRecordsOfThoseDays() throws Exception {
        GregorianCalendar day = (GregorianCalendar) today.clone();
        day.add(Calendar.DATE, -20);
        // The from and to dates are the same day twenty days back, so the range covers just that
        // day.
        String month = Integer.toString(day.get(Calendar.MONTH) + 1), date = Integer.toString(day.get(Calendar.DATE)),
                year = Integer.toString(day.get(Calendar.YEAR));

        // RadioGroup1 1 switches to the from and to selects: Select4 to Select6 give the from
        // month, day and year, and Select7 to Select9 the to date.
        String page = query("Select1", "0", "RadioGroup1", "1", "Select4", month, "Select5", date, "Select6", year,
                "Select7", month, "Select8", date, "Select9", year);
        assertEquals("1", count(page));
        assertTrue(page, page.contains("Very old news"));

        // Select1 3 picks the SMTP file-blocking log, which holds one record today.
        page = query("Select1", "3", "RadioGroup1", "0", "Select3", "1");
        assertTrue(page, page.contains("<h2>File blocking log (SMTP)</h2>") && page.contains("Blocked file"));
    }

    @Test
    public void anUndatedLogIsLeftOutOfADayAndListedLastOfAll() throws Exception {
        // With prefix "vl" the virus logs are read from the vl files, so the virus_log files
        // written in setUp no longer count.
        TestHome.ini().setParam("logs", "isav_virus_log_prefix", "vl");
        log("vl", 0, "Today");
        log("vl", 3, "Older");
        String day = new SimpleDateFormat("MM.dd.yyyy").format(today.getTime());
        // Copies today's two-record virus log into a file named just vl, with no date. A one-day
        // range must ignore it, so only the dated Today record counts.
        TestHome.write(TestHome.path("log/vl"), TestHome.read(TestHome.path("log/virus_log." + day)));
        assertEquals("1", count(query("Select1", "0", "RadioGroup1", "0", "Select3", "1")));

        // With no day limit the count is 4: Today, Older and the two records of the undated file.
        assertEquals("4", count(query("Select1", "0", "RadioGroup1", "0", "Select3", "0")));
        // Row 0 is the header. The dated records come oldest first and the undated file's records
        // come last, so Older, Today, Invoice and Weekly report fill rows 1 to 4.
        String[] rows = Console.get("/Export?Protocol=SMTP").split("\n");
        assertTrue(String.join("\n", rows), rows[1].contains(",Older,") && rows[2].contains(",Today,") && rows[4].contains(",Weekly report,"));
    }

    @Test
    public void aUserRangeOverASpringClockChangeKeepsItsFirstDay() throws Exception {
        // Saved so the finally block can restore the default zone for other tests.
        TimeZone zone = TimeZone.getDefault();
        ZoneId spring = ZoneId.of("Europe/Berlin");
        // Wants a zone whose latest transition was a gap, where clocks moved forward; if Berlin's
        // latest transition is not a gap, Sydney is used instead.
        if (!spring.getRules().previousTransition(Instant.now()).isGap()) {
            spring = ZoneId.of("Australia/Sydney");
        }
        TimeZone.setDefault(TimeZone.getTimeZone(spring));
        try {
            // Runs setUp again so today and the logs are computed in the new default zone.
            setUp();
            // The day before the local date of that transition; a one-day range on it must still
            // find its record.
            LocalDate day = spring.getRules().previousTransition(Instant.now()).getDateTimeBefore().toLocalDate().minusDays(1);
            // daysBack is the number of days from that day to today, so log writes the record at
            // noon on that day.
            log("type_log.", (int) ChronoUnit.DAYS.between(day, LocalDate.now()), "Before the clock change");
            String month = Integer.toString(day.getMonthValue()), date = Integer.toString(day.getDayOfMonth()), year = Integer.toString(day.getYear());
            assertEquals("1", count(query("Select1", "3", "RadioGroup1", "1", "Select4", month, "Select5", date, "Select6", year,
                    "Select7", month, "Select8", date, "Select9", year)));
        } finally {
            // Restored in finally so a failed assertion does not leave the zone changed.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void listingAPageLeavesTheQueryFileClosed() throws Exception {
        query("Select1", "0", "RadioGroup1", "0", "Select3", "0");
        Console.post("/Query", "Operation", "forward", "Protocol", "1", "Select1", "2");
        // /proc/self/fd lists this process's open descriptors as symbolic links; none may point at
        // a file whose name contains ISAV-GUI-QUERY-.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(fd.toString(), Files.readSymbolicLink(fd.toPath()).toString().contains("ISAV-GUI-QUERY-"));
            } catch (IOException closedMeanwhile) {
                // not open any more
            }
        }
    }

    @Test
    public void withoutASavedQueryThePagingAndTheExportGoBackToTheQueryForm() throws Exception {
        // No query is posted in this test, so both the paging response and the export response
        // must start with 200 and carry the query form's hidden viewInit field.
        for (String page : new String[] { Console.post("/Query", "Operation", "forward", "Select1", "10"), Console.get("/Export?Protocol=SMTP") }) {
            assertTrue(page, page.startsWith("200") && page.contains("<input type=\"hidden\" name=\"Operation\" value=\"viewInit\">"));
        }
    }

    @Test
    public void theExportHoldsTheQueriedRecords() throws Exception {
        // The semicolon set here is the separator expected in the rows below.
        TestHome.ini().setParam("logs", "csv_separator", ";");
        // A one-day range selects today's two virus records.
        query("Select1", "0", "RadioGroup1", "0", "Select3", "1");

        String[] rows = Console.get("/Export?Protocol=SMTP").split("\n");
        // One header row plus the two records.
        assertEquals(3, rows.length);
        String day = new SimpleDateFormat("MM/dd/yyyy").format(today.getTime());
        // The date in MM/dd/yyyy plus 12:00:00 matches the noon timestamp in local time; the
        // subject is exported as written, not HTML-escaped as on the query page.
        assertEquals(day + " 12:00:00;alice@localhost;bob@localhost;Invoice <40-1>;EICAR-Test-File;eicar.com;quarantined;done", rows[1]);
        assertTrue(rows[2], rows[2].contains(";Weekly report;"));
    }

    @Test
    public void theSummaryCountsTheDetectionsOfTheVirusLogs() throws Exception {
        // Expects 2 today, 3 within seven days and 4 within thirty days, which are exactly the
        // virus records from setUp; the file-blocking record is not counted.
        String page = Console.get("/Summary1?reset=1");
        assertTrue(page, page.contains("<td id=\"today\">2</td>"));
        assertTrue(page, page.contains("<td id=\"seven_days\">3</td>"));
        assertTrue(page, page.contains("<td id=\"thirty_days\">4</td>"));
    }

    @Test
    public void purgeSettingsAreSaved() throws Exception {
        // Checkbox1 on is stored as log_purge 1, and Text1 and Select1 become the purge number and
        // unit; the page must show the saved number again.
        String page = Console.post("/Maintenance", "Operation", "commit", "Checkbox1", "on", "Text1", "9", "Select1", "2");
        assertTrue(page, page.contains("value=\"9\""));
        assertEquals("1", TestHome.ini().getParam("logs", "log_purge"));
        assertEquals("9", TestHome.ini().getParam("logs", "log_purge_num"));
        assertEquals("2", TestHome.ini().getParam("logs", "log_purge_unit"));
    }
}
