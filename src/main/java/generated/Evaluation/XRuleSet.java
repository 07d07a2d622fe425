package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XRuleSet complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XRuleSet", propOrder =
{ "element" })
public class XRuleSet implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	// With required = false a ruleset may contain no elements at all. Entries are JAXBElement
	// wrappers whose name picks the output tag.
	@XmlElementRef(name = "element", type = JAXBElement.class, required = false)
	protected List<JAXBElement<? extends XEvaluationElement>> element;

	/**
	 * Gets the value of the element property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the element property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getElement().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link JAXBElement }{@code <}{@link XEvaluationElement }{@code >}
	 * {@link JAXBElement }{@code <}{@link XAction }{@code >} {@link JAXBElement
	 * }{@code <}{@link XGroupElement }{@code >} {@link JAXBElement
	 * }{@code <}{@link XRule }{@code >}
	 * 
	 * 
	 */
	public List<JAXBElement<? extends XEvaluationElement>> getElement()
	{
		// Never returns null; the list is created on first call and then shared with the object.
		if (element == null)
		{
			element = new ArrayList<JAXBElement<? extends XEvaluationElement>>();
		}
		return this.element;
	}

}
