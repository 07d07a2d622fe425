package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * This rule loads the source item, converts to a string (if it is not already a string)
 * and reads its length. It then outputs its length as an integer.
 */
public class LoadStringLengthRule extends EvaluationElement implements Rule {
	
	private static final String SOURCE = "source";
	private static final String LENGTH = "length";

	@Override
	public boolean evaluate(GEvent event) {
		Object measured = acquireRawData(SOURCE);
		// A missing source fails without storing a length.
		if(measured == null) return false;
		// The length is taken from toString() in UTF-16 units. For example, the integer 1234 gives
		// 4.
		return 	storeData(LENGTH,
					measured.toString().length());
	}
	
	@Override
	public void construct(List<XEvaluationParam> params) {
		setParam(LENGTH,
				new ParamItem(AccessType.VARIABLE, LENGTH));
		super.construct(params);
		mandatoryParam(SOURCE);
	}

	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.NONE.id;
	}
	
}
