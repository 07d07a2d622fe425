package Core.Evaluation.Rule;

import Core.Event.GEvent;

/**
 * Rules are used directly as transitions from one action group (rule group) to another.
 * In essence they check algebraic conditions, read event content, or evaluate other stuff outside the graphs actions and groups.
 */
public interface Rule {

	/**
	 * Rule is evaluated against the given event and returns boolean truth. 
	 * @param event Event to be rule is evaluated against
	 * @return True if the rule is satisfied, false otherwise
	 */
	public boolean evaluate(GEvent event);
	
}
