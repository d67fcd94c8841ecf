package com.rallavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallavel.server.RewardServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * Starts the server replacement in-process (unless -Dserver names one) and points the app's
 * server host at it: https URLs open http://127.0.0.1:port with the same path.
 */
public class Server {

    static void start() throws IOException {
        if (System.getProperty("server") == null) {
            System.setProperty("server", "http://127.0.0.1:" + new RewardServer(0).port());
        }
        pointHostAt();
    }

    static void pointHostAt() {
        if (System.getProperty("server.handler") != null) {
            return;
        }
        System.setProperty("server.handler", "installed");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL(System.getProperty("server") + url.getFile()).openConnection();
            }
        });
    }

    /** A GET on the server, as the offer networks send postbacks. */
    static String get(String pathAndQuery) throws IOException {
        return read(new URL(System.getProperty("server") + pathAndQuery).openStream());
    }

    /** A POST of the app's API, as the app's other users make them. */
    static JSONObject post(String path, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        URLConnection connection = new URL(System.getProperty("server") + "/users/" + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return new JSONObject(read(connection.getInputStream()));
    }

    /** Registers another user, as StartActivity does, and gives its id. */
    static String newUser() throws Exception {
        return post("regiter_user", "gid", UUID.randomUUID().toString()).getString("id");
    }

    private static String read(InputStream stream) {
        try (Scanner in = new Scanner(stream, "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper until the value is there (not null, not false): answers and tasks end there. */
    static <T> T idleUntil(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = value.get();
            if (got != null && !Boolean.FALSE.equals(got)) {
                return got;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
