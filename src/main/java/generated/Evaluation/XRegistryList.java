package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XRegistryList complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XRegistryList")
public class XRegistryList extends XRegistryItem implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	@XmlAttribute(name = "index")
	protected String index;

	/**
	 * Gets the value of the index property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIndex()
	{
		// Returns "la" when no index attribute is present. The field stays null, so the attribute
		// is not written back out.
		if (index == null)
		{
			return "la";
		}
		else
		{
			return index;
		}
	}

	/**
	 * Sets the value of the index property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIndex(String value)
	{
		// The index is kept as a string and is never parsed or checked here.
		this.index = value;
	}

}
