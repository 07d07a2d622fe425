/*
 * Holds one key action. Pressed and released events carry a key code and location, and typed
 * events carry only a character. toString picks the fields to show from the type. The external
 * form writes type, code, char and location after the base fields, and readExternal reads them
 * back in that same order.
 */
package Core.Event;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class KeyboardGEvent extends GEvent {
    
    /**
     * These values are compared with m_Type in toString, so other values print as "undefined".
     */
    public static final int KEY_PRESSED = 0;
    public static final int KEY_RELEASED = 1;
    public static final int KEY_TYPED = 2;
    
    private int m_Type;
    private int m_KeyCode;
    private char m_KeyChar;
    private int m_Location;
    
    /**
     * Externalizable needs a public no-arg constructor to read the event back.
     */
    public KeyboardGEvent() {
        super();
    }
    
    public KeyboardGEvent(int type, int keyCode, int location, long time) {
        super(time);
        this.m_Type = type;
        this.m_KeyCode = keyCode;
        // Pressed and released events carry no character, so it is set to 0.
        this.m_KeyChar = 0;
        this.m_Location = location;
    }
    
    public KeyboardGEvent(char keyChar, long time) {
        super(time);
        this.m_Type = KeyboardGEvent.KEY_TYPED;
        // A typed event has no key code or location, so both are 0.
        this.m_KeyCode = 0;
        this.m_KeyChar = keyChar;
        this.m_Location = 0;
    }
    
    public final int getType() {
        return m_Type;
    }
    
    public final int getKeyCode() {
        return m_KeyCode;
    }
    
    public final char getKeyChar() {
        return m_KeyChar;
    }
    
    public final int getLocation() {
        return m_Location;
    }
    
    @Override
    public String toString() {
        String out = "KeyboardEvent type(";
        switch(this.m_Type) {
            case KEY_PRESSED:
                out += "pressed";
                break;
            case KEY_RELEASED:
                out += "released";
                break;
            case KEY_TYPED:
                out += "typed";
                break;
            default:
                out += "undefined";
                break;                    
        }
        out += ") ";
        // Only the fields that mean something for the type are printed: code, location and key
        // text for pressed and released, the character for typed, and none for an unknown type.
        switch(this.m_Type) {
            case KEY_PRESSED:
            case KEY_RELEASED:
                out += "keyCode(" + m_KeyCode + ") "
                        + "keyLocation(" + m_Location + ") "
                        + "keyDescription(" + KeyEvent.getKeyText(m_KeyCode) +") ";
                break;
            case KEY_TYPED:
                out += "keyChar(" + m_KeyChar + ") ";
                break;
            default:
                break;                    
        }
        out += super.toString();
        return out;
    }
    
    @Override
    public void writeExternal(ObjectOutput oo) throws IOException {
        // The write order must stay in step with readExternal, or fields would be read into the
        // wrong members.
        super.writeExternal(oo);
        oo.writeInt(m_Type);
        oo.writeInt(m_KeyCode);
        oo.writeChar(m_KeyChar);
        oo.writeInt(m_Location);
    }
    
    @Override
    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        super.readExternal(oi);
        m_Type = oi.readInt();
        m_KeyCode = oi.readInt();
        m_KeyChar = oi.readChar();
        m_Location = oi.readInt();
    }
}
