/*
 * Runs the delivery daemon as a separate JVM against the TestHome runtime and checks what reaches
 * an embedded SubEtha SMTP server. startDaemon must come first: it starts the SMTP server on a
 * free port, points both the notification and the milter ports at it, shortens the intervals, and
 * only then launches the daemon. Tests drop qf and df files into the queue directories and poll
 * the shared mails list or the file system. Because the daemon and the list live for the whole
 * class, each test matches its mails by a subject no other test uses. Two tests call AlertComposer
 * and SmtpCourier directly.
 */
package com.pelsavio.isux.daemon.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.isux.TestHome;
import com.pelsavio.isux.gui.shared.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * The delivery daemon started as its README command does, against the test runtime and an SMTP
 * server on this machine that refuses recipients named "nobody".
 */
public class CourierServerTest {
    /**
     * Each entry is {from, recipient, body}; SMTP server threads add to it and test threads read
     * it, both while holding its lock. It is never cleared.
     */
    private static final List<String[]> mails = new ArrayList<>();
    private static SMTPServer smtp;
    private static Process daemon;

    @BeforeClass
    public static void startDaemon() throws Exception {
        TestHome.setUp();
        // Port 0 lets the system pick a free port; recipients starting with "nobody" are refused,
        // which aRefusedRecipientLeavesThePairForRetry relies on.
        smtp = SMTPServer.port(0).simpleMessageListener(new SimpleMessageListener() {
            public boolean accept(String from, String recipient) {
                return !recipient.startsWith("nobody");
            }

            public void deliver(String from, String recipient, InputStream data) throws java.io.IOException {
                // ISO-8859-1 maps each byte to one char, so the bytes the retry test writes come
                // back unchanged.
                String body = new String(TestHome.readAll(data), "ISO-8859-1");
                synchronized (mails) {
                    mails.add(new String[] { from, recipient, body });
                }
            }
        }).build();
        smtp.start();
        Config ini = TestHome.ini();
        // The reprocess queue goes through the milter port and the notification queue through the
        // SMTP port; both point at the same test server.
        ini.setParam("notification", "smtp_server_port", Integer.toString(smtp.getPortAllocated()));
        ini.setParam("milter", "sendmail_server_port", Integer.toString(smtp.getPortAllocated()));
        ini.setParam("notification", "check_interval", "1");
        ini.setParam("notification", "retry_interval", "1");
        // A stop threshold of 0 and a disk threshold far above the real free space make both
        // alerts fire during the run.
        ini.setParam("notification", "service_stop_admin_notification_threshold", "0");
        ini.setParam("notification", "disk_space_admin_notification_threshold", "100000000");
        // Stops the scanning service so the daemon has a stopped service to report in
        // theAlertsOfAStoppedServiceAndOfLowDiskSpaceAreDelivered.
        TestHome.run(TestHome.HOME.toFile(), "bin/TmIsuxServiceOP", "/etc/init.d/isavd", "stop");
        daemon = start(TestHome.path("conf/isav.ini"));
    }

    @AfterClass
    public static void stopDaemon() throws Exception {
        // destroy asks the daemon to end; the wait gives up after 10 seconds rather than hanging
        // the build.
        daemon.destroy();
        daemon.waitFor(10, TimeUnit.SECONDS);
        smtp.stop();
    }

    /** Starts CourierServer from isav.home/bin and waits for its start banner. */
    private static Process start(Path settings) throws Exception {
        // Runs from bin with the same settings, home, native library path and compiled classes as
        // the shipped start command; stderr is merged so the banner search sees both streams.
        Process process = new ProcessBuilder("java", "-Disav.ini=" + settings,
                "-Disav.home=" + TestHome.HOME, "-Djava.library.path=" + TestHome.BASEDIR.resolve("target/native"),
                "-cp", TestHome.BASEDIR.resolve("target/classes").toString(), CourierServer.class.getName())
                .directory(TestHome.path("bin").toFile()).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        // Reads one byte at a time until the banner appears; end of stream fails the test with
        // everything printed so far, which shows why the daemon died.
        while (output.indexOf("Reprocess queue") == -1) {
            int c = process.getInputStream().read();
            assertTrue("no start banner: " + output, c != -1);
            output.append((char) c);
        }
        return process;
    }

    /** A copy of the settings with one notification value changed. */
    private static Path settings(String name, String key, String value) throws Exception {
        // Works on a copy under a new name, so the settings the shared daemon reads stay
        // untouched.
        Path copy = TestHome.path("conf/" + name);
        Files.copy(TestHome.path("conf/isav.ini"), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        new Config(copy.toString()).setParam("notification", key, value);
        return copy;
    }

    private static void queue(String queue, String name, String qf, String df) throws Exception {
        // The data file is written before the control file, so the daemon never sees a qf without
        // its df.
        TestHome.write(TestHome.path(queue).resolve("df" + name), df);
        TestHome.write(TestHome.path(queue).resolve("qf" + name), qf);
    }

    /** Waits for the mails whose data holds the text, one per recipient. */
    private static List<String[]> await(String text, int count) throws Exception {
        return await(text, count, 15);
    }

    /**
     * Polls every 100 ms, up to seconds × 10 tries (15 seconds gives 150), rebuilding the match
     * list each time and stopping once count mails match; the final assert wants exactly count.
     */
    private static List<String[]> await(String text, int count, int seconds) throws Exception {
        List<String[]> found = new ArrayList<>();
        for (int wait = 0; wait < seconds * 10 && found.size() < count; wait++) {
            Thread.sleep(100);
            found.clear();
            synchronized (mails) {
                for (String[] mail : mails) {
                    if (mail[2].contains(text)) {
                        found.add(mail);
                    }
                }
            }
        }
        assertEquals("mails holding " + text, count, found.size());
        return found;
    }

    private static void awaitFile(Path file) throws Exception {
        // 150 polls of 100 ms give the file 15 seconds to appear.
        for (int wait = 0; wait < 150 && !Files.exists(file); wait++) {
            Thread.sleep(100);
        }
        assertTrue(file + " is missing", Files.exists(file));
    }

    @Test
    public void aNotificationPairIsSentToEachRecipientAndRemoved() throws Exception {
        // In the qf, S is the sender, R a comma-separated recipient list and H header lines; the
        // lone dots in the data test that dot lines survive the SMTP transfer.
        queue("queue/notification", "Notify1", "S<alice@localhost>\nR<bob@localhost>,<carol@localhost>\nDVirus EICAR found\n"
                + "HFrom: alice@localhost\nHSubject: Notification test\n", "line one\r\n.\r\n.\r\n.line four\r\n");

        List<String[]> sent = await("Subject: Notification test", 2);
        assertEquals("alice@localhost", sent.get(0)[0]);
        assertEquals("bob@localhost", sent.get(0)[1]);
        assertEquals("carol@localhost", sent.get(1)[1]);
        // The H lines become CRLF-ended headers, then an empty line, then the df data unchanged.
        assertTrue(sent.get(0)[2], sent.get(0)[2].contains("From: alice@localhost\r\nSubject: Notification test\r\n\r\nline one\r\n.\r\n.\r\n.line four\r\n"));
        // Gives the daemon time to remove the pair after the second delivery.
        Thread.sleep(500);
        assertFalse(Files.exists(TestHome.path("queue/notification/qfNotify1")));
        assertFalse(Files.exists(TestHome.path("queue/notification/dfNotify1")));
    }

    @Test
    public void aReprocessPairGoesToTheMailServer() throws Exception {
        // Reprocess pairs go to the milter port, which also points at the test server here.
        queue("queue/reprocess", "VIRUS_Reprocess1", "S<alice@localhost>\nR<dave@localhost>\nDVirus EICAR found\nHSubject: Reprocess test\n",
                "reprocessed body\r\n");

        assertEquals("dave@localhost", await("Subject: Reprocess test", 1).get(0)[1]);
    }

    @Test
    public void aPairTheServerCannotTakeIsRetriedAfterTheInterval() throws Exception {
        Config ini = TestHome.ini();
        // The socket is closed when the try block ends, so nothing listens on that port and the
        // delivery fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            ini.setParam("notification", "smtp_server_port", Integer.toString(closed.getLocalPort()));
        }
        Files.write(TestHome.path("queue/notification/dfRetry1"), "caf\u00e9\r\n".getBytes("ISO-8859-1"));
        TestHome.write(TestHome.path("queue/notification/qfRetry1"), "S<alice@localhost>\nR<erin@localhost>\nHSubject: Retry test\n");
        // A failed pair is renamed from qf/df to eqf/edf.
        Path eqf = TestHome.path("queue/notification/eqfRetry1");
        awaitFile(eqf);
        assertTrue(Files.exists(TestHome.path("queue/notification/edfRetry1")));
        // Restores the working port in the settings the running daemon reads, so only the waiting
        // time stops the retry now.
        ini.setParam("notification", "smtp_server_port", Integer.toString(smtp.getPortAllocated()));

        // Two seconds are shorter than the retry interval, so the eqf must still be there.
        Thread.sleep(2000);
        assertTrue("retried before the interval", Files.exists(eqf));
        long twoMinutesAgo = System.currentTimeMillis() - 120000;
        // Moving the eqf's time back 120000 ms (two minutes) puts it past the interval, and the
        // pair is retried.
        eqf.toFile().setLastModified(twoMinutesAgo);

        assertTrue(await("Subject: Retry test", 1).get(0)[2].contains("caf\u00e9\r\n"));
    }

    @Test
    public void anEqfWithoutItsEdfIsNotPutBackAlone() throws Exception {
        // Each queue gets an eqf with no edf, already old enough to be retried.
        for (String queue : new String[] { "queue/notification", "queue/reprocess" }) {
            Path eqf = TestHome.path(queue + "/eqfOrphan1");
            TestHome.write(eqf, "S<alice@localhost>\nR<grace@localhost>\nHSubject: Orphan test\n");
            eqf.toFile().setLastModified(System.currentTimeMillis() - 120000);
        }
        // After three seconds neither queue may have turned the lone eqf back into a qf.
        Thread.sleep(3000);
        assertFalse(Files.exists(TestHome.path("queue/notification/qfOrphan1")));
        assertFalse(Files.exists(TestHome.path("queue/reprocess/qfOrphan1")));
    }

    @Test
    public void aRefusedRecipientLeavesThePairForRetry() throws Exception {
        // The test server refuses "nobody", so the pair is renamed to eqf/edf and the qf
        // disappears.
        queue("queue/notification", "Refused1", "S<alice@localhost>\nR<nobody@localhost>\nDVirus EICAR found\nHSubject: Refused test\n", "body\r\n");

        awaitFile(TestHome.path("queue/notification/eqfRefused1"));
        assertTrue(Files.exists(TestHome.path("queue/notification/edfRefused1")));
        assertFalse(Files.exists(TestHome.path("queue/notification/qfRefused1")));
    }

    @Test
    public void aLockedPairIsLeftAlone() throws Exception {
        Path lock = TestHome.path("queue/notification/qfLocked1.lock");
        // The lock file is created before the pair, so the daemon finds the pair locked from the
        // start.
        Files.createFile(lock);
        queue("queue/notification", "Locked1", "S<alice@localhost>\nR<frank@localhost>\nDVirus EICAR found\nHSubject: Locked test\n", "body\r\n");
        Thread.sleep(3000);
        assertTrue(Files.exists(TestHome.path("queue/notification/qfLocked1")));

        // Once the lock is gone, the pair is delivered normally.
        Files.delete(lock);
        await("Subject: Locked test", 1);
    }

    @Test
    public void theAlertsOfAStoppedServiceAndOfLowDiskSpaceAreDelivered() throws Exception {
        // Sender and recipient come from the shipped settings; the disk alert fires because the
        // disk threshold was set far above the free space.
        String[] disk = await("Subject: Low disk space", 1).get(0);
        assertEquals("isav@localhost", disk[0]);
        assertEquals("admin@localhost", disk[1]);
        assertTrue(disk[2], disk[2].matches("(?s).*Only [0-9]+ MB of disk space are free.*"));

        // The stopped-service alert gets 80 seconds because it reports whole minutes of downtime.
        String[] stopped = await("Subject: Scanning service stopped", 1, 80).get(0);
        assertTrue(stopped[2], stopped[2].contains("The scanning service has been stopped for 1 minutes."));
    }

    @Test
    public void aStoppedServiceIsReportedOncePerSendInterval() throws Exception {
        Path settings = settings("isav-alert.ini", "service_stop_admin_notification_subject", "Stopped once");
        String shared = System.getProperty("isav.ini");
        // AlertComposer reads isav.ini when it is built, so the property is pointed at the copy
        // just for the constructor and restored in finally for the other tests.
        System.setProperty("isav.ini", settings.toString());
        AlertComposer composer;
        try {
            composer = new AlertComposer();
        } finally {
            System.setProperty("isav.ini", shared);
        }
        // 150000 ms is 2.5 minutes, reported as "stopped for 2 minutes".
        composer.mISAVDeadTimeStamp = System.currentTimeMillis() - 150000;
        Method check = AlertComposer.class.getDeclaredMethod("checkISAVDownTime");
        check.setAccessible(true);

        check.invoke(composer);
        assertTrue(await("Subject: Stopped once", 1).get(0)[2].contains("stopped for 2 minutes"));
        // Waits up to 5 seconds for the daemon to deliver and remove the queued ISALERT files, so
        // the next count starts from zero.
        for (int wait = 0; wait < 50 && alerts().length > 0; wait++) {
            Thread.sleep(100);
        }
        // A second check in the same send interval must queue no new alert.
        check.invoke(composer);
        assertEquals(0, alerts().length);
    }

    @Test
    public void aDiskStatThatThrowsSkipsTheDiskCheck() throws Exception {
        Method check = AlertComposer.class.getDeclaredMethod("checkDiskSpace");
        check.setAccessible(true);
        // Without isav.home the disk statistics call throws; invoke would wrap an escaping
        // exception and fail the test, so passing means the check caught it. The property is
        // restored in finally.
        String home = System.clearProperty("isav.home");
        try {
            check.invoke(new AlertComposer());
        } finally {
            System.setProperty("isav.home", home);
        }
    }

    private static File[] alerts() {
        // Lists the alert files still waiting in the notification queue, which the composer names
        // with ISALERT.
        return TestHome.path("queue/notification").toFile().listFiles((dir, name) -> name.contains("ISALERT"));
    }

    /** SmtpCourier.send() to a server here that answers each command, or the data, with the next reply. */
    private static int sendTo(String greeting, String... replies) throws Exception {
        // A one-connection scripted server: it sends the greeting, then answers each line it reads
        // with the next reply. After a reply starting with 354 it skips lines up to the lone ".",
        // so the whole message counts as one command. It closes the connection when the client
        // does or when the replies run out.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread script = new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    client.getOutputStream().write(greeting.getBytes());
                    boolean data = false;
                    for (int i = 0;; i++) {
                        String line = in.readLine();
                        while (data && line != null && !line.equals(".")) {
                            line = in.readLine();
                        }
                        if (line == null || i == replies.length) {
                            break;
                        }
                        data = replies[i].startsWith("354");
                        client.getOutputStream().write((replies[i] + "\r\n").getBytes());
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
            script.start();
            int result = new SmtpCourier(new SmtpDeliverable() {
                public String getSmtpServerAddr() { return "localhost"; }
                public int getSmtpServerPort() { return server.getLocalPort(); }
                public String getHELO() { return "localhost"; }
                public String getMAILFROM() { return "<alice@localhost>"; }
                public String getRCPTTO() { return "<bob@localhost>"; }
                public String getDATA() { return "Subject: Script test\r\n\r\nbody"; }
            }).send();
            script.join();
            return result;
        }
    }

    @Test
    public void aMultiLineReplyIsReadWholeAndAClosedConnectionFailsTheSend() throws Exception {
        // The greeting's "220-" line must be read together with the final "220" line before HELO;
        // the full dialogue gives 0.
        assertEquals(0, sendTo("220-first line\r\n220 ready\r\n", "250 hello", "250 sender", "250 recipient", "354 go", "250 queued", "221 bye"));
        // With no replies, the server closes right after HELO, and send returns -1.
        assertEquals(-1, sendTo("220 ready\r\n"));
    }

    @Test
    public void aTermSignalEndsTheDaemonCleanly() throws Exception {
        // Uses a copy with disk alerts off, so this extra daemon queues no alert that the shared
        // one would deliver.
        Process process = start(settings("isav-quiet.ini", "disk_space_admin_notification", "0"));
        TestHome.run(TestHome.HOME.toFile(), "kill", "-TERM", Long.toString(process.pid()));

        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        // start() already consumed the output up to the banner; the rest is read after the process
        // has ended.
        String output = new String(TestHome.readAll(process.getInputStream()), "UTF-8");
        assertTrue(output, output.contains("delivery server exits gracefully."));
    }
}
