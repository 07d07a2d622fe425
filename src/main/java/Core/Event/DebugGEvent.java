package Core.Event;

import Testing.Logger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A debugging event.
 * 
 * This event is just a wrapper for a value that can be attributed to a certain name.
 * It can be used to just send debug information, or to communicate between different
 * threads and generators.
 * 
 */
public class DebugGEvent extends GEvent {

    /**
     * Serial UID for event serialization across network.
     */
    private static final long serialVersionUID = 1L;
    private String m_Name;
    private Object m_Content;
    
    /**
     * Externalizable needs a public no-arg constructor to read the event back.
     */
    public DebugGEvent() {
        super();
    }
    
    public DebugGEvent(String name, Object content) {
        super();
        m_Content = content;
        m_Name = name;
    }
    
    public Object getContent() {
        return m_Content;
    }
    
    public String getName() {
        return m_Name;
    }

    @Override
    public void setNetworkEvent(boolean isNetwork) {
        if (isNetwork && m_Content != null && !(m_Content instanceof Serializable)) {
            Logger.logError("Content that is supposed to be transmitted over network must be serializable!", m_Content);
            return;
        }
        super.setNetworkEvent(isNetwork);
    }
    
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        m_Content = oi.readObject();
        m_Name = oi.readUTF();
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(m_Content);
        out.writeUTF(m_Name);
    }
    
    @Override
    public String toString() {
        return "DebugEvent name(" + m_Name + ") "
                + "content(" + (m_Content != null ? m_Content.toString() : "null") + ") "
                + super.toString();
    }    
}
