package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.MessageGEvent;

import GUI.Component.Text;
import GUI.Graph.StyleableNode;
import GUI.Style.Selector;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes the text of Text components among the nodes matched by a selector, optionally firing a
 * message event for each changed node.
 */
public class ChangeTextComponentAction extends EvaluationElement implements Action
{
    private final static String SELECTOR = "selector";
    private final static String OPERATION = "operation";
    private final static String TEXT = "text";
    private final static String REPORT = "report";
    
    /**
     * Prefix of the reported message name; the node's style id is appended, so style id "score"
     * gives "COMPONENT_TEXT_CHANGED_score".
     */
    private final static String COMPONENT_TEXT_CHANGED = "COMPONENT_TEXT_CHANGED_";

    public static enum ChangeOperation
    {
        /**
         * The target text is to be set to the specified text.
         */
        REPLACE("replace"),
        
        /**
         * The specified text parameter will be appended to the
         * previous value by the selected component.
         */
        APPEND("append"),
        
        /**
         * A specific action of pressing the backspace key is to happen
         * and delete last character from already specified string,
         * regardless of the text param specified.
         */
        BACKSPACE("backspace"),
        
        /**
         * Unknown or malformed operation specified.
         */
        UNKNOWN("unknown");
        
        private final String name;
        
        private ChangeOperation(String name)
        {
            this.name = name;
        }
        
        public static final ChangeOperation get(String name)
        {
            if (null == name)
                return UNKNOWN;
            
            for (ChangeOperation type : values())
            {
                // Matching lowercases the input, so "APPEND" and "append" give the same operation.
                if (type.name.equals(name.toLowerCase()))
                    return type; 
            }
                
            return UNKNOWN;
        }
    }

    @Override
    public boolean execute(GEvent event)
    {
        // we are given parameters
        // 1. [mandatory] A selector pointing to nodes that have their
        //    Text component to be modified.
        Selector selector = acquireData(SELECTOR, ParameterType.SELECTOR);
        if (selector == null)
            return false;

        // retrieve nodes
        List<StyleableNode> list = new LinkedList<>();
        m_RuleHandler.getScene().selectNodes(selector, list);

        // we check whether number of selected nodes is not zero and eventually report
        if (list.isEmpty())
        {
            Logger.logError("No node under given selector was found!", selector);
            return false;
        }
        
        // 2. [optional] An operation type to be performed with the specified
        //    text param below.
        // Retrieve operation type
        ChangeOperation operation = ChangeOperation.REPLACE;        
        // Without an operation parameter the text is replaced.
        if (hasParam(OPERATION))
        {
            String op = acquireRawData(OPERATION);
            if (op == null)
                return false;
            
            operation = ChangeOperation.get(op);
            if (operation.equals(ChangeOperation.UNKNOWN))
            {
                Logger.logError("Unknown operation '" + op + "' encountered!");
                return false;
            }
        }
        
        // 3. [optional] A value to be set to the component.
        //    Retrieve the text
        Object text = "";
        // Text defaults to the empty string, so REPLACE without a text parameter clears the
        // component and APPEND leaves it unchanged.
        if (hasParam(TEXT))
        {
            text = acquireRawData(TEXT);
            if (text == null)
                return false;
        }
        
        // 4. [optional] Set to true to report the identification of the
        //    node upon modification so some special GEvent can be fired
        Boolean report = false;
        // The value's type is already checked in construct through parseConstant.
        if (hasParam(REPORT))
        {
            report = acquireData(REPORT, ParameterType.BOOLEAN);
            if (report == null)
                return false;
        }

        // Apply on all nodes that match the criteria given.
        boolean performed = false;
        for (StyleableNode node : list)
        {
            // Nodes that are not Text components are skipped; a warning is logged only when none
            // of the selected nodes is one.
            if (!(node instanceof Text))
                continue;

            performed = true;
            Text component = (Text)node;

            String change = "";
            switch (operation)
            {
                case APPEND:
                    // The text value is appended through toString, so non-string parameter values
                    // are accepted.
                    change = component.getText() + text.toString();
                    component.setText(change);
                    break;
                case BACKSPACE:
                    String prev = component.getText();
                    
                    // Removes the last character, e.g. "abc" becomes "ab". On empty text nothing
                    // changes and the reported change stays "".
                    if (!prev.isEmpty())
                    {
                        change = prev.substring(0, prev.length() - 1);
                        component.setText(change);
                    }
                        
                    break;
                case REPLACE:
                    change = text.toString();
                    component.setText(change);
                    break;
                default:
                    break;
            }
            
            //we report the change to the event handler in case there is
            //the ID of the component specified for the event to report it and
            //report is triggered
            if (report && !node.getStyleId().isEmpty())
            {
                // Fired only when reporting is on and the node has a non-empty style id, carrying
                // the new text as payload.
                m_RuleHandler.getEventHandler().processEvent(new MessageGEvent(
                        COMPONENT_TEXT_CHANGED + node.getStyleId(), change));
            }
        }

        if (!performed)
            Logger.logWarning("No node fits the description of Text component!", selector);

        // Returns true even when no selected node was a Text component.
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params)
    {
        super.construct(params);

        // mandatory paramters
        mandatoryParam(SELECTOR);
        
        // validations of given optional parameters' types
        parseConstant(REPORT, ParameterType.BOOLEAN, "Invalid boolean value for report settings!");
    }

    @Override
    public int getRequiredEventSubscriptions()
    {
        return GEventFilter.EventType.NONE.id;
    }
}
