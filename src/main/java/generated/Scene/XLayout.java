/*
 * Extends a container with a layout type and spacing, both kept as raw attribute strings;
 * everything else, including child nodes, comes from XContainer and its ancestors.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XLayout")
public class XLayout
    extends XContainer
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    /**
     * No set of allowed layout types is enforced here; any text is accepted, or null when the
     * attribute is absent.
     */
    @XmlAttribute(name = "layout-type")
    protected String layoutType;
    @XmlAttribute(name = "spacing")
    protected String spacing;

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String value) {
        this.layoutType = value;
    }

    public String getSpacing() {
        return spacing;
    }

    public void setSpacing(String value) {
        this.spacing = value;
    }

}
