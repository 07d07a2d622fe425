/*
 * Builds a MessageGEvent named by "name" and hands it to the event handler. Its content map holds
 * each parameter whose name starts with "content", keyed by the rest of that name. The optional
 * boolean "network" flags it as a network event, defaulting to false, and any parameter that
 * cannot be acquired returns false before anything is sent.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.MessageGEvent;

import generated.Evaluation.XEvaluationParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageAction extends EvaluationElement implements Action {

    private static final String NETWORK = "network";
    private static final String NAME = "name";
    private static final String CONTENT = "content";

    @Override
    public boolean execute(GEvent event) {
        Map<String,Object> content = new HashMap<>();
        // One null content parameter stops the whole send, even after others were gathered.
        for (String paramName: getPrefixedParamNames(CONTENT)) {
            Object paramContent = acquireRawData(paramName);
            if (paramContent == null){
                return false;
            }
            // The key is the param name without its "content" prefix, so "contentScore" becomes
            // "Score" and "contentSubcontent" becomes "Subcontent".
            content.put(paramName.substring(CONTENT.length()), paramContent);
        }
        // Boxed so that a null from acquireData can be detected below.
        Boolean isNetwork = false;
        if (hasParam(NETWORK)) {
            isNetwork = acquireData(NETWORK, EvaluationElement.ParameterType.BOOLEAN);
            if (isNetwork == null){
                return false;
            }
        }
        String name = acquireRawData(NAME);
        if (name == null){
            return false;
        }
        GEvent message = new MessageGEvent(name, content);
        message.setNetworkEvent(isNetwork);
        m_RuleHandler.getEventHandler().processEvent(message);
        return true;
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        // Only the name is required; with no content parameters the message carries an empty map.
        mandatoryParam(NAME);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
