/*
 * Ends the JVM with exit status 0 when executed, so the return after System.exit is never reached
 * in normal flow. construct is empty, so it skips the base construct and ignores any given params.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class ShutdownAction extends EvaluationElement implements Action {

    @Override
    public boolean execute(GEvent event) {
        System.exit(0);
        return false;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {

    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
