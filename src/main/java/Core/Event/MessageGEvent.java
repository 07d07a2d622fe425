package Core.Event;

import Testing.Logger;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Message is just a map that has values that are identified through keys.
 * The keys are strings and the values are objects that must have a specific type.
 * 
 */
public class MessageGEvent extends GEvent {
    
    /**
     * Serial UID for event serialization across network.
     */
    private static final long serialVersionUID = 61L;
    
    private String m_Name;
    private Map<String,Object> m_Content;
    
    public MessageGEvent() {
        super();
    }
    
    /**
     * Constructs an event with just a single attribute. The
     * content attribute is the default value.
     * 
     * @param name message name.
     * @param content message content.
     */
    public MessageGEvent(String name, Object content) {
        super();
        m_Name = name;
        m_Content = new HashMap<>();
        m_Content.put("", content);
    }
    
    /**
     * Construct an event with all given attributes.
     * 
     * @param name message name.
     * @param attributes message content by key.
     */
    public MessageGEvent(String name, Map<String,Object> attributes) {
        super();
        m_Name = name;
        m_Content = attributes;
    }
    
    /**
     * Get the name of the message that is its ID.
     * @return message name.
     */    
    public String getName() {
        return m_Name;
    }
    
    /**
     * Shortcut for getting the default value. Returns the default
     * value for identifier "".
     * 
     * @return content related to identifier.
     */
    public Object getContent() {
        return getContent("");
    }
    
    /**
     * Get content related to the given ID.
     * 
     * @param id key of the attribute.
     * @return the stored object or null if there is none.
     */
    public Object getContent(String id) {
        return m_Content == null ? null : m_Content.get(id);
    }
    
    /**
     * Get all keys of this content.
     * 
     * @return all keys.
     */
    public Set<String> getKeys() {
        return m_Content == null ? new HashSet<>() : m_Content.keySet();
    }    
    
    @Override
    public void setNetworkEvent(boolean isNetwork) {
        if (isNetwork && m_Content != null && !m_Content.isEmpty())
            for (Map.Entry<String,Object> e : m_Content.entrySet())
                if (e.getValue() != null && !(e.getValue() instanceof Serializable)) {
                    Logger.logError("Content that is supposed to be transmitted over network must be serializable!", m_Content);
                    return;
                }
        super.setNetworkEvent(isNetwork);
    }
    
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        m_Name = oi.readUTF();
        m_Content = (Map<String, Object>)oi.readObject();
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeUTF(m_Name);
        out.writeObject(m_Content);
    }
    
    @Override
    public String toString() {
        return "MessageEvent name(" + m_Name + ") "
                + "content(" + (m_Content != null ? m_Content.toString() : null) + ") "
                + super.toString();
    }    
}
