/*
 * Holds when the two raw parameters str1 and str2 are equal strings, compared case-sensitively.
 * Both are declared mandatory once the base class has read the params. It subscribes to no event
 * type, and evaluate never looks at the event.
 */
package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class StringEqualsRule extends EvaluationElement implements Rule {

    private static final String STRING1 = "str1";
    private static final String STRING2 = "str2";
    
    @Override
    public boolean evaluate(GEvent event) {
        String s1 = acquireRawData(STRING1);
        String s2 = acquireRawData(STRING2);
        // A missing value on either side gives false, so two absent values never count as equal.
        if (s1 == null || s2 == null) return false;
        return s1.equals(s2);
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        
        mandatoryParam(STRING1);
        mandatoryParam(STRING2);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }    
}
