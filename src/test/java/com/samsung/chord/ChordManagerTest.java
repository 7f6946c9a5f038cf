/*
 * The test plays the remote node itself. A UDP socket on loopback at chord.basePort plus 15
 * receives the node's packets and answers in the same newline-separated text form. One dynamic
 * proxy implements all three listener interfaces and turns each callback into a string such as
 * "onNodeJoined peer game" in a shared list, which await polls. recv remembers the port the node
 * last sent from, and send replies to that port, so send only works after some recv. Most tests go
 * through startAndJoin, and tearDown stops any manager a test left running.
 */
package com.samsung.chord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Drives ChordManager over the stand-in core; the other node is this test speaking the core's UDP packets. */
@RunWith(RobolectricTestRunner.class)
public class ChordManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A copy-on-write list lets callbacks append while await iterates over it.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Object methods are answered directly so the proxy can be compared and hashed. Every other
     * call is logged as its name followed by its arguments, and a byte[][] payload is logged as
     * its arrays' text joined by spaces, so {"a","bc"} logs as "a bc".
     */
    final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IChordManagerListener.class,
            IChordChannelListener.class, ChordManager.INetworkListener.class}, (p, m, a) -> {
        if (m.getDeclaringClass() == Object.class)
            return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "rec";
        StringBuilder s = new StringBuilder(m.getName());
        // The proxy machinery passes null rather than an empty array for a call with no arguments.
        for (Object o : a == null ? new Object[0] : a)
            s.append(' ').append(o instanceof byte[][] ? String.join(" ", Arrays.stream((byte[][]) o)
                    .map(String::new).toArray(String[]::new)) : o);
        events.add(s.toString());
        return null;
    });
    final IChordManagerListener ml = (IChordManagerListener) rec;
    final IChordChannelListener cl = (IChordChannelListener) rec;
    /**
     * A payload of one array, used by the send checks.
     */
    final byte[][] hi = {"hi".getBytes()};
    Context ctx;
    ChordManager cm;
    DatagramSocket peer;
    /**
     * The port of the node's socket, taken from the latest received packet. send replies to it.
     */
    int nodePort;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Wi-Fi must read as connected before start. No broadcast is sent because no manager
        // exists yet.
        wifi(NetworkInfo.State.CONNECTED, false);
        // The socket is bound at chord.basePort, 47600 unless set, plus 15, so 47615 by default.
        // The node's packets to its channel peers arrive here.
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", Integer.getInteger("chord.basePort", 47600) + 15));
        // A 20 ms timeout lets recv idle the main looper between short waits instead of blocking.
        peer.setSoTimeout(20);
    }

    @After
    public void tearDown() {
        // cm is still null in tests that fail before they create a manager.
        if (cm != null)
            cm.stop();
        peer.close();
    }

    /**
     * Sets the Wi-Fi state that ConnectivityManager reports. With broadcast true it also sends the
     * network state change intent, which is what makes a running manager react.
     */
    void wifi(NetworkInfo.State state, boolean broadcast) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        if (broadcast)
            ctx.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    /**
     * Polls every 10 ms for up to 10 s and idles the main looper on each pass. It returns the
     * first logged event that starts with prefix. Older events match too, so reconnects clears the
     * list before it waits for a prefix a second time.
     */
    String await(String prefix) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events)
                if (e.startsWith(prefix))
                    return e;
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    /** Waits for the node's packet cmd on channel; the fields, with a D packet's bytes as the last. */
    String[] recv(String cmd, String channel) throws Exception {
        // Packets with another command or channel are dropped while it waits, so a test can skip
        // packets it does not check.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            DatagramPacket p = new DatagramPacket(new byte[65536], 65536);
            try {
                peer.receive(p);
            } catch (SocketTimeoutException e) {
                continue;
            }
            // ISO-8859-1 maps each byte to one char, so payload bytes survive the round trip. The
            // limit -1 keeps empty fields, such as the empty target of a send to all.
            String[] f = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1).split("\n", -1);
            nodePort = p.getPort();
            // Field 0 is the command and field 2 the channel. In a J packet, field 1 is the
            // sender's name.
            if (f[0].equals(cmd) && f[2].equals(channel))
                return f;
        }
        throw new AssertionError("no packet " + cmd + " on " + channel);
    }

    void send(String... fields) throws Exception {
        // The fields are joined by newlines with one trailing newline, the same layout recv
        // splits.
        byte[] b = (String.join("\n", fields) + "\n").getBytes(StandardCharsets.ISO_8859_1);
        peer.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), nodePort));
    }

    /** Starts the manager, joins channel and has the test's node "peer" join it too. */
    IChordChannel startAndJoin(String channel) throws Exception {
        cm = ChordManager.getInstance(ctx);
        cm.setTempDirectory(tmp.getRoot() + "/chord");
        cm.setNodeKeepAliveTimeout(60000); // the test's node sends no heartbeats
        assertEquals(ChordManager.ERROR_NONE, cm.start(ChordManager.INTERFACE_TYPE_WIFI, ml));
        // The node first announces itself on the public channel. onStarted must report the name
        // from that packet, with reason 0.
        String name = recv("J", ChordManager.PUBLIC_CHANNEL)[1];
        assertEquals("onStarted " + name + " 0", await("onStarted"));
        IChordChannel ch = cm.joinChannel(channel, cl);
        recv("J", channel);
        // The manager only reports peer as joined after this J packet answers its own J.
        send("J", "peer", channel);
        await("onNodeJoined peer " + channel);
        return ch;
    }

    @Test
    public void joinsSendsAndLeaves() throws Exception {
        IChordChannel ch = startAndJoin("game");
        assertEquals(Arrays.asList(ChordManager.INTERFACE_TYPE_WIFI), cm.getAvailableInterfaceTypes());
        assertEquals(Arrays.asList("peer"), ch.getJoinedNodeList());
        assertEquals("127.0.0.1", ch.getNodeIpAddress("peer"));
        assertTrue(ch.sendData("peer", "TEXT", hi));
        // After the type come the number of arrays and each array's length, then the bytes. One
        // array of 2 bytes gives 1, 2, hi.
        assertEquals(Arrays.asList("D", cm.getName(), "game", "peer", "TEXT", "1", "2", "hi"), Arrays.asList(recv("D", "game")));
        assertTrue(ch.sendDataToAll("TEXT", hi));
        // An empty target field marks a send to every node.
        assertEquals("", recv("D", "game")[3]);
        // Two arrays of 1 and 2 bytes share the bytes "abc", so the listener gets "a" and "bc".
        send("D", "peer", "game", "", "TEXT", "2", "1", "2", "abc");
        assertEquals("onDataReceived peer game TEXT a bc", await("onDataReceived"));
        // the public channel is never joined in the core, yet reports the nodes that join it
        IChordChannel pub = cm.joinChannel(ChordManager.PUBLIC_CHANNEL, cl);
        // Chord is the public channel's name in the packets.
        send("J", "peer2", "Chord");
        await("onNodeJoined peer2 Chord");
        assertEquals(Arrays.asList("peer2"), pub.getJoinedNodeList());
        send("L", "peer", "game");
        await("onNodeLeft peer game");
        // Leaving sends L, and getJoinedChannel then returns null for that name.
        cm.leaveChannel("game");
        recv("L", "game");
        assertNull(cm.getJoinedChannel("game"));
        cm.stop();
        // Stopping sends an L for the public channel as well.
        recv("L", "Chord");
        assertFalse(pub.sendDataToAll("TEXT", hi));
        // a channel left behind by stop has no nodes, but still answers
        assertNull(pub.getNodeIpAddress("peer2"));
        assertEquals(new ArrayList<String>(), pub.getJoinedNodeList());
    }

    @Test
    public void movesFiles() throws Exception {
        IChordChannel ch = startAndJoin("files");
        File src = tmp.newFile("in.txt");
        Files.write(src.toPath(), "file body".getBytes());
        // An F offer carries the transfer id, file name, type, size and the sender's path. The
        // file here is 9 bytes.
        send("F", "peer", "files", "t1", "in.txt", "TXT", "9", src.getPath());
        // The listener gets the name, the id, the type, a temp name of the id plus an underscore,
        // and the size.
        assertEquals("onFileWillReceive peer files in.txt t1 TXT t1_ 9", await("onFileWillReceive"));
        assertTrue(ch.acceptFile("t1", 0, 0, 0));
        assertEquals("onFileChunkReceived peer files in.txt t1 TXT t1_ 9 9", await("onFileChunkReceived"));
        String saved = await("onFileReceived peer files in.txt t1 TXT t1_ 9 ").split(" ")[8];
        // The received file is saved in the temp directory as the id, an underscore and the
        // original name.
        assertEquals(new File(tmp.getRoot(), "chord/t1_in.txt").getPath(), saved);
        assertEquals("file body", new String(Files.readAllBytes(new File(saved).toPath())));
        // Once saved, the node confirms with an S packet whose field 4 is the size.
        assertEquals("9", recv("S", "files")[4]);
        send("F", "peer", "files", "t2", "in.txt", "TXT", "9", src.getPath());
        await("onFileWillReceive peer files in.txt t2");
        // Rejecting an offer sends R for that transfer.
        assertTrue(ch.rejectFile("t2"));
        recv("R", "files");

        String id = ch.sendFile("peer", "TXT", src.getPath(), 0);
        String[] offer = recv("F", "files");
        // The outgoing offer carries the canonical path of the source.
        assertEquals(Arrays.asList(id, "in.txt", "TXT", "9", src.getCanonicalPath()), Arrays.asList(offer).subList(3, 8));
        // The test plays the receiver: a C packet reporting 9 of 9 bytes, then S for done. Both
        // are needed for the chunk and done callbacks.
        send("C", "peer", "files", id, "9", "9");
        send("S", "peer", "files", id, "9");
        assertEquals("onFileChunkSent peer files in.txt " + id + " TXT " + id + "_ 9 9 9", await("onFileChunkSent"));
        await("onFileSent peer files in.txt " + id);
        String id2 = ch.sendFile("peer", "TXT", src.getPath(), 0);
        send("R", "peer", "files", id2);
        // An R reply to an offer fails the transfer, with ERROR_FILE_REJECTED as the last
        // argument.
        assertTrue(await("onFileFailed peer files in.txt " + id2).endsWith(" " + IChordChannelListener.ERROR_FILE_REJECTED));
        String id3 = ch.sendFile("peer", "TXT", src.getPath(), 0);
        // Cancelling sends X. A second cancel of the same id finds no transfer and returns false.
        assertTrue(ch.cancelFile(id3));
        recv("X", "files");
        assertFalse(ch.cancelFile(id3));
        // A path that does not exist yields no transfer id.
        assertNull(ch.sendFile("peer", "TXT", tmp.getRoot() + "/missing", 0));
    }

    @Test
    public void reconnects() throws Exception {
        IChordChannel ch = startAndJoin("net");
        // Once started, the network listener is accepted. Before start it is refused, as
        // managerChecksStateAndArguments shows.
        assertTrue(cm.setNetworkListener((ChordManager.INetworkListener) rec));
        // When Wi-Fi drops, the node leaves its channels and then tells both listeners, the
        // network one with code 0.
        wifi(NetworkInfo.State.DISCONNECTED, true);
        recv("L", "net");
        await("onNetworkDisconnected");
        await("onDisconnected 0");
        // Sends are refused while disconnected.
        assertFalse(ch.sendData("peer", "TEXT", hi));
        // The list is cleared so the awaits below cannot match the first onStarted.
        events.clear();
        wifi(NetworkInfo.State.CONNECTED, true);
        // On reconnection the node rejoins its channels, and onStarted carries
        // STARTED_BY_RECONNECTION.
        recv("J", "net");
        assertEquals("onStarted " + cm.getName() + " " + IChordManagerListener.STARTED_BY_RECONNECTION, await("onStarted"));
        await("onConnected 0");
        // The peer answers with A rather than J, and that is still reported as a join.
        send("A", "peer", "net");
        await("onNodeJoined peer net");
        assertTrue(ch.sendData("peer", "TEXT", hi));
    }

    @Test
    public void managerChecksStateAndArguments() throws Exception {
        cm = ChordManager.getInstance(ctx);
        // joinChannel returns null before start.
        assertNull(cm.joinChannel("early", cl));
        assertFalse(cm.setNetworkListener((ChordManager.INetworkListener) rec));
        // A null listener, an unsupported interface and an already-started manager are each
        // refused with their own code.
        assertEquals(ChordManager.ERROR_INVALID_PARAM, cm.start(ChordManager.INTERFACE_TYPE_WIFI, null));
        assertEquals(ChordManager.ERROR_INVALID_INTERFACE, cm.start(ChordManager.INTERFACE_TYPE_WIFIP2P, ml));
        assertEquals(ChordManager.ERROR_NONE, cm.start(ChordManager.INTERFACE_TYPE_WIFI, ml));
        assertEquals(ChordManager.ERROR_INVALID_STATE, cm.start(ChordManager.INTERFACE_TYPE_WIFI, ml));
        // stopped while starting: finished once the core listens, with no onStarted
        cm.stop();
        // Even a start cut short by stop still sends the public channel's L.
        recv("L", ChordManager.PUBLIC_CHANNEL);
        // No callback at all is logged for the cut-short start.
        assertEquals(new ArrayList<String>(), events);
        assertEquals(ChordManager.ERROR_NONE, cm.start(ChordManager.INTERFACE_TYPE_WIFI, ml));
        await("onStarted");
        // An empty channel name and a null listener each make joinChannel return null.
        assertNull(cm.joinChannel("", cl));
        assertNull(cm.joinChannel("game", null));
    }

    @Test
    public void mapsFileErrors() {
        ChordAgent agent = new ChordAgent();
        // Each pair is a core code and the listener code it maps to. 5002 and 5007 both map to
        // 2004.
        int[][] map = {{5002, 2004}, {5007, 2004}, {5003, 2003}, {5006, 2005}, {5011, 2001}, {5012, 2002}, {5001, 2000}};
        for (int[] m : map)
            assertEquals(m[1], agent.mapErrorCode(m[0]));
    }

    @Test
    public void channelReportsJoinBeforeDataAndRefusesBadCalls() {
        // no agent: every refusal must come before the channel reaches it
        ChordChannelImpl ch = new ChordChannelImpl(null, "c", cl);
        // Data from a node not yet known is preceded by one onNodeJoined for it. The second data
        // event adds no second join.
        ch.relayEvent(3200, new DataEvent("c", "n1", "T", hi));
        ch.relayEvent(3200, new DataEvent("c", "n1", "T", hi));
        // A join for a node already reported adds nothing.
        ch.relayEvent(3101, new ChannelNodePair("c", "n1"));
        // A file offer from a node not yet known is also preceded by its join.
        ch.relayEvent(3300, new FileEvent("c", "n2", "f", "id", "T", "p", 1, 0, 0, -1, null));
        ch.relayEvent(3102, new ChannelNodePair("c", "n1"));
        assertEquals(Arrays.asList("onNodeJoined n1 c", "onDataReceived n1 c T hi", "onDataReceived n1 c T hi",
                "onNodeJoined n2 c", "onFileWillReceive n2 c f id T p 1", "onNodeLeft n1 c"), events);
        assertFalse(ch.sendData("n1", "T", hi));
        assertNull(ch.getNodeIpAddress(null));
        // After setState, the sending and file calls are refused without reaching the null agent.
        ch.setState(1);
        assertFalse(ch.sendDataToAll("T", hi));
        assertFalse(ch.acceptFile("id", 0, 0, 0));
        ch.setState(2);
        assertNull(ch.sendFile("n2", "T", "/x", 0));
    }

    @Test
    public void emulatorRelayForwardsToTheSetAddress() throws Exception {
        // A generic brand makes the host look like an emulator, the case in which the relay runs.
        ShadowBuild.setBrand("generic");
        // The relay target is read from this property. It is cleared in finally so later tests do
        // not see it.
        System.setProperty("chord.relayAddress", "127.0.0.1");
        // Port 9006 on the relay address receives what the relay forwards.
        try (DatagramSocket avd = new DatagramSocket(new InetSocketAddress("127.0.0.1", 9006))) {
            avd.setSoTimeout(5000);
            cm = ChordManager.getInstance(ctx);
            // With the relay on, Wi-Fi Direct starts instead of being refused as in
            // managerChecksStateAndArguments.
            assertEquals(ChordManager.ERROR_NONE, cm.start(ChordManager.INTERFACE_TYPE_WIFIP2P, ml));
            await("onStarted");
            byte[] b = "discover".getBytes();
            // A datagram sent to local port 7200 must come out unchanged at port 9006.
            peer.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 7200));
            DatagramPacket p = new DatagramPacket(new byte[255], 255);
            avd.receive(p);
            assertEquals("discover", new String(p.getData(), 0, p.getLength()));
        } finally {
            System.clearProperty("chord.relayAddress");
        }
    }
}
