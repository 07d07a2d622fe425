/*
 * Logs the "message" parameter at info level and returns true, or logs an error and returns false
 * when the message cannot be acquired. construct marks the message as mandatory.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class LoggerAction extends EvaluationElement implements Action {

    private static final String MESSAGE = "message";

    @Override
    public boolean execute(GEvent event) {
        String message = acquireRawData(MESSAGE);
        if (message == null){
            Logger.logError("Failed to acquire logged message!");
            return false;
        }
        Logger.logInfo(message);
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(MESSAGE);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
