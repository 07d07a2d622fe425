package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.MessageGEvent;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Activated by a specific message with optional filter options.
 * Outputs the sender and the content of the message and can therefore trigger output actions.
 */
public class CheckMessageRule extends EvaluationElement implements Rule {

	private static final String SOURCE_OUT = "sourceOut";
	private static final String SOURCE_IN = "sourceIn";
	private static final String REGEX = "regex";
	private static final String MESSAGE_CONTENT = "messageContent";

	@Override
	public boolean evaluate(GEvent event) {
		if(!(event instanceof MessageGEvent)) return false;
		MessageGEvent mEvent = (MessageGEvent)event;
		if(hasParam(SOURCE_IN)) {
			//filter by source
			Integer id = acquireData(SOURCE_IN, ParameterType.INTEGER);
			if(id == null) return false;
			// Only messages whose sender client id equals sourceIn pass.
			if(event.getClient() != id) return false;
		}
		if(hasParam(REGEX)) {
			//filter by name
			String regex = acquireRawData(REGEX);
			if(regex == null) return false;
			// String.matches needs the whole message name to match, not just a part of it.
			if(!mEvent.getName().matches(regex)) return false;
		}
		//save source
		if(!storeData(SOURCE_OUT, event.getClient())) return false;
		//save message content
		for(String key : mEvent.getKeys()) {
			// A key is copied only when a parameter named messageContent plus that key exists. For
			// example, key "score" needs parameter "messageContentscore".
			if(hasParam(MESSAGE_CONTENT + key)) {
				if(!storeData(MESSAGE_CONTENT + key, mEvent.getContent(key))) return false;
			}
		}
		return true;
	}

	@Override
	public void construct(List<XEvaluationParam> params) {
		setParam(SOURCE_OUT, new ParamItem(AccessType.VARIABLE, SOURCE_OUT));
		setParam(MESSAGE_CONTENT, new ParamItem(AccessType.VARIABLE, MESSAGE_CONTENT));
		super.construct(params);
	}

	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.MESSAGE.id;
	}
	
}
