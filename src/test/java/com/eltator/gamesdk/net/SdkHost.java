package com.eltator.gamesdk.net;

import android.os.Looper;

import com.eltator.server.SdkServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in for tests: started once, before BaseService is first read, with the SDK's
 * host pointed at it; what it prints is kept in {@link #received}.
 */
public final class SdkHost {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /**
     * Synchronized, so two first calls cannot start two servers or wrap System.out twice.
     */
    public static synchronized HttpServer start() throws IOException {
        if (server == null) {
            PrintStream out = System.out;
            // Wraps System.out to capture SdkServer's printed lines; every byte still goes on to
            // the old stream.
            System.setOut(new PrintStream(new OutputStream() {
                private final StringBuilder line = new StringBuilder();

                @Override
                public void write(int b) {
                    out.write(b);
                    if (b != '\n') {
                        // Each byte becomes one char, i.e. ISO-8859-1, and re-encoding the line
                        // and decoding it as UTF-8 at its end restores multibyte text.
                        line.append((char) b);
                    } else if (line.indexOf("SdkServer received") == 0) {
                        received.add(new String(line.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                        line.setLength(0);
                    } else {
                        line.setLength(0);
                    }
                }
            }, true));
            // Port 0 lets the system choose a free port, which is read back for the host property.
            server = SdkServer.start(0);
            System.setProperty("eltator.host", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return server;
    }

    /** Runs the main looper until done holds, while replies come in on other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 s, before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
