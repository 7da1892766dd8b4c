/*
 * Prepares one runtime directory shared by all tests in the JVM and offers small file and process
 * helpers around it. setUp lays the directory out only on its first call, guarded by the
 * synchronized laidOut flag, and points the isav.home and isav.ini system properties at it; every
 * call then restores the shipped settings through resetSettings. Callers therefore call setUp
 * before ini(), path() or any program that reads those properties. run and readAll execute the
 * layout script and other commands and collect what they print.
 */
package com.pelsavio.isux;

import com.pelsavio.isux.gui.shared.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The tests' runtime copy, target/test-isav, laid out by "run.sh layout" once per test run. The
 * tests run from its bin folder, as the programs do.
 */
public final class TestHome {
    /**
     * Falls back to the current directory when the basedir property is not set.
     */
    public static final Path BASEDIR = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();
    public static final Path HOME = BASEDIR.resolve("target/test-isav");
    private static boolean laidOut;

    private TestHome() {
    }

    public static synchronized void setUp() throws Exception {
        if (!laidOut) {
            try (Stream<Path> paths = Files.walk(HOME)) {
                // Reverse path order visits children before their parents, so each directory is
                // already empty when it is deleted; HOME and the bin folder themselves are kept,
                // since the tests run from bin.
                paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(HOME) && !p.equals(HOME.resolve("bin")))
                        .forEach(p -> p.toFile().delete());
            }
            run(BASEDIR.toFile(), "sh", "run.sh", "layout", HOME.toString());
            // Set only after the layout succeeds, so programs started later read the laid-out
            // copy.
            System.setProperty("isav.home", HOME.toString());
            System.setProperty("isav.ini", HOME.resolve("conf/isav.ini").toString());
            laidOut = true;
        }
        // Runs on every call, not only the first, so settings a previous test changed do not leak
        // into the next one.
        resetSettings();
    }

    /** Puts the shipped settings and message files back, so each test starts from them. */
    public static void resetSettings() throws Exception {
        try (Stream<Path> messages = Files.list(BASEDIR.resolve("conf"))) {
            for (Path message : (Iterable<Path>) messages.filter(p -> p.toString().endsWith(".msg"))::iterator) {
                Files.copy(message, HOME.resolve("conf").resolve(message.getFileName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        String ini = new String(Files.readAllBytes(BASEDIR.resolve("conf/isav.ini")), StandardCharsets.UTF_8);
        // The shipped ini holds the @ISAV_HOME@ placeholder; replacing it gives paths inside
        // target/test-isav.
        Files.write(HOME.resolve("conf/isav.ini"), ini.replace("@ISAV_HOME@", HOME.toString()).getBytes(StandardCharsets.UTF_8));
    }

    public static Config ini() {
        return new Config(HOME.resolve("conf/isav.ini").toString());
    }

    public static Path path(String relative) {
        return HOME.resolve(relative);
    }

    public static String read(Path file) throws Exception {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    public static void write(Path file, String text) throws Exception {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs a command to its end and returns what it printed. */
    public static String run(File directory, String... command) throws Exception {
        // Merging stderr into stdout and reading everything before waitFor keeps a chatty command
        // from stalling on a full pipe.
        Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
        String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}
