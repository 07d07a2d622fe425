/*
 * Draws a panel's background (a color, plus an image placed fixed, stretched or tiled) and a
 * border, which is either a solid or dashed stroke or a set of edge and corner images. It also
 * tracks the panel's hover, click and disabled states from mouse events. construct copies
 * scene-node attributes into the base style, the load methods read the current style back into
 * fields each time applyStyle runs, and renderThis turns those fields into pixels. Background and
 * border are painted together into m_BackgroundCache, an image larger than the panel by the border
 * overlap on each side, and reused until a size change or refreshStyles invalidates it.
 * checkOverlap tests points against that cache, and a solid panel marks move events as obstructed
 * so a Panel receiving the same event afterwards drops its hover.
 */
package GUI.Component;

import Core.Event.GEvent;
import Core.Event.InteractionGEvent;
import Core.Event.MouseGEvent;

import GUI.Graph.PaintableNode;

import Testing.Logger;

import generated.Scene.XNode;
import generated.Scene.XPanel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Queue;

public class Panel extends Container {
    /**
     * Slots of m_BorderImage, numbered 0 to 7 clockwise from the top-left corner; loadBorderImage
     * fills them and renderBorderImage reads them through these names.
     */
    private static final int BORDER_TOP_LEFT = 0;
    private static final int BORDER_TOP = BORDER_TOP_LEFT + 1;
    private static final int BORDER_TOP_RIGHT = BORDER_TOP + 1;
    private static final int BORDER_RIGHT = BORDER_TOP_RIGHT + 1;
    private static final int BORDER_BOTTOM_RIGHT = BORDER_RIGHT + 1;
    private static final int BORDER_BOTTOM = BORDER_BOTTOM_RIGHT + 1;
    private static final int BORDER_BOTTOM_LEFT = BORDER_BOTTOM + 1;
    private static final int BORDER_LEFT = BORDER_BOTTOM_LEFT + 1;

    /**
     * Eight border pieces indexed by the BORDER_ constants; a null slot draws nothing for that
     * piece.
     */
    private final BufferedImage[] m_BorderImage = new BufferedImage[BORDER_LEFT + 1];

    /**
     * Null means renderThis skips the color fill.
     */
    private Color m_BackgroundColor = null;
    /**
     * Null skips image drawing and loadBackgroundRepeat, and makes generateAspectRatio defer to
     * the superclass.
     */
    private Image m_BackgroundImage = null;
    /**
     * At 0 renderBackgroundImage draws nothing, at 1 it draws without blending, and any other
     * value blends with SrcOver at that opacity.
     */
    private float m_BackgroundImageAlpha = 1.0f;
    private Cursor m_Cursor = Cursor.getDefaultCursor();
    /**
     * Holds the rendered background and border, sized to the panel plus the border overlap on
     * every side; renderThis rebuilds it only after invalidation, and checkOverlap reads its
     * pixels.
     */
    private final PaintableNode.CacheImage m_BackgroundCache = new PaintableNode.CacheImage();
    /**
     * Border thickness in pixels; at 0 neither the stroke nor the image border is drawn, and the
     * overlap then comes only from m_BorderPosition.
     */
    private int m_BorderSize = 0;
    private Color m_BorderColor = null;
    /**
     * Corner arc size in pixels, used as both arc width and arc height of the clip; 0 keeps square
     * corners.
     */
    private int m_BorderRadius = 0;
    /**
     * How far the border's center line sits outside the panel edge, in pixels; negative values
     * move it inward, so -size/2 puts the whole stroke inside.
     */
    private double m_BorderPosition = 0;
    /**
     * Dash lengths for the border stroke, alternately drawn and skipped; null gives a continuous
     * line.
     */
    private float[] m_BorderMode = null;
    /**
     * The HORIZONTAL and VERTICAL sizes, in pixels. -1 means tile the image along that axis.
     */
    private final int[] m_BackgroundRepeat = new int[]{0, 0};
    /**
     * When true, a pointer over the panel marks move events obstructed and makes processEvent
     * report the event silenced.
     */
    private boolean m_Solid = true;
    /**
     * When true, checkOverlap counts only cache pixels with non-zero alpha; when false the whole
     * padded rectangle counts as a hit.
     */
    private boolean m_UseMask = true;

    /**
     * Registers the three states that setState, the mouse handlers and processEvent test by name.
     */
    public Panel() {
        registerLogicState("disabled");
        registerLogicState("hover");
        registerLogicState("click");
    }


    /*
     * LOAD STYLE VALUES
     */

    private void loadBackgroundColor() {
        // An absent property resets the field to its default instead of keeping the old value,
        // because applyStyle reruns these loaders whenever the style is reapplied and a color from
        // an earlier style would otherwise linger; most loaders below follow the same pattern.
        if (m_Style.hasProperty("background-color")) {
            m_BackgroundColor = m_Style.getColorProperty("background-color");
        } else {
            m_BackgroundColor = null;
        }
    }

    private void loadSurfaceSettings() {
        // Both flags default to true, so a panel blocks the pointer and hit-tests by pixel unless
        // its style turns this off.
        if (m_Style.hasProperty("solid")) {
            m_Solid = m_Style.getBooleanProperty("solid", true);
        } else {
            m_Solid = true;
        }
        if (m_Style.hasProperty("mask")) {
            m_UseMask = m_Style.getBooleanProperty("mask", true);
        } else {
            m_UseMask = true;
        }
    }

    private void loadCursor() {
        // The cursor is reset first, so a removed property, or an image the resource holder cannot
        // find, leaves the default cursor.
        m_Cursor = Cursor.getDefaultCursor();
        if (m_Style.hasProperty("cursor")) {
            Image cursorImage = m_Scene.getResourceHolder().getImage(m_Style.getStringProperty("cursor"));
            if (cursorImage == null) return;
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // The hotspot is at x 15, y 0 of the image. The name joins this panel's identity hash
            // with the image name, so each panel and image pair gets its own name.
            m_Cursor = toolkit.createCustomCursor(cursorImage,
                                                  new Point(15, 0),
                                                  "Cursor_" + System.identityHashCode(this) + "_" + m_Style.getStringProperty(
                                                          "cursor"));
        }
    }

    private void loadBorder() {
        // Border images set a starting size, which an explicit border-size then overrides; with
        // neither, the size is 0.
        m_BorderSize = loadBorderImage();
        if (m_Style.hasProperty("border-size")) {
            // The larger of the panel's width and height is passed as the reference for the pixel
            // conversion; the same holds for radius and position below.
            m_BorderSize = m_Style.getPropertyInPixels("border-size",
                                                              Math.max(m_AbsoluteDimensions.width,
                                                                       m_AbsoluteDimensions.height));
        }
        if (m_Style.hasProperty("border-color")) {
            m_BorderColor = m_Style.getColorProperty("border-color");
        } else {
            m_BorderColor = null;
        }
        if (m_Style.hasProperty("border-radius")) {
            m_BorderRadius = m_Style.getPropertyInPixels("border-radius",
                                                                Math.max(m_AbsoluteDimensions.width,
                                                                         m_AbsoluteDimensions.height));
        } else {
            m_BorderRadius = 0;
        }
        if (m_Style.hasProperty("border-position")) {
            // The keywords place the stroke against the panel edge using integer halving. A 5 px
            // border gives -2 for inside and 2 for outside, so with an odd size half a pixel of
            // stroke lies across the edge.
            switch (m_Style.getStringProperty("border-position")) {
                case "inside":
                    m_BorderPosition = -m_BorderSize / 2;
                    break;
                case "center":
                    m_BorderPosition = 0;
                    break;
                case "outside":
                    m_BorderPosition = m_BorderSize / 2;
                    break;
                default:
                    // Any other value is read as a pixel length, with positive values pushing the
                    // line outward.
                    m_BorderPosition = m_Style.getPropertyInPixels("border-position", Math.max(m_AbsoluteDimensions.width, m_AbsoluteDimensions.height));
            }
        } else {
            m_BorderPosition = 0;
        }
        if (m_Style.hasProperty("border-mode")) {
            // Dash patterns scale with the border size. For a 4 px border, dotted gives 2 on and 8
            // off, dashed gives 12 on and 12 off, and dotdashed gives 12, 8, 2, 8.
            switch (m_Style.getStringProperty("border-mode")) {
                case "dotted":
                    m_BorderMode = new float[]{m_BorderSize / 2, m_BorderSize * 2};
                    break;
                case "dashed":
                    m_BorderMode = new float[]{m_BorderSize * 3, m_BorderSize * 3};
                    break;
                case "dotdashed":
                    m_BorderMode = new float[]{m_BorderSize * 3,
                                               m_BorderSize * 2,
                                               m_BorderSize / 2,
                                               m_BorderSize * 2};
                    break;
                case "solid":
                    m_BorderMode = null;
                    break;
                default:
                    // Unknown modes are logged and drawn solid.
                    Logger.logWarning(
                            "Invalid border mode value (" + m_Style.getStringProperty("border-mode") + ")",
                            this);
                    m_BorderMode = null;
            }
        } else {
            m_BorderMode = null;
        }
    }

    private int loadBorderImage() {
        // Largest border-image extent seen, returned as the default border size.
        int maxDim = 0;
        if (m_Style.hasProperty("border-image")) {
            BufferedImage image = m_Scene.getResourceHolder()
                                                .getImage(m_Style.getStringProperty("border-image"));
            if (image != null) {
                // The shared image counts by half its larger side, e.g. 24 by 16 gives 12, while a
                // per-side image below counts with its larger side in full.
                maxDim = Math.max(maxDim,
                                  Math.max(image.getWidth() / 2,
                                           image.getHeight() / 2));
            }
            // The shared image, or null when it is absent or not found, goes into all eight slots,
            // clearing any piece left from an earlier style.
            for (int i = 0; i < m_BorderImage.length; ++i) {
                m_BorderImage[i] = image;
            }
        } else {
            for (int i = 0; i < m_BorderImage.length; ++i) {
                m_BorderImage[i] = null;
            }
        }
        // Same order as indexes, so keywords[i] fills slot indexes[i].
        String[] keywords = new String[]{"border-image-top-left",
                "border-image-top",
                "border-image-top-right",
                "border-image-right",
                "border-image-bottom-right",
                "border-image-bottom",
                "border-image-bottom-left",
                "border-image-left"};
        int[] indexes = new int[]{BORDER_TOP_LEFT,
                BORDER_TOP,
                BORDER_TOP_RIGHT,
                BORDER_RIGHT,
                BORDER_BOTTOM_RIGHT,
                BORDER_BOTTOM,
                BORDER_BOTTOM_LEFT,
                BORDER_LEFT};
        for (int i = 0; i < m_BorderImage.length; ++i) {
            if (m_Style.hasProperty(keywords[i])) {
                BufferedImage image = m_Scene.getResourceHolder()
                                                    .getImage(m_Style.getStringProperty(
                                                            keywords[i]));
                // A per-side name that cannot be resolved keeps whatever the shared image put in
                // that slot.
                if (image != null) {
                    m_BorderImage[indexes[i]] = image;
                    maxDim = Math.max(maxDim,
                                      Math.max(image.getWidth(),
                                               image.getHeight()));
                }
            }
        }
        return maxDim;
    }

    private void loadBackgroundImage() {
        if (m_Style.hasProperty("background-image")) {
            m_BackgroundImage = m_Scene.getResourceHolder()
                                                  .getImage(m_Style.getStringProperty("background-image"));
        } else {
            m_BackgroundImage = null;
        }
        if (m_Style.hasProperty("background-image-alpha")) {
            // Read as a double and narrowed to float for AlphaComposite.
            m_BackgroundImageAlpha = (float) m_Style.getDoubleProperty("background-image-alpha");
        } else {
            m_BackgroundImageAlpha = 1f;
        }
    }

    private void loadBackgroundRepeat() {
        // Without an image the repeat sizes keep their previous values; renderBackgroundImage is
        // not reached in that case.
        if (m_BackgroundImage == null) return;
        // Both axes default to stretching over the panel.
        m_BackgroundRepeat[HORIZONTAL] = m_AbsoluteDimensions.width;
        m_BackgroundRepeat[VERTICAL] = m_AbsoluteDimensions.height;
        if (m_Style.hasProperty("background-repeat")) {
            String[] args = m_Style.getStringProperty("background-repeat").split(" ");
            // Values are space-separated, horizontal first. For example, "repeat fixed" with a 32
            // by 16 image in a 200 by 100 panel gives -1 and 16, while a single word leaves
            // vertical stretched to 100.
            m_BackgroundRepeat[HORIZONTAL] = args.length > 0 ? parseRepeat(args[0], m_BackgroundImage.getWidth(null), m_AbsoluteDimensions.width) : m_AbsoluteDimensions.width;
            m_BackgroundRepeat[VERTICAL] = args.length > 1 ? parseRepeat(args[1], m_BackgroundImage.getHeight(null), m_AbsoluteDimensions.height) : m_AbsoluteDimensions.height;
        }
    }

    private int parseRepeat(String value, int refImg, int refComponent) {
        // Returns -1 to tile, the panel's length to stretch, or the image's own length for fixed;
        // any other word is logged and treated as fixed.
        switch (value) {
            case "repeat":
                return -1;
            case "stretch":
                return refComponent;
            case "fixed":
            default:
                if (!value.equals("fixed")) {
                    Logger.logWarning("Wrong background-repeat value '" + value +
                                                 "' encountered!", this);
                }
                return refImg;
        }
    }

    /*
     * COMMON OPERATIONS
     */

    protected boolean checkOverlap(int x, int y) {
        // Maps the point into cache coordinates, whose origin is the panel position minus the
        // overlap. With the panel at 100,50, overlap 2 and a point at 101,52, the offsets are 3
        // and 4 inside a box 4 px wider and taller than the panel.
        int offset = x - (m_AbsolutePosition.x - (int) calculateBackgroundOverlap());
        int offsetY = y - (m_AbsolutePosition.y - (int) calculateBackgroundOverlap());
        int width = m_AbsoluteDimensions.width + 2 * (int) calculateBackgroundOverlap();
        int height = m_AbsoluteDimensions.height + 2 * (int) calculateBackgroundOverlap();
        if (0 <= offset && 0 <= offsetY && width > offset && height > offsetY) {
            // Without a built cache, or with masking off, the padded bounding box alone decides.
            if (!m_BackgroundCache.isValid() || !m_UseMask)
                return true;
            int color = m_BackgroundCache.get().getRGB(offset, offsetY);
            // Bits 24 to 31 of the ARGB value hold alpha; any non-zero alpha, including a faint
            // anti-aliased edge, counts as a hit.
            if (((color >> 24) & 0xff) != 0) {
                return true;
            }
        }
        return false;
    }

    protected boolean mousePressed(MouseGEvent mouseEvent, Queue<GEvent> responseQueue) {
        if (checkOverlap(mouseEvent.getPosition().x, mouseEvent.getPosition().y)) {
            // An interaction event is queued on every press inside, even when the panel is already
            // in the click state. Only the state change decides the return value, which
            // processEvent treats as needing a restyle.
            responseQueue.add(new InteractionGEvent(this, mouseEvent));
            if (!isInState("click")) {
                return setState("click");
            }
        }
        return false;
    }

    protected boolean mouseReleased(MouseGEvent mouseEvent, Queue<GEvent> responseQueue) {
        if (checkOverlap(mouseEvent.getPosition().x, mouseEvent.getPosition().y)) {
            // A release inside queues an interaction event too, but it ends click only when that
            // state is set.
            responseQueue.add(new InteractionGEvent(this, mouseEvent));
            if (isInState("click")) {
                return unsetState("click");
            }
        }
        return false;
    }

    protected boolean mouseMoved(MouseGEvent mouseEvent, Queue<GEvent> responseQueue) {
        boolean retVal = false;
        // The panel loses hover and click when the pointer is outside or the event is already
        // marked obstructed, so moving off while pressed cancels the click.
        if (!checkOverlap(mouseEvent.getPosition().x, mouseEvent.getPosition().y) || mouseEvent.isObstructed()) {
            if (isInState("hover")) {
                retVal |= unsetState("hover");
            }
            if (isInState("click")) {
                retVal |= unsetState("click");
            }
        } else {
            // The cursor is set on each move over the panel, not only on entering it.
            m_Scene.setCursor(m_Cursor);
            if (!isInState("hover")) {
                retVal |= setState("hover");
            }
            if (m_Solid) {
                // Marking the event makes a Panel that handles it afterwards treat the move as
                // obstructed and drop its hover.
                mouseEvent.setObstructed();
            }
        }
        return retVal;
    }

    @Override
    public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
        // When the superclass reports the event handled, the panel returns true at once, without
        // changing state or restyling.
        if (super.processEvent(event, responseQueue)) return true;
        boolean dirty = false;
        boolean silence = false;
        if (event instanceof MouseGEvent) {
            MouseGEvent mouseEvent = (MouseGEvent) event;
            // A disabled panel ignores presses, releases and moves; setState has already cleared
            // its hover and click.
            if (!isInState("disabled")) {
                // Moves, presses and releases go to the handlers. Any other mouse type only reaches
                // the overlap check below.
                switch (mouseEvent.getType()) {
                    case MouseGEvent.MOUSE_MOVED:
                        dirty |= mouseMoved(mouseEvent, responseQueue);
                        break;
                    case MouseGEvent.MOUSE_PRESSED:
                        dirty |= mousePressed(mouseEvent, responseQueue);
                        break;
                    case MouseGEvent.MOUSE_RELEASED:
                        dirty |= mouseReleased(mouseEvent, responseQueue);
                        break;
                }
            }
            // This check runs whether or not the panel is disabled, so a solid disabled panel
            // still silences events over it.
            if (checkOverlap(mouseEvent.getPosition().x, mouseEvent.getPosition().y)) {
                if (isInState("disabled")) {
                    // A disabled panel skips mouseMoved, so its cursor is set here instead.
                    m_Scene.setCursor(m_Cursor);
                }
                silence |= m_Solid; // do not allow hover through
            }
        }
        if (dirty) {
            // A state change alters which style applies, so the style is reloaded.
            applyStyle(false);
        }
        // True tells the caller the pointer is over a solid part of this panel.
        return silence;
    }

    @Override
    public boolean setState(String stateName) {
        boolean retVal = false;
        // Entering disabled first drops click and hover through the superclass, so the panel does
        // not stay pressed or hovered while disabled; the result is true if any of the three calls
        // reports a change.
        if (stateName.equals("disabled")) {
            retVal |= super.unsetState("click");
            retVal |= super.unsetState("hover");
        }
        retVal |= super.setState(stateName);
        return retVal;
    }

    /*
     * OTHER OPERATIONS
     */

    @Override
    public void applyStyle(boolean propagate) {
        // The image is loaded before super.applyStyle so that generateAspectRatio, which reads it,
        // sees the current image if it is called there.
        loadBackgroundImage();
        // The size before restyling, compared below to decide whether the cache still fits.
        Dimension previous = getDimension();
        super.applyStyle(propagate);
        // The cached background is as big as the panel, so it is rebuilt when the size changes.
        if (!previous.equals(m_AbsoluteDimensions)) {
            m_BackgroundCache.invalidate();
        }
        // These loaders run after super.applyStyle because the repeat sizes and the border's pixel
        // conversions use m_AbsoluteDimensions; loadBackgroundRepeat also needs the image loaded
        // above.
        loadBackgroundColor();

        loadSurfaceSettings();
        loadBackgroundRepeat();
        loadBorder();

        loadCursor();
    }

    @Override
    public void refreshStyles() {
        super.refreshStyles();
        // Unlike applyStyle, which drops the cache only on a size change, this always discards it,
        // so the next renderThis repaints background and border.
        m_BackgroundCache.invalidate();
    }

    @Override
    public void updateDimensions(Dimension dimensions) {
        // The cache is dropped when the new parent size differs from the stored one, before
        // super.updateDimensions runs.
        if (m_ParentDimensions.equals(dimensions)) {
            // do nothing
        } else {
            m_BackgroundCache.invalidate();
        }
        super.updateDimensions(dimensions);
    }

    @Override
    protected double generateAspectRatio() {
        // With a background image the ratio is its width over its height, e.g. 2.0 for 64 by 32;
        // otherwise the superclass decides.
        return m_BackgroundImage != null ?
                (double) m_BackgroundImage.getWidth(null) /
                        (double) m_BackgroundImage.getHeight(null) : (super.generateAspectRatio());
    }

    private void renderBackgroundImage(Shape clip, BufferedImage target) {
        // Drawing starts at the overlap, so the image lines up with the panel's top-left corner
        // inside the padded cache.
        int offset = (int) calculateBackgroundOverlap();
        Graphics2D g = (Graphics2D) target.getGraphics();
        // The clip is the border shape, so the image stays inside rounded corners;
        // nearest-neighbor interpolation keeps scaled pixels sharp.
        if (clip != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                               RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g.setClip(clip);
        }
        // When fully transparent, nothing is drawn, but the graphics is still released.
        if (m_BackgroundImageAlpha == 0) {
            g.dispose();
            return;
        }
        if (m_BackgroundImageAlpha != 1) {
            g.setComposite(AlphaComposite.SrcOver.derive(m_BackgroundImageAlpha));
        }
        int imageWidth = m_BackgroundImage.getWidth(null);
        int imageHeight = m_BackgroundImage.getHeight(null);
        // Negative repeat values mean tile on that axis.
        if (m_BackgroundRepeat[HORIZONTAL] < 0) {

            if (m_BackgroundRepeat[VERTICAL] < 0) {
                // The anchor rectangle places a tile corner at offset,offset. With offset 5 and a
                // 4 px wide image the anchor x is 1, so tiles start at 1, 5, 9 and one starts
                // exactly at the panel edge.
                g.setPaint(new TexturePaint((BufferedImage) m_BackgroundImage,
                                                   new Rectangle(offset % imageWidth,
                                                                 offset % imageHeight,
                                                                 imageWidth,
                                                                 imageHeight)));
                // The fill covers only the panel's area, not the overlap margin.
                g.fillRect(offset,
                           offset,
                           m_AbsoluteDimensions.width,
                           m_AbsoluteDimensions.height);
            } else {
                // Tiles horizontally only: the image is scaled to the vertical repeat height, and
                // the band is that tall, starting at the panel's top.
                Image stretched = m_BackgroundImage.getScaledInstance(imageWidth,
                                                                      m_BackgroundRepeat[VERTICAL],
                                                                      Image.SCALE_DEFAULT);
                // getScaledInstance returns a plain Image and TexturePaint needs a BufferedImage,
                // so the scaled image is drawn into an ARGB copy.
                BufferedImage tmp = new BufferedImage(stretched.getWidth(null), stretched.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                tmp.getGraphics().drawImage(stretched, 0, 0, null);
                stretched = tmp;
                g.setPaint(new TexturePaint((BufferedImage) stretched,
                                                   new Rectangle(0,
                                                                 offset % m_BackgroundRepeat[VERTICAL],
                                                                 imageWidth,
                                                                 m_BackgroundRepeat[VERTICAL])));
                g.fillRect(offset, offset, m_AbsoluteDimensions.width, m_BackgroundRepeat[VERTICAL]);
            }
        } else if (m_BackgroundRepeat[VERTICAL] < 0) {
            // Mirror of the case above: the image is scaled to the horizontal repeat width and
            // tiled vertically in a column that wide.
            Image stretched = m_BackgroundImage.getScaledInstance(m_BackgroundRepeat[HORIZONTAL],
                                                                  imageHeight,
                                                                  Image.SCALE_DEFAULT);
            BufferedImage tmp = new BufferedImage(stretched.getWidth(null), stretched.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            tmp.getGraphics().drawImage(stretched, 0, 0, null);
            stretched = tmp;
            g.setPaint(new TexturePaint((BufferedImage) stretched,
                                               new Rectangle(offset % m_BackgroundRepeat[HORIZONTAL],
                                                             0,
                                                             m_BackgroundRepeat[HORIZONTAL],
                                                             imageHeight)));
            g.fillRect(offset, offset, m_BackgroundRepeat[HORIZONTAL], m_AbsoluteDimensions.height);
        } else {
            // Neither axis tiles, so the image is drawn once, scaled to the repeat sizes: the
            // panel size for stretch, the image size for fixed.
            g.drawImage(m_BackgroundImage, offset, offset, m_BackgroundRepeat[HORIZONTAL], m_BackgroundRepeat[VERTICAL], null);
        }
        g.dispose();
    }

    private void renderBackgroundColor(Shape clip, BufferedImage target) {
        // Fills from the overlap offset to the image's right and bottom edges; the border clip
        // trims this to the border shape, so the color follows rounded corners.
        int offset = (int) calculateBackgroundOverlap();
        Graphics2D g = (Graphics2D) target.getGraphics();
        g.setColor(m_BackgroundColor);
        if (clip != null) {
            g.setClip(clip);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.fillRect(offset, offset, target.getWidth() - offset, target.getHeight() - offset);
        g.dispose();
    }

    private void renderBorder(Shape clip, BufferedImage target) {
        // Strokes the clip's outline, so half the stroke falls on each side of the border line
        // computed in constructBorderClip.
        Graphics2D g = (Graphics2D) target.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        // Without a dash pattern, the default stroke is continuous, with square ends and miter
        // joins.
        BasicStroke stroke = new BasicStroke(m_BorderSize);
        if (m_BorderMode != null) {
            // Round caps extend each dash by half the stroke width at both ends, so short dotted
            // dashes look like dots.
            stroke = new BasicStroke(m_BorderSize,
                                            BasicStroke.CAP_ROUND,
                                            BasicStroke.JOIN_ROUND,
                                            1.0f,
                                            m_BorderMode,
                                            0.0f);
        }
        g.setStroke(stroke);
        g.setColor(m_BorderColor);
        // Draws only the outline; the background methods have already done the fill.
        g.draw(clip);
        g.dispose();
    }

    private void renderBorderImage(Shape clip, BufferedImage target) {
        // With no border size there is nothing to draw, even if border images are set.
        if (m_BorderSize == 0) return;
        Graphics2D g = (Graphics2D) target.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        // Pieces are centered on the edges of the clip's bounding box, which is the border line
        // itself.
        Rectangle bounds = clip.getBounds();
        int bw = bounds.width;
        int bh = bounds.height;
        int bx = bounds.x;
        int by = bounds.y;
        BufferedImage image;

        // North
        if ((image = m_BorderImage[BORDER_TOP]) != null) {
            // Strip thickness is the border size capped by the image's size, so an image thinner
            // than the border is not stretched.
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            // The anchor puts the image's middle row on the top edge: with by at 2 and an 8 px
            // tall image the anchor y is -2, so a tile spans -2 to 6 and is centered on 2.
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_TOP],
                                               new Rectangle(0,
                                                             by % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            // A band ih tall, running the full bounding-box width and centered on the top edge.
            g.fillRect(bx, by - ih / 2, bw, ih);
        }

        // South
        if ((image = m_BorderImage[BORDER_BOTTOM]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_BOTTOM],
                                               new Rectangle(0,
                                                             (by + bh) % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx, by + bh - ih / 2, bw, ih);
        }

        // West
        if ((image = m_BorderImage[BORDER_LEFT]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            // West and east shift the anchor on x the same way, centering a column on the left or
            // right edge.
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_LEFT],
                                               new Rectangle(bx % oiw - oiw / 2,
                                                             0,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx - iw / 2, by, iw, bh);
        }

        // East
        if ((image = m_BorderImage[BORDER_RIGHT]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_RIGHT],
                                               new Rectangle((bx + bw) % oiw - oiw / 2,
                                                             0,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx + bw - iw / 2, by, iw, bh);
        }

        // North West
        if ((image = m_BorderImage[BORDER_TOP_LEFT]) != null) {
            // Corners are drawn after the four sides, so each covers the ends of the two strips
            // that meet there.
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_TOP_LEFT],
                                               new Rectangle(bx % oiw - oiw / 2,
                                                             by % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx - iw / 2, by - ih / 2, iw, ih);
        }

        // North East
        if ((image = m_BorderImage[BORDER_TOP_RIGHT]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_TOP_RIGHT],
                                               new Rectangle((bx + bw) % oiw - oiw / 2,
                                                             by % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx + bw - iw / 2, by - ih / 2, iw, ih);
        }

        // South West
        if ((image = m_BorderImage[BORDER_BOTTOM_LEFT]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_BOTTOM_LEFT],
                                               new Rectangle(bx % oiw - oiw / 2,
                                                             (by + bh) % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx - iw / 2, by + bh - ih / 2, iw, ih);
        }

        // South East
        if ((image = m_BorderImage[BORDER_BOTTOM_RIGHT]) != null) {
            int iw = Math.min(m_BorderSize, image.getWidth());
            int ih = Math.min(m_BorderSize, image.getHeight());
            int oih = image.getHeight();
            int oiw = image.getWidth();
            g.setPaint(new TexturePaint(m_BorderImage[BORDER_BOTTOM_RIGHT],
                                               new Rectangle((bx + bw) % oiw - oiw / 2,
                                                             (by + bh) % oih - oih / 2,
                                                             oiw,
                                                             oih)));
            g.fillRect(bx + bw - iw / 2, by + bh - ih / 2, iw, ih);
        }

        g.dispose();
    }

    private Shape constructBorderClip(BufferedImage target) {
        // Cutoff is how far the border line sits inside the cache edge. For a 4 px border it is 2
        // for inside, center and outside alike. With inside, the overlap is 0 and the stroke runs
        // from 0 to 4 within the panel. With outside, the overlap is 4 and the stroke runs from
        // the cache edge to the panel edge.
        double cutoff = calculateBackgroundOverlap() - m_BorderPosition;
        RectangularShape clip;
        if (m_BorderRadius > 0) {
            // Width and height shrink by the cutoff on both sides and by one more pixel, so the
            // far edges land on pixel W - cutoff - 1, mirroring the near edge at pixel cutoff.
            clip = new RoundRectangle2D.Double(cutoff,
                                                      cutoff,
                                                      target.getWidth() - 2 * cutoff - 1,
                                                      target.getHeight() - 2 * cutoff - 1,
                                                      m_BorderRadius,
                                                      m_BorderRadius);
        } else {
            clip = new Rectangle2D.Double(cutoff,
                                                 cutoff,
                                                 target.getWidth() - 2 * cutoff - 1,
                                                 target.getHeight() - 2 * cutoff - 1);
        }
        return clip;
    }

    private double calculateBackgroundOverlap() {
        // How far the stroke reaches past the panel edge, never negative. For a 4 px border it is
        // 0 inside, 2 centered and 4 outside.
        return Math.max(0, m_BorderPosition + ((double) m_BorderSize) / 2);
    }

    @Override
    public void renderThis(Image canvas) {
        // The same overlap sets both the cache size and where the cache is drawn.
        double overlap = calculateBackgroundOverlap();
        // A panel squeezed to no size, e.g. by margins in a small window, has no background to
        // draw, and an image of no size cannot be made.
        if ((int) (m_AbsoluteDimensions.width + 2 * overlap) <= 0 || (int) (m_AbsoluteDimensions.height + 2 * overlap) <= 0) {
            super.renderThis(canvas);
            return;
        }
        // Rebuilt only after invalidation; a 100 by 50 panel with overlap 2 gets a 104 by 54
        // cache.
        if (!m_BackgroundCache.isValid()) {
            BufferedImage cacheReplacement = new BufferedImage((int) (m_AbsoluteDimensions.width + 2 * overlap),
                                                               (int) (m_AbsoluteDimensions.height + 2 * overlap),
                                                               BufferedImage.TYPE_INT_ARGB);
            // The color goes down first, the image over it, and the border last, on top.
            Shape borderClip = constructBorderClip(cacheReplacement);
            if (m_BackgroundColor != null) {
                renderBackgroundColor(borderClip, cacheReplacement);
            }
            if (m_BackgroundImage != null) {
                renderBackgroundImage(borderClip, cacheReplacement);
            }
            // A border color with a positive size draws the stroke; otherwise the image pieces are
            // tried, and they draw nothing when the size is 0 or every slot is null.
            if (m_BorderSize > 0 && m_BorderColor != null) {
                renderBorder(borderClip, cacheReplacement);
            } else {
                renderBorderImage(borderClip, cacheReplacement);
            }
            m_BackgroundCache.replace(cacheReplacement);
        }
        Graphics g = canvas.getGraphics();
        // The cache is drawn back by the overlap, so the panel's own area lands at its position.
        g.drawImage(m_BackgroundCache.get(), m_AbsolutePosition.x - (int) overlap, m_AbsolutePosition.y - (int) overlap, null);
        g.dispose();
        // super.renderThis runs afterwards, so anything it paints sits above the background and
        // border.
        super.renderThis(canvas);
    }

    @Override
    public void construct(XNode xNode) {
        // Superclass attributes are handled first; a node that is not an XPanel contributes
        // nothing further.
        super.construct(xNode);
        if (!(xNode instanceof XPanel)) {
            return;
        }
        XPanel xPanel = (XPanel) xNode;
        // Each attribute present on the node is copied under the property name its loader reads;
        // absent ones are not written, so the loaders' defaults can apply.
        if (xPanel.getBackgroundColor() != null) {
            m_BaseStyle.setStringProperty("background-color",
                                                 xPanel.getBackgroundColor());
        }
        if (xPanel.getBackgroundImage() != null) {
            m_BaseStyle.setStringProperty("background-image",
                                                 xPanel.getBackgroundImage());
        }
        if (xPanel.getBackgroundRepeat() != null) {
            m_BaseStyle.setStringProperty("background-repeat",
                                                 xPanel.getBackgroundRepeat());
        }
        if (xPanel.getBackgroundImageAlpha() != null) {
            m_BaseStyle.setStringProperty("background-image-alpha",
                                                 xPanel.getBackgroundImageAlpha());
        }
        if (xPanel.getBorderSize() != null) {
            m_BaseStyle.setStringProperty("border-size",
                                                 xPanel.getBorderSize());
        }
        if (xPanel.getBorderColor() != null) {
            m_BaseStyle.setStringProperty("border-color",
                                                 xPanel.getBorderColor());
        }
        if (xPanel.getBorderRadius() != null) {
            m_BaseStyle.setStringProperty("border-radius",
                                                 xPanel.getBorderRadius());
        }
        if (xPanel.getBorderPosition() != null) {
            m_BaseStyle.setStringProperty("border-position",
                                                 xPanel.getBorderPosition());
        }
        if (xPanel.getBorderMode() != null) {
            m_BaseStyle.setStringProperty("border-mode",
                                                 xPanel.getBorderMode());
        }
        if (xPanel.getBorderImage() != null) {
            m_BaseStyle.setStringProperty("border-image",
                                                 xPanel.getBorderImage());
        }
        if (xPanel.getBorderImageTopLeft() != null) {
            m_BaseStyle.setStringProperty("border-image-top-left",
                                                 xPanel.getBorderImageTopLeft());
        }
        if (xPanel.getBorderImageTop() != null) {
            m_BaseStyle.setStringProperty("border-image-top",
                                                 xPanel.getBorderImageTop());
        }
        if (xPanel.getBorderImageTopRight() != null) {
            m_BaseStyle.setStringProperty("border-image-top-right",
                                                 xPanel.getBorderImageTopRight());
        }
        if (xPanel.getBorderImageRight() != null) {
            m_BaseStyle.setStringProperty("border-image-right",
                                                 xPanel.getBorderImageRight());
        }
        if (xPanel.getBorderImageBottomRight() != null) {
            m_BaseStyle.setStringProperty("border-image-bottom-right",
                                                 xPanel.getBorderImageBottomRight());
        }
        if (xPanel.getBorderImageBottom() != null) {
            m_BaseStyle.setStringProperty("border-image-bottom",
                                                 xPanel.getBorderImageBottom());
        }
        if (xPanel.getBorderImageBottomLeft() != null) {
            m_BaseStyle.setStringProperty("border-image-bottom-left",
                                                 xPanel.getBorderImageBottomLeft());
        }
        if (xPanel.getBorderImageLeft() != null) {
            m_BaseStyle.setStringProperty("border-image-left",
                                                 xPanel.getBorderImageLeft());
        }
        if (xPanel.getCursor() != null) {
            m_BaseStyle.setStringProperty("cursor",
                                                 xPanel.getCursor());
        }
        // The two flags are stored as booleans; all other attributes are stored as strings that
        // the loaders parse.
        if (xPanel.isSolid() != null) {
            m_BaseStyle.setBooleanProperty("solid", xPanel.isSolid());
        }
        if (xPanel.isMask() != null) {
            m_BaseStyle.setBooleanProperty("mask", xPanel.isMask());
        }
    }
}
