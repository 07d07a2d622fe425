/*
 * Adds a panel element's drawable box settings to a container: background colour, repeat, image
 * and image alpha, and border position, size, colour, radius and mode. It also holds a border
 * image with eight separately named edge and corner pieces, solid and mask flags, and a cursor.
 * All but the two flags are raw attribute strings, and the flags are Boolean wrappers, so every
 * field is null when its attribute is missing. XText extends this class, so text elements accept
 * all of these attributes too.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XPanel")
@XmlSeeAlso({
    XText.class
})
public class XPanel
    extends XContainer
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    // Colour strings are not parsed or validated; any text, including an empty string, is stored
    // and written back unchanged.
    @XmlAttribute(name = "background-color")
    protected String backgroundColor;
    @XmlAttribute(name = "background-repeat")
    protected String backgroundRepeat;
    // The image attributes hold only the attribute text; nothing here loads or resolves an image.
    @XmlAttribute(name = "background-image")
    protected String backgroundImage;
    // The alpha is text too, so a value outside whatever range a renderer expects is accepted
    // without complaint.
    @XmlAttribute(name = "background-image-alpha")
    protected String backgroundImageAlpha;
    @XmlAttribute(name = "border-position")
    protected String borderPosition;
    // Border size and radius are plain strings, so a unit suffix or several space-separated values
    // are stored together as one string.
    @XmlAttribute(name = "border-size")
    protected String borderSize;
    @XmlAttribute(name = "border-color")
    protected String borderColor;
    @XmlAttribute(name = "border-radius")
    protected String borderRadius;
    // border-mode and border-image are independent fields; choosing between a drawn border and an
    // image border is left to the code that reads them.
    @XmlAttribute(name = "border-mode")
    protected String borderMode;
    @XmlAttribute(name = "border-image")
    protected String borderImage;
    // Eight piece attributes, four corners and four edges, are each set independently; this class
    // allows some to stay null while others are set.
    @XmlAttribute(name = "border-image-top-left")
    protected String borderImageTopLeft;
    @XmlAttribute(name = "border-image-top")
    protected String borderImageTop;
    @XmlAttribute(name = "border-image-top-right")
    protected String borderImageTopRight;
    @XmlAttribute(name = "border-image-right")
    protected String borderImageRight;
    @XmlAttribute(name = "border-image-bottom-right")
    protected String borderImageBottomRight;
    @XmlAttribute(name = "border-image-bottom")
    protected String borderImageBottom;
    @XmlAttribute(name = "border-image-bottom-left")
    protected String borderImageBottomLeft;
    @XmlAttribute(name = "border-image-left")
    protected String borderImageLeft;
    // The Boolean wrappers keep three states: true, false and null for an absent attribute;
    // callers that unbox isSolid() or isMask() must handle null.
    @XmlAttribute(name = "solid")
    protected Boolean solid;
    @XmlAttribute(name = "mask")
    protected Boolean mask;
    @XmlAttribute(name = "cursor")
    protected String cursor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String value) {
        this.backgroundColor = value;
    }

    public String getBackgroundRepeat() {
        return backgroundRepeat;
    }

    public void setBackgroundRepeat(String value) {
        this.backgroundRepeat = value;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String value) {
        this.backgroundImage = value;
    }

    public String getBackgroundImageAlpha() {
        return backgroundImageAlpha;
    }

    public void setBackgroundImageAlpha(String value) {
        this.backgroundImageAlpha = value;
    }

    public String getBorderPosition() {
        return borderPosition;
    }

    public void setBorderPosition(String value) {
        this.borderPosition = value;
    }

    public String getBorderSize() {
        return borderSize;
    }

    public void setBorderSize(String value) {
        this.borderSize = value;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String value) {
        this.borderColor = value;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(String value) {
        this.borderRadius = value;
    }

    public String getBorderMode() {
        return borderMode;
    }

    public void setBorderMode(String value) {
        this.borderMode = value;
    }

    public String getBorderImage() {
        return borderImage;
    }

    public void setBorderImage(String value) {
        this.borderImage = value;
    }

    public String getBorderImageTopLeft() {
        return borderImageTopLeft;
    }

    public void setBorderImageTopLeft(String value) {
        this.borderImageTopLeft = value;
    }

    public String getBorderImageTop() {
        return borderImageTop;
    }

    public void setBorderImageTop(String value) {
        this.borderImageTop = value;
    }

    public String getBorderImageTopRight() {
        return borderImageTopRight;
    }

    public void setBorderImageTopRight(String value) {
        this.borderImageTopRight = value;
    }

    public String getBorderImageRight() {
        return borderImageRight;
    }

    public void setBorderImageRight(String value) {
        this.borderImageRight = value;
    }

    public String getBorderImageBottomRight() {
        return borderImageBottomRight;
    }

    public void setBorderImageBottomRight(String value) {
        this.borderImageBottomRight = value;
    }

    public String getBorderImageBottom() {
        return borderImageBottom;
    }

    public void setBorderImageBottom(String value) {
        this.borderImageBottom = value;
    }

    public String getBorderImageBottomLeft() {
        return borderImageBottomLeft;
    }

    public void setBorderImageBottomLeft(String value) {
        this.borderImageBottomLeft = value;
    }

    public String getBorderImageLeft() {
        return borderImageLeft;
    }

    public void setBorderImageLeft(String value) {
        this.borderImageLeft = value;
    }

    public Boolean isSolid() {
        return solid;
    }

    public void setSolid(Boolean value) {
        this.solid = value;
    }

    public Boolean isMask() {
        return mask;
    }

    public void setMask(Boolean value) {
        this.mask = value;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String value) {
        this.cursor = value;
    }

}
