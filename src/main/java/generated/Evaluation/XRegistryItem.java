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
 * Java class for XRegistryItem complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XRegistryItem", propOrder =
{ "map", "list" })
@XmlSeeAlso(
{ XRegistryList.class, XRegistryMap.class })
public class XRegistryItem implements Serializable
{

	// XRegistryList and XRegistryMap extend this class and so carry their own map and list
	// children, which makes registry data a tree of any depth.
	private static final long serialVersionUID = 0x11L;
	// Because of propOrder, all map children are written before all list children, whatever order
	// they were read in.
	protected List<XRegistryMap> map;
	protected List<XRegistryList> list;
	// Optional, so getValue returns null when the attribute is absent; an item may hold a value,
	// children, or both.
	@XmlAttribute(name = "value")
	protected String value;

	/**
	 * Gets the value of the map property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the map property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMap().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XRegistryMap }
	 * 
	 * 
	 */
	public List<XRegistryMap> getMap()
	{
		// Lazily created, so it is never null; the same holds for getList.
		if (map == null)
		{
			map = new ArrayList<XRegistryMap>();
		}
		return this.map;
	}

	/**
	 * Gets the value of the list property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the list property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XRegistryList }
	 * 
	 * 
	 */
	public List<XRegistryList> getList()
	{
		if (list == null)
		{
			list = new ArrayList<XRegistryList>();
		}
		return this.list;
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

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

}
