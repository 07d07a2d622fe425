package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XState complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XState", propOrder =
{ "setup", "active", "teardown", "include" })
public class XState implements Serializable
{

	private static final long serialVersionUID = 0x11L;
	// propOrder fixes the output order as all setup, then active, then teardown rulesets, then
	// includes, regardless of the order in which they were read.
	protected List<XRuleSet> setup;
	// Each of setup, active and teardown may hold several rulesets; an absent phase yields an
	// empty list, not null.
	protected List<XRuleSet> active;
	protected List<XRuleSet> teardown;
	// Include entries are ruleset references (XRulesetInclude), not state includes.
	protected List<XRulesetInclude> include;
	// Required, but null until set or read; other code may look states up by this name.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the setup property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the setup property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSetup().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XRuleSet }
	 * 
	 * 
	 */
	public List<XRuleSet> getSetup()
	{
		// Created on first call; modifications go straight into this object. The same holds for
		// the other three list getters.
		if (setup == null)
		{
			setup = new ArrayList<XRuleSet>();
		}
		return this.setup;
	}

	/**
	 * Gets the value of the active property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the active property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getActive().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XRuleSet }
	 * 
	 * 
	 */
	public List<XRuleSet> getActive()
	{
		if (active == null)
		{
			active = new ArrayList<XRuleSet>();
		}
		return this.active;
	}

	/**
	 * Gets the value of the teardown property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the teardown property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getTeardown().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XRuleSet }
	 * 
	 * 
	 */
	public List<XRuleSet> getTeardown()
	{
		if (teardown == null)
		{
			teardown = new ArrayList<XRuleSet>();
		}
		return this.teardown;
	}

	/**
	 * Gets the value of the include property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the include property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getInclude().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XRulesetInclude }
	 * 
	 * 
	 */
	public List<XRulesetInclude> getInclude()
	{
		if (include == null)
		{
			include = new ArrayList<XRulesetInclude>();
		}
		return this.include;
	}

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
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value)
	{
		this.name = value;
	}

}
