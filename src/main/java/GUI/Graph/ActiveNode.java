package GUI.Graph;

/**
 * Implementations return true when state changed, so results can be OR-combined.
 */
public interface ActiveNode {
	/**
	 * Update animations
	 * @param delta Time value passed to the update
	 * @return If or not node was updated
	 */
	public boolean update(long delta);
}
