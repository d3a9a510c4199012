/*
 * Starts one Backend server per JVM from the settings file and publishes its URL as the
 * "socialfan.baseurl" system property, so every test class that extends this one runs the app
 * against that server. The helpers step Robolectric's main looper until asynchronous answers land,
 * post requests straight to the server's API, and register fresh users. The server and its mutable
 * collections and settings are shared by all tests in the JVM, which is why tests clear or restore
 * whatever they change.
 */
package com.dorbeza.socialfan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import backend.Backend;

/**
 * Starts the backend stand-in once in this JVM and points Config.baseurl at it, before any app
 * class reads it. Helpers wait for Volley's answers on the main looper and use the API directly.
 */
public abstract class AppTest {

    /**
     * One instance for the whole JVM; tests read and change its campaigns, users and settings
     * directly.
     */
    protected static final Backend backend;
    /**
     * Never reset, so user names stay unique across all test classes that share the server.
     */
    private static final AtomicInteger names = new AtomicInteger();

    static {
        try {
            // The settings path is resolved against the working directory, so tests must run from
            // the project root.
            backend = new Backend(Backend.readSettings(Paths.get("stubs/backend/settings.json")), 0);
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions; wrapping makes every subclass
            // fail to load instead of running without a server.
            throw new ExceptionInInitializerError(e);
        }
        // Callers append paths straight onto this URL, such as url() + "checkUser" or url() +
        // "fb/page/...", so it is expected to end with a path separator.
        System.setProperty("socialfan.baseurl", backend.url());
    }

    /** Runs the main looper until the value is there (not null, not false). */
    protected static <T> T waitFor(Supplier<T> value) {
        // 500 passes with a 20 ms sleep each give roughly ten seconds before timing out.
        for (int i = 0; i < 500; i++) {
            // Each pass first runs everything posted to the main looper, so callbacks handed over
            // from network threads are delivered before the value is checked.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Both lookups and conditions work: a Boolean supplier must become true, and any other
            // supplier must become non-null; waitFor(() -> true) returns after a single idle pass.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper for half a second, so answers still on their way arrive. */
    protected static void letAnswersArrive() throws InterruptedException {
        // Sleeps before each idle so background threads get time to post their answers; ten rounds
        // of 50 ms make the half second.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the stand-in's API as the app does and returns its answer. */
    protected static JsonObject api(String name, String... keyValues) throws Exception {
        // keyValues must come in key/value pairs; an odd count throws on the final key.
        JsonObject data = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // JSON is encoded as UTF-8 bytes, then Base64, then URL-encoded, because Base64 output can
        // contain '+', '/' and '=', which would break a form field.
        String body = "data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(
                data.toString().getBytes(StandardCharsets.UTF_8)), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + name).openConnection();
        // Asking for the output stream makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        // The body must be written and closed before the answer can be read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a failed call ends the test with an
        // exception rather than returning JSON.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers a new user through the API and returns its name (password "secret1"). */
    protected static String newUser() throws Exception {
        // The first call yields "user1", the next "user2", and so on.
        String name = "user" + names.incrementAndGet();
        JsonObject answer = api("checkUser", "username", name, "password", "secret1", "signup", "1");
        // The whole answer is the failure message, so a refused signup shows the server's reply.
        assertTrue(answer.toString(), answer.get("response_code").getAsString().equals("200"));
        return name;
    }
}
