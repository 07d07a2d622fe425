package Core;

import Core.Event.GEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import static org.junit.Assert.assertTrue;

/**
 * Test support: writes a game's files into a temporary folder, starts engines on them through
 * Engine.launch and captures what the Logger prints.
 */
public class GameHarness
{
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    static
    {
        final PrintStream original = System.err;
        System.setErr(new PrintStream(new OutputStream()
        {
            @Override
            public void write(int b)
            {
                synchronized (LOG)
                {
                    LOG.write(b);
                }
                original.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len)
            {
                synchronized (LOG)
                {
                    LOG.write(b, off, len);
                }
                original.write(b, off, len);
            }
        }, true));
    }

    public final Path m_Dir;
    private final List<Engine> m_Engines = new ArrayList<>();

    public GameHarness()
    {
        try
        {
            m_Dir = Files.createTempDirectory("game");
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        clearLog();
    }

    /** Writes a file of the game and returns its absolute path. */
    public String write(String name, String content)
    {
        try
        {
            Path file = m_Dir.resolve(name);
            Files.createDirectories(file.getParent());
            Files.write(file, content.getBytes(StandardCharsets.UTF_8));
            return file.toString();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String path(String name)
    {
        return m_Dir.resolve(name).toString();
    }

    /** Writes the statespace and starts an engine on it in a 400x300 window. */
    public Engine start(String statespace)
    {
        Engine engine = Engine.launch(write("statespace" + m_Engines.size() + ".xml", statespace), "400", "300");
        m_Engines.add(engine);
        // a late configure from the X server may leave a new frame at its first tiny size
        java.awt.Dimension asked = new java.awt.Dimension(400, 300);
        resize(engine, asked, () -> asked.equals(engine.m_Window.getContextFrame().getSize())
                && asked.equals(node(engine, "#root").getBoundingBox().getSize()));
        return engine;
    }

    /**
     * Asks the frame for a size, and again while it lacks it, as a late configure from the X
     * server may undo it, until done holds.
     */
    public static void resize(Engine engine, java.awt.Dimension size, BooleanSupplier done)
    {
        JFrame frame = (JFrame) engine.m_Window.getContextFrame();
        await("resize to " + size, () ->
        {
            if (!size.equals(frame.getSize()))
                javax.swing.SwingUtilities.invokeLater(() -> frame.setSize(size));
            return done.getAsBoolean();
        });
    }

    public void stop()
    {
        for (Engine engine : m_Engines)
        {
            try
            {
                // killed until they end, since a kill before a thread has begun running is lost
                while (engine.m_Events.isAlive() || engine.m_Renderer.isAlive())
                {
                    engine.m_Events.kill();
                    engine.m_Renderer.kill();
                    engine.m_Renderer.join(50);
                    engine.m_Events.join(50);
                }
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
            ((JFrame) engine.m_Window.getContextFrame()).dispose();
        }
        m_Engines.clear();
    }

    public static GUI.Graph.StyleableNode node(Engine engine, String selector)
    {
        List<GUI.Graph.StyleableNode> list = new ArrayList<>();
        engine.m_Scene.selectNodes(new GUI.Style.Selector(selector), list);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The centre of a node once the scene has laid it out. */
    public static java.awt.Point centre(Engine engine, String selector)
    {
        GUI.Graph.StyleableNode node = node(engine, selector);
        await("layout of " + selector, () -> node.getBoundingBox().width > 0);
        java.awt.Rectangle box = node.getBoundingBox();
        return new java.awt.Point(box.x + box.width / 2, box.y + box.height / 2);
    }

    public static String state(String name, String body)
    {
        return "<state name=\"" + name + "\">" + body + "</state>";
    }

    public static String space(String init, String... states)
    {
        return "<statespace>" + String.join("", states) + "<init><name state-name=\"" + init + "\"/></init></statespace>";
    }

    /** An element of a rule set: params are name, access, value triples. */
    public static String element(String tag, String clazz, String... params)
    {
        StringBuilder out = new StringBuilder("<" + tag + " class=\"" + clazz + "\">");
        for (int i = 0; i + 2 < params.length; i += 3)
        {
            out.append("<param name=\"").append(params[i]).append("\" access=\"").append(params[i + 1])
                    .append("\" value=\"").append(params[i + 2]).append("\"/>");
        }
        return out.append("</" + tag + ">").toString();
    }

    public static String action(String clazz, String... params)
    {
        return element("action", clazz, params);
    }

    public static String rule(String clazz, String... params)
    {
        return element("rule", clazz, params);
    }

    public static String log(String message)
    {
        return action("Logger", "message", "const", message);
    }

    public static String message(String name)
    {
        return rule("CheckMessage", "regex", "const", name);
    }

    /** An active rule set that runs its elements on the named message. */
    public static String on(String message, String... elements)
    {
        return "<active>" + message(message) + String.join("", elements) + "</active>";
    }

    public static String store(String location, String access, String data)
    {
        return action("StoreData", "location", "reg", location, "data", access, data);
    }

    public static String increment(String target)
    {
        return action("ModifyCounter", "operation", "const", "inc", "target", "reg", target);
    }

    public static Core.Registry registry(Engine engine)
    {
        return engine.m_Rules.getRegistry();
    }

    public static String log()
    {
        synchronized (LOG)
        {
            return new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void clearLog()
    {
        synchronized (LOG)
        {
            LOG.reset();
        }
    }

    public static int logCount(String text)
    {
        String log = log();
        int n = 0;
        for (int i = log.indexOf(text); i >= 0; i = log.indexOf(text, i + 1))
            n++;
        return n;
    }

    public static void await(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(20);
        }
    }

    public static void awaitLog(String text)
    {
        await("log '" + text + "'", () -> log().contains(text));
    }

    /** Posts an event and waits until the engine has handled it and all it caused. */
    public static void post(Engine engine, GEvent event)
    {
        engine.m_Events.processEvent(event);
        settle(engine);
    }

    /**
     * Waits until marker messages sent now have passed the event handler; a few rounds, so that
     * events the handled ones caused (with later timestamps) have passed too.
     */
    public static void settle(Engine engine)
    {
        for (int round = 0; round < 3; round++)
        {
            final java.util.concurrent.atomic.AtomicBoolean seen = new java.util.concurrent.atomic.AtomicBoolean();
            Core.Event.GEventListener marker = (event, queue) ->
            {
                if (event instanceof Core.Event.MessageGEvent && "SETTLE".equals(((Core.Event.MessageGEvent) event).getName()))
                    seen.set(true);
                return false;
            };
            engine.m_Events.registerEventListener(marker);
            pause(3);
            engine.m_Events.processEvent(new Core.Event.MessageGEvent("SETTLE", null));
            await("events to settle", seen::get);
            engine.m_Events.deregisterEventListener(marker);
        }
    }

    public static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
