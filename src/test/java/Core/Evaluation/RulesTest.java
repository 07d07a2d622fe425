/*
 * Checks the rule and action types one at a time. Each test starts a statespace whose one state,
 * main, holds the given rule sets, posts events through the harness, and reads the results from
 * the registry and the log. Mouse tests first insert a scene holding a 100 by 50 panel, so that a
 * click point can land on a node. Two tests also drive a bare event handler to check delivery
 * order, and the debugger listener that the engine registers.
 */
package Core.Evaluation;

import Core.Engine;
import Core.Event.GEvent;
import Core.Event.GEventHandler;
import Core.Event.GEventListener;
import Core.Event.KeyboardGEvent;
import Core.Event.MessageGEvent;
import Core.Event.MouseGEvent;
import Core.Event.WindowGEvent;
import Core.GameHarness;

import java.awt.Dimension;
import java.awt.Point;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import static Core.GameHarness.*;
import static org.junit.Assert.*;

/** Jobs R1-R9: rules and events. */
public class RulesTest
{
    private final GameHarness h = new GameHarness();

    @After
    public void tearDown()
    {
        h.stop();
    }

    /** A setup rule set that inserts a scene holding the panel #btn, with the given attributes. */
    private String button(String attributes)
    {
        h.write("scene.xml", "<container><panel id=\"btn\" left=\"10px\" top=\"10px\" width=\"100px\" "
                + "height=\"50px\"" + attributes + "/></container>");
        // The scene goes in through a setup rule set, so it is already in #root once the
        // statespace has loaded, before any event is posted.
        return "<setup>" + action("InsertScene", "path", "const", h.path("scene.xml"), "selector", "const", "#root")
                + "</setup>";
    }

    private Engine start(String... rulesets)
    {
        // All rule sets go into one state, in the order given, and that state is the one the
        // statespace starts with.
        return h.start(space("main", state("main", String.join("", rulesets))));
    }

    @Test
    public void keyboardTypedAndReleased()
    {
        Engine engine = start(
                "<active>" + rule("KeyboardTyped", "regex", "const", "[a-c]") + store("typed", "var", "keyChar") + "</active>",
                "<active>" + rule("KeyboardTyped", "keyCode", "const", "233") + increment("accent") + "</active>",
                "<active>" + rule("KeyboardTyped", "keyCode", "const", "353") + increment("wrapped") + "</active>",
                "<active>" + rule("KeyboardReleased", "keyCode", "const", "10") + increment("enter") + "</active>",
                "<active>" + rule("KeyboardTyped", "keyCode", "const", "abc") + increment("never") + "</active>");
        long now = System.currentTimeMillis();

        // 'b' matches [a-c] and is stored as typed; 'z' matches no rule at all.
        post(engine, new KeyboardGEvent('b', now));
        post(engine, new KeyboardGEvent('z', now));
        // é has char code 233, so the keyCode 233 rule counts it once: the typed rule compares
        // keyCode with the typed character's code.
        post(engine, new KeyboardGEvent('\u00e9', now));
        // 'a' matches [a-c] too and overwrites typed with "a". Its code is 97, and 97 + 256 = 353,
        // so the null 'wrapped' counter shows that a code 256 above the typed one does not match.
        post(engine, new KeyboardGEvent('a', now));
        // Released key 10 fires the released rule once; key 11 fires nothing.
        post(engine, new KeyboardGEvent(KeyboardGEvent.KEY_RELEASED, 10, 0, now));
        post(engine, new KeyboardGEvent(KeyboardGEvent.KEY_RELEASED, 11, 0, now));

        assertEquals("a", registry(engine).getValue("typed"));
        assertEquals(1, (int) registry(engine).getValue("accent"));
        assertNull(registry(engine).getValue("wrapped"));
        assertEquals(1, (int) registry(engine).getValue("enter"));
        assertNull(registry(engine).getValue("never"));
        // The const "abc" cannot be read as a key code, so that rule never passes and only logs
        // the format error.
        assertTrue(log().contains("Wrong constant number format for button code!"));
    }

    @Test
    public void mouseReleasedOnNode() throws Exception
    {
        Engine engine = start(button(" class=\"button big\" background-color=\"red\""),
                "<active>" + rule("MouseReleased", "id", "const", "btn", "buttonCode", "const", "1",
                        "idOut", "reg", "id", "classOut", "reg", "classes", "nodeOut", "reg", "node") + "</active>",
                "<active>" + rule("MouseReleased", "class", "const", "button", "buttonCode", "const", "3") + increment("right")
                        + "</active>",
                "<active>" + rule("MouseReleased", "id", "const", "other") + increment("other") + "</active>");
        Point centre = centre(engine, "#btn");

        // The left-button release on the panel passes both the id and the buttonCode 1 checks. The
        // *Out params then name the registry keys that receive the node's id, its classes and the
        // node object itself.
        post(engine, new MouseGEvent(MouseGEvent.MOUSE_RELEASED, centre, 1, System.currentTimeMillis()));
        assertEquals("btn", registry(engine).getValue("id"));
        // The classes come back joined, each followed by a space, so "button big" becomes "button
        // big ".
        assertEquals("button big ", registry(engine).getValue("classes"));
        assertSame(node(engine, "#btn"), registry(engine).getValue("node"));
        // The class rule wants button 3, so the left click leaves right unset.
        assertNull(registry(engine).getValue("right"));

        post(engine, new MouseGEvent(MouseGEvent.MOUSE_RELEASED, centre, 3, System.currentTimeMillis()));
        // "button" is one of the panel's two classes, so the right click counts once.
        assertEquals(1, (int) registry(engine).getValue("right"));
        // A point away from the panel matches no node, so right stays 1; the rule for id other
        // never fires in this test.
        post(engine, new MouseGEvent(MouseGEvent.MOUSE_RELEASED, new Point(300, 250), 3, System.currentTimeMillis()));
        assertEquals(1, (int) registry(engine).getValue("right"));
        assertNull(registry(engine).getValue("other"));
    }

    @Test
    public void sendAndCheckMessages()
    {
        Engine engine = start(
                "<active>" + message("GO") + action("SendMessage", "name", "const", "SCORE", "content", "const", "hello",
                        "contentPoints", "const", "5", "contentSubcontent", "const", "inner") + action("SendMessage", "content", "const", "unnamed") + "</active>",
                "<active>" + rule("CheckMessage", "regex", "const", "SC.RE", "sourceOut", "reg", "source",
                        "messageContent", "reg", "text", "messageContentPoints", "reg", "points",
                        "messageContentSubcontent", "reg", "sub") + "</active>",
                "<active>" + rule("CheckMessage", "regex", "const", "SCORE", "sourceIn", "const", "3") + increment("from3")
                        + "</active>");

        // GO makes the first rule set send SCORE. Content params with a suffix, such as
        // contentPoints, reach the receiver as messageContent with the same suffix, such as
        // messageContentPoints.
        post(engine, new MessageGEvent("GO", null));
        // SC.RE matches SCORE because the dot stands for any one character.
        assertEquals("hello", registry(engine).getValue("text"));
        assertEquals("5", registry(engine).getValue("points"));
        assertEquals("inner", registry(engine).getValue("sub"));
        // A message sent by the local rules carries source -1, so the rule that requires source 3
        // never counts.
        assertEquals(-1, (int) registry(engine).getValue("source"));
        assertNull(registry(engine).getValue("from3"));
        // The second SendMessage has no name, so it logs the missing parameter instead of sending.
        assertTrue(log().contains("Missing parameter 'name' in SendMessageAction!"));
    }

    @Test
    public void comparisonsAndStrings()
    {
        // Each case is {operation, num1, num2}. The first six comparisons hold and the last five
        // must fail, gt being an operation the rule does not know.
        String[][] cases = {{"l", "1", "2"}, {"b", "3", "2"}, {"leq", "2", "2"}, {"beq", "2", "2"}, {"eq", "2.0", "2"},
                {"neq", "1", "2"}, {"l", "2", "1"}, {"b", "2", "3"}, {"eq", "1", "2"}, {"neq", "2", "2"}, {"gt", "3", "2"}};
        StringBuilder sets = new StringBuilder();
        // Each case gets its own setup rule set, which logs "num1 op num2" only when the
        // comparison passes.
        for (String[] c : cases)
            sets.append("<setup>").append(rule("CompareNumbers", "num1", "const", c[1], "num2", "const", c[2],
                    "operation", "const", c[0])).append(log(c[1] + " " + c[0] + " " + c[2])).append("</setup>");
        Engine engine = start(sets + "<setup>" + rule("StringEquals", "str1", "const", "abc", "str2", "const", "abc")
                + log("equal strings") + "</setup><setup>" + rule("StringEquals", "str1", "const", "abc", "str2",
                        "const", "abd") + log("unequal strings") + "</setup><setup>"
                + rule("StringMatchRegex", "target", "const", "level12", "regex", "const", "level[0-9]+")
                + log("regex matched") + "</setup><setup>"
                + rule("StringMatchRegex", "target", "const", "level", "regex", "const", "level[0-9]+")
                + log("regex wrongly matched") + "</setup><setup>"
                + rule("LoadStringLength", "source", "const", "hello", "length", "reg", "length") + "</setup>");

        String log = log();
        // The expected result is i < 6, and the case text is the assertion message. "2.0 eq 2"
        // passing shows that the values compare as numbers, not as strings.
        for (int i = 0; i < cases.length; i++)
            assertEquals(cases[i][0] + cases[i][1] + cases[i][2], i < 6,
                    log.contains("INFO: " + cases[i][1] + " " + cases[i][0] + " " + cases[i][2]));
        assertTrue(log.contains("Unknown operation encountered! (gt)"));
        assertTrue(log.contains("equal strings") && !log.contains("unequal strings"));
        // "level" has no digit, so level[0-9]+ fails on it; "level12" matches.
        assertTrue(log.contains("regex matched") && !log.contains("regex wrongly matched"));
        assertEquals(5, (int) registry(engine).getValue("length"));
    }

    @Test
    public void dictionaryTranslation()
    {
        // Patterns and translations pair up by position, so "two", the second pattern, maps to
        // "2". The double space still yields three patterns; otherwise the counts would differ, as
        // in the third call, and number would stay null.
        Engine engine = start("<setup>" + action("DictionaryTranslation", "input", "const", "two", "patterns", "const",
                "one two  three", "translations", "const", "1 2 3", "output", "reg", "number") + "</setup><setup>"
                + action("DictionaryTranslation", "input", "const", "four", "patterns", "const", "one two",
                        "translations", "const", "1 2", "output", "reg", "missing") + "</setup><setup>"
                + action("DictionaryTranslation", "input", "const", "one", "patterns", "const", "one two",
                        "translations", "const", "1", "output", "reg", "unequal") + "</setup>");

        assertEquals("2", registry(engine).getValue("number"));
        // "four" is no pattern, so nothing is written and the missing translation is logged.
        assertNull(registry(engine).getValue("missing"));
        assertTrue(log().contains("No translation for 'four' has been found!"));
        // Two patterns against one translation fail the count check, so nothing is written.
        assertNull(registry(engine).getValue("unequal"));
        assertTrue(log().contains("Patterns and translations have to have equal amount of elements!"));
    }

    @Test
    public void loadAddressAndLoadEvent() throws Exception
    {
        Engine engine = start(button(" background-color=\"blue\"") + "<setup>"
                + rule("LoadAddress", "myIP", "reg", "ip") + "</setup><setup>" + rule("LoadAddress", "myIP", "const", "x")
                + "</setup>",
                "<active>" + message("LOAD") + rule("LoadEvent", "prefix", "const", "m.") + store("name", "var", "m.messageName")
                        + action("Logger", "message", "const", "at %", "message:wildcard", "var", "m.timestamp")
                        + store("content", "var", "m.messageContent") + store("class", "var", "m.class") + "</active>",
                "<active>" + rule("KeyboardReleased") + rule("LoadEvent") + store("keyCode", "var", "keyCode")
                        + store("keyType", "var", "keyType") + "</active>",
                "<active>" + rule("LoadEvent", "prefix", "const", "e.") + rule("CompareNumbers", "num1", "var",
                        "e.mouseType", "num2", "const", "2", "operation", "const", "eq")
                        + store("position", "var", "e.mousePosition") + store("button", "var", "e.mouseButton") + "</active>",
                "<active>" + rule("MouseReleased") + rule("LoadEvent") + store("sourceNode", "var", "sourceNode")
                        + store("sourceEvent", "var", "sourceEvent") + "</active>");

        List<String> addresses = new ArrayList<>();
        // Collects the IPv4 addresses of interfaces that are up and not loopback: the set the
        // stored ip is expected to come from.
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InetAddress a : Collections.list(ni.getInetAddresses()))
                if (ni.isUp() && a instanceof Inet4Address && !a.isLoopbackAddress())
                    addresses.add(a.getHostAddress());
        // With at least one such address, the stored ip must be among them. With none, the check
        // reduces to the ip not being in an empty list, which holds.
        assertEquals(!addresses.isEmpty(), addresses.contains(registry(engine).<String>getValue("ip")));
        // myIP is an output, so a const there is refused and logged.
        assertTrue(log().contains("Const is invalid access type for storing of data!"));

        // LoadEvent with prefix "m." puts the message's fields under m.*. The Logger fills % with
        // m.timestamp, which must equal getTime(), and m.class holds the simple class name.
        MessageGEvent load = new MessageGEvent("LOAD", "payload");
        post(engine, load);
        assertTrue(log().contains("INFO: at " + load.getTime()));
        assertEquals("LOAD", registry(engine).getValue("name"));
        assertEquals("payload", registry(engine).getValue("content"));
        assertEquals("MessageGEvent", registry(engine).getValue("class"));

        // The unprefixed LoadEvent set stores the released key's code, 65, and keyType equal to
        // KEY_RELEASED.
        post(engine, new KeyboardGEvent(KeyboardGEvent.KEY_RELEASED, 65, 0, System.currentTimeMillis()));
        assertEquals(65, (int) registry(engine).getValue("keyCode"));
        assertEquals(KeyboardGEvent.KEY_RELEASED, (int) registry(engine).getValue("keyType"));

        Point centre = centre(engine, "#btn");
        // The "e." rule set listens only through LoadEvent and keeps events whose mouseType equals
        // 2, which this press must pass. It stores the posted point and button 1.
        post(engine, new MouseGEvent(MouseGEvent.MOUSE_PRESSED, centre, 1, System.currentTimeMillis()));
        assertEquals(centre, registry(engine).getValue("position"));
        assertEquals(1, (int) registry(engine).getValue("button"));

        MouseGEvent release = new MouseGEvent(MouseGEvent.MOUSE_RELEASED, centre, 1, System.currentTimeMillis());
        // For a release over #btn, LoadEvent exposes the node under the point and the posted event
        // object itself, so both are checked with assertSame.
        post(engine, release);
        assertSame(node(engine, "#btn"), registry(engine).getValue("sourceNode"));
        assertSame(release, registry(engine).getValue("sourceEvent"));
    }

    @Test
    public void windowEventsReachOnlySubscribedRuleSets()
    {
        // Three sets listen only through LoadEvent and split window events by windowType 1, 3 and
        // 2. The CheckMessage set counts every message. The StringEquals set subscribes to no
        // event, so it never runs.
        Engine engine = start(
                "<active>" + rule("LoadEvent") + rule("CompareNumbers", "num1", "var", "windowType", "num2", "const", "1",
                        "operation", "const", "eq") + store("size", "var", "windowDimensions") + "</active>",
                "<active>" + rule("LoadEvent") + rule("CompareNumbers", "num1", "var", "windowType", "num2", "const", "3",
                        "operation", "const", "eq") + store("focused", "var", "windowFocused") + "</active>",
                "<active>" + rule("LoadEvent") + rule("CompareNumbers", "num1", "var", "windowType", "num2", "const", "2",
                        "operation", "const", "eq") + store("position", "var", "windowPosition") + "</active>",
                "<active>" + rule("CheckMessage") + increment("messages") + "</active>",
                "<active>" + rule("StringEquals", "str1", "const", "a", "str2", "const", "a") + increment("nothing") + "</active>");
        // That set's lack of any event rule is reported while the statespace loads.
        assertTrue(log().contains("Ruleset that does not listen to any events was encountered in state 'main'!"));

        JFrame frame = (JFrame) engine.m_Window.getContextFrame();
        // The size check waits until the stored windowDimensions read 420 by 330.
        resize(engine, new Dimension(420, 330), () -> new Dimension(420, 330).equals(registry(engine).getValue("size")));
        await("move", () ->
        {
            // The move is set on the Swing event thread and repeated on each poll until the stored
            // position reads (17, 23).
            javax.swing.SwingUtilities.invokeLater(() -> frame.setLocation(17, 23));
            return new Point(17, 23).equals(registry(engine).getValue("position"));
        });
        post(engine, new WindowGEvent(WindowGEvent.WINDOW_FOCUS, true));
        // The focus event passes the windowType 3 set, which stores windowFocused.
        assertEquals(true, registry(engine).getValue("focused"));

        Integer messages = registry(engine).getValue("messages");
        post(engine, new WindowGEvent(WindowGEvent.WINDOW_FOCUS, false));
        assertEquals(false, registry(engine).getValue("focused"));
        // The message count read before the unfocus event must grow by exactly three across it.
        assertEquals(messages + 3, (int) registry(engine).getValue("messages"));
        assertNull(registry(engine).getValue("nothing"));
    }

    @Test
    public void eventHandlerDeliversEveryEventInTimestampOrder() throws Exception
    {
        // The handler is not started yet, so the three events below queue up before any delivery
        // begins.
        GEventHandler handler = new GEventHandler();
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        GEventListener late = (event, queue) -> seen.add("late " + ((KeyboardGEvent) event).getKeyChar());
        GEventListener second = (event, queue) -> seen.add("second " + ((KeyboardGEvent) event).getKeyChar());
        GEventListener first = new GEventListener()
        {
            @Override
            public boolean processEvent(GEvent event, Queue<GEvent> queue)
            {
                // While 'a' is delivered, first adds late and removes second. Second still gets
                // 'a' and late starts with 'b', so list changes apply from the next event.
                seen.add("first " + ((KeyboardGEvent) event).getKeyChar());
                handler.registerEventListener(late);
                handler.deregisterEventListener(second);
                return false;
            }
        };
        handler.registerEventListener(first);
        handler.registerEventListener(second);
        // The events are queued as c, a, b with timestamps 300, 100, 200, and delivery follows the
        // timestamps: a, b, then c.
        handler.processEvent(new KeyboardGEvent('c', 300));
        handler.processEvent(new KeyboardGEvent('a', 100));
        handler.processEvent(new KeyboardGEvent('b', 200));
        handler.start();
        try
        {
            await("three events", () -> seen.size() >= 6);
            assertEquals("[first a, second a, first b, late b, first c, late c]", seen.toString());
        }
        finally
        {
            // kill runs in finally, so the handler's thread ends even when an assertion fails.
            handler.kill();
        }

        // events sent in the same millisecond keep the order they were sent in
        StringBuilder sends = new StringBuilder();
        // The five PING messages are sent in one pass of one action list, so they can share a
        // timestamp; the log must still show PING 1 to 5 in send order.
        for (int i = 1; i <= 5; i++)
            sends.append(action("SendMessage", "name", "const", "PING", "content", "const", "" + i));
        Engine engine = start(on("GO", sends.toString()), "<active>" + rule("CheckMessage", "regex", "const", "PING",
                "messageContent", "reg", "n") + action("Logger", "message", "const", "PING %", "message:wildcard", "reg",
                "n") + "</active>");
        post(engine, new MessageGEvent("GO", null));
        String log = log();
        for (int i = 1; i < 5; i++)
            assertTrue(log, log.indexOf("INFO: PING " + i) >= 0
                    && log.indexOf("INFO: PING " + i) < log.indexOf("INFO: PING " + (i + 1)));
    }

    @Test
    public void debuggerLogsEventsAndInspectsNodes() throws Exception
    {
        Engine engine = start(button(" background-color=\"blue\""));
        Point centre = centre(engine, "#btn");
        // The log is cleared after the scene is placed, so only the three events below are
        // checked.
        clearLog();

        post(engine, new MessageGEvent("DEBUG_ME", "x"));
        post(engine, new KeyboardGEvent('k', System.currentTimeMillis()));
        post(engine, new MouseGEvent(MouseGEvent.MOUSE_RELEASED, centre, 1, System.currentTimeMillis()));
        String log = log();
        // The message appears as an EVENT: DEBUGGER entry with its name. The key event leaves no
        // KeyboardEvent line. The release on the panel logs the element type, its id, its bounding
        // box and the state space.
        assertTrue(log.contains("EVENT: DEBUGGER"));
        assertTrue(log.contains("name(DEBUG_ME)"));
        assertFalse(log.contains("KeyboardEvent"));
        assertTrue(log.contains("FINE: Element: Panel"));
        assertTrue(log.contains("(Id btn)"));
        assertTrue(log.contains("Bounding box: java.awt.Rectangle["));
        assertTrue(log.contains("State space: "));
    }
}
