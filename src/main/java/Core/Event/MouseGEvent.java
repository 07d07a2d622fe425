package Core.Event;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents mouse button press and release, mouse movement, and mouse wheel events.
 * 
 * The values for type are held inside this class, along with information about
 * coordinates of the action and value (for wheel and buttons).
 * 
 */
public class MouseGEvent extends GEvent {
    
    public static final int MOUSE_MOVED = 0;
    public static final int MOUSE_SCROLL = 1;
    public static final int MOUSE_PRESSED = 2;
    public static final int MOUSE_RELEASED = 3;
    public static final int MOUSE_DRAGGED = 4;
    public static final int MOUSE_CLICKED = 5;
    public static final int MOUSE_ENTERED = 6;
    public static final int MOUSE_EXITED = 7;
    
    private int m_Type;
    private final Point m_Position;
    private double m_Value;
    
    private boolean m_Obstructed = false;
    
    /**
     * Externalizable needs a public no-arg constructor to read the event back.
     */
    public MouseGEvent() {
        super();
        m_Position = new Point();
    }
    
    /**
     * Constructs an event without a value, for example when mouse is moved.
     * 
     * @param type event type.
     * @param position mouse position.
     * @param time event timestamp.
     */
    public MouseGEvent(int type, Point position, long time) {
        super(time);
        m_Position = new Point();
        m_Type = type;
        m_Position.setLocation(position);
        m_Value = 0;
    }
    
    /**
     * Constructs an event with a value, for example when mouse wheel is scrolled or button pressed.
     * 
     * @param type event type.
     * @param position mouse position.
     * @param value scroll amount or button.
     * @param time event timestamp.
     */
    public MouseGEvent(int type, Point position, double value, long time) {
        super(time);
        m_Position = new Point();
        m_Type = type;
        m_Position.setLocation(position);
        m_Value = value;
    }
    
    public final int getType() {
        return m_Type;
    }
    
    public final Point getPosition() {
        return m_Position;
    }
    
    public final double getScroll() {
        return m_Value;
    }

    public final int getButton() {
        return (int)m_Value;
    }
    
    /**
     * Get whether this event was obstructed, meaning
     * that it didn't hit the mouse sensitive node.
     * 
     * @return true if the event was obstructed, false otherwise.
     */
    public final boolean isObstructed() {
        return m_Obstructed;
    }
    
    /**
     * Make this event obstructed.
     * 
     * There is no way of nullifying the obstruction, as it can only
     * be overwritten.
     */
    public final void setObstructed() {
        m_Obstructed = true;
    }

    @Override
    public String toString() {
        String out = "MouseEvent type(";
        switch(m_Type) {
            case MOUSE_MOVED:
                out += "mouse moved";
                break;
            case MOUSE_SCROLL:
                out += "mouse scrolled";
                break;
            case MOUSE_PRESSED:
                out += "mouse pressed";
                break;
            case MOUSE_RELEASED:
                out += "mouse released";
                break;
            case MOUSE_DRAGGED:
                out += "mouse dragged";
                break;
            case MOUSE_CLICKED:
                out += "mouse clicked";
                break;
            case MOUSE_ENTERED:
                out += "mouse entered";
                break;
            case MOUSE_EXITED:
                out += "mouse exited";
                break;
            default:
                out += "undefined";
                break;
        }
        out += ") ";
        out += "position(" + m_Position.x + ", " + m_Position.y + ") ";
        out += "value(" + m_Value + ") ";
        out += super.toString();
        return out;
    }
    
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(m_Type);
        out.writeObject(m_Position);
        out.writeDouble(m_Value);
    }
    
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        m_Type = oi.readInt();
        m_Position.setLocation((Point)oi.readObject());
        m_Value = oi.readDouble();
    }
}
