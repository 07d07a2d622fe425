package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;

import Testing.Logger;

import generated.Evaluation.XEvaluationParam;

import java.util.List;

/**
 * Compares two numbers according to a specified operation.
 * Operations can be:
 * - b, l
 * - beq, leq
 * - eq, neq
 */
public class CompareNumbersRule extends EvaluationElement implements Rule {

	private static final String NUMBER1 = "num1";
	private static final String NUMBER2 = "num2";
	private static final String OPERATION = "operation";
	
	/**
	 * An enum associated with a comparison operation of two numbers.
	 */
	public static enum CompareOperation {
		LESSER("l"), //num1 < num2
		BIGGER("b"), //num1 > num2
		LESSER_EQUAL("leq"), //num1 <= num2
		BIGGER_EQUAL("beq"), //num1 >= num2
		EQUAL("eq"), //num1 == num2
		NOT_EQUAL("neq"), //num1 != num2
		UNKNOWN("unknown");
		
		private final String name;
		
		/**
		 * @param name Name string used in settings file
		 */
		private CompareOperation(String name) {
			this.name = name;
		}
		
		/**
		 * Acquire enum field from the given operation name.
		 * @param name
		 * @return Corresponding enum field, {@link UNKNOWN} when not found
		 */
		public static CompareOperation get(String name) {
			if(name == null) return UNKNOWN;
			for(CompareOperation value : values())
				if(value.name.equals(name.toLowerCase())) return value;
			return UNKNOWN;
		}
	}
	
	@Override
	public boolean evaluate(GEvent event) {
		// Both operands are read as DOUBLE and compared as doubles, so 3 and 3.0 are equal. A NaN
		// operand makes every operation false except neq.
		Number n1 = acquireData(NUMBER1, ParameterType.DOUBLE);
		Number n2 = acquireData(NUMBER2, ParameterType.DOUBLE);
		String op = acquireRawData(OPERATION);
		if(n1 == null || n2 == null || op == null) return false;
		
		CompareOperation operation = CompareOperation.get(op); 
		switch(operation) {
		case BIGGER: return n1.doubleValue() > n2.doubleValue();
		case BIGGER_EQUAL: return n1.doubleValue() >= n2.doubleValue();
		case EQUAL: return n1.doubleValue() == n2.doubleValue();
		case LESSER: return n1.doubleValue() < n2.doubleValue();
		case LESSER_EQUAL: return n1.doubleValue() <= n2.doubleValue();
		case NOT_EQUAL: return n1.doubleValue() != n2.doubleValue();
		// Any unmatched name, including the literal "unknown", is logged and the rule fails.
		default: Logger.logError("Unknown operation encountered! (" + op + ")");
		}
		return false;
	}
	
	@Override
	public void construct(List<XEvaluationParam> params) {
		super.construct(params);
		mandatoryParam(NUMBER1);
		mandatoryParam(NUMBER2);
		mandatoryParam(OPERATION);
		// Constant operands are parsed once at construction. The error text identifies which
		// operand had a bad number format.
		parseConstant(NUMBER1, ParameterType.DOUBLE, "Wrong constant number format for first compared!");
		parseConstant(NUMBER2, ParameterType.DOUBLE, "Wrong constant number format for second compared!");
	}

	@Override
	public int getRequiredEventSubscriptions() {
		return GEventFilter.EventType.NONE.id;
	}
	
}
