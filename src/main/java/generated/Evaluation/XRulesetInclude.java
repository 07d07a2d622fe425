package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XRulesetInclude complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XRulesetInclude")
public class XRulesetInclude implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	/**
	 * Required, but the getter returns null if the path was never set or read.
	 */
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "mode")
	protected String mode;

	/**
	 * Gets the value of the path property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Sets the value of the path property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPath(String value)
	{
		this.path = value;
	}

	/**
	 * Gets the value of the mode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMode()
	{
		// A missing mode reads as "active". The field stays null, so marshalling omits the
		// attribute.
		if (mode == null)
		{
			return "active";
		}
		else
		{
			return mode;
		}
	}

	/**
	 * Sets the value of the mode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMode(String value)
	{
		this.mode = value;
	}

}
