/*
 * Logs the rule handler's active states as one bracketed array line under an "Active states"
 * header and returns true every time; it reads no parameters.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import java.util.Arrays;

public class DumpStateAction extends EvaluationElement implements Action {

    @Override
    public boolean execute(GEvent event) {
        Logger.logMessage("Active states" + Logger.NL +
                "> " + Arrays.toString(m_RuleHandler.getActiveStates().toArray()));
        return true;
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
