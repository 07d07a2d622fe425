package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XSpaceInit complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XSpaceInit", propOrder =
{ "name" })
public class XSpaceInit implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	// State names are kept in document order; the getter creates the list on first use, so it is
	// never null.
	protected List<XStateName> name;

	/**
	 * Gets the value of the name property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the name property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getName().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XStateName }
	 * 
	 * 
	 */
	public List<XStateName> getName()
	{
		if (name == null)
		{
			name = new ArrayList<XStateName>();
		}
		return this.name;
	}

}
