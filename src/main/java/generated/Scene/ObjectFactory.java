/*
 * Builds the scene binding objects and wraps them as named XML elements for JAXB. The createX*
 * methods return fresh, empty instances. The element methods pair an instance with one of the
 * QNames below, which produces the JAXBElement values that XGroup's child list holds. Every
 * element except node names node as its substitution head, so any of them may appear wherever a
 * node element is allowed, and the element name records which type was written.
 */
package generated.Scene;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Marks the registry that lets a JAXBContext find the element declarations below when this package
 * is bound.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Container_QNAME = new QName("", "container");
    private final static QName _Layout_QNAME = new QName("", "layout");
    private final static QName _Node_QNAME = new QName("", "node");
    private final static QName _Styleable_QNAME = new QName("", "styleable");
    private final static QName _Text_QNAME = new QName("", "text");
    private final static QName _Panel_QNAME = new QName("", "panel");
    private final static QName _Paintable_QNAME = new QName("", "paintable");
    private final static QName _Group_QNAME = new QName("", "group");

    public ObjectFactory() {
    }

    public XContainer createXContainer() {
        return new XContainer();
    }

    public XNode createXNode() {
        return new XNode();
    }

    public XLayout createXLayout() {
        return new XLayout();
    }

    public XStyleable createXStyleable() {
        return new XStyleable();
    }

    public XText createXText() {
        return new XText();
    }

    public XPanel createXPanel() {
        return new XPanel();
    }

    public XPaintable createXPaintable() {
        return new XPaintable();
    }

    public XGroup createXGroup() {
        return new XGroup();
    }

    /**
     * Naming node as the substitution head lets a container element stand in for node, so it is
     * accepted inside a group's node list.
     */
    @XmlElementDecl(namespace = "", name = "container", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XContainer> createContainer(XContainer value) {
        // A null scope makes this a global element rather than one local to a class.
        return new JAXBElement<XContainer>(_Container_QNAME, XContainer.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "layout", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XLayout> createLayout(XLayout value) {
        return new JAXBElement<XLayout>(_Layout_QNAME, XLayout.class, null, value);
    }

    /**
     * Head of the substitution group; XGroup's child reference is declared against this name.
     */
    @XmlElementDecl(namespace = "", name = "node")
    public JAXBElement<XNode> createNode(XNode value) {
        return new JAXBElement<XNode>(_Node_QNAME, XNode.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "styleable", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XStyleable> createStyleable(XStyleable value) {
        return new JAXBElement<XStyleable>(_Styleable_QNAME, XStyleable.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "text", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XText> createText(XText value) {
        return new JAXBElement<XText>(_Text_QNAME, XText.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "panel", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XPanel> createPanel(XPanel value) {
        return new JAXBElement<XPanel>(_Panel_QNAME, XPanel.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "paintable", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XPaintable> createPaintable(XPaintable value) {
        return new JAXBElement<XPaintable>(_Paintable_QNAME, XPaintable.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "group", substitutionHeadNamespace = "", substitutionHeadName = "node")
    public JAXBElement<XGroup> createGroup(XGroup value) {
        return new JAXBElement<XGroup>(_Group_QNAME, XGroup.class, null, value);
    }

}
