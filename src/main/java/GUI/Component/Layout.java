/*
 * Arranges a container's styled children in a single row or column. After Container sizes and
 * places this node, applyStyle splits the children into those anchored at the start side and those
 * anchored at the end side. It measures the space they take, divides what is left into equal
 * spacing slots, and walks each list with a shared cursor point. Each child receives that point as
 * its parent position and is then restyled. The axis comes from the XML layout type at construct
 * time, while the spacing mode is reread from the active style on each pass.
 */
package GUI.Component;

import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;
import GUI.Style.Style;

import Testing.Logger;

import generated.Scene.XLayout;
import generated.Scene.XNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class Layout extends Container
{
    private static final int LINE_VERTICAL   = 0;
    private static final int LINE_HORIZONTAL = 1;

    /**
     * Spacing modes: border puts one slot before the first child of each list, gap puts one
     * between neighbours, and combine does both. NONE leaves the children packed.
     */
    private static final int NONE_SPACING = -1;
    private static final int BORDER_SPACING  = 0;
    private static final int GAP_SPACING = 1;

    private static final int COMBINE_SPACING = 2;

    /**
     * Axis of the arrangement. It is set only in construct via loadType, so style changes do not
     * switch it.
     */
    private int m_LayoutType = LINE_HORIZONTAL;

    private int m_SpacingType = NONE_SPACING;

    /**
     * Loads node's type property.
    */
    private void loadType(String value)
    {
        // Resets before the switch, so an unknown value logs a warning and leaves the horizontal
        // default.
        m_LayoutType = LINE_HORIZONTAL;

        switch (value)
        {
            case "horizontal": m_LayoutType = LINE_HORIZONTAL; break;
            case "vertical":   m_LayoutType = LINE_VERTICAL;   break;

            default: Logger.logWarning("Invalid value used in layout type definition! (" + value + ")", this); break;
        }
    }

    /**
     * Load node's spacing type
    */
    private void loadSpacingType()
    {
        // Reread on every pass, so a spacing property removed from the style drops back to none.
        // An unknown value also leaves none.
        m_SpacingType = NONE_SPACING;

        if (m_Style.hasProperty("spacing"))
        {
            switch (m_Style.getStringProperty("spacing"))
            {
                case "border":  m_SpacingType = BORDER_SPACING;  break;
                case "gap":     m_SpacingType = GAP_SPACING;     break;
                case "combine": m_SpacingType = COMBINE_SPACING; break;

                default: Logger.logWarning("Invalid value used in layout spacing type definition! (" + m_Style.getStringProperty("spacing") + ")", this); break;
            }
        }
    }

    @Override
    public void applyStyle(boolean propagate)
    {
        // Spacing is loaded first and Container's pass runs before measuring, so this node's size
        // and padding are current when the free space is computed.
        loadSpacingType();

        super.applyStyle(propagate);

        // Do not care about aligment, gather children and segment them between 2 lists

        List<StyleableNode> LT = new LinkedList<>();
        List<StyleableNode> RB = new LinkedList<>();

        String propLT = m_LayoutType == LINE_HORIZONTAL ? "left" : "top";
        String propRB = m_LayoutType == LINE_HORIZONTAL ? "right" : "bottom";

        int usedSpace = 0;

        // Only StyleableNode children take part, in insertion order; other children are neither
        // measured nor moved.
        for (SceneNode node : m_ChildrenInsertOrder)
        {
            if (!(node instanceof StyleableNode)) continue;

            StyleableNode styleable = (StyleableNode) node;
            Style style = styleable.getActiveStyle();

            // Sizes come from each child's bounding box, which for a Container includes its
            // margins.
            usedSpace += m_LayoutType == LINE_HORIZONTAL ? styleable.getBoundingBox().width : styleable.getBoundingBox().height;

            // A child with the start-side property (left or top) goes to LT; otherwise one with
            // the end-side property goes to RB. A child with neither counts as start-side.
            if (style.hasProperty(propLT)) LT.add(styleable);
            else if (style.hasProperty(propRB)) RB.add(styleable);
            else LT.add(styleable); // Default alignment
        }

        // Slot count: border adds 2 (one per list start), gap adds one fewer than the number of
        // children, and combine adds both. For example, three children with combine give 2 + 2 =
        // 4.
        int spaceCount = 0;

        if ((m_SpacingType == BORDER_SPACING) || (m_SpacingType == COMBINE_SPACING)) spaceCount += 2;
        if ((m_SpacingType == GAP_SPACING) || (m_SpacingType == COMBINE_SPACING)) spaceCount += LT.size() + RB.size() - 1;

        int spacingSize = 0;

        // Free space along the axis is split evenly with integer division: inner width 300 and
        // three 60-wide children leave 120, so 4 slots are 30 each. With gap and one child the
        // count is 0, and with no children it is -1, so spacing stays 0.
        if (spaceCount > 0)
        {
            spacingSize = (((m_LayoutType == LINE_HORIZONTAL) ? 
                           (m_AbsoluteDimensions.width - m_Padding[LEFT] - m_Padding[RIGHT]) : (m_AbsoluteDimensions.height - m_Padding[TOP] - m_Padding[BOTTOM])) - usedSpace) / spaceCount;
        }

        Point shift = new Point();

        if (m_LayoutType == LINE_HORIZONTAL)
        {
            // The cursor starts at the inner top-left corner, inside the padding.
            shift.setLocation(m_AbsolutePosition.x + m_Padding[LEFT], m_AbsolutePosition.y + m_Padding[TOP]);

            for (int i=0; i<LT.size(); i++)
            {
                if (i == 0)
                {
                    if ((m_SpacingType == BORDER_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x + spacingSize, shift.y);
                }
                else if ((m_SpacingType == GAP_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x + spacingSize, shift.y);

                StyleableNode styleable = LT.get(i);

                // Each child gets the cursor as its parent position and is then restyled with
                // propagation. A Container child copies the point, so the cursor can keep moving
                // afterwards.
                styleable.updatePosition(shift);
                styleable.applyStyle(true);

                Rectangle box = styleable.getBoundingBox();
                // Advances to the right edge of the child's box, margins included, so the next
                // child starts where this one ends.
                shift.setLocation(box.x + box.width, shift.y);
            }

            // End-side children start from the same inner origin. Each one places itself from it
            // through its own right property (for a Container, measured back from the parent's
            // right edge). The cursor moves back by spacing and widths so that later children
            // stack toward the start.
            shift.setLocation(m_AbsolutePosition.x + m_Padding[LEFT], m_AbsolutePosition.y + m_Padding[TOP]);

            for (int i=0; i<RB.size(); i++)
            {
                // Border spacing goes only before the first child, gap spacing before every later
                // one, as at the start side.
                if (i == 0)
                {
                    if ((m_SpacingType == BORDER_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x - spacingSize, shift.y);
                }
                else if ((m_SpacingType == GAP_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x - spacingSize, shift.y);

                StyleableNode styleable = RB.get(i);

                styleable.updatePosition(shift);
                styleable.applyStyle(true);

                Rectangle box = styleable.getBoundingBox();
                // Moves back by the full box width, leaving room for the next end-side child
                // before this one.
                shift.setLocation(shift.x - box.width, shift.y);
            }
        }
        else
        {
            // Vertical mode repeats the same steps on the y axis, using top and bottom.
            shift.setLocation(m_AbsolutePosition.x + m_Padding[LEFT], m_AbsolutePosition.y + m_Padding[TOP]);

            for (int i=0; i<LT.size(); i++)
            {
                if (i == 0)
                {
                    if ((m_SpacingType == BORDER_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x, shift.y + spacingSize);
                }
                else if ((m_SpacingType == GAP_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x, shift.y + spacingSize);

                StyleableNode styleable = LT.get(i);

                styleable.updatePosition(shift);
                styleable.applyStyle(true);

                Rectangle box = styleable.getBoundingBox();
                // The next child starts at this child's lower box edge.
                shift.setLocation(shift.x, box.y + box.height);
            }

            shift.setLocation(m_AbsolutePosition.x + m_Padding[LEFT], m_AbsolutePosition.y + m_Padding[TOP]);

            for (int i=0; i<RB.size(); i++)
            {
                if (i == 0)
                {
                    if ((m_SpacingType == BORDER_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x, shift.y - spacingSize);

                }
                else if ((m_SpacingType == GAP_SPACING) || (m_SpacingType == COMBINE_SPACING)) shift.setLocation(shift.x, shift.y - spacingSize);

                StyleableNode styleable = RB.get(i);

                styleable.updatePosition(shift);
                styleable.applyStyle(true);

                Rectangle box = styleable.getBoundingBox();
                // Moves the cursor up by the box height so the next bottom-anchored child sits
                // above this one.
                shift.setLocation(shift.x, shift.y - box.height);
            }
        }
    }

    // XML

    @Override
    public void construct(XNode xNode)
    {
        // Container's construct runs first, so the size, margin and position attributes are in the
        // base style before the layout attributes are added.
        super.construct(xNode);

        if (!(xNode instanceof XLayout)) return;

        XLayout xLayout = (XLayout) xNode;

        if (xLayout.getLayoutType() != null) loadType(xLayout.getLayoutType());
        // spacing is stored in the base style and read back by loadSpacingType on each pass, while
        // the type is applied directly.
        if (xLayout.getSpacing() != null)    m_BaseStyle.setStringProperty("spacing", xLayout.getSpacing());
    }
}
