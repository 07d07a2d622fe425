package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XGroupElement complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XGroupElement", propOrder =
{ "element" })
public class XGroupElement extends XEvaluationElement implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	// Refers to the "element" head, so rule, action, group or plain element children are accepted.
	// Each keeps its tag in the JAXBElement wrapper, so add entries through the ObjectFactory
	// create methods.
	@XmlElementRef(name = "element", type = JAXBElement.class)
	protected List<JAXBElement<? extends XEvaluationElement>> element;
	@XmlAttribute(name = "operation")
	protected String operation;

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
		// Created on first use so callers can add to it without a null check.
		if (element == null)
		{
			element = new ArrayList<JAXBElement<? extends XEvaluationElement>>();
		}
		return this.element;
	}

	/**
	 * Gets the value of the operation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOperation()
	{
		// A missing operation attribute reads as "and". The field stays null, so marshalling still
		// omits the attribute, and setOperation(null) brings back the default.
		if (operation == null)
		{
			return "and";
		}
		else
		{
			return operation;
		}
	}

	/**
	 * Sets the value of the operation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOperation(String value)
	{
		this.operation = value;
	}

}
