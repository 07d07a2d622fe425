package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.KeyboardGEvent;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Responding to and storing information about keyboard typing.
 */
public class KeyboardTypedRule extends EvaluationElement implements Rule {
	private static final String REGEX = "regex";
	private static final String KEY_CHAR = "keyChar";
	private static final String KEY_CODE = "keyCode";

	@Override
	public boolean evaluate(GEvent event) {
		if(!(event instanceof KeyboardGEvent)) return false;
		KeyboardGEvent kevent = (KeyboardGEvent)event;
		//make sure it is a key typed event
		if(kevent.getType() != KeyboardGEvent.KEY_TYPED) return false;
		// keyChar is stored before the regex and key code filters run. It is written even when the
		// rule then returns false.
		if(!storeData(KEY_CHAR, Character.toString(kevent.getKeyChar()))) return false;
		if(hasParam(REGEX)) {
			//only specific symbols
			String regex = acquireRawData(REGEX);
			if(regex == null) return false;
			// The regex must match the single typed character as a whole.
			if(!Character.toString(kevent.getKeyChar()).matches(regex)) return false;
		}
		if(hasParam(KEY_CODE)) {
			//specific key code
			Integer keyCode = acquireData(KEY_CODE, ParameterType.INTEGER);
			if(keyCode == null) return false;
			// The whole keyCode is compared with the typed character's code, e.g. 233 for 'é'.
			if(keyCode.intValue() != kevent.getKeyChar()) return false;
		}
		return true;
	}

	@Override
	public void construct(List<XEvaluationParam> params) {
		setParam(KEY_CHAR, new ParamItem(AccessType.VARIABLE, KEY_CHAR));
		super.construct(params);
		parseConstant(KEY_CODE, ParameterType.INTEGER, "Wrong constant number format for button code!");
	}

	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.KEYBOARD.id;
	}
	
}
