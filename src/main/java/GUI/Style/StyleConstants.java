/*
 * Defines the string keys and keyword values used for style properties, the integer codes for
 * length units, and a table that maps unit suffixes to those codes. Every member is static, so the
 * class works as a shared namespace rather than something to instantiate. The unit table is filled
 * once, in the static initializer, when the class is first initialised, and afterwards holds
 * exactly five entries.
 */
package GUI.Style;

import java.util.HashMap;

public final class StyleConstants
{

    /* Border styles */
    public static final String STYLE_BACKGROUND_IMAGE_ALPHA =
            "background-image-alpha";

    public static final String STYLE_BORDER_MODE = "border-mode";
    public static final String STYLE_DASHED = "dashed";
    public static final String STYLE_DOTTED = "dotted";
    public static final String STYLE_DOT_DASHED = "dotdashed";

    /**
     * The whole-image key comes first, then eight keys, one for each corner and edge, in clockwise
     * order from the top-left corner.
     */
    public static final String STYLE_BORDER_IMAGE = "border-image";
    public static final String STYLE_BORDER_IMAGE_TOP_LEFT =
            "border-image-top-left";
    public static final String STYLE_BORDER_IMAGE_TOP = "border-image-top";
    public static final String STYLE_BORDER_IMAGE_TOP_RIGHT =
            "border-image-top-right";
    public static final String STYLE_BORDER_IMAGE_RIGHT = "border-image-right";
    public static final String STYLE_BORDER_IMAGE_BOTTOM_RIGHT =
            "border-image-bottom-right";
    public static final String STYLE_BORDER_IMAGE_BOTTOM =
            "border-image-bottom";
    public static final String STYLE_BORDER_IMAGE_BOTTOM_LEFT =
            "border-image-bottom-left";
    public static final String STYLE_BORDER_IMAGE_LEFT = "border-image-left";

    /**
     * These two keywords sit next to the border-position key that follows them.
     */
    public static final String STYLE_INSIDE = "inside";
    public static final String STYLE_OUTSIDE = "outside";
    public static final String STYLE_BORDER_POSITION = "border-position";

    /**
     * Border size, colour and radius keys for the border drawn around an element.
     */
    public static final String STYLE_BORDER_SIZE = "border-size";
    public static final String STYLE_BORDER_COLOR = "border-color";
    public static final String STYLE_BORDER_RADIUS = "border-radius";

    /* Background styles */
    public static final String STYLE_STRETCH = "stretch";
    public static final String STYLE_REPEAT = "repeat";
    public static final String STYLE_FIXED = "fixed";

    public static final String STYLE_BACKGROUND_IMAGE = "background-image";
    public static final String STYLE_BACKGROUND_REPEAT = "background-repeat";

    public static final String STYLE_AUTO = "auto";

    public static final String STYLE_ASPECT_RATIO = "aspect-ratio";

    /* Layout related styles */
    public static final String STYLE_SPACING = "spacing";
    public static final String STYLE_BORDER = "border";
    public static final String STYLE_GAP = "gap";
    public static final String STYLE_COMBINE = "combine";

    public static final String STYLE_LAYOUT_HORIZONTAL = "horizontal";
    public static final String STYLE_LAYOUT_VERTICAL = "vertical";

    /* Text related styles */
    public static final String STYLE_TEXT_ALIGN = "text-align";
    public static final String STYLE_TEXT_LINE_WRAP = "line-wrap";
    public static final String STYLE_TEXT_LINE_STRETCH = "line-stretch";

    /* Font related styles */
    public static final String STYLE_FONT_BOLD = "bold";
    public static final String STYLE_FONT_ITALIC = "italic";
    public static final String STYLE_FONT_PLAIN = "plain";

    public static final String STYLE_FONT_COLOR = "font-color";
    public static final String STYLE_FONT_SIZE = "font-size";
    public static final String STYLE_FONT_STYLE = "font-style";
    public static final String STYLE_FONT_NAME = "font-name";

    /* Generic styles */
    public static final String STYLE_CURSOR = "cursor";
    public static final String STYLE_BACKGROUND_COLOR = "background-color";
    public static final String STYLE_SOLID = "solid";
    public static final String STYLE_MASK = "mask";
    public static final String STYLE_LAYER = "layer";

    /**
     * Padding and margin each have a general key plus one key for each of the four sides.
     */
    public static final String STYLE_PADDING = "padding";
    public static final String STYLE_PADDING_TOP = "padding-top";
    public static final String STYLE_PADDING_BOTTOM = "padding-bottom";
    public static final String STYLE_PADDING_LEFT = "padding-left";
    public static final String STYLE_PADDING_RIGHT = "padding-right";
    public static final String STYLE_MARGIN = "margin";
    public static final String STYLE_MARGIN_BOTTOM = "margin-bottom";
    public static final String STYLE_MARGIN_TOP = "margin-top";
    public static final String STYLE_MARGIN_LEFT = "margin-left";
    public static final String STYLE_MARGIN_RIGHT = "margin-right";

    /**
     * The plain side words are keys of their own, separate from the padding and margin side keys
     * above.
     */
    public static final String STYLE_TOP = "top";
    public static final String STYLE_BOTTOM = "bottom";
    public static final String STYLE_LEFT = "left";
    public static final String STYLE_RIGHT = "right";

    /**
     * Width and height each come in three keys: the value itself, a lower bound and an upper
     * bound.
     */
    public static final String STYLE_WIDTH = "width";
    public static final String STYLE_MIN_WIDTH = "min-width";
    public static final String STYLE_MAX_WIDTH = "max-width";

    public static final String STYLE_HEIGHT = "height";
    public static final String STYLE_MIN_HEIGHT = "min-height";
    public static final String STYLE_MAX_HEIGHT = "max-height";

    public static final String STYLE_PIVOT = "pivot";

    public static final String STYLE_CENTER = "center";

    /* Immutable constants for value types and units */
    public static final int STYLE_UNIT_UNKNOWN = -1;
    /**
     * Pixel is code 0 and percent is code 1. The unknown code, -1, is not a value in
     * STYLE_VALID_UNITS, so a lookup in that table never returns it.
     */
    public static final int STYLE_UNIT_PX = 0;
    public static final int STYLE_UNIT_PERCENT = 1;

    /* Dynamic style states */
    public static final String STYLE_STATE_DISABLED = "disabled";
    public static final String STYLE_STATE_HOVER = "hover";
    public static final String STYLE_STATE_CLICK = "click";
    public static final String STYLE_STATE_INVISIBLE = "invisible";

    /**
     * Maps the suffix text of a length to its unit code. HashMap keys are matched
     * case-sensitively, which is why each spelling of px needs its own entry. For example,
     * get("Px") gives 0, get("%") gives 1, and get("em") gives null because that key is absent.
     */
    public static final HashMap<String, Integer> STYLE_VALID_UNITS =
            new HashMap<>();

    static
    {
        // These four entries cover every upper- and lower-case combination of the two letters p
        // and x.
        STYLE_VALID_UNITS.put("px", STYLE_UNIT_PX);
        STYLE_VALID_UNITS.put("Px", STYLE_UNIT_PX);
        STYLE_VALID_UNITS.put("pX", STYLE_UNIT_PX);
        STYLE_VALID_UNITS.put("PX", STYLE_UNIT_PX);
        STYLE_VALID_UNITS.put("%", STYLE_UNIT_PERCENT);
    }

    /* Predefined values */
    public static final String STYLE_PROPERTY_NONE = "none";

    /* Color constants */
    public static final String STYLE_COLOR_BLACK = "black";
    /**
     * Colour names are kept as plain strings, in the same way as the other keyword values.
     */
    public static final String STYLE_COLOR_WHITE = "white";

    public static final String STYLE_COLOR_BLUE = "blue";
    public static final String STYLE_COLOR_RED = "red";
    public static final String STYLE_COLOR_GREEN = "green";

    public static final String STYLE_COLOR_YELLOW = "yellow";
}
