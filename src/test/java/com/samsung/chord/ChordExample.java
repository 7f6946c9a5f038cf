/*
 * Each JVM runs this same test. The first one starts a copy of itself with a marker property, so
 * the two play the two Chord nodes. In each process the test thread starts the manager and then
 * only pumps the main looper until both flags are set or a minute passes. The channel is joined
 * from onStarted, and the greeting is sent from onNodeJoined, so every step after start is driven
 * by callbacks.
 */
package com.samsung.chord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's Chord example: this process starts a second one like it; each starts ChordManager on
 * Wi-Fi, joins channel "DrawItExample", sends the other node a line of text and prints the line it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChordExample {
    /**
     * These are written by the channel listener and polled by the wait loop. Both must be true for
     * the test to pass.
     */
    boolean sent, received;

    @Test
    public void run() throws Exception {
        Process other = null;
        // The property is absent only in the first process. The child gets it on its command line,
        // so it spawns no third copy and leaves other null.
        if (System.getProperty("chord.example.second") == null) {
            List<String> cmd = new ArrayList<>();
            cmd.add(System.getProperty("java.home") + "/bin/java");
            // Passes the parent's JVM flags on to the child, so both run with the same settings.
            cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            cmd.add("-Dchord.example.second=1");
            // The child runs this same class through JUnitCore with the parent's class path.
            cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", ChordExample.class.getName()));
            // inheritIO sends the child's printed lines to the parent's console.
            other = new ProcessBuilder(cmd).inheritIO().start();
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // the host reports Wi-Fi connected, as on a device in a Wi-Fi network
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final ChordManager chord = ChordManager.getInstance(ctx);
        // Each process uses a chord-example folder under the system temp directory.
        chord.setTempDirectory(new File(System.getProperty("java.io.tmpdir"), "chord-example").getPath());
        // start returns a code at once. The channel is joined only later, from onStarted.
        int rc = chord.start(ChordManager.INTERFACE_TYPE_WIFI, new IChordManagerListener() {
            public void onStarted(String name, int reason) {
                System.out.println(name + ": started");
                chord.joinChannel("DrawItExample", new IChordChannelListener() {
                    public void onNodeJoined(String node, String channel) {
                        String line = "Hello " + node + ", this is " + chord.getName();
                        // The result of sendData is kept, so sent stays false if the send was
                        // refused. The line goes as a single byte array in the payload.
                        sent = chord.getJoinedChannel(channel).sendData(node, "TEXT", new byte[][] {line.getBytes()});
                        System.out.println(chord.getName() + ": " + node + " joined " + channel + ", sent: " + line);
                    }

                    public void onDataReceived(String node, String channel, String type, byte[][] payload) {
                        // Only the first array is printed, which matches the single array the
                        // other node sends.
                        System.out.println(chord.getName() + ": received from " + node + ": " + new String(payload[0]));
                        received = true;
                    }

                    public void onNodeLeft(String node, String channel) {}
                    public void onFileWillReceive(String n, String c, String a, String b, String d, String e, long s) {}
                    public void onFileReceived(String n, String c, String a, String b, String d, String e, long s, String p) {}
                    public void onFileFailed(String n, String c, String a, String b, String d, int e) {}
                    public void onFileSent(String n, String c, String a, String b, String d, String e) {}
                    public void onFileChunkSent(String n, String c, String a, String b, String d, String e, long s, long t, long u) {}
                    public void onFileChunkReceived(String n, String c, String a, String b, String d, String e, long s, long t) {}
                });
            }

            public void onNetworkDisconnected() {}
            public void onError(int error) { System.out.println("error " + error); }
        });
        assertEquals(ChordManager.ERROR_NONE, rc);
        // Each pass idles the main looper so posted callbacks run, then sleeps 20 ms. The loop
        // ends when both flags hold or after 60000 ms.
        for (long end = System.currentTimeMillis() + 60000; !(sent && received) && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        // The manager is stopped before the assertion, so it is released even if the wait timed
        // out.
        chord.stop();
        assertTrue("line sent and received", sent && received);
        // Only the first process has a child. Its exit code 0 shows the child's own run of this
        // test passed too.
        if (other != null)
            assertEquals(0, other.waitFor());
    }
}
