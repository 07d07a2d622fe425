/*
 * Gets a registry from the "path" parameter through the resource holder and merges it into the
 * rule handler's registry. A missing path or a null loaded registry returns false and nothing is
 * merged.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Registry;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class LoadRegistryAction extends EvaluationElement implements Action {

    private static final String PATH = "path";

    @Override
    public boolean execute(GEvent event) {
        String path = acquireRawData(PATH);
        if (path == null){
            return false;
        }
        Registry loaded = m_RuleHandler.getScene().getResourceHolder().getRegistry(path);
        // Returns false without logging, unlike most other failures in these actions.
        if (loaded == null){
            return false;
        }
        m_RuleHandler.getRegistry().merge(loaded);
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(PATH);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
