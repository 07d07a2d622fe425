/*
 * Cleans every scene node matched by the "target" selector, returning false when the selector
 * cannot be acquired or matches nothing. All nodes are cleaned inside one scene lock, which the
 * finally block releases.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import GUI.Graph.StyleableNode;
import GUI.Style.Selector;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.LinkedList;
import java.util.List;

public class ClearNodeAction extends EvaluationElement implements Action {

    private static final String TARGET = "target";

    @Override
    public boolean execute(GEvent event) {
        Selector selector = acquireData(TARGET, EvaluationElement.ParameterType.SELECTOR);
        if (selector == null){
            return false;
        }
        // selectNodes fills this list rather than returning one, so an empty list afterwards means
        // no node matched.
        List<StyleableNode> list = new LinkedList<>();
        m_RuleHandler.getScene().selectNodes(selector, list);
        if (list.isEmpty()){
            Logger.logError("Node with given selector was not found!", selector);
            return false;
        }
        // Several matches are still all cleaned; the warning only reports how many there were.
        if (list.size() > 1){
            Logger.logWarning("Multiple nodes("+ list.size() +") are being cleared at once!");
        }
        try {
            m_RuleHandler.getScene().lock();
            for (StyleableNode n: list) {
                n.clean();
            }
        }finally {
            // Unlocking in finally means a clean call that throws does not leave the scene locked.
            m_RuleHandler.getScene().unlock();
        }
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(TARGET);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        // The NONE id means this action asks for no event subscriptions.
        return GEventFilter.EventType.NONE.id;
    }
}
