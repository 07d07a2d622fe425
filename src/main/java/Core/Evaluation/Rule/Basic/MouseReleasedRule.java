/*
 * Accepts only interaction events whose source is a mouse release, then narrows the match by
 * optional button code, style id and style class of the node that was hit. On a match it writes
 * the node, its style classes joined by spaces and its style id to the three output parameters,
 * and any failed write fails the rule. construct sets those outputs as variables named after
 * themselves before the base class handles the given params, then parses the button code as an
 * integer constant.
 */
package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.InteractionGEvent;
import Core.Event.MouseGEvent;

import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class MouseReleasedRule extends EvaluationElement implements Rule {
    
    public static final String CLASS = "class";
    public static final String ID = "id";
    public static final String BUTTON_CODE = "buttonCode";
    public static final String NODE_OUT = "nodeOut";
    public static final String CLASS_OUT = "classOut";
    public static final String ID_OUT = "idOut";
    
    @Override
    public boolean evaluate(GEvent event) {
        if (!(event instanceof InteractionGEvent)) return false;
        InteractionGEvent iEvent = (InteractionGEvent)event;
            
        GEvent sourceEvent = iEvent.getSourceEvent();
        SceneNode sourceNode = (SceneNode)iEvent.getSourceNode();
        
        if (!(sourceEvent instanceof MouseGEvent)) return false;
        MouseGEvent mouseEvent = (MouseGEvent)sourceEvent;
        if (mouseEvent.getType() != MouseGEvent.MOUSE_RELEASED) return false;
        // Zero stands for any button, and it stays zero when no button code parameter is given.
        Integer buttonCode = 0;
        if (hasParam(BUTTON_CODE)) {
            buttonCode = acquireData(BUTTON_CODE, ParameterType.INTEGER);
            // A button code that is given but comes back null fails the rule rather than falling
            // back to any button.
            if (buttonCode == null) return false;
        }
        // With a code of 1, a release of button 3 fails here, while a code of 0 skips the check.
        if (buttonCode != 0)
            if (mouseEvent.getButton() != buttonCode) return false;
        if (sourceNode instanceof StyleableNode) {
            StyleableNode styleable = (StyleableNode)sourceNode;
            String id = null, clazz = null;
            if (hasParam(ID)) id = acquireRawData(ID);
            if (id != null)
                if (!id.equals(styleable.getStyleId())) return false;
            if (hasParam(CLASS)) clazz = acquireRawData(CLASS);
            if (clazz != null) {
                boolean found = false;
                // Each class must equal the wanted class exactly, so a parameter such as "a b"
                // never matches a node whose classes are "a" and "b".
                for (String styleClass : styleable.getStyleClasses()) {
                    if (styleClass.equals(clazz)) {
                        found = true;
                        break;
                    }
                }
                if (!found) return false;
            }
        }
        else {
            // A node that is not styleable has no id or classes, so asking for either makes the
            // rule fail.
            if (hasParam(ID) || hasParam(CLASS)) return false;
        }
        
        if (!storeData(NODE_OUT, sourceNode)) return false;
        
        if (sourceNode instanceof StyleableNode) {
            StyleableNode styleable = (StyleableNode)sourceNode;
            String clazz = "";
            // Classes "btn" and "big" give "btn big ", trailing space included; a node with no
            // classes gives "".
            for (String styleClass : styleable.getStyleClasses())
                clazz += styleClass + " ";
            if (!storeData(CLASS_OUT, clazz)) return false;
            
            String id = styleable.getStyleId();
            if (!storeData(ID_OUT, id)) return false;
        }
        
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        // These defaults are set before super.construct(params) runs, so the given params are
        // handled after them.
        setParam(NODE_OUT, new ParamItem(AccessType.VARIABLE, NODE_OUT));
        setParam(CLASS_OUT, new ParamItem(AccessType.VARIABLE, CLASS_OUT));
        setParam(ID_OUT, new ParamItem(AccessType.VARIABLE, ID_OUT));
        
        super.construct(params);
        
        // This runs after super.construct, which is the call that receives the params list.
        parseConstant(BUTTON_CODE, ParameterType.INTEGER, "Wrong constant number format for button code!");
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.INTERACTION.id;
    }   
}
