/*
 * Root of the scene binding hierarchy; it carries only the layer attribute, which every other
 * scene type inherits.
 */
package generated.Scene;

import java.io.Serializable;
import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XNode")
@XmlSeeAlso({
    XPaintable.class
})
public class XNode implements Serializable
{

    private static final long serialVersionUID = 13L;
    // BigInteger holds integer text of any size without overflow; null means the attribute was
    // absent, not zero.
    @XmlAttribute(name = "layer")
    protected BigInteger layer;

    public BigInteger getLayer() {
        return layer;
    }

    public void setLayer(BigInteger value) {
        this.layer = value;
    }

}
