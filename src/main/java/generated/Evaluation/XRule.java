/*
 * Binds the rule XML element, which may stand in for element in rule sets and groups, to a
 * subclass holding only inherited state.
 */
package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XRule complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XRule")
public class XRule extends XEvaluationElement implements Serializable
{

	/**
	 * Same serialization version number as its superclass.
	 */
	private static final long serialVersionUID = 0x11L;

}
