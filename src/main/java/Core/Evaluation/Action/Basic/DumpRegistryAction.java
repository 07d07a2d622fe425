/*
 * Logs the rule handler's registry as text, with each newline replaced by Logger.NL, and returns
 * true every time.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

public class DumpRegistryAction extends EvaluationElement implements Action{

    @Override
    public boolean execute(GEvent event) {
        Logger.logMessage(m_RuleHandler.getRegistry().toString().replace("\n", Logger.NL));
        return true;
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
