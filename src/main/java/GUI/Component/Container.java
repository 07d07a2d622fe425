/*
 * Lays out a styled node inside the rectangle its parent hands it. Margins, padding, size limits,
 * aspect ratio, pivot and top/bottom/left/right offsets are read from the active style and turned
 * into an absolute position and size. A change of parent position or size through
 * updatePosition/updateDimensions stores the new value and reruns applyStyle. That pass loads
 * padding, margin, limits and pivot before computing size and then position, because each step
 * reads what the earlier ones stored. The resulting box minus padding is handed to the group's
 * children, and construct copies XML container attributes into the base style as raw strings that
 * later passes resolve to pixels.
 */
package GUI.Component;

import GUI.Graph.GroupNode;

import Testing.Logger;

import generated.Scene.XContainer;
import generated.Scene.XNode;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

public class Container extends GroupNode
{
    /**
     * Side indices into m_Padding and m_Margin, also reused as alignment values. CENTER is only an
     * alignment value and lies outside the four-entry side arrays.
     */
    protected static final int TOP      = 0;
    protected static final int BOTTOM   = 1;
    protected static final int LEFT     = 2;
    protected static final int RIGHT    = 3;
    protected static final int CENTER   = 4;

    /**
     * Slot indices for the two-entry arrays produced by parseAlignment and held in
     * m_PivotPosition.
     */
    protected static final int VERTICAL   = 0;
    protected static final int HORIZONTAL = 1;

    /**
     * Resolved pixel insets per side, indexed TOP, BOTTOM, LEFT, RIGHT, and rewritten in full on
     * every applyStyle.
     */
    protected final int[] m_Padding = new int[4];
    protected final int[] m_Margin  = new int[4];

    /**
     * Indexed by VERTICAL and HORIZONTAL, the same order parseAlignment returns.
     */
    private final int[] m_PivotPosition = { TOP, LEFT };

    /**
     * Limits start at the int extremes, so the clamp in applyDimensions changes nothing until
     * min-/max- properties are set. loadMinMaxDimensions resets them to these values on each pass.
     */
    private final Dimension m_MinDimensions = new Dimension(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private final Dimension m_MaxDimensions = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);

    /**
     * Target width/height ratio. Zero, or any value not above zero, means no ratio is enforced.
     */
    private double m_AspectRatio = 0.;

//  Internal

    public void updatePosition()
    {
        updatePosition(m_ParentPosition);
    }

    public void updateDimensions()
    {
        updateDimensions(m_ParentDimensions);
    }

    @Override
    public void updatePosition(Point position)
    {
        // An unchanged position returns early, so repeated calls with the same point do not rerun
        // the whole layout pass.
        if (m_ParentPosition.equals(position)) return;

        // The coordinates are copied into the stored field, so the caller may keep moving its own
        // Point afterwards, as Layout does with its single shift point.
        m_ParentPosition.setLocation(position);
        applyStyle(false);
    }

    @Override
    public void updateDimensions(Dimension dimensions)
    {
        // Same early return for an unchanged size; otherwise the size is copied in and the style
        // pass reruns against it.
        if (m_ParentDimensions.equals(dimensions)) return;

        m_ParentDimensions.setSize(dimensions);
        applyStyle(false);
    }

    /**
     * Returns container's aspect ratio
     * @return <code>double</code>, representing node's aspect ratio
    */
    protected double generateAspectRatio() { return 1.; }

    /**
     * Resets every limit and the ratio first, so properties removed from the style since the last
     * pass stop applying. Width limits are resolved against the parent width and height limits
     * against the parent height.
     */
    private void loadMinMaxDimensions()
    {
        m_MinDimensions.setSize(Integer.MIN_VALUE, Integer.MIN_VALUE);
        m_MaxDimensions.setSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
        m_AspectRatio = 0.;

        if (m_Style.hasProperty("min-width"))
            m_MinDimensions.setSize(m_Style.getPropertyInPixels("min-width", m_ParentDimensions.width), m_MinDimensions.height);

        if (m_Style.hasProperty("max-width"))
            m_MaxDimensions.setSize(m_Style.getPropertyInPixels("max-width", m_ParentDimensions.width), m_MaxDimensions.height);

        if (m_Style.hasProperty("min-height"))
            m_MinDimensions.setSize(m_MinDimensions.width, m_Style.getPropertyInPixels("min-height", m_ParentDimensions.height));

        if (m_Style.hasProperty("max-height"))
            m_MaxDimensions.setSize(m_MaxDimensions.width, m_Style.getPropertyInPixels("max-height", m_ParentDimensions.height));

        if (m_Style.hasProperty("aspect-ratio"))
        {
            // The literal auto takes the ratio from generateAspectRatio, which is 1 here unless a
            // subclass overrides it; any other value is read as a number.
            if (m_Style.getStringProperty("aspect-ratio").equals("auto"))
                m_AspectRatio = generateAspectRatio();
            else m_AspectRatio = m_Style.getDoubleProperty("aspect-ratio");
        }
    }

    /**
     * Applies padding to current style.
    */
    private void loadPadding()
    {
        // Apply padding
        if (m_Style.hasProperty("padding"))
        {
            // The shorthand sets all four sides, with top/bottom resolved against the parent
            // height and left/right against the parent width, so one value can give different
            // pixels per axis. The per-side properties below then override single sides, e.g.
            // padding 10 with padding-left 4 gives top 10, bottom 10, left 4, right 10.
            m_Padding[TOP] = m_Padding[BOTTOM] = m_Style.getPropertyInPixels("padding", m_ParentDimensions.height);
            m_Padding[LEFT] = m_Padding[RIGHT] = m_Style.getPropertyInPixels("padding", m_ParentDimensions.width);
        }
        else m_Padding[TOP] = m_Padding[BOTTOM] = m_Padding[LEFT] = m_Padding[RIGHT] = 0;

        if (m_Style.hasProperty("padding-top"))    m_Padding[TOP]    = m_Style.getPropertyInPixels("padding-top",    m_ParentDimensions.height);
        if (m_Style.hasProperty("padding-bottom")) m_Padding[BOTTOM] = m_Style.getPropertyInPixels("padding-bottom", m_ParentDimensions.height);
        if (m_Style.hasProperty("padding-left"))   m_Padding[LEFT]   = m_Style.getPropertyInPixels("padding-left",   m_ParentDimensions.width);
        if (m_Style.hasProperty("padding-right"))  m_Padding[RIGHT]  = m_Style.getPropertyInPixels("padding-right",  m_ParentDimensions.width);
    }

    /**
     * Applies margin to node's style.
    */
    private void loadMargin()
    {
        // Apply margin
        if (m_Style.hasProperty("margin"))
        {
            // Same shorthand-then-override scheme as loadPadding. Margins are later subtracted
            // from the size in applyDimensions and added back around the box in getBoundingBox.
            m_Margin[TOP] = m_Margin[BOTTOM] = m_Style.getPropertyInPixels("margin", m_ParentDimensions.height);
            m_Margin[LEFT] = m_Margin[RIGHT] = m_Style.getPropertyInPixels("margin", m_ParentDimensions.width);
        }
        else m_Margin[TOP] = m_Margin[BOTTOM] = m_Margin[LEFT] = m_Margin[RIGHT] = 0;

        if (m_Style.hasProperty("margin-top"))    m_Margin[TOP]    = m_Style.getPropertyInPixels("margin-top",    m_ParentDimensions.height);
        if (m_Style.hasProperty("margin-bottom")) m_Margin[BOTTOM] = m_Style.getPropertyInPixels("margin-bottom", m_ParentDimensions.height);
        if (m_Style.hasProperty("margin-left"))   m_Margin[LEFT]   = m_Style.getPropertyInPixels("margin-left",   m_ParentDimensions.width);
        if (m_Style.hasProperty("margin-right"))  m_Margin[RIGHT]  = m_Style.getPropertyInPixels("margin-right",  m_ParentDimensions.width);
    }

    /**Returns parent component's dimensions. (can be overriden)
     * @return Parent component's <code>Dimensions</code>
    */
    protected Dimension getPreferredDimensions()
    {
        // Returns the stored parent size object itself. applyDimensions only copies its values
        // with setSize, so the object is not modified there.
        return m_ParentDimensions;
    }

    /**
     * Calculates component's absolute dimensions (after style application).
    */
    private void applyDimensions()
    {
        // Starts from the preferred size. Each axis then loses its two margins, whether its length
        // comes from an explicit height/width property or from that preferred size.
        m_AbsoluteDimensions.setSize(getPreferredDimensions());

        // Apply dimensions related style
        if (m_Style.hasProperty("height")) m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width, m_Style.getPropertyInPixels("height", m_ParentDimensions.height) - m_Margin[TOP] - m_Margin[BOTTOM]);
        else m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width, m_AbsoluteDimensions.height - m_Margin[TOP] - m_Margin[BOTTOM]);

        if (m_Style.hasProperty("width")) m_AbsoluteDimensions.setSize(m_Style.getPropertyInPixels("width", m_ParentDimensions.width) - m_Margin[LEFT] - m_Margin[RIGHT], m_AbsoluteDimensions.height);
        else m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width - m_Margin[LEFT] - m_Margin[RIGHT], m_AbsoluteDimensions.height);

        // Clamps each axis with min applied after max, so min wins when the two conflict: width
        // 500, max 400, min 450 gives min(500,400)=400, then max(400,450)=450.
        m_AbsoluteDimensions.setSize(Math.max(Math.min(m_AbsoluteDimensions.width, m_MaxDimensions.width), m_MinDimensions.width), Math.max(Math.min(m_AbsoluteDimensions.height, m_MaxDimensions.height), m_MinDimensions.height));

        // Ratio fitting runs last so it works on the clamped size. A ratio left at zero by
        // loadMinMaxDimensions skips it.
        if (m_AspectRatio > 0.) resolveAspectRatio();
    }

    /**
     * Resolves node's aspect ratio.
    */
    private void resolveAspectRatio()
    {
        // Compares the current width/height with the target and changes one side only.
        // Dimension.setSize with doubles rounds up to whole pixels.
        double currentAspectRatio = (double) m_AbsoluteDimensions.width / (double) m_AbsoluteDimensions.height;

        // Too wide: first try shrinking the width to height × target. For example, 400×100 with
        // ratio 2 has current 4, so the width becomes 400 × 2/4 = 200 and the box is 200×100.
        if (currentAspectRatio > m_AspectRatio)
        {
            double width = (m_AbsoluteDimensions.width * (m_AspectRatio / currentAspectRatio));

            // Bounds are strict, so a result exactly equal to a limit is rejected and the next
            // option is tried.
            if ((width < m_MaxDimensions.width) && (width > m_MinDimensions.width))
                m_AbsoluteDimensions.setSize(width, m_AbsoluteDimensions.height);
            else
            {
                // Otherwise grow the height to width ÷ target (400 ÷ 2 = 200 in the example
                // above). If that also falls outside the height limits, the width shrink is
                // applied without checking limits.
                double height = (m_AbsoluteDimensions.height * (currentAspectRatio / m_AspectRatio));

                if ((height < m_MaxDimensions.height) && (height > m_MinDimensions.height))
                    m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width, height);
                else m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width * (m_AspectRatio / currentAspectRatio), m_AbsoluteDimensions.height);
            }
        }
        else if (currentAspectRatio < m_AspectRatio)
        {
            // Too tall: first shrink the height to width ÷ target. For example, 100×400 with ratio
            // 0.5 has current 0.25, so the height becomes 400 × 0.25/0.5 = 200. Failing that, grow
            // the width to height × target, and as a last resort shrink the height without
            // checking limits. An exact match changes nothing.
            double height = (m_AbsoluteDimensions.height * (currentAspectRatio / m_AspectRatio));

            if ((height < m_MaxDimensions.height) && (height > m_MinDimensions.height))
                m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width, height);
            else
            {
                double width = (m_AbsoluteDimensions.width * (m_AspectRatio / currentAspectRatio));

                if ((width < m_MaxDimensions.width) && (width > m_MinDimensions.width))
                    m_AbsoluteDimensions.setSize(width, m_AbsoluteDimensions.height);
                else m_AbsoluteDimensions.setSize(m_AbsoluteDimensions.width, m_AbsoluteDimensions.height * (currentAspectRatio / m_AspectRatio));
            }
        }
    }

    /**
     * Parses two-param. alignment attributes.
     * @param value Raw attribute string
     * @return <code>int[VERTICAL] = <vertical alignment>, int[HORIZONTAL] = <horizontal alignment></code>
    */
    protected int[] parseAlignment(String value)
    {
        // -1 marks an alignment that was not specified
        int[] retVal = { -1, -1 };

        // Tokens are split on single spaces; the first is read as horizontal and the second as
        // vertical, though the result stores them as {vertical, horizontal}. "right bottom" gives
        // {BOTTOM, RIGHT}, "center" alone gives {-1, CENTER}, and tokens past the second are
        // ignored.
        List<String> list = Arrays.asList(value.split(" "));

        // A value made only of spaces splits into no tokens, since split drops trailing empty
        // strings, and yields {-1, -1}.
        if (list.isEmpty())
        {
            Logger.logWarning("Empty alignment property in " + this.getClass().getSimpleName() + "!");
            return retVal;
        }

        if (list.size() >= 1)
        {
            switch (list.get(0))
            {
                case "left":   retVal[HORIZONTAL] = LEFT;   break;
                case "center": retVal[HORIZONTAL] = CENTER; break;
                case "right":  retVal[HORIZONTAL] = RIGHT;  break;

                default: Logger.logWarning("Invalid horizontal alignment value '" + list.get(0) + "' encountered while applying style!"); break;
            }
        }

        if (list.size() >= 2)
        {
            switch (list.get(1))
            {
                case "top":    retVal[VERTICAL] = TOP;    break;
                case "center": retVal[VERTICAL] = CENTER; break;
                case "bottom": retVal[VERTICAL] = BOTTOM; break;

                default: Logger.logWarning("Invalid vertical alignment value '" + list.get(1) + "' encountered while applying style!"); break;
            }
        }

        return retVal;
    }

    /**
     * Reads node's pivot.
    */
    private void loadPivot()
    {
        // Without a pivot property the pivot resets to top-left, so a pivot removed from the style
        // does not linger from an earlier pass.
        if (!m_Style.hasProperty("pivot"))
        {
            // Top, left
            m_PivotPosition[HORIZONTAL] = LEFT;
            m_PivotPosition[VERTICAL] = TOP;

            return;
        }

        int[] replacement = parseAlignment(m_Style.getStringProperty("pivot"));

        // Each side the pivot string leaves unset or invalid (-1) falls back to LEFT or TOP on its
        // own, so "center" alone means horizontally centred and top-aligned.
        m_PivotPosition[HORIZONTAL] = replacement[HORIZONTAL] != -1 ? replacement[HORIZONTAL] : LEFT;
        m_PivotPosition[VERTICAL] = replacement[VERTICAL] != -1 ? replacement[VERTICAL] : TOP;
    }

    @Override
    public Rectangle getBoundingBox()
    {
        // Widens the inherited box by the margin on each side, e.g. a box at (10,10) sized 100×50
        // with 5-pixel margins becomes (5,5) sized 110×60. Layout steps between children using
        // this box.
        Rectangle retVal = super.getBoundingBox();

        retVal.x -= m_Margin[LEFT];
        retVal.y -= m_Margin[TOP];

        retVal.width += m_Margin[RIGHT] + m_Margin[LEFT];
        retVal.height += m_Margin[BOTTOM] + m_Margin[TOP];

        return retVal;
    }

    /**
     * Calculates component's absolute position (after style application).
    */
    private void applyPosition()
    {
        // Set default position
        m_AbsolutePosition.setLocation(m_ParentPosition);

        // Apply vertical
        if (m_Style.hasProperty("top"))
        {
            // With top set, y = parent y + top, moved up by the full height for a BOTTOM pivot and
            // by half of it for CENTER (−h + h/2). For example, parent y 100, height 40, CENTER
            // pivot and top 10 give 100 − 40 + 20 + 10 = 90. Point.setLocation with doubles rounds
            // to the nearest int, and top takes precedence over bottom when both are set.
            m_AbsolutePosition.setLocation(m_AbsolutePosition.x, m_AbsolutePosition.y -
                (m_PivotPosition[VERTICAL] == TOP ? 0 : 1) * m_AbsoluteDimensions.height +
                (m_PivotPosition[VERTICAL] == CENTER ? (double) m_AbsoluteDimensions.height / 2. : 0) +
                m_Style.getPropertyInPixels("top", m_ParentDimensions.height));
        }
        else if (m_Style.hasProperty("bottom"))
        {
            // With bottom set, y is measured up from the parent's lower edge: parent y + parent
            // height − bottom − bottom margin, less the full height for a BOTTOM pivot or half of
            // it for CENTER. For example, parent y 0, parent height 300, box height 40, BOTTOM
            // pivot, bottom 10 and margin 0 give 250.
            m_AbsolutePosition.setLocation(m_AbsolutePosition.x, m_AbsolutePosition.y + m_ParentDimensions.height -
                (m_PivotPosition[VERTICAL] == BOTTOM ? 1 : 0) * m_AbsoluteDimensions.height -
                (m_PivotPosition[VERTICAL] == CENTER ? (double) m_AbsoluteDimensions.height / 2. : 0) -
                m_Margin[BOTTOM] - m_Style.getPropertyInPixels("bottom", m_ParentDimensions.height));
        }
        else m_AbsolutePosition.setLocation(m_AbsolutePosition.x, m_AbsolutePosition.y + m_Margin[TOP]);

        // Apply horizontal
        if (m_Style.hasProperty("left"))
        {
            // Horizontal mirror of the top case: x = parent x + left, minus the width for a RIGHT
            // pivot and half of it for CENTER. left wins over right when both are set.
            m_AbsolutePosition.setLocation(m_AbsolutePosition.x -
                    (m_PivotPosition[HORIZONTAL] == LEFT ? 0 : 1) * m_AbsoluteDimensions.width +
                    (m_PivotPosition[HORIZONTAL] == CENTER ? (double) m_AbsoluteDimensions.width / 2. : 0) +
                    m_Style.getPropertyInPixels("left", m_ParentDimensions.width), m_AbsolutePosition.y);
        }
        else if (m_Style.hasProperty("right"))
        {
            // Mirror of the bottom case against the parent's right edge, subtracting right and the
            // right margin.
            m_AbsolutePosition.setLocation(m_AbsolutePosition.x + m_ParentDimensions.width -
                (m_PivotPosition[HORIZONTAL] == RIGHT ? 1 : 0) * m_AbsoluteDimensions.width -
                (m_PivotPosition[HORIZONTAL] == CENTER ? (double) m_AbsoluteDimensions.width / 2. : 0) -
                m_Margin[RIGHT] - m_Style.getPropertyInPixels("right", m_ParentDimensions.width), m_AbsolutePosition.y);
        }
        else m_AbsolutePosition.setLocation(m_AbsolutePosition.x + m_Margin[LEFT], m_AbsolutePosition.y);
    }

    /**
     * The loaders must run before applyDimensions, which reads margins and limits, and before
     * applyPosition, which reads the final size and pivot. Children then receive the box shrunk by
     * padding. The calls go through super to skip this class's own
     * updatePosition/updateDimensions, which would store the inner box as this node's parent
     * rectangle and rerun this pass.
     */
    @Override
    public void applyStyle(boolean propagate)
    {
        // Load padding
        loadPadding();

        // Load margin
        loadMargin();

        // Extract min-max dimensions
        loadMinMaxDimensions();

        // Load pivot property
        loadPivot();

        // Apply dimensions
        applyDimensions();

        // Applys position
        applyPosition();

        // Update child nodes (set new position and dimensions)
        super.updatePosition(new Point(m_AbsolutePosition.x + m_Padding[LEFT], m_AbsolutePosition.y + m_Padding[TOP]));
        // Inner size for children: e.g. a 200×100 box with padding 10 on every side hands them
        // 180×80 at an origin offset by (10,10).
        super.updateDimensions(new Dimension(m_AbsoluteDimensions.width - m_Padding[LEFT] - m_Padding[RIGHT], m_AbsoluteDimensions.height - m_Padding[TOP] - m_Padding[BOTTOM]));

        // Apply style and propagate changes

        super.applyStyle(propagate);
    }

    // XML

    @Override
    public void construct(XNode xNode)
    {
        // Base construction runs first; only XContainer nodes add the attributes below.
        super.construct(xNode);

        if (!(xNode instanceof XContainer)) return;

        XContainer xContainer = (XContainer) xNode;

        // Extract container properties

        if (xContainer.getHeight() != null)          m_BaseStyle.setStringProperty("height", xContainer.getHeight());
        // Each non-null attribute is stored unparsed under its style name and converted to pixels
        // later by getPropertyInPixels against the parent size during applyStyle.
        if (xContainer.getWidth() != null)           m_BaseStyle.setStringProperty("width", xContainer.getWidth());

        if (xContainer.getMargin() != null)       m_BaseStyle.setStringProperty("margin", xContainer.getMargin());
        if (xContainer.getMarginBottom() != null) m_BaseStyle.setStringProperty("margin-bottom", xContainer.getMarginBottom());
        if (xContainer.getMarginLeft() != null)   m_BaseStyle.setStringProperty("margin-left", xContainer.getMarginLeft());
        if (xContainer.getMarginRight() != null)  m_BaseStyle.setStringProperty("margin-right", xContainer.getMarginRight());
        if (xContainer.getMarginTop() != null)    m_BaseStyle.setStringProperty("margin-top", xContainer.getMarginTop());

        if (xContainer.getPadding() != null)       m_BaseStyle.setStringProperty("padding", xContainer.getPadding());
        if (xContainer.getPaddingBottom() != null) m_BaseStyle.setStringProperty("padding-bottom", xContainer.getPaddingBottom());
        if (xContainer.getPaddingLeft() != null)   m_BaseStyle.setStringProperty("padding-left", xContainer.getPaddingLeft());
        if (xContainer.getPaddingRight() != null)  m_BaseStyle.setStringProperty("padding-right", xContainer.getPaddingRight());
        if (xContainer.getPaddingTop() != null)    m_BaseStyle.setStringProperty("padding-top", xContainer.getPaddingTop());

        if (xContainer.getPivot() != null) m_BaseStyle.setStringProperty("pivot", xContainer.getPivot());

        if (xContainer.getBottom() != null) m_BaseStyle.setStringProperty("bottom", xContainer.getBottom());
        if (xContainer.getLeft() != null)   m_BaseStyle.setStringProperty("left", xContainer.getLeft());
        if (xContainer.getRight() != null)  m_BaseStyle.setStringProperty("right", xContainer.getRight());
        if (xContainer.getTop() != null)    m_BaseStyle.setStringProperty("top", xContainer.getTop());

        if (xContainer.getMinWidth() != null)  m_BaseStyle.setStringProperty("min-width", xContainer.getMinWidth());
        if (xContainer.getMinHeight() != null) m_BaseStyle.setStringProperty("min-height", xContainer.getMinHeight());

        if (xContainer.getMaxWidth() != null)  m_BaseStyle.setStringProperty("max-width", xContainer.getMaxWidth());
        if (xContainer.getMaxHeight() != null) m_BaseStyle.setStringProperty("max-height", xContainer.getMaxHeight());

        // aspect-ratio is kept as a string too, so the auto keyword can be recognised before the
        // value is read as a number.
        if (xContainer.getAspectRatio() != null) m_BaseStyle.setStringProperty("aspect-ratio", xContainer.getAspectRatio());
    }
}
