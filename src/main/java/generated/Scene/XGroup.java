/*
 * Gives a styleable node an ordered list of child elements, making it a branch of the scene tree.
 */
package generated.Scene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XGroup", propOrder = {
    "node"
})
@XmlSeeAlso({
    XContainer.class
})
public class XGroup
    extends XStyleable
    implements Serializable
{

    private static final long serialVersionUID = 13L;
    // The element reference accepts any member of node's substitution group and keeps each child's
    // element name in its JAXBElement.
    @XmlElementRef(name = "node", type = JAXBElement.class, required = false)
    protected List<JAXBElement<? extends XNode>> node;

    // Creates the list on first call and returns the live list, since there is no setter; add
    // children wrapped, e.g. getNode().add(factory.createText(t)). The list order becomes the
    // marshal order.
    public List<JAXBElement<? extends XNode>> getNode() {
        if (node == null) {
            node = new ArrayList<>();
        }
        return this.node;
    }

}
