package GUI.Graph;

import Core.Event.GEventListener;

/**
 * GroupNode forwards events only to children implementing this.
 */
public interface GEventReceiverNode extends GEventListener {
	// all specific listens should be implemented in implementing class
}
