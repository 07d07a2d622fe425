package GUI.Graph;

import Core.Event.GEvent;
import Core.Event.MouseGEvent;

import GUI.Scene;
import GUI.Style.Selector;

import Testing.Logger;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;

public abstract class GroupNode extends StyleableNode implements ActiveNode, GEventReceiverNode{
	/**
	 * Compares node layer
	 */
	private final Comparator m_RenderOrderComparator = (Object o1, Object o2) ->
	{
		if (o1 instanceof SceneNode && o2 instanceof SceneNode) {
			return ((SceneNode)o1).m_Layer - ((SceneNode) o2).m_Layer;
		}
		else {
			Logger.logWarning("Object that is not instance of SceneNode appeared in GroupNode!");
		}
		return 0;
	};

	/**
	 * Both lists hold the same children and must change together: render order is sorted by layer,
	 * insert order keeps add order.
	 */
	private final List<SceneNode> m_ChildrenRenderOrder = new ArrayList<>();
	protected final List<SceneNode> m_ChildrenInsertOrder = new ArrayList<>();

	public final List<SceneNode> getChildren() {
		return m_ChildrenRenderOrder;
	}

	public final SceneNode getChild(int index) {
		// Index is into render order; past the end returns null, negative throws.
		return m_ChildrenRenderOrder.size() > index ? m_ChildrenRenderOrder.get(index) : null;
	}

	public final boolean removeChild(int index) {
		// Index counts insertion order, unlike getChild; an out-of-range index throws.
		SceneNode child = m_ChildrenInsertOrder.remove(index);
		if (child != null) {
			if(!m_ChildrenRenderOrder.remove(child))
				return false;
			child.removed();
			return true;
		} else {
			return false;
		}
	}

	public final boolean removeChild(SceneNode child) {
		// Short-circuit: the insert list is touched only if the render list held the child.
		if (m_ChildrenRenderOrder.remove(child) && m_ChildrenInsertOrder.remove(child)) {
			child.removed();
			return true;
		}
		return false;
	}

	public final void removeAllChildren() {
		for(SceneNode child: m_ChildrenInsertOrder)
			child.removed();

		m_ChildrenRenderOrder.clear();
		m_ChildrenInsertOrder.clear();
	}


	/**
	 * Collects this node and all its ancestors for style backpropagation.
	 * @param nodeList List in which all nodes on way are stored.
	 */
	protected void propagateStyles(List<SceneNode> nodeList) {
		nodeList.add(this);

		if( m_Parent == null ) {
			return;
		} else if( !(m_Parent instanceof GroupNode) ) {
			Logger.logError("Style backpropagation - unexpected type of parent in " + this.getClass().getSimpleName() + "! " +
					"(" + m_Parent.getClass().getSimpleName() + ")", m_Parent);
		} else {
			((GroupNode) m_Parent).propagateStyles(nodeList);
		}
	}

	/**
	 * Reset what styles were given to child node.
	 * @param node Child node to reset.
	 */
	public final void resetStylesDefinition(SceneNode node) {
		if (!m_ChildrenInsertOrder.contains(node)) {
			Logger.logWarning("Calling reset styles definition on group node that does not contain given child!", node, this);
			return;
		}

		List<SceneNode> nodeList = new ArrayList<>();
		// The list starts with the child and ends with the root.
		nodeList.add(node);
		propagateStyles(nodeList);
	}

	/**
	 * Add child
	 * @param child Child to add
	 */
	public final void addChild(SceneNode child) {
		m_ChildrenRenderOrder.add(child);
		m_ChildrenInsertOrder.add(child);
		// Scene and parent are set before resetStylesDefinition so propagateStyles can walk up
		// through this node.
		child.setScene(m_Scene);
		child.setParent(this);
		
		refreshLayerOrder();
		
		if( child instanceof PaintableNode ) {
			((PaintableNode)child).updateDimensions(m_AbsoluteDimensions);
		}

		resetStylesDefinition(child);
	}
	
	/**
	 * Add children
	 * @param children Children to add
	 */
	public final void addChildren(Collection<SceneNode> children) {
		for(SceneNode child : children ) {
			addChild(child);
		}
	}
	
	public final void addChildren(SceneNode[] children) {
		for(SceneNode child : children ) {
			addChild(child);
		}
	}
	
	/**
	 * Return true if this node has any children
	 * @return True if has child, else false
	 */
	public final boolean hasChildren() {
		return !m_ChildrenRenderOrder.isEmpty();
	}
	
	/**
	 * Refresh layer order
	 */
	public final void refreshLayerOrder() {
		Collections.sort(m_ChildrenRenderOrder, m_RenderOrderComparator);
	}
	
	/**
	 * Default render function
	 * @param canvas Canvas to print on
	 */
	protected void renderThis(Image canvas) {}

	@Override
	public final void render(Image canvas) {				
		// Own content is drawn first; children follow in ascending layer order, so later ones
		// paint over earlier ones.
		this.renderThis(canvas);

		for(SceneNode child : m_ChildrenRenderOrder ) {
			if( child instanceof PaintableNode && ((PaintableNode) child).isVisible() )
				((PaintableNode)child).render(canvas);
		}
	}

	/**
	 * Select recursivly all nodes that match given selector
	 * @param selector Selector
	 * @param selected List with selected nodes
	 */
	@Override
	public void select(Selector selector, List<StyleableNode> selected) {
		if( selector == null ) {
			// A node matched through several ancestors is selected once.
			if( !selected.contains(this) )
				selected.add(this);
		} else {
			for(SceneNode child : m_ChildrenRenderOrder ) {
				if (child instanceof StyleableNode)
				{
					StyleableNode styleable = (StyleableNode) child;

					if( selector.isValid(styleable)  ) {
						styleable.select(selector.next(), selected);
					}
					// Also retries the whole selector deeper, so matches need not be direct
					// children.
					styleable.select(selector, selected);
				}
			}
		}
	}
	
	@Override
	public boolean update(long time) {
		boolean change = false;
		
		for(SceneNode child : m_ChildrenRenderOrder) {
			if (child instanceof ActiveNode)
			{
				ActiveNode active = (ActiveNode) child;
				// |= rather than || so every child is updated even after one reports a change.
				change |= active.update(time);
			}
		}
		
		return change;
	}
	
	@Override
	public boolean processEvent(GEvent event, Queue<GEvent> responseQueue) {
		// Reverse render order: the topmost layer sees events first, and the first child returning
		// true stops delivery, except for an obstructed move.
		boolean silenced = false;
		for(int i = m_ChildrenRenderOrder.size() - 1; i >= 0; --i) {
			SceneNode child = m_ChildrenRenderOrder.get(i);
			// Non-paintable receivers always get events; paintable ones only while visible.
			if(( !(child instanceof PaintableNode) || ((PaintableNode) child).isVisible() ) && child instanceof GEventReceiverNode) {
				GEventReceiverNode receiver = (GEventReceiverNode)child;

				if(receiver.processEvent(event, responseQueue)) {
					// A move marked obstructed still reaches the nodes below, so they leave hover.
					if(event instanceof MouseGEvent && ((MouseGEvent) event).isObstructed()) {
						silenced = true;
						continue;
					}
					return true;
				}
			}
		}

		return silenced;
	}
	
	@Override
	public void updatePosition(Point position) {		
		for(SceneNode child : m_ChildrenRenderOrder) {
			if( child instanceof PaintableNode ) {
				PaintableNode paintable = (PaintableNode)child;
				paintable.updatePosition(position);
			}
		}
	}
	
	@Override
	public void updateDimensions(Dimension dimensions) {
		for(SceneNode child : m_ChildrenRenderOrder) {
			if( child instanceof PaintableNode ) {
				PaintableNode paintable = (PaintableNode)child;
				paintable.updateDimensions(dimensions);
			}
		}
	}
	
	protected void checkLayerOrder() {
		for(int i = 0; i < m_ChildrenRenderOrder.size(); ++i) {
			SceneNode child = m_ChildrenRenderOrder.get(i);
			if(child instanceof StyleableNode) {
				StyleableNode styleable = (StyleableNode)child;
				int newLayer = 0;

				// A missing "layer" property means layer 0.
				if (styleable.m_Style.hasProperty("layer"))
					newLayer = styleable.m_Style.getIntProperty("layer");

				if (newLayer != styleable.m_Layer) {
					styleable.setLayer(newLayer);
					// The loop's ++i makes the re-sorted list be checked again from index 0.
					i = -1;
				}
			}
		}
	}

	/**
	 * Apply style to self and propagate it to all children
	 */
	@Override
	public void applyStyle(boolean propagate) {
		// Layer order is checked even when not propagating.
		checkLayerOrder();

		if( !propagate ) {
			return;
		}

		for(SceneNode node : m_ChildrenRenderOrder) {
			if (node instanceof StyleableNode) {
				StyleableNode styleable = (StyleableNode) node;
				styleable.applyStyle(propagate);
			}
		}
	}

	@Override
	public void setScene(Scene scene) {
		super.setScene(scene);

		for(SceneNode child : m_ChildrenRenderOrder) {
			child.setScene(scene);
		}
	}

	@Override
	public void clean() {
		for(SceneNode child : m_ChildrenInsertOrder) {
			// Each child is cleaned before removeAllChildren calls its removed().
			child.clean();
		}

		removeAllChildren();
	}
}
