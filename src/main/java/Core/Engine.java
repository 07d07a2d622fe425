package Core;

import Core.Evaluation.RuleHandler;
import Core.Event.GEventHandler;
import Core.Event.KeyboardGEventGenerator;
import Core.Event.MouseGEventGenerator;
import Core.Event.WindowGEventGenerator;
import Core.Network.NetworkController;

import GUI.ApplicationWindow;
import GUI.Renderer;
import GUI.Scene;
import GUI.WindowFactory;

import Loading.ResourceHolder;

import Testing.Debugger;
import Testing.Logger;

/**
 * Start of the engine: joins the resource holder, event handler, window, scene, renderer and rule
 * handler, loads the game's statespace and sets the event and render threads going.
 */
public class Engine
{
    private static final String TITLE = "Game Engine";

    public final ResourceHolder m_Resources = new ResourceHolder();
    public final GEventHandler m_Events = new GEventHandler();
    public final ApplicationWindow m_Window;
    public final Scene m_Scene;
    public final Renderer m_Renderer;
    public final RuleHandler m_Rules = new RuleHandler();

    /**
     * @param args statespace-path [width height]; with a size the window is windowed, without one
     * maximized and undecorated.
     * @return The running engine, or null when the arguments are wrong.
     */
    public static Engine launch(String... args)
    {
        if (args.length != 1 && args.length != 3)
        {
            Logger.logError("Usage: statespace-path [width height]");
            return null;
        }

        ApplicationWindow window;
        try
        {
            window = args.length == 3 ?
                    WindowFactory.createApplicationWindow(TITLE, Integer.parseInt(args[1]), Integer.parseInt(args[2])) :
                    WindowFactory.createApplicationWindow(TITLE);
        }
        catch (NumberFormatException e)
        {
            Logger.logError("Window width and height must be whole numbers!", e);
            return null;
        }

        Engine engine = new Engine(window);
        engine.start(args[0]);
        return engine;
    }

    private Engine(ApplicationWindow window)
    {
        m_Window = window;
        m_Scene = new Scene(m_Resources, window);
        m_Renderer = new Renderer(window.getCanvas(), m_Scene, m_Events);

        m_Rules.setRegistry(new Registry());
        m_Rules.setScene(m_Scene);
        m_Rules.setEventHandler(m_Events);
        m_Rules.setNetworkController(new NetworkController(m_Events));

        m_Events.registerEventListener(m_Scene);
        m_Events.registerEventListener(m_Renderer);
        m_Events.registerEventListener(new Debugger());

        new KeyboardGEventGenerator(m_Events).makeSubscriptions(window.getCanvas(), false);
        new MouseGEventGenerator(m_Events).makeSubscriptions(window.getCanvas(), false);
        new WindowGEventGenerator(m_Events).makeSubscriptions(window.getCanvas(), false);
    }

    /**
     * The init states' setups run on this thread, before the event thread exists, so the two never
     * overlap.
     */
    private void start(String statespacePath)
    {
        m_Resources.getStateSpace(statespacePath, m_Rules);
        m_Events.start();
        m_Renderer.start();
    }

    public static void main(String[] args)
    {
        if (launch(args) == null)
        {
            System.exit(1);
        }
    }
}
