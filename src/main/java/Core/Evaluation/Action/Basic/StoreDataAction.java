/*
 * Copies the "data" parameter to wherever "location" points and returns storeData's result. A null
 * data value returns false and nothing is stored; construct requires both parameters.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class StoreDataAction extends EvaluationElement implements Action {

    private static final String LOCATION = "location";
    private static final String DATA = "data";

    @Override
    public boolean execute(GEvent event) {
        Object data = acquireRawData(DATA);
        if (data == null){
            return false;
        }
        return storeData(LOCATION, data);
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(DATA);
        mandatoryParam(LOCATION);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
