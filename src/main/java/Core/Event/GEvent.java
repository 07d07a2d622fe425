package Core.Event;

import Loading.IdGenerator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents one game occurrence.
 * 
 * Base class for all types of events. All events should have a timestamp and id provided upon construction.
 * Events that have the same timestamp can be treated as simultaneous, depending on the timestamp precision which
 * should be sufficient so that it is not important whether one precedes the other. Every event can be sent over
 * network through its externalization methods.
 * 
 */
public abstract class GEvent implements Externalizable {
    /**
     * An ID of the client that sent this event.
     */
    private int m_ClientId;
    
    /**
     * Whether that event is a network event, or not.
     */
    private boolean m_NetworkEvent;
    
    /**
     * The timestamp of this event.
     */
    protected long m_Timestamp;
    
    /**
     * The ID of this event.
     */
    protected long m_Id;
    
    public GEvent() {
        this(System.currentTimeMillis());
    }
    
    public GEvent(long time) {
        // No client is known yet
        m_ClientId = -1;
        m_NetworkEvent = false;
        
        m_Timestamp = time;
        m_Id = IdGenerator.generate(GEvent.class);
    }
    
    /**
     * Get event's timestamp.
     * 
     * @return timestamp.
     */
    public long getTime() {
        return m_Timestamp;
    }
    
    /**
     * Get event's ID.
     * 
     * @return event's ID.
     */
    public long getId() {
        return m_Id;
    }
    
    /**
     * Set the ID of the client who sent this event.
     * 
     * @param id the new client ID.
     */
    public void setClient(int id) {
        m_ClientId = id;
    }
    
    /**
     * Get client that sent this event.
     * 
     * @return client ID.
     */
    public int getClient() {
        return m_ClientId;
    }
    
    /**
     * Whether the event is received from network.
     * 
     * @return true if the event is received from network, false otherwise.
     */
    public boolean isNetworkEvent() {
        return m_NetworkEvent;
    }
    
    /**
     * Mark whether the event is a network event.
     * 
     * @param isNetwork makes event network active or not.
     */
    public void setNetworkEvent(boolean isNetwork) {
        m_NetworkEvent = isNetwork;
    }
    
    @Override
    public String toString() {
        String out = "time(" + getTime() + ") ";
        out += "id(" + m_Id + ") ";
        out += m_NetworkEvent ? "network " : "";
        out += m_ClientId == -1 ? "" : "client(" + m_ClientId + ") ";   
        return out;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(m_Id);
        out.writeLong(m_Timestamp);
        out.writeBoolean(m_NetworkEvent);
        out.writeInt(m_ClientId);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        m_Id = in.readLong();
        m_Timestamp = in.readLong();
        m_NetworkEvent = in.readBoolean();
        m_ClientId = in.readInt();
    }
}
