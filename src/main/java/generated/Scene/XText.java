/*
 * Adds a text element's settings to a panel: font colour, size, style and name, the content to
 * show, alignment, and line wrapping and stretching. Because it extends XPanel, it also carries
 * background, border, box-model and child-node data, so a text element can hold nested nodes like
 * any container.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XText")
public class XText
    extends XPanel
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    @XmlAttribute(name = "font-color")
    protected String fontColor;
    @XmlAttribute(name = "font-size")
    protected String fontSize;
    @XmlAttribute(name = "font-style")
    protected String fontStyle;
    @XmlAttribute(name = "font-name")
    protected String fontName;
    /**
     * Content is an attribute, not element body text, so an XML parser normalizes literal line
     * breaks in the source to spaces before the value reaches this field.
     */
    @XmlAttribute(name = "content")
    protected String content;
    @XmlAttribute(name = "text-align")
    protected String textAlign;
    /**
     * Line wrap and stretch are strings, not Booleans, so true, false or any other word is stored
     * as written without interpretation.
     */
    @XmlAttribute(name = "line-wrap")
    protected String lineWrap;
    @XmlAttribute(name = "line-stretch")
    protected String lineStretch;

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String value) {
        this.fontColor = value;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String value) {
        this.fontSize = value;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String value) {
        this.fontStyle = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String value) {
        this.textAlign = value;
    }

    public String getLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(String value) {
        this.lineWrap = value;
    }

    public String getLineStretch() {
        return lineStretch;
    }

    public void setLineStretch(String value) {
        this.lineStretch = value;
    }

}
