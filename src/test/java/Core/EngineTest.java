/*
 * Runs the engine end to end through the harness. Each test starts a statespace built from XML
 * strings, posts or types events, then checks the log, the scene nodes and the active states. The
 * tests cover the launch arguments, an init setup whose message is only handled once the event
 * thread runs, and a statespace that mixes inline states, included state files and ruleset
 * includes by mode.
 */
package Core;

import Core.Event.KeyboardGEvent;

import GUI.Component.Text;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

import static Core.GameHarness.*;
import static org.junit.Assert.*;

/** S1 start and S2 statespace loading. */
public class EngineTest
{
    private final GameHarness h = new GameHarness();

    @After
    public void tearDown()
    {
        h.stop();
    }

    @Test
    public void startRunsInitSetupAndTypedKeysReachTheGame() throws Exception
    {
        h.write("scene.xml", "<container id=\"box\"><text id=\"out\" content=\"\"/></container>");
        Engine engine = h.start(space("main", state("main", "<setup>"
                + action("InsertScene", "path", "const", h.path("scene.xml"), "selector", "const", "#root")
                + action("SendMessage", "name", "const", "HELLO") + "</setup>"
                + "<active>" + message("HELLO") + log("hello received") + "</active>"
                + "<active>" + rule("KeyboardTyped") + action("ChangeTextComponent", "selector", "const", "#out",
                        "operation", "const", "append", "text", "var", "keyChar") + "</active>")));

        // HELLO is sent from the init setup, which runs before the engine starts its event thread,
        // so the test waits for the log line instead of checking it at once.
        awaitLog("hello received");
        Text out = (Text) node(engine, "#out");
        assertNotNull(out);

        post(engine, new KeyboardGEvent('a', System.currentTimeMillis()));
        // The typed rule appends the event's keyChar, so posting 'a' turns the empty #out text
        // into "a".
        assertEquals("a", out.getText());

        // a key typed on the window's canvas goes through the keyboard generator
        engine.m_Window.getCanvas().dispatchEvent(new KeyEvent(engine.m_Window.getCanvas(), KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'b'));
        // The AWT key event reaches the rules through the keyboard generator the engine subscribed
        // to the canvas, which is not synchronous with this thread, so the text is polled until it
        // reads "ab".
        await("typed b", () -> "ab".equals(out.getText()));
    }

    @Test
    public void wrongArgumentsStartNothing()
    {
        // With no arguments the count check fails. In the second call, "wide" makes
        // Integer.parseInt throw before the window factory is called, so launch logs and returns
        // null without building an engine.
        assertNull(Engine.launch());
        assertNull(Engine.launch("statespace.xml", "wide", "300"));
        assertTrue(log().contains("Usage: statespace-path [width height]"));
    }

    @Test
    public void statespaceLoadsInlineAndIncludedStatesAndRulesetIncludes() throws Exception
    {
        h.write("setup.xml", "<ruleset>" + log("B setup include") + "</ruleset>");
        h.write("active.xml", "<ruleset>" + message("PING") + log("B active include") + "</ruleset>");
        h.write("teardown.xml", "<ruleset>" + log("B teardown include") + "</ruleset>");
        h.write("b.xml", "<state name=\"b\">"
                + "<active>" + message("LEAVE") + action("ChangeLogicState", "operation", "const", "exit",
                        "name", "const", "b") + "</active>"
                + "<include path=\"" + h.path("setup.xml") + "\" mode=\"setup\"/>"
                + "<include path=\"" + h.path("active.xml") + "\"/>"
                + "<include path=\"" + h.path("teardown.xml") + "\" mode=\"teardown\"/></state>");
        Engine engine = h.start("<statespace>" + state("a", "<setup>" + log("A inline setup") + "</setup>")
                + "<include path=\"" + h.path("missing.xml") + "\"/>"
                + "<include path=\"" + h.path("b.xml") + "\"/>"
                + "<init><name state-name=\"a\"/><name state-name=\"b\"/></init></statespace>");

        awaitLog("B setup include");
        assertTrue(log().contains("A inline setup"));
        // The include of a file that does not exist is only logged, and loading goes on to b.xml,
        // whose setup include was awaited above.
        assertTrue(log().contains("missing.xml' does not exist!"));

        post(engine, new Core.Event.MessageGEvent("PING", null));
        assertTrue(log().contains("B active include"));
        post(engine, new Core.Event.MessageGEvent("LEAVE", null));
        assertTrue(log().contains("B teardown include"));
        // LEAVE makes b exit itself, which runs its teardown include and drops b from the active
        // states, while a, entered from the init list, stays active.
        assertFalse(engine.m_Rules.getActiveStates().contains("b"));
        assertTrue(engine.m_Rules.getActiveStates().contains("a"));
    }
}
