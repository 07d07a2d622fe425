package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XStateName complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XStateName")
public class XStateName implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	/**
	 * The XML attribute name contains a hyphen, which Java identifiers cannot, so the field is
	 * stateName.
	 */
	@XmlAttribute(name = "state-name", required = true)
	protected String stateName;

	/**
	 * Gets the value of the stateName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStateName()
	{
		return stateName;
	}

	/**
	 * Sets the value of the stateName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStateName(String value)
	{
		this.stateName = value;
	}

}
