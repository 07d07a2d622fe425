/*
 * Holds when the raw target parameter matches the raw regex parameter. Both are mandatory. It
 * subscribes to no event type and ignores the event passed in.
 */
package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class StringMatchRegexRule extends EvaluationElement implements Rule {

    private static final String TARGET = "target";

    private static final String REGEX = "regex";

    @Override
    public boolean evaluate(GEvent event) {
        String regex = acquireRawData(REGEX);
        if (regex == null) return false;
        String target = acquireRawData(TARGET);
        if (target == null) return false;
        // String.matches needs the whole target to match, so regex "ab" fails on "abc" while
        // "ab.*" succeeds. A malformed regex makes it throw PatternSyntaxException.
        return target.matches(regex);
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        
        mandatoryParam(REGEX);
        mandatoryParam(TARGET);
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }    
}
