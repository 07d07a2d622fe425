package generated.Evaluation;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the generated.Evaluation package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All element names here use the empty namespace, matching namespace = "" on each declaration
     * below, so documents must use unqualified tags such as <statespace>.
     */
    private final static QName _Statespace_QNAME = new QName("", "statespace");
    private final static QName _Root_QNAME = new QName("", "root");
    private final static QName _Ruleset_QNAME = new QName("", "ruleset");
    /**
     * Rule, action and group are registered as substitutes for "element", which is why they may
     * appear wherever a list refers to "element".
     */
    private final static QName _Rule_QNAME = new QName("", "rule");
    private final static QName _Action_QNAME = new QName("", "action");
    private final static QName _State_QNAME = new QName("", "state");
    private final static QName _Element_QNAME = new QName("", "element");
    private final static QName _Group_QNAME = new QName("", "group");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: generated.Evaluation
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link XStateSpace }
     * 
     */
    public XStateSpace createXStateSpace() {
        // Each create method returns a new empty object; its list properties stay null until their
        // getters first run.
        return new XStateSpace();
    }

    /**
     * Create an instance of {@link XRegistryItem }
     * 
     */
    public XRegistryItem createXRegistryItem() {
        return new XRegistryItem();
    }

    /**
     * Create an instance of {@link XRuleSet }
     * 
     */
    public XRuleSet createXRuleSet() {
        return new XRuleSet();
    }

    /**
     * Create an instance of {@link XRule }
     * 
     */
    public XRule createXRule() {
        return new XRule();
    }

    /**
     * Create an instance of {@link XEvaluationElement }
     * 
     */
    public XEvaluationElement createXEvaluationElement() {
        return new XEvaluationElement();
    }

    /**
     * Create an instance of {@link XAction }
     * 
     */
    public XAction createXAction() {
        return new XAction();
    }

    /**
     * Create an instance of {@link XState }
     * 
     */
    public XState createXState() {
        return new XState();
    }

    /**
     * Create an instance of {@link XGroupElement }
     * 
     */
    public XGroupElement createXGroupElement() {
        return new XGroupElement();
    }

    /**
     * Create an instance of {@link XRegistryList }
     * 
     */
    public XRegistryList createXRegistryList() {
        return new XRegistryList();
    }

    /**
     * Create an instance of {@link XRegistryMap }
     * 
     */
    public XRegistryMap createXRegistryMap() {
        return new XRegistryMap();
    }

    /**
     * Create an instance of {@link XSpaceInit }
     * 
     */
    public XSpaceInit createXSpaceInit() {
        return new XSpaceInit();
    }

    /**
     * Create an instance of {@link XEvaluationParam }
     * 
     */
    public XEvaluationParam createXEvaluationParam() {
        return new XEvaluationParam();
    }

    /**
     * Create an instance of {@link XRulesetInclude }
     * 
     */
    public XRulesetInclude createXRulesetInclude() {
        return new XRulesetInclude();
    }

    /**
     * Create an instance of {@link XStateInclude }
     * 
     */
    public XStateInclude createXStateInclude() {
        return new XStateInclude();
    }

    /**
     * Create an instance of {@link XStateName }
     * 
     */
    public XStateName createXStateName() {
        return new XStateName();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XStateSpace }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "statespace")
    public JAXBElement<XStateSpace> createStatespace(XStateSpace value) {
        // A null scope makes statespace a global element, so it can be the document root.
        return new JAXBElement<XStateSpace>(_Statespace_QNAME, XStateSpace.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XRegistryItem }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "root")
    public JAXBElement<XRegistryItem> createRoot(XRegistryItem value) {
        // Registry trees are rooted at a tag named "root", typed as XRegistryItem; nested map and
        // list children have no global declaration of their own.
        return new JAXBElement<XRegistryItem>(_Root_QNAME, XRegistryItem.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XRuleSet }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ruleset")
    public JAXBElement<XRuleSet> createRuleset(XRuleSet value) {
        return new JAXBElement<XRuleSet>(_Ruleset_QNAME, XRuleSet.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XRule }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "rule", substitutionHeadNamespace = "", substitutionHeadName = "element")
    public JAXBElement<XRule> createRule(XRule value) {
        // The tag name is stored in the wrapper, so XRule values added to a list must go through
        // this method to be written as <rule> rather than <element>.
        return new JAXBElement<XRule>(_Rule_QNAME, XRule.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XAction }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "action", substitutionHeadNamespace = "", substitutionHeadName = "element")
    public JAXBElement<XAction> createAction(XAction value) {
        return new JAXBElement<XAction>(_Action_QNAME, XAction.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XState }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "state")
    public JAXBElement<XState> createState(XState value) {
        // State is global as well, so a document may hold a single state without a surrounding
        // statespace.
        return new JAXBElement<XState>(_State_QNAME, XState.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XEvaluationElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "element")
    public JAXBElement<XEvaluationElement> createElement(XEvaluationElement value) {
        // This is the substitution head; a plain <element> unmarshals to the exact class
        // XEvaluationElement, not to a subclass.
        return new JAXBElement<XEvaluationElement>(_Element_QNAME, XEvaluationElement.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XGroupElement }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "group", substitutionHeadNamespace = "", substitutionHeadName = "element")
    public JAXBElement<XGroupElement> createGroup(XGroupElement value) {
        // Groups can substitute for "element" and also hold elements, so groups may nest to any
        // depth.
        return new JAXBElement<XGroupElement>(_Group_QNAME, XGroupElement.class, null, value);
    }

}
