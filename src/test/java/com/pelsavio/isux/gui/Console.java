package com.pelsavio.isux.gui;

import com.pelsavio.isux.TestHome;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.startup.Tomcat;

/**
 * The real src/main/webapp (web.xml, realm, JSPs) in embedded Tomcat 9, started once per test run
 * on a free port, and a browser-like client with one session at a time.
 */
public final class Console {
    public static final String PASSWORD = "admin1234";
    private static int port;

    private Console() {
    }

    /** Fresh settings, a fresh session and the admin logged in. */
    public static synchronized void start() throws Exception {
        TestHome.setUp();
        if (port == 0) {
            Tomcat tomcat = new Tomcat();
            tomcat.setBaseDir(TestHome.BASEDIR.resolve("target/test-tomcat").toString());
            tomcat.setPort(0);
            tomcat.getConnector();
            tomcat.addWebapp("", TestHome.BASEDIR.resolve("src/main/webapp").toString());
            tomcat.start();
            port = tomcat.getConnector().getLocalPort();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    TestHome.run(TestHome.HOME.toFile(), "bin/TmIsuxServiceOP", "/etc/init.d/isavd", "stop");
                } catch (Exception e) {
                    // nothing left to stop
                }
            }));
        }
        login(PASSWORD);
    }

    /** Opens the console in a new session and logs in; returns the page that follows. */
    public static String login(String password) throws Exception {
        CookieHandler.setDefault(new CookieManager());
        get("/");
        return post("/j_security_check", "j_username", "admin", "j_password", password);
    }

    public static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL("http://localhost:" + port + path).openConnection());
    }

    /** Posts a form of name and value pairs; a name may repeat. */
    public static String post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        byte[] body = in == null ? new byte[0] : TestHome.readAll(in);
        return connection.getResponseCode() + "\n" + new String(body, StandardCharsets.UTF_8);
    }
}
