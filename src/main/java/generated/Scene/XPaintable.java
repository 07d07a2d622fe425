/*
 * Adds an optional visible flag on top of XNode; XStyleable and the rest of the scene types extend
 * this class.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XPaintable")
@XmlSeeAlso({
    XStyleable.class
})
public class XPaintable
    extends XNode
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    @XmlAttribute(name = "visible")
    protected Boolean visible;

    // Returns the Boolean wrapper, so null (attribute absent) is distinct from false; unboxing it
    // directly throws a NullPointerException.
    public Boolean isVisible() {
        return visible;
    }

    public void setVisible(Boolean value) {
        this.visible = value;
    }

}
