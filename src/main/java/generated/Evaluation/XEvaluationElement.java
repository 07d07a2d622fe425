package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XEvaluationElement complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XEvaluationElement", propOrder =
{ "param" })
@XmlSeeAlso(
{ XRule.class, XAction.class, XGroupElement.class })
public class XEvaluationElement implements Serializable
{

	// The binding learns about XRule, XAction and XGroupElement through XmlSeeAlso on this class,
	// so a context built from it can read all four.
	private static final long serialVersionUID = 0x11L;
	// Param children are kept in document order; null until first read or until unmarshalling
	// finds one.
	protected List<XEvaluationParam> param;
	// The attribute is "class" in XML; the field is clazz because class is a Java keyword.
	@XmlAttribute(name = "class")
	protected String clazz;

	/**
	 * Gets the value of the param property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the param property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParam().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XEvaluationParam }
	 * 
	 * 
	 */
	public List<XEvaluationParam> getParam()
	{
		// Never returns null; an element without params marshals with no param children, whether
		// the list is empty or was never created.
		if (param == null)
		{
			param = new ArrayList<XEvaluationParam>();
		}
		return this.param;
	}

	/**
	 * Gets the value of the clazz property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClazz()
	{
		return clazz;
	}

	/**
	 * Sets the value of the clazz property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClazz(String value)
	{
		this.clazz = value;
	}

}
