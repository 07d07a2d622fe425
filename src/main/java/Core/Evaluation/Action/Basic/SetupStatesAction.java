/*
 * Calls forceStatesSetup on the rule handler on each execution and returns true every time; it
 * reads no parameters.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

public class SetupStatesAction extends EvaluationElement implements Action {

    @Override
    public boolean execute(GEvent event) {
        m_RuleHandler.forceStatesSetup();
        return true;
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
