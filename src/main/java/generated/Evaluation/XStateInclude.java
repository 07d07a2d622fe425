package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XStateInclude complex type: a state file included by the statespace.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XStateInclude")
public class XStateInclude implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	@XmlAttribute(name = "path", required = true)
	protected String path;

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

}
