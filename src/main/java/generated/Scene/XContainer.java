/*
 * Holds the box-model attributes a container element carries: size, edge offsets, margins,
 * paddings, pivot, size limits and aspect ratio. Each one is bound to the XML attribute of the
 * same hyphenated name. Because it extends XGroup, a container also keeps its ancestors' child
 * node list, styling id, class and states, visibility and layer. Every value is kept as the raw
 * attribute text; nothing here parses units, checks ranges or reconciles related attributes, which
 * is left to whatever reads the object.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB reads and writes the fields directly, so logic added to the getters or
 * setters below would not run during unmarshalling or marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XContainer")
@XmlSeeAlso({
    XLayout.class,
    XPanel.class
})
public class XContainer
    extends XGroup
    implements Serializable
{

    // All the scene classes use this value for Java serialization; changing it makes previously
    // serialized instances fail to deserialize with an InvalidClassException.
    private static final long serialVersionUID = 13L;
    // A null field means the attribute was absent, and it is left out again when marshalled; an
    // empty string is kept as written.
    @XmlAttribute(name = "width")
    protected String width;
    @XmlAttribute(name = "height")
    protected String height;
    @XmlAttribute(name = "bottom")
    protected String bottom;
    @XmlAttribute(name = "top")
    protected String top;
    @XmlAttribute(name = "left")
    protected String left;
    @XmlAttribute(name = "right")
    protected String right;
    // The shorthand margin and the four per-side margins are stored independently; no precedence
    // between them is applied here, so a reader must decide which wins when both are set.
    @XmlAttribute(name = "margin")
    protected String margin;
    @XmlAttribute(name = "margin-top")
    protected String marginTop;
    @XmlAttribute(name = "margin-bottom")
    protected String marginBottom;
    @XmlAttribute(name = "margin-left")
    protected String marginLeft;
    @XmlAttribute(name = "margin-right")
    protected String marginRight;
    // As with margins, padding and its per-side values coexist without any merging.
    @XmlAttribute(name = "padding")
    protected String padding;
    @XmlAttribute(name = "padding-top")
    protected String paddingTop;
    @XmlAttribute(name = "padding-bottom")
    protected String paddingBottom;
    @XmlAttribute(name = "padding-left")
    protected String paddingLeft;
    @XmlAttribute(name = "padding-right")
    protected String paddingRight;
    @XmlAttribute(name = "pivot")
    protected String pivot;
    // Minimum and maximum sizes are separate strings, so nothing here stops a min-width larger
    // than max-width; any clamping happens outside this class.
    @XmlAttribute(name = "min-width")
    protected String minWidth;
    @XmlAttribute(name = "min-height")
    protected String minHeight;
    @XmlAttribute(name = "max-width")
    protected String maxWidth;
    @XmlAttribute(name = "max-height")
    protected String maxHeight;
    // The aspect ratio is also free text; a value such as 16/9 or 1.5 is kept exactly as written.
    @XmlAttribute(name = "aspect-ratio")
    protected String aspectRatio;

    public String getWidth() {
        return width;
    }

    public void setWidth(String value) {
        this.width = value;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String value) {
        this.height = value;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String value) {
        this.bottom = value;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String value) {
        this.top = value;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String value) {
        this.left = value;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String value) {
        this.right = value;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String value) {
        this.margin = value;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String value) {
        this.marginTop = value;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(String value) {
        this.marginBottom = value;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(String value) {
        this.marginLeft = value;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(String value) {
        this.marginRight = value;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String value) {
        this.padding = value;
    }

    public String getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(String value) {
        this.paddingTop = value;
    }

    public String getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(String value) {
        this.paddingBottom = value;
    }

    public String getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(String value) {
        this.paddingLeft = value;
    }

    public String getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(String value) {
        this.paddingRight = value;
    }

    public String getPivot() {
        return pivot;
    }

    public void setPivot(String value) {
        this.pivot = value;
    }

    public String getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(String value) {
        this.minWidth = value;
    }

    public String getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(String value) {
        this.minHeight = value;
    }

    public String getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(String value) {
        this.maxWidth = value;
    }

    public String getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(String value) {
        this.maxHeight = value;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String value) {
        this.aspectRatio = value;
    }

}
