package generated.Evaluation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XStateSpace complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XStateSpace", propOrder =
{ "state", "include", "init" })
public class XStateSpace implements Serializable
{

	// Root of an evaluation document, bound to the global statespace element.
	private static final long serialVersionUID = 0x11L;
	// Written in propOrder: every state, then every include, then the single init.
	protected List<XState> state;
	protected List<XStateInclude> include;
	// Unlike the lists, init is a single optional child; getInit returns null when it is absent,
	// so callers must check before use.
	protected XSpaceInit init;

	/**
	 * Gets the value of the state property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the state property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getState().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link XState }
	 * 
	 * 
	 */
	public List<XState> getState()
	{
		// Created on first call and never null; an empty state space simply yields an empty list.
		if (state == null)
		{
			state = new ArrayList<XState>();
		}
		return this.state;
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
	 * {@link XStateInclude }
	 * 
	 * 
	 */
	public List<XStateInclude> getInclude()
	{
		if (include == null)
		{
			include = new ArrayList<XStateInclude>();
		}
		return this.include;
	}

	/**
	 * Gets the value of the init property.
	 * 
	 * @return possible object is {@link XSpaceInit }
	 * 
	 */
	public XSpaceInit getInit()
	{
		return init;
	}

	/**
	 * Sets the value of the init property.
	 * 
	 * @param value
	 *            allowed object is {@link XSpaceInit }
	 * 
	 */
	public void setInit(XSpaceInit value)
	{
		this.init = value;
	}

}
