package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XEvaluationParam complex type: the param child of rule, action and group.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XEvaluationParam")
public class XEvaluationParam implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "access")
	protected String access;
	@XmlAttribute(name = "value")
	protected String value;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the value of the access property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAccess()
	{
		return access;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue()
	{
		return value;
	}

}
