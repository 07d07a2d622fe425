package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.KeyboardGEvent;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Responding to a release of a keyboard key with an optional filter for a specific key.
 */
public class KeyboardReleasedRule extends EvaluationElement implements Rule {
	private static final String KEY_CODE = "keyCode";

	@Override
	public boolean evaluate(GEvent event) {
		if(!(event instanceof KeyboardGEvent)) return false;
		KeyboardGEvent kevent = (KeyboardGEvent)event;
		//make sure it is a key release event
		if(kevent.getType() != KeyboardGEvent.KEY_RELEASED) return false;
		// Without a keyCode parameter, every key release satisfies the rule.
		if(!hasParam(KEY_CODE)) return true;
		//check key code
		Integer keyCode = acquireData(KEY_CODE, ParameterType.INTEGER);
		if(keyCode == null) return false;
		// Compared by value through equals, so a missing or differing key code fails.
		return keyCode.equals(kevent.getKeyCode());
	}

	@Override
	public void construct(List<XEvaluationParam> params) {
		super.construct(params);
		parseConstant(KEY_CODE, ParameterType.INTEGER, "Wrong constant number format for first compared!");
	}

	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.KEYBOARD.id;
	}
	
}
