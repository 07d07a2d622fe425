/*
 * Starts games whose setup inserts a scene file into #root and can apply a stylesheet, then checks
 * the layout through node bounding boxes and the drawing through pixels of a 400x300 off-screen
 * render. Mouse and message events go through post, which waits until the engine has settled, so
 * the assertions after it see the handled result. The ink and inkCount helpers measure where a
 * colour was drawn and how much of it there is, for text, visibility and border checks. Every
 * engine the harness started is stopped in tearDown.
 */
package GUI;

import Core.Engine;
import Core.Event.MessageGEvent;
import Core.Event.MouseGEvent;
import Core.GameHarness;

import GUI.Component.Text;
import GUI.Graph.StyleableNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import static Core.GameHarness.*;
import static org.junit.Assert.*;

/** Jobs G1-G10: scenes, styles and interaction, checked on the rendered scene. */
public class SceneTest
{
    /**
     * A new harness for each test method, so each test gets its own folder for scene.xml,
     * style.css and images.
     */
    private final GameHarness h = new GameHarness();

    @After
    public void tearDown()
    {
        // Stops the engines even after a failed assertion, so render and event threads do not
        // outlive the test.
        h.stop();
    }

    /** Starts a game whose setup inserts scene.xml into #root and applies style.css (when given). */
    private Engine game(String scene, String css, String... active)
    {
        // The scene is written before the engine starts, so InsertScene finds the file when the
        // setup block runs.
        h.write("scene.xml", scene);
        String setup = action("InsertScene", "path", "const", h.path("scene.xml"), "selector", "const", "#root");
        // The stylesheet is always written as style.css, which lets a test fetch it again by that
        // path through h.path.
        if (css != null)
            setup += action("ApplyStylesheet", "path", "const", h.write("style.css", css));
        // Setup holds the insert and stylesheet actions, which are applied before the active rule
        // sets react to any event.
        return h.start(space("main", state("main", "<setup>" + setup + "</setup>" + String.join("", active))));
    }

    private static BufferedImage render(Engine engine)
    {
        // Same size as the window start asks for. A fresh ARGB image begins fully transparent, so
        // pixels the scene never paints keep alpha 0.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        engine.m_Scene.render(image);
        return image;
    }

    private static Color at(BufferedImage image, int x, int y)
    {
        // The alpha flag keeps transparency in the colour, so Color.RED, which is opaque, only
        // matches fully opaque red.
        return new Color(image.getRGB(x, y), true);
    }

    private static Color at(BufferedImage image, Point point)
    {
        return at(image, point.x, point.y);
    }

    /** The bounds of the pixels of one colour inside an area, or null when there are none. */
    private static Rectangle ink(BufferedImage image, Rectangle area, Color colour)
    {
        // Each match is added as a 1x1 rectangle and the union grows around it; matches at (3,4)
        // and (5,4) give Rectangle(3,4,3,1). The loops clamp the area to the image, so a box
        // reaching past the edges is safe to pass.
        Rectangle found = null;
        for (int y = Math.max(0, area.y); y < Math.min(image.getHeight(), area.y + area.height); y++)
            for (int x = Math.max(0, area.x); x < Math.min(image.getWidth(), area.x + area.width); x++)
                if (image.getRGB(x, y) == colour.getRGB())
                {
                    if (found == null)
                        found = new Rectangle(x, y, 1, 1);
                    else
                        found.add(new Rectangle(x, y, 1, 1));
                }
        return found;
    }

    private static int inkCount(BufferedImage image, Rectangle area, Color colour)
    {
        // Unlike ink, the area is not clamped, so it must lie inside the image or getRGB throws.
        int n = 0;
        for (int y = area.y; y < area.y + area.height; y++)
            for (int x = area.x; x < area.x + area.width; x++)
                if (image.getRGB(x, y) == colour.getRGB())
                    n++;
        return n;
    }

    private static Rectangle box(Engine engine, String selector) throws Exception
    {
        // centre waits until the node has a laid-out width, so the box read next is not the empty
        // box from before layout.
        centre(engine, selector);
        return node(engine, selector).getBoundingBox();
    }

    private static MouseGEvent mouse(int type, Point point)
    {
        // The event is stamped with the current time.
        return new MouseGEvent(type, point, 1, System.currentTimeMillis());
    }

    /**
     * The leading and trailing spaces let the fragment be spliced between other attributes.
     */
    private static final String PANEL = " width=\"100px\" height=\"50px\" ";

    @Test
    public void insertSceneKeepsTopNodeAttributes() throws Exception
    {
        // Written now, and inserted only when the INNER message arrives.
        h.write("inner.xml", "<panel id=\"inner\" left=\"10px\" top=\"10px\" width=\"20px\" height=\"20px\" background-color=\"blue\"/>");
        Engine engine = game("<panel id=\"top\" left=\"20px\" top=\"20px\"" + PANEL + "background-color=\"red\">"
                + "<container id=\"slot\"/></panel>", null,
                on("INNER", action("InsertScene", "path", "const", h.path("inner.xml"), "selector", "const", "#slot")),
                on("MISSING", action("InsertScene", "path", "const", h.path("missing.xml"), "selector", "const", "#slot")));

        // the window's root starts at the decorated frame's correction margins (8, 30)
        Rectangle top = box(engine, "#top");
        // The panel's own 20px offsets plus the margins (8, 30) put it at (28, 50).
        assertEquals(new Rectangle(28, 50, 100, 50), top);
        assertEquals(Color.RED, at(render(engine), centre(engine, "#top")));

        post(engine, new MessageGEvent("INNER", null));
        // The inner panel's 10px offsets are counted from #slot, which starts at #top's corner.
        assertEquals(new Rectangle(top.x + 10, top.y + 10, 20, 20), box(engine, "#inner"));
        assertEquals(Color.BLUE, at(render(engine), centre(engine, "#inner")));

        // A missing file logs both lines, and the engine keeps running.
        post(engine, new MessageGEvent("MISSING", null));
        assertTrue(log().contains("missing.xml' does not exist!"));
        assertTrue(log().contains("Failed to load scene from path"));
    }

    @Test
    public void clearNodeRemovesChildren() throws Exception
    {
        Engine engine = game("<container id=\"box\"><panel id=\"a\"/><panel id=\"b\"/></container>", null,
                on("CLEAR", action("ClearNode", "target", "const", "#box")),
                on("AGAIN", action("ClearNode", "target", "const", "#a")));
        assertNotNull(node(engine, "#a"));

        // ClearNode empties the target and keeps the target node itself.
        post(engine, new MessageGEvent("CLEAR", null));
        assertNotNull(node(engine, "#box"));
        assertNull(node(engine, "#a"));
        assertNull(node(engine, "#b"));
        // #a went with the first clear, so the second finds nothing and logs that.
        post(engine, new MessageGEvent("AGAIN", null));
        assertTrue(log().contains("Node with given selector was not found!"));
    }
    @Test
    public void stylesheetSelectorsIncludesUnitsAndMistakes() throws Exception
    {
        // Included below, so every Panel gets a 10px height and a green background unless a later
        // rule overrides it.
        h.write("base.css", "Panel { height: 10px; background-color: green; }");
        // The stylesheet mixes an include, padded declarations, a selector list, a descendant
        // selector, hover states, a missing include, a bad colour and an empty ruleset.
        Engine engine = game("<container id=\"box\"><panel id=\"a\" class=\"c1\"/><panel id=\"b\" class=\"c2\"/>"
                + "<text id=\"t\" content=\"x\"/><container id=\"inner\"><panel id=\"deep\" class=\"c1\"/></container>"
                + "</container>",
                "/* the example's own comment */\n$include \"" + h.path("base.css") + "\";\n"
                + "#a { width: 50% ; background-color: red ; }\n"
                + ".c2, #t { width: 40px; top: 100px; }\n"
                + "#inner Panel { left: 30px; }\n"
                + "#t { font-name: \"Monospaced\"; }\n"
                + "#a:hover { background-color: blue; }\n"
                + "#b { border-size: 2; border-color: black; background-color: white; }\n"
                + "#b:hover { border-color: none; }\n"
                + "$include \"" + h.path("missing.css") + "\";\n"
                + "#deep { background-color: nocolor; }\n#empty { }\n");

        Rectangle box = box(engine, "#box"), a = box(engine, "#a"), b = box(engine, "#b");
        // 50% of the container's width, with a tolerance of 1 for rounding when the width is odd.
        assertEquals(box.width / 2, a.width, 1);
        assertEquals(10, a.height);
        assertEquals(box.x, a.x);
        // .c2 sets width 40 and top 100, and the included Panel rule sets the 10px height.
        assertEquals(new Rectangle(box.x, box.y + 100, 40, 10), b);
        assertEquals(40, box(engine, "#t").width);
        // "#inner Panel" matches only #deep, since #a and #b are not inside #inner.
        assertEquals(box(engine, "#inner").x + 30, box(engine, "#deep").x);
        assertEquals("Monospaced", node(engine, "#t").getActiveStyle().getStringProperty("font-name"));
        BufferedImage image = render(engine);
        assertEquals(Color.RED, at(image, centre(engine, "#a")));
        // A 2px border means the pixel at #b's left edge is drawn in the border colour.
        assertEquals(Color.BLACK, at(image, b.x, b.y + 5));
        // The failed include and the bad colour are logged, and the rules after them still apply.
        assertTrue(log().contains("StyleParser: Failed to resolve include!"));
        assertTrue(log().contains("Invalid property color string value for name background-color"));
        assertTrue(log().contains("StyleParser: Empty ruleset encountered!"));

        post(engine, mouse(MouseGEvent.MOUSE_MOVED, centre(engine, "#a")));
        // Over #a, the hover rule replaces red with blue.
        assertEquals(Color.BLUE, at(render(engine), centre(engine, "#a")));
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, centre(engine, "#b")));
        // #b's hover rule removes the border colour, so the left edge now shows the white
        // background.
        assertEquals(Color.WHITE, at(render(engine), b.x, b.y + 5));
    }

    @Test
    public void panelBackgroundsBordersAndCursor() throws Exception
    {
        // A 32x32 image that is entirely blue, written as a PNG for the panels to load.
        BufferedImage blue = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 32 * 32; i++)
            blue.setRGB(i % 32, i / 32, Color.BLUE.getRGB());
        ImageIO.write(blue, "png", new File(h.path("blue.png")));
        String image = " background-image=\"" + h.path("blue.png") + "\" ";
        // The panels are 40px, larger than the 32px image, so pixels past 32 show how each repeat
        // mode fills the rest.
        String size = " width=\"40px\" height=\"40px\" top=\"0px\" ";
        Engine engine = game("<container>"
                + "<panel id=\"rep\" left=\"0px\"" + size + image + "background-repeat=\"repeat\"/>"
                + "<panel id=\"fix\" left=\"50px\"" + size + image + "background-repeat=\"fixed\" background-color=\"red\"/>"
                + "<panel id=\"str\" left=\"100px\"" + size + image + "background-repeat=\"stretch\"/>"
                + "<panel id=\"alpha\" left=\"150px\"" + size + image + "background-repeat=\"stretch\" "
                + "background-image-alpha=\"0.5\" background-color=\"white\"/>"
                + "<panel id=\"border\" left=\"200px\"" + size + "border-size=\"4\" border-color=\"black\" background-color=\"white\"/>"
                + "<panel id=\"round\" left=\"250px\"" + size + "border-radius=\"15\" background-color=\"white\"/>"
                + "<panel id=\"cursor\" left=\"300px\"" + size + "background-color=\"red\" cursor=\"" + h.path("blue.png") + "\"/>"
                + "<panel id=\"broken\" left=\"350px\"" + size + "background-image=\"" + h.path("none.png") + "\"/>"
                + "</container>", null);

        Rectangle rep = box(engine, "#rep"), fix = box(engine, "#fix"), str = box(engine, "#str");
        Rectangle alpha = box(engine, "#alpha"), border = box(engine, "#border"), round = box(engine, "#round");
        BufferedImage shot = render(engine);
        // Repeat tiles the image, so (36, 36) falls in a second tile and is blue.
        assertEquals(Color.BLUE, at(shot, rep.x + 36, rep.y + 36));
        assertEquals(Color.BLUE, at(shot, fix.x + 1, fix.y + 1));
        // Fixed draws the image once, so (36, 36) lies outside it and shows the red background.
        assertEquals(Color.RED, at(shot, fix.x + 36, fix.y + 36));
        // Stretch scales the image across the whole panel.
        assertEquals(Color.BLUE, at(shot, str.x + 30, str.y + 30));
        Color mixed = at(shot, alpha.x + 20, alpha.y + 20);
        // Blue at half alpha over white leaves red near 127 (half of 255), hence the 100 to 155
        // window, while blue stays 255.
        assertTrue(mixed.toString(), mixed.getRed() > 100 && mixed.getRed() < 155 && mixed.getBlue() == 255);
        // With a 4px border, x + 1 lies in the black border and the centre in the white
        // background.
        assertEquals(Color.BLACK, at(shot, border.x + 1, border.y + 20));
        assertEquals(Color.WHITE, at(shot, border.x + 20, border.y + 20));
        // The rounded corner is not painted, so its pixel keeps the image's initial alpha of 0.
        assertEquals(0, at(shot, round.x, round.y).getAlpha());
        assertEquals(Color.WHITE, at(shot, round.x + 20, round.y + 20));
        assertTrue(log().contains("none.png' does not exist!"));

        JFrame frame = (JFrame) engine.m_Window.getContextFrame();
        // The frame keeps the default cursor until the pointer is over #cursor, whose cursor
        // attribute names an image.
        assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, centre(engine, "#cursor")));
        assertEquals(Cursor.CUSTOM_CURSOR, frame.getCursor().getType());
    }

    @Test
    public void textFontAlignmentAndWrap() throws Exception
    {
        // The three single-line texts share content, font and a 380px width, so only alignment or
        // style tells their ink apart.
        String text = " content=\"Hello World Hello World\" font-color=\"blue\" font-size=\"16\" width=\"380px\" height=\"40px\" left=\"0px\" ";
        Engine engine = game("<container>"
                + "<text id=\"plain\" top=\"0px\"" + text + "text-align=\"left\"/>"
                + "<text id=\"bold\" top=\"50px\"" + text + "text-align=\"left\" font-style=\"bold\"/>"
                + "<text id=\"right\" top=\"100px\"" + text + "text-align=\"right\"/>"
                + "<text id=\"wrap\" top=\"150px\" content=\"Hello World Hello World\" font-color=\"blue\" font-size=\"16\" "
                + "width=\"60px\" height=\"100px\" left=\"0px\" line-wrap=\"true\"/>"
                + "</container>", null);

        BufferedImage shot = render(engine);
        Rectangle plain = box(engine, "#plain"), bold = box(engine, "#bold"), right = box(engine, "#right");
        Rectangle wrap = box(engine, "#wrap");
        // The blue ink bounds show where the glyphs actually landed inside each text box.
        Rectangle plainInk = ink(shot, plain, Color.BLUE), rightInk = ink(shot, right, Color.BLUE);
        assertNotNull(plainInk);
        // Left-aligned ink starts within 20px of the box's left edge, and right-aligned ink ends
        // within 20px of its right edge.
        assertTrue(plainInk.x < plain.x + 20);
        assertTrue(rightInk.x + rightInk.width > right.x + right.width - 20);
        // Bold strokes are thicker, so the same text gives more than 1.2 times the blue pixels.
        assertTrue(inkCount(shot, bold, Color.BLUE) > inkCount(shot, plain, Color.BLUE) * 1.2);
        // At 60px wide the text has to break onto several lines, so its ink is taller than two
        // plain lines.
        assertTrue(ink(shot, wrap, Color.BLUE).height > 2 * plainInk.height);
    }

    @Test
    public void layoutsPlacementLayersVisibilityAndResize() throws Exception
    {
        String child = " width=\"50px\" height=\"20px\" background-color=\"red\" ";
        String right = " right=\"0px\" pivot=\"right top\" width=\"40px\" height=\"40px\"/>";
        String bottom = " bottom=\"0px\" pivot=\"left bottom\" width=\"40px\" height=\"40px\"/>";
        Engine engine = game("<container id=\"top\">"
                + "<layout id=\"row\" layout-type=\"horizontal\" left=\"0px\" top=\"0px\" width=\"300px\" height=\"20px\">"
                + "<panel id=\"l1\"" + child + "/><panel id=\"l2\"" + child + "/>"
                + "<panel id=\"r1\" right=\"0px\" pivot=\"right top\"" + child + "/>"
                + "<panel id=\"r2\" right=\"0px\" pivot=\"right top\"" + child + "/>"
                + "<panel id=\"r3\" right=\"0px\" pivot=\"right top\"" + child + "/></layout>"
                + "<layout id=\"column\" layout-type=\"vertical\" left=\"0px\" top=\"30px\" width=\"50px\" height=\"200px\">"
                + "<panel id=\"b1\" bottom=\"0px\" pivot=\"left bottom\"" + child + "/>"
                + "<panel id=\"b2\" bottom=\"0px\" pivot=\"left bottom\"" + child + "/></layout>"
                + "<layout id=\"gaps\" layout-type=\"horizontal\" spacing=\"gap\" left=\"60px\" top=\"30px\" width=\"300px\" height=\"40px\">"
                + "<panel id=\"g1\"" + right + "<panel id=\"g2\"" + right + "<panel id=\"g3\"" + right + "</layout>"
                + "<layout id=\"borders\" layout-type=\"horizontal\" spacing=\"border\" left=\"60px\" top=\"80px\" width=\"300px\" height=\"40px\">"
                + "<panel id=\"e1\"" + right + "<panel id=\"e2\"" + right + "</layout>"
                + "<layout id=\"stack\" layout-type=\"vertical\" spacing=\"border\" left=\"340px\" top=\"0px\" width=\"40px\" height=\"200px\">"
                + "<panel id=\"s1\"" + bottom + "<panel id=\"s2\"" + bottom + "</layout>"
                + "<panel id=\"half\" right=\"10px\" bottom=\"10px\" pivot=\"right bottom\" width=\"50%\" height=\"10%\" margin=\"5px\"/>"
                + "<panel id=\"under\" layer=\"1\" left=\"100px\" top=\"100px\" width=\"40px\" height=\"40px\" background-color=\"red\"/>"
                + "<panel id=\"over\" layer=\"2\" left=\"120px\" top=\"100px\" width=\"40px\" height=\"40px\" background-color=\"blue\"/>"
                + "<panel id=\"capped\" left=\"0px\" top=\"250px\" width=\"80%\" max-width=\"100px\" height=\"5px\" min-height=\"8px\"/>"
                + "<panel id=\"ratio\" left=\"300px\" top=\"150px\" width=\"80px\" height=\"20px\" aspect-ratio=\"2\"/>"
                + "<container id=\"padded\" left=\"200px\" top=\"150px\" width=\"60px\" height=\"60px\" padding=\"10px\">"
                + "<panel id=\"inside\" left=\"0px\" top=\"0px\" width=\"100%\" height=\"10px\"/></container>"
                + "<panel id=\"squeezed\" left=\"0px\" top=\"200px\" width=\"10px\" height=\"10px\" margin=\"20px\" "
                + "background-color=\"red\"/>"
                + "<panel id=\"hidden\" visible=\"false\" left=\"200px\" top=\"100px\" width=\"40px\" height=\"40px\" background-color=\"green\"/>"
                + "<container left=\"60px\" top=\"130px\" width=\"100px\" height=\"100px\">"
                + "<panel id=\"p\" layer=\"-3\" states=\"up\" left=\"0px\" top=\"0px\" width=\"10px\" height=\"10px\"/>"
                + "<panel id=\"q\" layer=\"-2\" states=\"flat\" left=\"20px\" top=\"20px\" width=\"40px\" height=\"40px\" background-color=\"red\"/>"
                + "<panel id=\"r\" layer=\"-1\" left=\"40px\" top=\"40px\" width=\"40px\" height=\"40px\" background-color=\"green\"/>"
                + "</container></container>", "#q:flat { layer: none; }\n#p:up { layer: 5; }\n",
                on("FLAT", action("ChangeNodeState", "operation", "const", "set", "name", "const", "flat", "selector", "const", "#q")),
                on("UP", action("ChangeNodeState", "operation", "const", "set", "name", "const", "up", "selector", "const", "#p")));

        Rectangle row = box(engine, "#row");
        assertEquals(row.x, box(engine, "#l1").x);
        assertEquals(row.x + 50, box(engine, "#l2").x);
        // Right-anchored children pack from the row's right edge in order: 300 - 50 = 250 for r1,
        // then 200 and 150.
        assertEquals(row.x + 250, box(engine, "#r1").x);
        assertEquals(row.x + 200, box(engine, "#r2").x);
        assertEquals(row.x + 150, box(engine, "#r3").x);
        Rectangle column = box(engine, "#column");
        // Bottom-anchored children stack up from the 200px column's bottom: 200 - 20 = 180, then
        // 160.
        assertEquals(column.y + 180, box(engine, "#b1").y);
        assertEquals(column.y + 160, box(engine, "#b2").y);
        // right- and bottom-anchored children: border slot before the first, a gap before each later one
        Rectangle gaps = box(engine, "#gaps");
        // Gap spacing: 300 - 3×40 = 180 spare; g1 sits flush at 260, and each later panel sits 40
        // + 90 further left, at 130 and 0.
        assertEquals(gaps.x + 260, box(engine, "#g1").x);
        assertEquals(gaps.x + 130, box(engine, "#g2").x);
        assertEquals(gaps.x, box(engine, "#g3").x);
        Rectangle borders = box(engine, "#borders");
        // Border spacing: 300 - 2×40 = 220 spare, so 110 sits on each side and e1 starts at 300 -
        // 110 - 40 = 150 with e2 touching it at 110.
        assertEquals(borders.x + 150, box(engine, "#e1").x);
        assertEquals(borders.x + 110, box(engine, "#e2").x);
        Rectangle stack = box(engine, "#stack");
        // Vertical border spacing works the same way: 200 - 80 = 120 spare gives a 60px border, so
        // s1 starts at 100 and s2 at 60.
        assertEquals(stack.y + 100, box(engine, "#s1").y);
        assertEquals(stack.y + 60, box(engine, "#s2").y);

        Rectangle root = box(engine, "#top");
        Rectangle half = box(engine, "#half");
        // the bounding box holds the margins
        assertEquals(root.width / 2, half.width, 1);
        assertEquals(root.height / 10, half.height, 1);
        // The right and bottom offsets of 10px are measured to the bounding box's far edges.
        assertEquals(root.x + root.width - 10, half.x + half.width, 1);
        assertEquals(root.y + root.height - 10, half.y + half.height, 1);

        // 80% of the root's width is cut down to max-width 100, and the 5px height is raised to
        // min-height 8.
        assertEquals(new Dimension(100, 8), box(engine, "#capped").getSize());
        // aspect-ratio 2 makes the width twice the 20px height, 40, in place of the 80px given.
        assertEquals(new Dimension(40, 20), box(engine, "#ratio").getSize());
        Rectangle padded = box(engine, "#padded");
        // 10px of padding on each side leaves 40px inside the 60px container, so 100% width comes
        // to 40 and the child starts 10px in.
        assertEquals(new Rectangle(padded.x + 10, padded.y + 10, 40, 10), box(engine, "#inside"));

        BufferedImage shot = render(engine);
        Rectangle over = box(engine, "#over");
        // #over (layer 2) overlaps #under (layer 1) from x 120 to 140, and over.x + 5 lies in that
        // overlap, which must be blue.
        assertEquals(Color.BLUE, at(shot, over.x + 5, over.y + 5));
        // An invisible panel leaves no green anywhere in its box.
        assertNull(ink(shot, box(engine, "#hidden"), Color.GREEN));

        // #q leaves its layer for 0 unchecked; when #p, first in render order, moves up, #q is checked too
        post(engine, new MessageGEvent("FLAT", null));
        post(engine, new MessageGEvent("UP", null));
        // #q spans 20 to 60 and #r starts at 40, so a red pixel at #r's corner shows that #q, now
        // at layer 0, draws above #r's layer -1.
        assertEquals(Color.RED, at(render(engine), box(engine, "#r").x + 5, box(engine, "#r").y + 5));

        // a panel squeezed to no size by its margins draws nothing, and the render thread goes on
        assertTrue(box(engine, "#squeezed").width <= 40);
        assertTrue(engine.m_Renderer.isAlive());

        // #half is 50% wide, so 100 more pixels of window should widen it by about 50, more than
        // the 40 this waits for.
        resize(engine, new Dimension(500, 300), () -> node(engine, "#half").getBoundingBox().width > half.width + 40);
    }

    @Test
    public void mouseInteractionStatesAndRouting() throws Exception
    {
        String size = " top=\"0px\" width=\"60px\" height=\"60px\" background-color=\"red\" ";
        Engine engine = game("<container>"
                + "<panel id=\"low\" left=\"0px\"" + size + "/>"
                + "<panel id=\"high\" left=\"30px\" layer=\"1\"" + size + "/>"
                + "<panel id=\"glass\" left=\"100px\" layer=\"1\" solid=\"false\"" + size + "/>"
                + "<panel id=\"base\" left=\"100px\"" + size + "/>"
                + "<panel id=\"off\" left=\"200px\" states=\"disabled\"" + size + "/>"
                + "</container>",
                "#root { margin: 0; }\n#low:hover { background-color: blue; }\n#low:click { background-color: green; }\n",
                "<active>" + rule("MouseReleased", "idOut", "reg", "released") + "</active>");

        // margin 0 overrides the correction's margin but not its margin-top
        Rectangle low = box(engine, "#low");
        // With the root margin at 0, #low starts at x 0 but keeps the 30px top margin.
        assertEquals(new Rectangle(0, 30, 60, 60), low);
        StyleableNode lowNode = node(engine, "#low"), highNode = node(engine, "#high");

        // (10, 40) lies inside #low, which spans 0 to 60 across and 30 to 90 down.
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, new Point(10, 40)));
        assertTrue(lowNode.isInState("hover"));
        assertEquals(Color.BLUE, at(render(engine), 10, 40));
        // a hover keeps the author's root style
        assertEquals(low, node(engine, "#low").getBoundingBox());

        post(engine, mouse(MouseGEvent.MOUSE_PRESSED, new Point(10, 40)));
        // While the button is pressed, the click state's green replaces hover blue.
        assertEquals(Color.GREEN, at(render(engine), 10, 40));
        post(engine, mouse(MouseGEvent.MOUSE_RELEASED, new Point(0, 30)));
        // Releasing at #low's top-left corner still counts as over #low.
        assertEquals("low", engine.m_Rules.getRegistry().getValue("released"));

        // moving onto the solid panel on top leaves the one below
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, new Point(45, 40)));
        // (45, 40) lies in both #low and #high; #high is on layer 1 and solid.
        assertTrue(highNode.isInState("hover"));
        assertFalse(lowNode.isInState("hover"));

        // a panel that is not solid lets the pointer through; a solid one does not
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, new Point(120, 40)));
        assertTrue(node(engine, "#glass").isInState("hover"));
        // #glass is not solid, so the node below it gets the hover as well.
        assertTrue(node(engine, "#base").isInState("hover"));

        // disabled and invisible panels take no hover
        engine.m_Scene.lock();
        node(engine, "#off").setState("disabled");
        highNode.setVisible(false);
        engine.m_Scene.unlock();
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, new Point(210, 40)));
        // A node in the disabled state takes no hover.
        assertFalse(node(engine, "#off").isInState("hover"));
        post(engine, mouse(MouseGEvent.MOUSE_MOVED, new Point(45, 40)));
        assertFalse(highNode.isInState("hover"));
        // With #high hidden, the pointer at (45, 40) falls through to #low.
        assertTrue(lowNode.isInState("hover"));
    }

    @Test
    public void changeNodeStateSetsUnsetsAndRegisters() throws Exception
    {
        // #p is nested two containers deep, so the descendant selector "Container Panel" and the
        // class selector ".item" both reach it.
        Engine engine = game("<container id=\"outer\"><container id=\"mid\"><panel id=\"p\" class=\"item\" "
                + PANEL + "background-color=\"red\"/></container></container>",
                "#p:marked { background-color: blue; }\n",
                on("REGISTER", action("ChangeNodeState", "operation", "const", "register", "name", "const", "marked",
                        "selector", "const", "Container Panel")),
                on("SET", action("ChangeNodeState", "operation", "const", "set", "name", "const", "marked",
                        "selector", "const", ".item")),
                "<active>" + rule("MouseReleased") + action("ChangeNodeState", "operation", "const", "unset",
                        "name", "const", "marked", "node", "var", "nodeOut") + "</active>",
                on("BAD", action("ChangeNodeState", "operation", "const", "toggle", "name", "const", "marked",
                        "selector", "const", "#p")));
        // The node is kept, so later checks read the same object the actions change.
        StyleableNode p = node(engine, "#p");

        post(engine, new MessageGEvent("REGISTER", null));
        // Registering adds the state to the node's state space without entering it.
        assertTrue(p.getStateSpaceDebugInfo().contains("registered(marked,)"));
        // the stylesheet met no registered state at first; applied again, it styles the state
        engine.m_Scene.applyStylesheet(engine.m_Resources.getStyleSheet(h.path("style.css"), true));
        // Entering the registered state turns on the #p:marked rule.
        post(engine, new MessageGEvent("SET", null));
        assertTrue(p.isInState("marked"));
        assertEquals(Color.BLUE, at(render(engine), centre(engine, "#p")));

        // The release rule's nodeOut names the released node, and unset takes that node out of the
        // marked state.
        post(engine, mouse(MouseGEvent.MOUSE_RELEASED, centre(engine, "#p")));
        assertFalse(p.isInState("marked"));
        assertEquals(Color.RED, at(render(engine), centre(engine, "#p")));

        post(engine, new MessageGEvent("BAD", null));
        // An unknown operation is logged and changes nothing.
        assertTrue(log().contains("State modification operation 'toggle' was not recognized!"));
    }

    @Test
    public void changeTextComponentReplacesAppendsAndReports() throws Exception
    {
        // line-stretch lets the width follow the text, so appending widens the box.
        Engine engine = game("<container id=\"outer\"><container id=\"mid\"><text id=\"t\" content=\"ab\" "
                + "left=\"0px\" top=\"0px\" height=\"30px\" line-stretch=\"true\" font-size=\"16\" background-color=\"red\"/>"
                + "</container></container>", null,
                on("APPEND", action("ChangeTextComponent", "selector", "const", "Container Text", "operation", "const",
                        "append", "text", "const", "WWWWWWWWWW")),
                on("BACK", action("ChangeTextComponent", "selector", "const", "#t", "operation", "const", "backspace",
                        "report", "const", "true")),
                on("REPLACE", action("ChangeTextComponent", "selector", "const", "#t", "text", "const", "new")),
                "<active>" + rule("CheckMessage", "regex", "const", "COMPONENT_TEXT_CHANGED_t", "messageContent", "reg",
                        "reported") + "</active>");
        Text t = (Text) node(engine, "#t");
        Rectangle before = box(engine, "#t");
        render(engine);

        // "Container Text" reaches #t through both containers.
        post(engine, new MessageGEvent("APPEND", null));
        assertEquals("abWWWWWWWWWW", t.getText());
        Rectangle after = t.getBoundingBox();
        // Ten more W characters at size 16 add more than 50px of width.
        assertTrue(after.width > before.width + 50);
        // The red background reaches the new right edge, so the wider box is painted too.
        assertEquals(Color.RED, at(render(engine), after.x + after.width - 2, after.y + 2));

        // Backspace drops the last character, and report sends COMPONENT_TEXT_CHANGED_t with the
        // new text, which the CheckMessage rule stores in reported.
        post(engine, new MessageGEvent("BACK", null));
        assertEquals("abWWWWWWWWW", t.getText());
        assertEquals("abWWWWWWWWW", engine.m_Rules.getRegistry().getValue("reported"));
        // With no operation given, the text is replaced outright.
        post(engine, new MessageGEvent("REPLACE", null));
        assertEquals("new", t.getText());
    }

    @Test
    public void resourcesAreCachedUntilTheirFileChanges() throws Exception
    {
        String css = h.write("cached.css", "#p { background-color: red; }");
        Engine engine = game("<container><panel id=\"p\"" + PANEL + "/></container>", null,
                on("STYLE", action("ApplyStylesheet", "path", "const", css)));
        // The first apply loads the file and turns #p red.
        post(engine, new MessageGEvent("STYLE", null));
        assertEquals(Color.RED, at(render(engine), centre(engine, "#p")));
        // Asking twice for the same unchanged file returns the very same object.
        assertSame(engine.m_Resources.getStyleSheet(css, true), engine.m_Resources.getStyleSheet(css, true));
        assertSame(engine.m_Resources.getXML(h.path("scene.xml"), "generated.Scene"),
                engine.m_Resources.getXML(h.path("scene.xml"), "generated.Scene"));

        // The file is rewritten and its modification time pushed 5 seconds ahead, so the change
        // shows even when the write lands within the same timestamp as the first.
        h.write("cached.css", "#p { background-color: blue; }");
        new File(css).setLastModified(System.currentTimeMillis() + 5000);
        // Applying the same path again now loads the new contents, which turn #p blue.
        post(engine, new MessageGEvent("STYLE", null));
        assertEquals(Color.BLUE, at(render(engine), centre(engine, "#p")));
    }
}
