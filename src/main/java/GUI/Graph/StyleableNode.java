package GUI.Graph;

import GUI.Scene;
import GUI.Style.Selector;
import GUI.Style.Style;

import generated.Scene.XNode;
import generated.Scene.XStyleable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StyleableNode extends PaintableNode {

    private final List<String> m_InteractionStates               = new LinkedList<String>();
    private final Set<String> m_ActiveInteractionStates        = new HashSet<String>();
    private final Map<String, Style> m_StateStyles             = new HashMap<String, Style>();

    protected final Style m_BaseStyle                          = new Style();
    protected String m_StyleId                                 = "";
    protected String[] m_StyleClasses                          = new String[0];
    protected final Style m_Style                              = new Style();

    public StyleableNode() {
        super();
    }

    public abstract void select(Selector sel, List<StyleableNode> buffer);
    public abstract void applyStyle(boolean inheritedInvalidation);

    /**
     * Sets style to the node or it's parts
     * @param style The style to be applied
     * @param stateName The state whose style to set - null for base style
     */
    public void setStyle(Style style, String stateName) {
        if(stateName == null) {
            // Set Base style
            this.m_BaseStyle.merge(style);
            this.refreshStyles();
            return;
        }

        // Styles for unregistered states are dropped without notice, so a state must be registered
        // before its style is set.
        if(!isRegisteredState(stateName)) return;

        // Set State style
        if(!this.m_StateStyles.containsKey(stateName))
            this.m_StateStyles.put(stateName, new Style());

        // Repeated calls merge into the existing state style rather than replacing it. merge drops
        // "none", so it is put back to undefine the base property while the state is active.
        Style stateStyle = this.m_StateStyles.get(stateName).merge(style);
        for(String name : style.definedProperties())
            if(style.getStringProperty(name).equals("none"))
                stateStyle.setStringProperty(name, "none");
        this.refreshStyles();
    }

    /**
     * Sets the style to the base of the node
     * @param style Style to be set to base of this node
     */
    public void setStyle(Style style) {
        this.setStyle(style, null);
    }

    /**
     * Gets the combined style with respect to currently active stated
     * @return Style combined with currently active states
     */
    public Style getActiveStyle() {
        return this.m_Style;
    }

    @Override
    public boolean isRegisteredState(String stateName) {
        // A style state can be either a logic state or an interaction state.
        return super.isRegisteredState(stateName) || this.m_InteractionStates.contains(stateName);
    }

    /**
     * Registers interaction state
     * @param stateName Unique String identifier of interaction state
     */
    public final void registerInteractionState(String stateName) {
        this.m_InteractionStates.add(stateName);

        // A GroupNode parent is told through resetStylesDefinition whenever the set of registered
        // states grows.
        if(this.m_Parent != null && this.m_Parent instanceof GroupNode)
            ((GroupNode)this.m_Parent).resetStylesDefinition(this);
    }

    /**
     * Registers logical state
     * @param stateName Unique String identifier of logical state
     */
    @Override
    public void registerLogicState(String stateName) {
        super.registerLogicState(stateName);

        if(this.m_Parent != null && this.m_Parent instanceof GroupNode)
            ((GroupNode)this.m_Parent).resetStylesDefinition(this);
    }

    /**
     * See SceneNode.setState(String stateName), this also filters style states
     * @param stateName Name of the logical state to be added to filtered
     */
    @Override
    public boolean setState(String stateName) {
        // A state already active in either set is a no-op that returns false.
        if(isInState(stateName)) return false;

        boolean retVal = super.setState(stateName);
        // A name registered as both a logic and an interaction state is activated in both sets.
        if(this.m_InteractionStates.contains(stateName) && !this.m_ActiveInteractionStates.contains(stateName)) {
            this.m_ActiveInteractionStates.add(stateName);
            retVal |= true;
        }
        // A true return means the active style was recomputed, not just that the state changed. It
        // is false when nothing changed, when the state has no style or an empty one, or for
        // "invisible", even if the state was activated.
        if(!retVal
           || this.m_StateStyles.get(stateName) == null
           || this.m_StateStyles.get(stateName).isEmpty()
           || stateName.equals("invisible"))
            return false;

        this.refreshStyles();
        return true;
    }

    /**
     * Rebuilds the active style from scratch: base first, then active interaction states, then
     * active logic states, each in registration order. Later merges overwrite earlier ones, so for
     * the same property a logic state style wins over an interaction state style.
     */
    public void refreshStyles() {
        this.m_Style.clear();
        this.m_Style.merge(this.m_BaseStyle);

        for(String stateName : this.m_InteractionStates) {
            if(!isInState(stateName)) continue;
            Style stateStyle = this.m_StateStyles.get(stateName);
            if(stateStyle != null)
                this.m_Style.merge(stateStyle);
        }

        for(String stateName : this.m_LogicStates) {
            if(!isInState(stateName)) continue;
            Style stateStyle = this.m_StateStyles.get(stateName);
            if(stateStyle != null)
                this.m_Style.merge(stateStyle);
        }

        // A GroupNode parent is asked to check its layer order only when the combined style
        // defines a layer. construct puts the layer into the base style.
        if(this.m_Parent instanceof GroupNode) {
            if(this.m_Style.hasProperty("layer"))
                ((GroupNode)this.m_Parent).checkLayerOrder();
        }
    }

    /**
     * See SceneNode.unsetState(String stateName), this also filters style states
     * @param stateName Name of the logical state to be unset
     */
    @Override
    public boolean unsetState(String stateName) {
        boolean retVal = super.unsetState(stateName);
        retVal |= this.m_ActiveInteractionStates.contains(stateName) ? this.m_ActiveInteractionStates.remove(stateName) : false;
        // Same rule as setState: true only when a state was removed and its non-empty style caused
        // a refresh. "invisible" never triggers a refresh.
        if(!retVal
           || this.m_StateStyles.get(stateName) == null
           || this.m_StateStyles.get(stateName).isEmpty()
           || stateName.equals("invisible"))
            return false;

        this.refreshStyles();
        return true;
    }

    /**
     * See SceneNode.clearStates() - this also clears interaction states
     * @return List of cleared states
     */
    @Override
    public List<String> clearStates() {
        List<String> retVal = super.clearStates();
        retVal.addAll(this.m_ActiveInteractionStates);
        this.m_ActiveInteractionStates.clear();
        // The styles of the cleared states no longer apply.
        this.refreshStyles();
        return retVal;
    }


    /**
     * Check if node is in specific state - overrides method in SceneNode
     * @param stateName Name of the state checked for
     * @return Whether the node is in the given state
     */
    @Override
    public boolean isInState(String stateName) {
        return  super.isInState(stateName) || this.m_ActiveInteractionStates.contains(stateName);
    }

    /**
     * @return Style ID of this styleable node object
     */
    public final String getStyleId() {
        return this.m_StyleId;
    }


    /**
     * Sets style ID of this styleable node object
     * @param styleId Style ID of this styleable node object
     */
    public final void setStyleId(String styleId) {
        this.m_StyleId = styleId;
    }

    /**
     * @return Style classes of this styleable
     */
    public final String[] getStyleClasses() {
        return this.m_StyleClasses;
    }

    /**
     * Sets single style class to this styleable
     * @param styleClass Style class to be added to this styleable
     */
    public final void setStyleClass(String styleClass) {
        Set<String> classes = new HashSet<String>(java.util.Arrays.asList(this.m_StyleClasses));
        classes.add(styleClass);

        // Equal length means the class was already present. The array is rebuilt only otherwise.
        if(this.m_StyleClasses.length == classes.size()) return; // Style class was already set

        // The array is rebuilt from a HashSet, so the original class order is not kept.
        this.m_StyleClasses = classes.toArray(new String[classes.size()]);
    }

    public final void clearStyles() {
        this.m_BaseStyle.clear();
        // State styles are emptied but stay in the map, and empty ones make setState and
        // unsetState skip the refresh. The active style is not recomputed here.
        for(Map.Entry<String, Style> entry : this.m_StateStyles.entrySet())
            entry.getValue().clear();
        this.m_Style.clear();
    }

    /**
     * Configures this node based on given config object
     * @param xNode is supposed to be instance of XStyleable
     */
    @Override
    public void construct(XNode xNode) {
        super.construct(xNode);

        if(!(xNode instanceof XStyleable)) return;
        XStyleable xStyleable = (XStyleable)xNode;

        if(xStyleable.getId() != null)
            this.setStyleId(xStyleable.getId());

        if(xStyleable.getClazz() != null) {
            // Splitting on single spaces gives empty tokens for repeated spaces, e.g. "a  b" gives
            // ["a", "", "b"]. Empty tokens are skipped.
            String[] classes = xStyleable.getClazz().split(" ");
            for(String clazz : classes)
                if(!clazz.isEmpty())
                    this.setStyleClass(clazz);
        }

        if(xStyleable.getStates() != null) {
            String[] states = xStyleable.getStates().split(" ");
            for(String state : states)
                if(!state.isEmpty())
                    this.registerInteractionState(state);
        }

        // Copies the configured layer into the base style, so refreshStyles sees a "layer"
        // property once the base is merged in.
        this.m_BaseStyle.setIntProperty("layer", this.m_Layer);
    }

    @Override
    public void setScene(Scene scene) {
        super.setScene(scene);
        // m_Scene was just set to scene, so this check means scene is non-null. Nodes without a
        // style ID are never registered.
        if(!this.m_StyleId.isEmpty() && this.m_Scene != null)
            scene.registerNode(this.m_StyleId, this);
    }

    /**
     * Called when element is removed from graph
     */
    @Override
    protected void removed() {
        // Deregistration needs m_Scene, so it must run before super.removed() clears it.
        if(!this.m_StyleId.isEmpty() && this.m_Scene != null)
            this.m_Scene.deregisterNode(this.m_StyleId);
        super.removed();
    }

    /**
     * @see SceneNode.getStateSpaceDebugInfo()
     */
    @Override
    public String getStateSpaceDebugInfo() {
        String out = "[Interaction ";
        out += " registered(";
        for(String state : m_InteractionStates)
            out += state + ",";
        out += ") active(";
        for(String state : m_ActiveInteractionStates)
            out += state + ",";

        return out + ")] " + super.getStateSpaceDebugInfo();
    }

    @Override
    public String toString() {
        return super.toString()
                + (this.m_StyleClasses.length != 0 ?  "(Classes " + java.util.Arrays.toString(this.m_StyleClasses) + ")" : "")
                + (!this.m_StyleId.equals("") ? "(Id " + this.m_StyleId + ")" : "");
    }
}
