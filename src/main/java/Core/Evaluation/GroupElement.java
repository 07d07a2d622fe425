/*
 * Runs a list of child actions, rules and nested groups for one event and folds their boolean
 * results according to the group's operation. Each child is sent to the matching call: execute,
 * evaluate or a nested process. A loopTo parameter makes the children run once per index value.
 * Before each pass, the index is written into the shared variables pool under loopIndex, where the
 * children can read it. The rule handler and the variables pool are pushed down to every child,
 * both when a child is added and whenever either is set later, so a tree of groups shares one
 * pool.
 */
package Core.Evaluation;

import Core.Evaluation.Action.Action;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class for forming groups of evaluation elements to be processed.
 * Defines the library of possible boolean and logic operations {AND, OR} togeher with additional
 * specific operations {NOT, IFTHENELSE, ANY}.
 */
public class GroupElement extends EvaluationElement {

    /**
     * Enum of possible operations.
     */
    public enum LogicOperation {
        /**
         * Lookup in get ignores case, so "ifthenelse" and "IF_THEN_ELSE"-style spellings must
         * match the stored names; "IfThenElse" matches, while "if_then_else" gives UNKNOWN, as
         * does null.
         */
        AND("and"), OR("or"), IF_THEN_ELSE("IfThenElse"), NOT("not"),
        ANY("any"), UNKNOWN("unknown");


        private final String name;

        LogicOperation(final String name) {
            this.name = name;
        }

        public static LogicOperation get(final String name) {
            if (name == null) {
                return UNKNOWN;
            }

            for (LogicOperation op : values()) {
                if (op.name.toLowerCase().equals(name.toLowerCase())) {
                    return op;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            // Prints the stored name in upper case, so IF_THEN_ELSE shows as "IFTHENELSE".
            return name.toUpperCase();
        }
    }

    /** List of parameters defining the Group loop specification. */
    public static final String LOOP_FROM = "loopFrom";
    /**
     * The loop is enabled only by loopTo; loopFrom and loopStep are read only when loopTo is
     * present.
     */
    public static final String LOOP_TO = "loopTo";
    public static final String LOOP_STEP = "loopStep";

    /** Group implicitly defines parameter index of loop which can be referenced in its elements. */
    public static final String LOOP_INDEX = "loopIndex";

    /** Contents of group to be executed. */
    private final List<EvaluationElement> m_Elements = new ArrayList<>();

    /** Operation on contents. */
    private LogicOperation m_Operation = LogicOperation.AND;

    /**
     * Processes an element of Group.
     * @param element Element to be processed.
     * @param event Event data to be passed to the element.
     * @return Result
     */
    private boolean processElement(final EvaluationElement element, final GEvent event) {
        // Dispatch is by runtime class; a subclass that is none of the three is logged and counts
        // as false.
        if (element instanceof Action) {
            return (((Action) element).execute(event));
        } else if (element instanceof Rule) {
            return (((Rule) element).evaluate(event));
        } else if (element instanceof GroupElement) {
            return (((GroupElement) element).process(event));
        } else {
            Logger.logError("Instance of evaluation element is not marked as group, " +
                    "action nor rule!", element);
        }

        return false;
    }

    /**
     * Groups processing method handling the loop configuration.
     * @param event Event data to process loop-wise.
     * @return Result.
     */
    public boolean process(final GEvent event) {
        // With no loopTo, loopTo stays null, which every branch below treats as a single pass with
        // no index stored.
        Double loopFrom = 0.0;
        Double loopTo = null;
        Double loopStep = 1.0;
        // Any loop bound that cannot be converted to a double makes the whole group fail before
        // any child runs.
        if (hasParam(LOOP_TO)) {
            loopTo = acquireData(LOOP_TO, ParameterType.DOUBLE);
            if (loopTo == null) {
                return false;
            }

            if (hasParam(LOOP_FROM)) {
                loopFrom = acquireData(LOOP_FROM, ParameterType.DOUBLE);
                if (loopFrom == null) {
                    return false;
                }
            }

            if (hasParam(LOOP_STEP)) {
                loopStep = acquireData(LOOP_STEP, ParameterType.DOUBLE);
                if (loopStep == null) {
                    return false;
                }
            }

            // Rejects a zero step and bounds pointing the wrong way, e.g. from 5 by 1 to 3. Equal
            // bounds pass and give exactly one pass.
            if (loopStep == 0.0 || (loopStep > 0.0 && loopFrom > loopTo)
                    || (loopStep < 0.0 && loopFrom < loopTo)) {
                Logger.logError("Incorrect loop configuration! (from " + loopFrom +
                        " by " + loopStep + " to " + loopTo + ")");
                return false;
            }
        }


        // Run processing loop.

        Double loopIndex = loopFrom;
        // NOT ignores the loop settings even when they were read and checked above.
        switch (m_Operation) {
            case AND: {
                // AND stops at the first false child and returns false, abandoning the rest of
                // that pass and all later passes.
                do {
                    if (loopTo != null) {
                        // Works because construct registered loopIndex as a VARIABLE param whose
                        // key is "loopIndex", so the index lands in the variables pool.
                        if (!storeData(LOOP_INDEX, loopIndex)) {
                            return false;
                        }
                    }

                    for (EvaluationElement element : m_Elements) {
                        if (!processElement(element, event)) {
                            return false;
                        }
                    }

                    if (loopTo == null) {
                        // No loop configuration.
                        return true;
                    }

                    loopIndex += loopStep;
                } while (loopStep > 0.0 ? !(loopIndex > loopTo) : !(loopIndex < loopTo));
                return true;
            }

            // IF_THEN_ELSE is processed the same way as OR.
            case IF_THEN_ELSE:
            // OR returns true on the first true child; false comes only after every child in every
            // pass has failed.
            case OR: {
                do {
                    if (loopTo != null) {
                        if (!storeData(LOOP_INDEX, loopIndex)) {
                            return false;
                        }
                    }

                    for (EvaluationElement element : m_Elements) {
                        if (processElement(element, event)) {
                            return true;
                        }
                    }

                    if (loopTo == null) {
                        // No loop configuration.
                        return false;
                    }

                    loopIndex += loopStep;
                } while (loopStep > 0.0 ? !(loopIndex > loopTo) : !(loopIndex < loopTo));
                return false;
            }

            // ANY runs every child and discards their results; it fails only when the loop index
            // cannot be stored.
            case ANY: {
                do {
                    if (loopTo != null) {
                        if (!storeData(LOOP_INDEX, loopIndex)) {
                            return false;
                        }
                    }

                    for (EvaluationElement element : m_Elements) {
                        processElement(element, event);
                    }

                    if (loopTo == null) {
                        // No loop configuration.
                        return true;
                    }

                    loopIndex += loopStep;
                } while (loopStep > 0.0 ? !(loopIndex > loopTo) : !(loopIndex < loopTo));
                return true;
            }

            case NOT: {
                // Only the first child is evaluated and negated; any further children are ignored,
                // and an empty group yields false.
                return m_Elements.size() > 0 ? !processElement(m_Elements.get(0), event) : false;
            }

            default: {
                Logger.logError("Unrecognized operation in group element!", this);
                return false;
            }
        }
    }

    @Override
    public void construct(final List<XEvaluationParam> params) {
        // Add global loop indexing parameter.
        setParam(LOOP_INDEX, new ParamItem(AccessType.VARIABLE, LOOP_INDEX));
        super.construct(params);

        if (hasParam(LOOP_TO)) {
            if (LogicOperation.NOT.equals(m_Operation)) {
                // Only a warning, since process never loops for NOT.
                Logger.logWarning("Loop cannot be defined over NOT group element!");
            }
        }
    }


    /**
     * Add a new element to existing loop.
     * @param element Element to add.
     */
    public void add(final EvaluationElement element) {
        // Hands over the group's current handler and pool, which are null if not yet set; the
        // overriding setters below push later values down to every child.
        m_Elements.add(element);
        element.setRuleHandler(m_RuleHandler);
        element.setVariablesPool(m_Variables);
    }

    /**
     * Set operation to be applied.
     * @param operation Operation to set.
     */
    public void setOperation(final LogicOperation operation) {
        m_Operation = operation;
    }

    @Override
    public void setVariablesPool(final Map<String, Object> variables) {
        super.setVariablesPool(variables);
        for (EvaluationElement e : m_Elements) {
            e.setVariablesPool(variables);
        }
    }

    @Override
    public void setRuleHandler(final RuleHandler ruleHandler) {
        super.setRuleHandler(ruleHandler);
        for (EvaluationElement e : m_Elements) {
            e.setRuleHandler(ruleHandler);
        }
    }

    public List<EvaluationElement> getContents() {
        // The live list is returned, so elements added through it skip the handler and pool
        // hand-over done by add.
        return m_Elements;
    }

    public LogicOperation getOperation() {
        return m_Operation;
    }

    @Override
    public int getRequiredEventSubscriptions() {
        // Combines the children's subscription ids with bitwise OR, starting from NONE's id;
        // nested groups contribute their own combined ids recursively.
        int id = GEventFilter.EventType.NONE.id;
        for (EvaluationElement e : m_Elements) {
            id |= e.getRequiredEventSubscriptions();
        }
        return id;
    }
}
