/*
 * Binds the action XML element, which may stand in for element, to a subclass that adds nothing to
 * the inherited param list and class attribute.
 */
package generated.Evaluation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XAction complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XAction")
public class XAction extends XEvaluationElement implements Serializable
{

	/**
	 * Same serialization version number as its superclass.
	 */
	private static final long serialVersionUID = 0x11L;

}
