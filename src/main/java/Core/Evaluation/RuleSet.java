package Core.Evaluation;

import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Executable evaluation structure of event processing and value evaluation.
 * Rule sets act as units of operation performed, once an event is retrieved, where its designated
 * {@link EvaluationElement} are started and executed in given order in order to edit the graph scene content.
 */
public class RuleSet implements GEventFilter
{
    /**
     * Map that serves as a pool of parameter values for evaluation elements,
     * strung on them to retrieve for feeding other dependent elements
     */
    private final Map<String, Object> m_Variables;
    
    /**
     * Root of this rule set's evaluation element tree
     */
    private final GroupElement m_RootGroup;
    
    /**
     * Creates a rule set without a set {@link RuleHandler} as its owner.
     */
    public RuleSet()
    {
        // Elements that need a handler cannot work until setRuleHandler is called;
        // RuleHandler.registerState does this for every rule set of a state.
        this(null);
    }
    
    public RuleSet(RuleHandler ruleHandler)
    {
        m_Variables = new HashMap<>();
        m_RootGroup = new GroupElement();
        // The root group gets the same map instance that process clears after every run.
        m_RootGroup.setVariablesPool(m_Variables);
        m_RootGroup.setRuleHandler(ruleHandler);
    }
    
    public void process(GEvent event)
    {
        try
        {
            // An interruption from exiting the running state ends this element tree here; the exit
            // itself has already completed.
            m_RootGroup.process(event);
        }
        catch (RuleHandler.StateExecutionInterrupted e)
        {
            //passed on, so the rule handler stops the exited state's other rule sets too
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception is logged and swallowed, so one failing rule set does not stop
            // the remaining rule sets of a state.
            Logger.logError("Exception occured during evaluation or execution of ruleset!", e, this);
        }
        finally
        {
            // Cleared after every run, successful or not, so variables never carry over to the
            // next event.
            m_Variables.clear();
        }
    }
    
    /**
     * Adds evaluation element to the root group of this rule set.
     * @param element Element to be added
     */
    public void addElement(EvaluationElement element)
    {
        m_RootGroup.add(element);
    }
    
    /**
     * Assigns a {@link RuleHandler} to this rule set.
     * This must always be done to use the entire functionality of {@link EvaluationElement}
     * class and its subclasses.
     */
    public void setRuleHandler(RuleHandler ruleHandler)
    {
        m_RootGroup.setRuleHandler(ruleHandler);
    }

    public GroupElement getRootElement()
    {
        return m_RootGroup;
    }
    
    @Override
    public int getRequiredEventSubscriptions()
    {
        return m_RootGroup.getRequiredEventSubscriptions();
    }
}
