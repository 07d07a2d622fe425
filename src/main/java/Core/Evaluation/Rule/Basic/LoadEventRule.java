package Core.Evaluation.Rule.Basic;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.Rule.Rule;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.InteractionGEvent;
import Core.Event.KeyboardGEvent;
import Core.Event.MessageGEvent;
import Core.Event.MouseGEvent;
import Core.Event.WindowGEvent;

import Testing.Logger;

import java.awt.Dimension;
import java.awt.Point;

/**
 * This rule reads an event and returns its parameters as stored variables.
 */
public class LoadEventRule extends EvaluationElement implements Rule {

	private static final String SOURCE = "source";
	private static final String PREFIX = "prefix";

	public static final String GEVENT_ID = "id";
	public static final String GEVENT_TIMESTAMP = "timestamp";
	public static final String GEVENT_CLASS = "class";
	public static final String GEVENT_CLIENT_ID = "clientId";
	
	public static final String GEVENT_IS_NETWORK = "isNetworkEvent";
	
	public static final String GEVENT_INTERACTION_SOURCE_EVENT = "sourceEvent";
	public static final String GEVENT_INTERACTION_SOURCE_NODE = "sourceNode";

	public static final String GEVENT_KEYBOARD_EVENT_TYPE = "keyType";
	public static final String GEVENT_KEYBOARD_KEY_CODE = "keyCode";
	public static final String GEVENT_KEYBOARD_KEY_CHAR = "keyChar";
	public static final String GEVENT_KEYBOARD_KEY_LOCATION = "keyLocation";
	
	public static final String GEVENT_MOUSE_EVENT_TYPE = "mouseType";
	public static final String GEVENT_MOUSE_POSITION = "mousePosition";
	public static final String GEVENT_MOUSE_SCROLL = "mouseScroll";
	public static final String GEVENT_MOUSE_BUTTON = "mouseButton";
	
	public static final String GEVENT_WINDOW_EVENT_TYPE = "windowType";
	public static final String GEVENT_WINDOW_SHOWN = "windowShown";
	public static final String GEVENT_WINDOW_FOCUSED = "windowFocused";
	public static final String GEVENT_WINDOW_DIMENSIONS = "windowDimensions";
	public static final String GEVENT_WINDOW_POSITION = "windowPosition";
	
	public static final String GEVENT_MESSAGE_NAME = "messageName";
	public static final String GEVENT_MESSAGE_CONTENT = "messageContent";
	
	/**
	 * Reset at the start of every evaluate. Each call uses only its own prefix parameter.
	 */
	private String m_VariablePrefix = "";
	
	/**
	 * Variable add short cut with optional prefix.
	 * @param key
	 * @param content
	 */
	private void add(String key, Object content) {
		// Without a variable pool nothing is stored, yet evaluate still returns true.
		if(m_Variables == null) {
			Logger.logWarning("Variable pool was not set, rule cannot store variables!");
			return;
		}
		// Keys are prefix plus name. For example, prefix "last" gives "lastkeyCode".
		m_Variables.put(m_VariablePrefix + key, content);
	}
	
	/**
	 * Load content from base GEvent.
	 * @param event
	 */
	private void loadGEvent(GEvent event) {
		add(GEVENT_ID, event.getId());
		add(GEVENT_TIMESTAMP, event.getTime());
		add(GEVENT_CLASS, event.getClass().getSimpleName());
		add(GEVENT_CLIENT_ID, event.getClient());
		add(GEVENT_IS_NETWORK, event.isNetworkEvent());
	}

	/**
	 * Load content from interaction GEvent.
	 * @param event
	 */
	private void loadInteractionGEvent(InteractionGEvent event) {
		add(GEVENT_INTERACTION_SOURCE_EVENT, event.getSourceEvent());
		add(GEVENT_INTERACTION_SOURCE_NODE, event.getSourceNode());
	}

	/**
	 * Load content from keyboard GEvent.
	 * @param event
	 */
	private void loadKeyboardGEvent(KeyboardGEvent event) {
		add(GEVENT_KEYBOARD_EVENT_TYPE, event.getType());
		add(GEVENT_KEYBOARD_KEY_CHAR, event.getKeyChar());
		add(GEVENT_KEYBOARD_KEY_CODE, event.getKeyCode());
		add(GEVENT_KEYBOARD_KEY_LOCATION, event.getLocation());
	}

	/**
	 * Load content from mouse GEvent.
	 * @param event
	 */
	private void loadMouseGEvent(MouseGEvent event) {
		add(GEVENT_MOUSE_EVENT_TYPE, event.getType());
		add(GEVENT_MOUSE_POSITION, event.getPosition());
		// A scroll stores mouseScroll and any other type stores mouseButton. Only one of the two is
		// written per event.
		if(event.getType() == MouseGEvent.MOUSE_SCROLL) {
			//scroll event
			add(GEVENT_MOUSE_SCROLL, event.getScroll());
		}
		else {
			add(GEVENT_MOUSE_BUTTON, event.getButton());
		}
	}

	/**
	 * Load content from window GEvent.
	 * @param event
	 */
	private void loadWindowGEvent(WindowGEvent event) {
		add(GEVENT_WINDOW_EVENT_TYPE, event.getType());
		// The window type selects a single extra value: focus, position or dimensions, and any other
		// type gives the shown state.
		if(event.getType() == WindowGEvent.WINDOW_FOCUS) {
			add(GEVENT_WINDOW_FOCUSED, event.isFocused());
		}
		else if(event.getType() == WindowGEvent.WINDOW_MOVED) {
			add(GEVENT_WINDOW_POSITION, new Point(event.getNewLocationX(), event.getNewLocationY()));
		}
		else if(event.getType() == WindowGEvent.WINDOW_RESIZED) {
			add(GEVENT_WINDOW_DIMENSIONS, new Dimension(event.getNewWidth(), event.getNewHeight()));
		}
		else add(GEVENT_WINDOW_SHOWN, event.isShown());
	}

	/**
	 * Load content from message GEvent.
	 * @param event
	 */
	private void loadMessageGEvent(MessageGEvent event) {
		add(GEVENT_MESSAGE_NAME, event.getName());
		add(GEVENT_MESSAGE_CONTENT, event.getContent());
	}

	@Override
	public boolean evaluate(GEvent event) {
		GEvent tested = event;
		if(hasParam(SOURCE)) {
			//use public parameter source instead of the local event if defined
			tested = acquireRawData(SOURCE, event);
			// A null source fails before any variable is written.
			if(tested == null) return false;
		}
		// Cleared so that a prefix from an earlier evaluation does not carry into one without a
		// prefix parameter.
		m_VariablePrefix = "";
		if(hasParam(PREFIX)) {
			//attach prefix to all read variables if defined
			m_VariablePrefix = acquireRawData(PREFIX);
			if(m_VariablePrefix == null) return false;
		}
		// Base fields are always loaded. After that at most one subtype branch runs, so an event
		// matching several checks gets only the first.
		loadGEvent(tested);
		//more detailed setting loading
		if(tested instanceof InteractionGEvent) loadInteractionGEvent((InteractionGEvent)tested);
		else if(tested instanceof KeyboardGEvent) loadKeyboardGEvent((KeyboardGEvent)tested);
		else if(tested instanceof MouseGEvent) loadMouseGEvent((MouseGEvent)tested);
		else if(tested instanceof WindowGEvent) loadWindowGEvent((WindowGEvent)tested);
		else if(tested instanceof MessageGEvent) loadMessageGEvent((MessageGEvent)tested);
		// Reaching this point always succeeds, even if the variable pool was missing.
		return true;
	}

	@Override
	public int getRequiredEventSubscriptions() {
		// Subscribes to all events because any event type can be read.
		return GEventFilter.EventType.ALL.id;
	}
	
}
