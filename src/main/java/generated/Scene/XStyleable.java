/*
 * Adds the styling hooks id, class and states to a paintable node, each kept as raw attribute
 * text; XGroup builds on this class.
 */
package generated.Scene;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XStyleable")
@XmlSeeAlso({
    XGroup.class
})
public class XStyleable
    extends XPaintable
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    @XmlAttribute(name = "id")
    protected String id;
    // The field is named clazz because class is a reserved word in Java, while the XML attribute
    // stays class.
    @XmlAttribute(name = "class")
    protected String clazz;
    // A states string with several values is not split here; the whole text is kept as one field.
    @XmlAttribute(name = "states")
    protected String states;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String value) {
        this.clazz = value;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String value) {
        this.states = value;
    }

}
