package Core.Evaluation.Action;

import Core.Event.GEvent;

/**
 * Interface for actions that have the sole meaning of reacting to events.
 * They are those event evaluation elements which are not to confirm any triggers,
 * but are meant to provide reaction to start
 * upon triggered event (and possibly continue traversal of trigger branch).
 * Custom implementations of {@link Action} are to be performed here in order
 * to later access them through rule set...
 * Therefore, it is the execute method that shall be overriden in order to
 * make custom behavior, leaving the rest for upper classes, like rule set,
 * to handle.
 */
public interface Action
{
    /**
     * Executes the implemented policy based on received event.
     * @param event Event received and stored by an event handler,
     * to be now processed and evaluated
     * @return TRUE if the execution was performed successfully,
     * FALSE otherwise. The traversal shall stop once no actions confirm their execution.
     */
    public abstract boolean execute(GEvent event);
}
