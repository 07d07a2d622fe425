/*
 * Runs engines against each other over the loopback interface, each built from a one-state
 * statespace whose rule sets start a host or a client when a START message arrives. The received
 * helper turns each checked message into the registry keys NAME.count, NAME.from and NAME.content,
 * so tests wait for a key to appear with awaitValue rather than sleeping for a fixed time. Ports
 * come from freePort, or from a ServerSocket held open so that a port is taken. The harness writes
 * every statespace, and tearDown stops each engine it started so that threads and frames do not
 * carry over into the next test.
 */
package Core.Network;

import Core.Engine;
import Core.Event.DebugGEvent;
import Core.Event.GEvent;
import Core.Event.KeyboardGEvent;
import Core.Event.MessageGEvent;
import Core.Event.MouseGEvent;
import Core.Event.WindowGEvent;
import Core.GameHarness;

import java.awt.Point;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import static Core.GameHarness.*;
import static org.junit.Assert.*;

/** Jobs N1-N3: two engines on 127.0.0.1, on ports the test picks. */
public class NetworkTest
{
    /**
     * JUnit builds a new instance for each test method, so each test gets its own temporary
     * folder, its own engine list and a cleared log.
     */
    private final GameHarness h = new GameHarness();

    @After
    public void tearDown()
    {
        // Runs after every test, including failed ones, so the engines' threads and windows end
        // before the next test binds its ports.
        h.stop();
    }

    /**
     * Binding port 0 lets the system pick a free port. The socket is closed when the method
     * returns, so the number it gives back can be bound again by an engine.
     */
    private static int freePort() throws IOException
    {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
    }

    private static String network(String... params)
    {
        // The params are name, access, value triples, which element turns into param tags inside a
        // Network action.
        return action("Network", params);
    }

    private static String send(String name)
    {
        // The network flag sends the message to the other side, and the content is the name plus "
        // text", so a receiver can check that TO_HOST arrived as "TO_HOST text".
        return action("SendMessage", "name", "const", name, "network", "const", "true", "content", "const", name + " text");
    }

    private static String received(String name, String... elements)
    {
        // The CheckMessage rule stores the sender id in NAME.from and the content in NAME.content,
        // then NAME.count is incremented; any extra elements run on the same match. For example,
        // received("TO_HOST", send("TO_CLIENT")) makes the host answer each TO_HOST with a
        // TO_CLIENT.
        return "<active>" + rule("CheckMessage", "regex", "const", name, "sourceOut", "reg", name + ".from",
                "messageContent", "reg", name + ".content") + increment(name + ".count") + String.join("", elements) + "</active>";
    }

    private Engine host(String ports, String... active)
    {
        // The ports string is a space-separated list that the host tries in order. STOP makes the
        // host stop accepting, and the counted messages report how startup went and which clients
        // joined.
        return h.start(space("host", state("host", on("START", network("operation", "const", "startHost",
                "ports", "const", ports)) + on("STOP", network("operation", "const", "stopAccepting"))
                + received("CONNECTION_SUCCESS") + received("CONNECTION_FAIL") + received("NEW_CLIENT")
                + String.join("", active))));
    }

    private Engine client(String ports, String... active)
    {
        return h.start(space("client", state("client", on("START", network("operation", "const", "startClient",
                "hostname", "const", "127.0.0.1", "ports", "const", ports))
                + received("CONNECTION_SUCCESS") + received("CONNECTION_FAIL") + received("CLIENT_ID")
                + String.join("", active))));
    }

    private static void awaitValue(Engine engine, String key)
    {
        // Fails through await's timeout when the key never shows up in the engine's registry.
        await(key, () -> registry(engine).getValue(key) != null);
    }

    private static void start(Engine engine)
    {
        // Unlike post, this does not wait for the engine to settle, because connecting goes on in
        // the background; callers wait on registry keys instead.
        engine.m_Events.processEvent(new MessageGEvent("START", null));
    }

    @Test
    public void hostFallsBackPastBusyPortsAndClientConnects() throws Exception
    {
        // Both ports are free once probed. Nothing listens on idle, so the client's first try
        // there is refused and it has to move on to free.
        int free = freePort(), idle = freePort();
        // Holding this socket open for the whole block keeps the host's first port busy, so it has
        // to fall back to free.
        try (ServerSocket busy = new ServerSocket(0))
        {
            Engine host = host(busy.getLocalPort() + " " + free);
            start(host);
            awaitValue(host, "CONNECTION_SUCCESS.count");

            Engine client = client(idle + " " + free);
            start(client);
            awaitValue(client, "CONNECTION_SUCCESS.count");
            awaitValue(host, "NEW_CLIENT.count");
            // The refused first port is not reported as CONNECTION_FAIL, since the client reached
            // the next one.
            assertNull(registry(client).getValue("CONNECTION_FAIL.count"));
        }
    }

    @Test
    public void connectionMistakesFail() throws Exception
    {
        try (ServerSocket busy = new ServerSocket(0))
        {
            // With only the busy port in its list, the host has nothing to fall back to.
            Engine host = host(String.valueOf(busy.getLocalPort()));
            start(host);
            awaitValue(host, "CONNECTION_FAIL.count");
        }
        // Nobody listens on this freshly freed port.
        Engine client = client(String.valueOf(freePort()));
        start(client);
        awaitValue(client, "CONNECTION_FAIL.count");

        // "port 80" splits into two ports: 'port' does not parse and 80 is out of bounds, so no
        // port is left. The client action gives no hostname.
        Engine bad = h.start(space("bad", state("bad", on("START",
                network("operation", "const", "startHost", "ports", "const", "port 80"))
                + on("CLIENT", network("operation", "const", "startClient", "ports", "const", "2000")))));
        // post waits for each message to be handled, so the log lines exist before the log is read
        // below.
        post(bad, new MessageGEvent("START", null));
        post(bad, new MessageGEvent("CLIENT", null));
        String log = log();
        assertTrue(log.contains("Failed to parse port 'port'!"));
        assertTrue(log.contains("Given port 80 is out of allowed bounds!"));
        assertTrue(log.contains("No ports set for server startup!"));
        assertTrue(log.contains("Hostname is mandatory when starting a client!"));
    }

    @Test
    public void messagesTravelBothWaysWithSenderIds() throws Exception
    {
        String port = String.valueOf(freePort());
        // The host answers each TO_HOST it receives with a TO_CLIENT.
        Engine host = host(port, received("TO_HOST", send("TO_CLIENT")));
        start(host);
        awaitValue(host, "CONNECTION_SUCCESS.count");
        // The sourceIn rule only matches TO_CLIENT from sender 5, and the host's id is 0, so
        // fromFive should stay unset. The KeyboardTyped and LoadEvent rule sets copy the forwarded
        // keyboard, mouse and window events into the registry.
        Engine client = client(port, received("TO_CLIENT"), on("GREET", send("TO_HOST")),
                "<active>" + rule("CheckMessage", "regex", "const", "TO_CLIENT", "sourceIn", "const", "5")
                        + increment("fromFive") + "</active>",
                "<active>" + rule("KeyboardTyped") + store("typed", "var", "keyChar") + "</active>",
                "<active>" + rule("LoadEvent") + store("mouse", "var", "mousePosition") + "</active>",
                "<active>" + rule("LoadEvent") + store("moved", "var", "windowPosition") + "</active>");
        start(client);
        // CLIENT_ID.content is set only after the host has assigned an id.
        awaitValue(client, "CLIENT_ID.content");

        // The id the client received must be positive and match the one the host reported with
        // NEW_CLIENT.
        int id = registry(client).getValue("CLIENT_ID.content");
        assertTrue(id > 0);
        assertEquals(id, (int) registry(host).getValue("NEW_CLIENT.content"));

        // GREET makes the client send TO_HOST; the host records the sender as the client's id and
        // replies with TO_CLIENT, whose sender on the client side is 0.
        client.m_Events.processEvent(new MessageGEvent("GREET", null));
        awaitValue(client, "TO_CLIENT.count");
        assertEquals("TO_HOST text", registry(host).getValue("TO_HOST.content"));
        assertEquals(id, (int) registry(host).getValue("TO_HOST.from"));
        assertEquals("TO_CLIENT text", registry(client).getValue("TO_CLIENT.content"));
        assertEquals(0, (int) registry(client).getValue("TO_CLIENT.from"));
        assertNull(registry(client).getValue("fromFive"));

        // the other kinds of events travel too, when marked for the network
        for (GEvent event : new GEvent[] { new KeyboardGEvent('k', 1), new MouseGEvent(MouseGEvent.MOUSE_RELEASED,
                new Point(7, 9), 1), new WindowGEvent(WindowGEvent.WINDOW_MOVED, 1234, 5678), new DebugGEvent("NOTE", "n") })
        {
            // Only events marked as network events are forwarded, and these are processed at the
            // host so that they travel to the client.
            event.setNetworkEvent(true);
            host.m_Events.processEvent(event);
        }
        // Both engines run in this JVM and print to the one captured stream, so a count of 2 needs
        // the debug line to appear twice in the shared log.
        await("events at the client", () -> "k".equals(registry(client).getValue("typed"))
                && new Point(7, 9).equals(registry(client).getValue("mouse"))
                && new Point(1234, 5678).equals(registry(client).getValue("moved"))
                && logCount("DebugEvent name(NOTE)") == 2);
    }

    @Test
    public void stopAcceptingAndKillsCloseConnections() throws Exception
    {
        // The host answers PING_CLIENTS by sending to every client still connected, and counts
        // TO_HOST from any of them.
        String port = String.valueOf(freePort());
        Engine host = host(port, on("PING_CLIENTS", send("TO_CLIENT")), received("TO_HOST"));
        start(host);
        awaitValue(host, "CONNECTION_SUCCESS.count");
        Engine first = client(port, received("TO_CLIENT"), on("PING_HOST", send("TO_HOST")));
        Engine second = client(port, received("TO_CLIENT"), on("PING_HOST", send("TO_HOST")));
        start(first);
        start(second);
        awaitValue(first, "CLIENT_ID.content");
        awaitValue(second, "CLIENT_ID.content");

        pause(600); // past the accept loop's pause, so the stop finds the server in accept()
        // post waits for STOP to be handled before the late client tries to connect.
        post(host, new MessageGEvent("STOP", null));
        Engine late = client(port);
        start(late);
        // The host has stopped accepting, so the late client has to fail.
        awaitValue(late, "CONNECTION_FAIL.count");
        awaitLog("INFO: Server stopped accepting new connections!");
        // Ending the accept loop must not be logged as a failed accept.
        assertFalse(log().contains("Failed to accept connection from client!"));

        // the first client leaves: nothing reaches it any more, the host reads the end
        post(first, new MessageGEvent(NetworkController.KILL_CLIENT, null));
        // The ping is sent only after the host has seen the read end, so the dead connection is
        // known before anything is sent.
        awaitLog("IO Exception occured during execution of read from client 0!");
        post(host, new MessageGEvent("PING_CLIENTS", null));
        awaitValue(second, "TO_CLIENT.count");
        // The pause gives a stray message time to arrive, so that the null count below shows
        // nothing reached the first client.
        pause(300);
        assertNull(registry(first).getValue("TO_CLIENT.count"));

        // the host ends: the second client reads the end, and nothing it sends arrives
        post(host, new MessageGEvent(NetworkController.KILL_SERVER, null));
        // The end is seen once a read failure naming the second client's id appears in the log.
        await("second client sees the end", () -> log().contains("read from client " + registry(second).getValue("CLIENT_ID.content")));
        post(second, new MessageGEvent("PING_HOST", null));
        // The pause lets anything sent after the host's end arrive before the host's count is
        // checked.
        pause(300);
        assertNull(registry(host).getValue("TO_HOST.count"));
    }
}
