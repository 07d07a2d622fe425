/*
 * Updates a numeric "target" value: it reads the current value (null counts as 0), applies the
 * operation named by "operation" (set by default) with the operand "value" (1 by default), and
 * stores the result back to "target". ModifyOperation maps the names inc, dec, set and mod to
 * operations, and null or any other name to UNKNOWN. construct requires "target" and parses
 * "value" as a double constant.
 */
package Core.Evaluation.Action.Basic;

import Core.Evaluation.Action.Action;
import Core.Evaluation.EvaluationElement;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

public class ModifyCounterAction extends EvaluationElement implements Action {

    public enum ModifyOperation{
        INCREMENT("inc"),
        DECREMENT("dec"),
        SET("set"),
        MOD("mod"),
        UNKNOWN("unknown");
        private final String name;
        ModifyOperation(String name){
            this.name = name;
        }
        /**
         * Lower-cases the argument and compares it with each stored name, all of which are
         * lower-case, so "INC" and "Inc" both give INCREMENT.
         */
        public static final ModifyOperation get(String name){
            if (name == null){
                return UNKNOWN;
            }
            for (ModifyOperation type: ModifyOperation.values()) {
                if (type.name.equals(name.toLowerCase())){
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private static final String OPERATION = "operation";
    private static final String VALUE = "value";
    private static final String TARGET = "target";

    @Override
    public boolean execute(GEvent event) {
        // With neither operation nor value given, the target is set to 1.
        ModifyOperation operation = ModifyOperation.SET;
        if (hasParam(OPERATION)){
            String op = acquireRawData(OPERATION);
            if (op == null){
                return false;
            }
            operation = ModifyOperation.get(op);
            if (operation.equals(ModifyOperation.UNKNOWN)){
                Logger.logError("Unknown operation name '" + op+ "' encountered!", this);
                return false;
            }
        }
        Double value = 1d;
        if (hasParam(VALUE)) {
            value = acquireData(VALUE, EvaluationElement.ParameterType.DOUBLE);
            if (value == null){
                return false;
            }
        }
        if (!hasParam(TARGET)) {
            return false;
        }

        // A null current value counts as 0, so inc with value 5 on an unset target stores 5.
        Number previous = acquireData(TARGET, EvaluationElement.ParameterType.DOUBLE);
        if (previous == null){
            previous = 0d;
        }
        Number replacement = null;
        // UNKNOWN was rejected above, so each reachable case assigns a replacement.
        switch (operation){
            case SET:
                replacement = value;
                break;
            case INCREMENT:
                replacement = previous.doubleValue() + value;
                break;
            case DECREMENT:
                replacement = previous.doubleValue() - value;
                break;
            case MOD:
                // Java's % on doubles keeps the sign of the dividend: -7 mod 3 gives -1.0.
                replacement = previous.doubleValue() % value;
                break;
        }

        if (replacement == null) {
            Logger.logError("Could not resolve operation!");
            return false;
        }

        // whole numbers are stored as integers
        if (replacement.doubleValue() == replacement.intValue()){
            // For example, 3.0 is stored as the int 3 while 2.5 stays a double; 1e10 clamps to
            // Integer.MAX_VALUE in intValue, compares unequal, and so is stored as a double.
            return storeData(TARGET, replacement.intValue());
        }else {
            return storeData(TARGET, replacement.doubleValue());
        }
    }

    @Override
    public void construct(List<XEvaluationParam> params) {
        super.construct(params);
        mandatoryParam(TARGET);
        parseConstant(VALUE, EvaluationElement.ParameterType.DOUBLE, "Wrong constant number format for value!");
    }

    @Override
    public int getRequiredEventSubscriptions() {
        return GEventFilter.EventType.NONE.id;
    }
}
