package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import GUI.Graph.StyleableNode;
import GUI.Style.Selector;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.ArrayList;
import java.util.List;

/**
 * This action is to set node's interaction state to selected one.
 * The state can be set directly to the node-in or several nodes can
 * be selected to perform the action on.
 */
public class ChangeNodeStateAction extends EvaluationElement implements Action
{
    private final static String SELECTOR = "selector";
    /**
     * Read only when no selector is given; the selector takes priority when both are set.
     */
    private final static String NODE_IN = "node";
    private final static String NAME = "name";
    private final static String OPERATION = "operation";
    
    public enum ChangeOperation
    {
        /**
         * Set given state onto the nodes under criteria
         */
        SET_STATE("set"),
        
        /**
         * Unset given state already set on the nodes under criteria
         */
        UNSET_STATE("unset"),
        
        /**
         * Register custom state in list
         */
        REGISTER_STATE("register"),
        
        /**
         * No operation
         */
        UNKNOWN("unknown");
        
        private final String name;
        
        private ChangeOperation(String name)
        {
            this.name = name;
        }
        
        public static ChangeOperation get(String name)
        {
            if (null == name)
                return ChangeOperation.UNKNOWN;
            
            for (ChangeOperation type : ChangeOperation.values())
            {
                if (type.name.equals(name.toLowerCase()))
                    return type; 
            }
                
            return ChangeOperation.UNKNOWN;
        }
    }
    
    @Override
    public boolean execute(GEvent event)
    {
        //acquire name of the state to change to
        String name = acquireRawData(NAME);
        if (null == name)
            return false;
        
        //acquire name of the operation to perform
        String operation = acquireRawData(OPERATION);
        if (null == operation)
            return false;
        // The operation must match one of these names exactly, in lowercase, so the
        // case-insensitive lookup below never yields UNKNOWN for an operation that passes here.
        if (!operation.equals(ChangeOperation.SET_STATE.name)
                && !operation.equals(ChangeOperation.UNSET_STATE.name)
                && !operation.equals(ChangeOperation.REGISTER_STATE.name))
        {
            Logger.logError("State modification operation '" + operation + "' was "
                    + "not recognized!");
            return false;
        }
        
        // Selector wins when both selector and node are given.
        if (!hasParam(SELECTOR))
        {
            //if no selector.. we went for a node
            StyleableNode node = acquireRawData(NODE_IN);
            if (null == node)
                return false;

            // The lock covers the state checks and the change together; finally unlocks on every
            // return path.
            try
            {
                //i want exclusive access to all elements here
                m_RuleHandler.getScene().lock();

                switch (ChangeOperation.get(operation))
                {
                    case SET_STATE:
                        // Only registered states can be set; an unregistered name returns false,
                        // which stops traversal.
                        if (!node.isRegisteredState(name))
                        {
                            Logger.logWarning("Trying to set state '" + name + "' that "
                                + "is not registered!", node);
                            return false;
                        }
                        
                        //trying to check whether we are setting the state that is already in if we found what is to do..
                        if (node.isInState(name))
                        {
                            Logger.logWarning("Trying to set state '" + name + "' the "
                                + "node is already in!", node);
                            // Already being in the state counts as success, without restyling.
                            return true;
                        }
                        
                        // Restyles only when setState reports a change.
                        if (node.setState(name))
                            node.applyStyle(false);
                        return true;
                    case UNSET_STATE:
                        // No check whether the node is in the state; the result of unsetState
                        // alone decides whether restyling happens.
                        if (!node.isRegisteredState(name))
                        {
                            Logger.logWarning("Trying to unset state '" + name + "' that "
                            + "is not registered!", node);
                            return false;
                        }
                        
                        if (node.unsetState(name))
                            node.applyStyle(false);
                        return true;
                    case REGISTER_STATE:
                        // Registering needs no prior check and always reports success.
                        node.registerInteractionState(name);
                        return true;
                    default:
                        Logger.logWarning("Unknown operation over state '" + operation + "'!");
                        return true;
                }
            }
            finally
            {
                m_RuleHandler.getScene().unlock();
            }
        }
        else
        {
            //we try to acquire the selector
            Selector selector = acquireData(SELECTOR, ParameterType.SELECTOR);
            if (null == selector)
                return false;

            //we put selected nodes here
            List<StyleableNode> nodes = new ArrayList<>();
            //we need them for later
            m_RuleHandler.getScene().selectNodes(selector, nodes);

            //if nothing is found, we report it
            if (nodes.isEmpty())
            {
                // An empty selection is an error and returns false before the scene is locked.
                Logger.logError("No nodes under given selection were found!", selector);
                return false;
            }

            //we lock the scene for our use only
            try
            {
                //we lock the scene.. again, exclusive access
                m_RuleHandler.getScene().lock();

                //and now we iterate over each one of them to change their currently set state
                for (StyleableNode node : nodes)
                {
                    // Every selected node gets the same operation, looked up again for each node.
                    switch (ChangeOperation.get(operation))
                    {
                        case SET_STATE:
                            if (!node.isRegisteredState(name))
                            {
                                Logger.logWarning("Could not set state " + name + " on node"
                                        + " under given selector!", node, selector);
                                // Returning here leaves nodes earlier in the list already changed;
                                // finally still unlocks.
                                return false;
                            }
                            
                            if (node.setState(name))
                                node.applyStyle(false);
                            break;
                        case UNSET_STATE:
                            if (!node.isRegisteredState(name))
                            {
                                Logger.logWarning("Could not unset state " + name + " on node"
                                        + " under given selector!", node, selector);
                                return false;
                            }
                            
                            if (node.unsetState(name))
                                node.applyStyle(false);
                            break;
                        case REGISTER_STATE:
                            try
                            {
                                //i want exclusive access to all elements here
                                m_RuleHandler.getScene().lock();
                                node.registerInteractionState(name);
                            }
                            finally
                            {
                                m_RuleHandler.getScene().unlock();
                            }
                            break;
                        default:
                            Logger.logWarning("Unknown operation over state '" + operation + "'!");
                            break;
                    }
                }

                // True once every selected node has been handled.
                return true;
            }
            //we always ought to have the scene's resources unlocked
            finally
            {
                m_RuleHandler.getScene().unlock();
            }
        }
    }

    @Override
    public void construct(List<XEvaluationParam> params)
    {
        super.construct(params);
        
        //state name is mandatory
        mandatoryParam(NAME);
        //operation name is mandatory
        mandatoryParam(OPERATION);
        //at least one of following params: node, selector must be specified
        mandatoryParams(SELECTOR, NODE_IN);        
        
        if (hasParam(NODE_IN))
        {
            //node-in cannot be specified by a constant, as the method is designed
            //to change the state on dynamic base
            if (getParam(NODE_IN).getAccessType().equals(AccessType.CONSTANT))
            {
                // The error is only logged; construction continues with the constant access type.
                Logger.logError("Constant is invalid access type for node-in!");
            }
        }
    }

    @Override
    public int getRequiredEventSubscriptions()
    {
        return GEventFilter.EventType.NONE.id;
    }
}
