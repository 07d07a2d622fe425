package GUI.Graph;

import GUI.Component.Container;
import GUI.Style.Selector;
import GUI.Style.Style;
import GUI.Style.StyleEntry;
import GUI.Style.StyleSheet;

import Testing.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RootNode extends Container {
	/**
	 * Styles which were theoretically applied on elements
	 */
	private final List<StyleEntry> m_AppliedStyles = new ArrayList<>();
	
	// All these are used for style backpropagation
	private Style m_CurrentStyle = null;
	private Selector m_CurrentSelector = null;
	private List<SceneNode> m_CurrentNodeList = null;

	private final Style m_CorrectionStyle = new Style();

	/**
	 * Set style to correct
	 * @param style New correction style
	 */
	public void setCorrectionStyle(Style style) {
		m_CorrectionStyle.clear();
		m_CorrectionStyle.merge(style);

		setStyle(m_CorrectionStyle);
		applyStyle(false);
	}
	
	private void checkStyle(Selector selector, int position) {
		/*
		 * Walks the current node list from the root and applies the current style
		 * to the nodes matched by the selector.
		 */
		if( position == m_CurrentNodeList.size() - 1 ) {
			if( selector == null ) {
				// That's it, set style
				( (StyleableNode)m_CurrentNodeList.get(position) ).setStyle(m_CurrentStyle, m_CurrentSelector.getStateName());
			} else {
				// collect from subnodes
				List<StyleableNode> list = new LinkedList<>();
				
				( (StyleableNode)m_CurrentNodeList.get(position) ).select(selector, list);
				
				for(StyleableNode node:list) {
					node.setStyle(m_CurrentStyle, m_CurrentSelector.getStateName());
				}
			}
			
			return;
		}
					
		// The selector ended on an ancestor above the new node, so nothing below it matches.
		if( selector == null ) {
			// selector already fully matched above the target node
			return;
		}
				
		SceneNode current = m_CurrentNodeList.get(position + 1);
		
		if (current instanceof StyleableNode)
		{
			StyleableNode styleable = (StyleableNode) current;

			if (selector.isValid(styleable)) {
				checkStyle(selector.next(), position + 1);
			}
			
			// Also try the full selector one level deeper.
			checkStyle(selector, position + 1);
		}
	}
	
	@Override
	protected void propagateStyles(List<SceneNode> nodeList) {
		m_CurrentNodeList = nodeList;
				
		// The list arrives child-first; reversing it puts the root at index 0 and the new node
		// last. The caller's list is mutated.
		Collections.reverse(m_CurrentNodeList);
		
		for(StyleEntry styleEntry : m_AppliedStyles ) {
			m_CurrentStyle = styleEntry.getStyle();
			m_CurrentSelector = styleEntry.getSelector();

			// -1 so that the root at index 0 is tested against the selector too.
			checkStyle(m_CurrentSelector, -1);
		}
		
		applyStyle(true);
	}

	/**
	 * Apply stylesheet
	 * @param stylesheet Stylesheet to apply
	 */
	public void applyStylesheet(StyleSheet stylesheet){

		for(StyleEntry styleEntry : stylesheet ) {
			// Without commit, styles are applied once after all entries rather than once per
			// entry.
			applyStyleEntry(styleEntry, false);
		}

		applyStyle(true);
	}
	
	private void applyStyleEntry(StyleEntry styleEntry, boolean commit) {
		List<StyleableNode> nodes = new LinkedList<>();
		Selector selector = styleEntry.getSelector();

		select(selector, nodes);

		for(StyleableNode node : nodes){
			node.setStyle(styleEntry.getStyle(), selector.getStateName());
		}

		if (commit){
			applyStyle(true);
		}

		m_AppliedStyles.add(styleEntry);
	}
	
	/**
	 * The caller supplies the nodes; no selection and no applyStyle happen here.
	 */
	public void applyStyleEntry(StyleEntry styleEntry, List<StyleableNode> nodes) {
		String name = styleEntry.getSelector().getStateName();
		
		for(StyleableNode node : nodes){
			node.setStyle(styleEntry.getStyle(), name);
		}
		
		m_AppliedStyles.add(styleEntry);
	}

	public void applyStyleEntry(StyleEntry styleEntry) {
		applyStyleEntry(styleEntry, true);
	}
	
	@Override
	public void setParent(SceneNode parent) {
		super.setParent(parent);

		Logger.logSevere("Root node assigned as child to " + parent.toString() + "!");
	}
	
	@Override
	public void clean() {
		super.clean();

		m_AppliedStyles.clear();

		clearStyles();
		// A copy is needed: setCorrectionStyle clears m_CorrectionStyle first, so passing it
		// directly would merge an emptied style.
		setCorrectionStyle(new Style().merge(m_CorrectionStyle)); // Reapply a copy of the existing correction style.
	}
}
