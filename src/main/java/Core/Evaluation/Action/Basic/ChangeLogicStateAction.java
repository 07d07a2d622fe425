package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Action dedicated to adding new states to the rule handler,
 * entering or exiting existing states. Entering the state is done by choosing the name of the
 * state and teared down by using it too. Adding the state needs to take a path parameter,
 * pointing to the file where the state data is stored.
 */
public class ChangeLogicStateAction extends EvaluationElement implements Action
{
    public static final String NAME = "name";
    public static final String OPERATION = "operation";
    public static final String PATH = "path";
    
    /**
     * Defines all possible and supported modes of operation over states
     * in the rule handler.
     */
    public enum ChangeOperation
    {
        /**
         * Enter and activate the loaded state.
         * NAME param required.
         */
        ENTER("enter"),
        
        /**
         * Tear down the loaded state
         * NAME param required.
         */
        EXIT("exit"),
        
        /**
         * Add the state to the rule handler from its stored data,
         * making it ready to enter.
         * PATH param required.
         */
        ADD("add"),
        
        /*
         * Unknown or malformed operation.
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
        //acquiring operation to perform on the states. it is manadatory.
        String operation = acquireRawData(OPERATION);
        // Without an operation nothing is done and false is returned.
        if (operation == null)
            return false;
        
        // Name and path are read only when given, since each operation needs just one of them.
        String name = null;
        String path = null;
        
        //we try to acquire the parameters if they are specified
        if (hasParam(NAME))
            name = acquireRawData(NAME);
        if (hasParam(PATH))
            path = acquireRawData(PATH);
        
        //we decode the operation
        switch (ChangeOperation.get(operation))
        {
            // Setup is deferred, so the entered state is set up after the current state finishes
            // the event, and it receives that event rather than this one.
            case ENTER:
                //for enter operation, we need the name of the state to enter
                if (null == name)
                {
                    Logger.logError("Entered state name missing!");
                    return false;
                }
                //and we enter the state, deferring its setup to the next
                //pending setup pass of the rule handler
                m_RuleHandler.enterState(name, event, false);
                break;
            case EXIT:
                //for exit operation, we need the name of the state to exit
                if (null == name)
                {
                    Logger.logError("Exitted state name missing!");
                    return false;
                }
                //and we exit the state, while still giving the ability to
                //ruleset to interrupt perfoming in case of it being triggered under the state
                m_RuleHandler.exitState(name, event);
                // When the exited state is the one being processed, exitState throws
                // StateExecutionInterrupted and this break is not reached; the rule set running
                // this action stops there.
                break;
            case ADD:
                //for add operation, we need the file path to load the state data from
                if (null == path)
                {
                    Logger.logError("Path to state missing!");
                    return false;
                }
                //and we load and register the given state into the rule handler
                m_RuleHandler.registerState(m_RuleHandler.getScene().getResourceHolder().getState(path));
                // The added state is only registered, not entered; a separate ENTER is needed. A
                // null state from the resource holder is ignored by registerState.
                break;
            default:
                break;
        }
        
        return true;
    }
    
    @Override
    public void construct(List<XEvaluationParam> params)
    {
        super.construct(params);
        
        //it is required for us to say what operation to perform
        mandatoryParam(OPERATION);
        //at least one of following params: name, path must be specified
        mandatoryParams(NAME, PATH);
    }

    @Override
    public int getRequiredEventSubscriptions()
    {
        return GEventFilter.EventType.NONE.id;
    }
    
}
