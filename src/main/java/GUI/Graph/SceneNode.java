package GUI.Graph;

import GUI.Scene;

import Loading.IdGenerator;

import generated.Scene.XNode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class SceneNode {
    /**
     * Unique identifier for this node
     */
    private final long m_Id;
    protected Scene m_Scene     = null; //< Scene this node is part of - null if not assigned yet
    protected int m_Layer       = 0; //< Rendering layer of this node
    protected SceneNode m_Parent = null; //< Link to parent of this node

    /* LOGICAL AND INTERACTION STATE SPACE */
    protected final List<String> m_LogicStates = new LinkedList<>();
    protected final Set<String> m_ActiveLogicStates   = new HashSet<>();

    public SceneNode() {
        this.m_Id = IdGenerator.generate(SceneNode.class);
    }

    public abstract void clean();

    /**
     * Registers logical state
     * @param stateName Unique name of the state drivable by logic
     */
    public void registerLogicState(String stateName) {
        // Names are not checked for duplicates, so the same name can be listed twice.
        m_LogicStates.add(stateName);
    }

    /**
     * Checks whether the node is registered state
     * @param stateName Unique name of the state to be checked for
     * @return Whether the node is registered state
     */
    public boolean isRegisteredState(String stateName) {
        return m_LogicStates.contains(stateName);
    }

    /**
     * Sets the state to active in filtering operation
     * @param stateName Unique name of the state to be set to
     */
    public boolean setState(String stateName) {
        // Only registered states can be activated. The method returns true only when the state
        // goes from inactive to active, so a repeated call returns false.
        if(!m_LogicStates.contains(stateName)) return false;
        if(!m_ActiveLogicStates.contains(stateName)) {
            m_ActiveLogicStates.add(stateName);
            return true;
        }
        return false;
    }

    /**
     * Deactivates logical state
     * @param stateName Unique name of the state logically driven by logic
     * @return Whether state got deactivated
     */
    public boolean unsetState(String stateName) {
        if(!m_LogicStates.contains(stateName)) return false;
        // Returns true only when a registered state that is currently active gets removed. Unknown
        // or inactive states leave the active set untouched.
        return m_ActiveLogicStates.contains(stateName)
                ? m_ActiveLogicStates.remove(stateName)
                : false;
    }

    /**
     * Called when element is removed from graph
     */
    protected void removed() {
        this.m_Scene      = null;
        this.m_Parent       = null;
    }

    protected List<String> clearStates() {
        // The copy is taken before clearing, so the caller gets the states that were active.
        List<String> retVal = new LinkedList<String>(m_ActiveLogicStates);
        m_ActiveLogicStates.clear();
        return retVal;
    }

    /**
     * Checks if node is in specific state
     * @param stateName Name of the state checked for
     * @return Whether the node is in the given state
     */
    public boolean isInState(String stateName) {
        // Checks the active set only, so a name that was never registered is just reported as not
        // active.
        return  m_ActiveLogicStates.contains(stateName);
    }

    /** @return Parent of this node */
    public final SceneNode getParent() {
        return this.m_Parent;
    }

    /** @param parent To set */
    public void setParent(SceneNode parent) {
        this.m_Parent = parent;
    }

    public final void setLayer(int layer) {
        this.m_Layer = layer;
        // Only a GroupNode parent keeps a layer order, so other parents are not notified.
        if(this.m_Parent == null || !(this.m_Parent instanceof GroupNode)) return;
        GroupNode parent = (GroupNode)this.m_Parent;
        parent.refreshLayerOrder();
    }

    /**
     * @return Name of this element object
     */
    public final String getNodeName() {
        // Selector matches bare type names against this value, ignoring case.
        return this.getClass().getSimpleName();
    }

    public void setScene(Scene scene) {
        this.m_Scene = scene;
    }

    /**
     * Configures this node based on given config object
     * @param xNode Node with configuration
     */
    public void construct(XNode xNode) {
        // A missing layer in the config falls back to layer 0.
        this.m_Layer = xNode.getLayer() != null ? xNode.getLayer().intValue() : 0;
    }

    /**
     * @return Human readable state space debug information as String
     */
    public String getStateSpaceDebugInfo() {
        String out = "[Logical ";
        out += " registered(";
        for(String state : m_LogicStates)
            out += state + ",";
        out += ") active(";
        for(String state : m_ActiveLogicStates)
            out += state + ",";
        return out + ")]";
    }

    @Override
    public String toString() {
        // The ID part is left out when the ID is -1, and the layer part when the layer is 0.
        return this.getNodeName()
                + (m_Id != -1 ? "(ID " + this.m_Id + ")" : "")
                + (m_Layer != 0 ? "(Layer " + this.m_Layer + ")" : "");
    }
}
