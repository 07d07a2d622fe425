/*
 * Pairs a source event with the scene node that received it, so rules can inspect both. Its time
 * comes from the source event, not from its own creation. Its external form is the base fields,
 * then the source event, then the node.
 */
package Core.Event;

import GUI.Graph.GEventReceiverNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class InteractionGEvent extends GEvent {
    /**
     * Serial UID for event serialization across network.
     */
    private static final long serialVersionUID = 1L;
    
    private GEvent m_SourceEvent=null;
    private GEventReceiverNode m_SourceNode=null;
    
    /**
     * Externalizable needs a public no-arg constructor to read the event back.
     */
    public InteractionGEvent() {
        super();
    }
    
    /**
     * The implicit super() still gives this event its own id and a current timestamp, but getTime
     * below reports the source event's time.
     */
    public InteractionGEvent(GEventReceiverNode sourceNode, GEvent sourceEvent) {
        assert sourceEvent != null;
        assert sourceNode != null;
        m_SourceEvent = sourceEvent;
        m_SourceNode = sourceNode;
    }

    @Override
    public long getTime() {
        return m_SourceEvent.getTime();
    }
    
    public GEvent getSourceEvent() {
        return m_SourceEvent;
    }
    
    public GEventReceiverNode getSourceNode() {
        return m_SourceNode;
    }
    
    @Override
    public String toString() {
        String out = "InteractionEvent sourceEvent(";
        out += m_SourceEvent.toString() + ") sourceNode(";
        out += m_SourceNode.toString() + ") ";
        out += super.toString();
        return out;
    } 
    
    /**
     * readExternal reads in the same order: base fields, then source event, then node.
     */
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        super.writeExternal(oo);
        oo.writeObject(m_SourceEvent);
        oo.writeObject(m_SourceNode);
    }
    
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        m_SourceEvent = (GEvent)oi.readObject();
        m_SourceNode = (GEventReceiverNode)oi.readObject();
    }
}
