package GUI;

import Core.Event.GEvent;
import Core.Event.GEventListener;

import GUI.Graph.GEventReceiverNode;
import GUI.Graph.RootNode;
import GUI.Graph.SceneNode;
import GUI.Graph.StyleableNode;
import GUI.Style.Selector;
import GUI.Style.StyleEntry;
import GUI.Style.StyleSheet;

import Loading.ResourceHolder;

import Testing.Logger;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class Scene implements GEventListener {
	private ApplicationWindow m_ApplicationWindow;
	private Cursor m_Cursor = null;
	private final Dimension m_Dimensions = new Dimension();
	
	/*
	 * Root node
	 */
	private final RootNode m_Root = new RootNode();

	/*
	 * Registered nodes
	 */
	private final Map<String,StyleableNode> m_RegisteredStyleableNodes = new HashMap<String,StyleableNode>();
	
	/*
	 * Resource holder
	 */
	private final ResourceHolder m_ResourceHolder;
	
	/**
	 * Reentrant lock: m_Lock counts nested lock() calls by m_Owner, and other threads wait until
	 * it returns to zero. This is needed because locked methods call each other, e.g.
	 * applyStylesheet calls selectNodes.
	 */
	private volatile int m_Lock = 0;
	private volatile Thread m_Owner = null;
	public synchronized void lock() {
		try {
			Thread current = Thread.currentThread();
			while(m_Lock > 0 && !current.equals(m_Owner)) {
				wait();
			}
			m_Lock++;
			m_Owner = current;
		} catch (Exception e) {
			Logger.logWarning("Thread interrupted while waiting in scene lock!", e);
		}
	}

	public synchronized void unlock() {
		if(Thread.currentThread().equals(m_Owner)) {
			m_Lock--;
			// Clamped at zero so a surplus unlock() cannot leave a negative count.
			if(m_Lock <= 0) {
				m_Owner = null;
				m_Lock = 0;
				notify();
			}
		}
	}
	
	/**
	 * Creates empty scene with given resourceHolder
	 * @param resourceHolder
	 */
	public Scene(ResourceHolder resourceHolder, ApplicationWindow applicationWindow) {
		// Root must know its scene before setApplicationWindow runs init(), which configures the
		// root.
		m_Root.setScene(this);
		m_Root.setStyleId("root");
		m_ResourceHolder = resourceHolder;
		setApplicationWindow(applicationWindow);
	}
	
	/**
	 * Initialized window before rendering can commence
	 */
	private void init() {
		// Does nothing until a window is set. It reruns on every window change; a cursor change
		// only shows the cursor, and a null cursor restores the default.
		if (m_ApplicationWindow == null) return;
		
		if (m_ApplicationWindow.getCorrectionStyle() != null) {
			m_Root.setCorrectionStyle(m_ApplicationWindow.getCorrectionStyle());
		}
		
		showCursor();
	}
	
	private void showCursor() {
		if (m_ApplicationWindow == null) return;
		
		if (m_Cursor != null) {
			m_ApplicationWindow.setCursor(m_Cursor);
		} else {
			m_ApplicationWindow.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	@Override
	public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
		try {
			lock();
			
			return m_Root.processEvent(event, responseQueue);
		} finally {
			unlock();
		}
	}
	
	/**
	 * Process event on nodes specified by selector
	 * @param event
	 * @param responseQueue
	 * @param selector
	 * @return
	 */
	public boolean processEvent(GEvent event, Queue<GEvent> responseQueue, Selector selector) {
		try {
			lock();

			List<StyleableNode> list = new ArrayList<StyleableNode>();
			m_Root.select(selector, list);
			
			for (StyleableNode node : list) {
				if (!(node instanceof GEventReceiverNode)) continue;
				
				GEventReceiverNode receiver = (GEventReceiverNode) node;
				// The first receiver returning true stops delivery; later selected nodes never see
				// the event.
				if (receiver.processEvent(event, responseQueue)) return true;
			}
			
			return false;
		} finally {
			unlock();
		}
	}
	
	/**
	 * Sets cursor
	 * @param cursor
	 */
	public final void setCursor(Cursor cursor) {
		m_Cursor = cursor;
		showCursor();
	}
	
	/**
	 * Sets window; will initialize graphics related nodes
	 * @param applicationWindow
	 */
	public final void setApplicationWindow(ApplicationWindow applicationWindow) {
		m_ApplicationWindow = applicationWindow;
		init();
	}
	
	/**
	 * Retrieve resource holder used by scene
	 * @return
	 */
	public final ResourceHolder getResourceHolder() {
		return m_ResourceHolder;
	}
	
	/**
	 * Sets dimensions of scene to all nodes
	 */
	public final void updateDimensions(Dimension dimensions) {
		try {
			lock();

			m_Dimensions.setSize(dimensions);
			m_Root.updateDimensions(dimensions);
		} finally {
			unlock();
		}
	}
	
	/**
	 * Replaces displayed content where root node will be parent of all node trees
	 * @param node
	 * @param stylesheet
	 */
	public final void replaceContent(SceneNode node, StyleSheet stylesheet) {
		try {
			lock();
			
			// Clears IDs of the old content first. The stylesheet is applied only after the node
			// is attached, and the current size is then re-applied to the new tree.
			m_RegisteredStyleableNodes.clear();
			m_Root.clean();
			m_Root.addChild(node);
			m_Root.applyStylesheet(stylesheet);
			m_Root.updateDimensions(m_Dimensions);
			
		} finally {
			unlock();
		}
	}
	
	/**
	 * Registers node with unique id for future references
	 * @param id
	 * @param node
	 */
	public final void registerNode(String id, StyleableNode node) {
		try {
			lock();
			
			// A duplicate ID replaces the earlier node in the registry; only a warning is logged.
			if(m_RegisteredStyleableNodes.put(id, node) != null) {
				Logger.logWarning("Duplicit style ID '" + id + "' encountered!", node);
			}
		} finally {
			unlock();
		}
	}
	
	/**
	 * Deregisters node from scene
	 * @param id
	 */
	public final void deregisterNode(String id) {
		try {
			lock();
			
			m_RegisteredStyleableNodes.remove(id);
		} finally {
			unlock();
		}
	}

	/**
	 * Select styleables
	 */
	public final void selectNodes(Selector selector, List<StyleableNode> list) {
		try {
			lock();
			
			String id = selector.gotoLastId();
			
			// With no ID, or with a selector matching the root, the search runs over the whole
			// tree. Otherwise it starts at the node registered under the last ID, and an unknown
			// ID selects nothing.
			if(id == null || selector.isValid(m_Root)) {
				if(selector.isValid(m_Root))
					m_Root.select(selector.next(), list);
				
				m_Root.select(selector, list);
			} else {
				StyleableNode node = m_RegisteredStyleableNodes.get(id);
				
				if(node != null) {
					if(selector.isValid(node)) {
						node.select(selector.next(), list);		
					} else {
						Logger.logError("Selector on node with registered ID '" + id + "' did not pass!", selector, node);
					}
				}
			}
		} finally {
			unlock();
		}
	}
	
	/**
	 * Applies styleSheet
	 * @param stylesheet
	 */
	public final void applyStylesheet(StyleSheet stylesheet) {
		try {
			lock();
			
			List<StyleableNode> nodes = new ArrayList<StyleableNode>();
			
			for (StyleEntry styleEntry : stylesheet) {
				// Cleared per entry so each entry applies only to its own matches.
				nodes.clear();
				selectNodes(styleEntry.getSelector(), nodes);
	
				m_Root.applyStyleEntry(styleEntry, nodes);
			}
			
			/*
			 * Apply resulting style to the whole tree
			 */
			m_Root.applyStyle(true);
		} finally {
			unlock();
		}
	}
	
	/**
	 * Renders graphical representation to specified canvas
	 * @param image
	 */
	public final void render(Image image) {
		try {
			lock();
			
			m_Root.render(image);
		} finally {
			unlock();
		}
	}

	/**
	 * Updates scene by time in nanoseconds
	 * @param dt
	 */
	public final void update(long dt) {
		try {
			lock();
			
			m_Root.update(dt);
		} finally {
			unlock();
		}
	}
}
