package Core.Event;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class WindowGEvent extends GEvent {
    public static final int WINDOW_VISIBILITY = 0;
    public static final int WINDOW_RESIZED = 1;
    public static final int WINDOW_MOVED = 2;
    public static final int WINDOW_FOCUS = 3;


    private int m_Type;
    private boolean m_ShownFocused;
    private int m_XW;
    private int m_YH;

    /** Externalizable needs a public no-arg constructor to read the event back.
    */
    public WindowGEvent() {
        super();
    }

    /**
    * @param type type of Window event
    * @param value of window property
    */
    public WindowGEvent(int type, boolean value) {
        m_ShownFocused = value;
        m_Type = type;
        m_XW = 0;
        m_YH = 0;
    }

    /**
    * @param type type of Window event
    * @param first of window property
    * @param second of window property
    */
    public WindowGEvent(int type, int first, int second) {
        m_ShownFocused = false;
        m_Type = type;
        m_XW = first;
        m_YH = second;
    }

    /** get the type of this WindowGEvent
    * @return type
    */
    public final int getType() {
        return m_Type;
    }

    /** tells if window is focused
    * @return boolean of focus
    */
    public final boolean isFocused() {
        return m_ShownFocused;
    }

    /** gets the new width
    * @return width
    */
    public final int getNewWidth() {
        return m_XW;
    }

    /** get new height
    * @return height
    */
    public final int getNewHeight() {
        return m_YH;
    }

    /** tells if window is shown
    */
    public final boolean isShown() { return m_ShownFocused; }

    public final int getNewLocationX() {
        return m_XW;
    }

    public final int getNewLocationY() {
        return m_YH;
    }

    @Override
    public String toString() {
        String out = "WindowEvent type(";
        switch (this.m_Type) {
            case WINDOW_VISIBILITY:
                out += "visibility";
                break;
            case WINDOW_RESIZED:
                out += "resize";
                break;
            case WINDOW_MOVED:
                out += "moved";
                break;
            case WINDOW_FOCUS:
                out += "focus";
                break;
            default:
                out += "undefined";
                break;
        }
        out += ") ";

        switch (this.m_Type) {
            case WINDOW_VISIBILITY:
            case WINDOW_FOCUS:
                out += "value(" + this.m_ShownFocused + ") ";
                break;
            case WINDOW_RESIZED:
            case WINDOW_MOVED:
                out += "value(" + this.m_XW + ", " + this.m_YH + ") ";
                break;
            default:
                break;
        }

        out += super.toString();
        return out;
    }

    @Override
    public void writeExternal(ObjectOutput out)  throws IOException {
        super.writeExternal(out);
        out.writeInt(this.m_Type);
        out.writeBoolean(this.m_ShownFocused);
        out.writeInt(this.m_XW);
        out.writeInt(this.m_YH);
    }

    @Override
    public void readExternal(ObjectInput in)  throws IOException, ClassNotFoundException {
        super.readExternal(in);
        this.m_Type = in.readInt();
        this.m_ShownFocused = in.readBoolean();
        this.m_XW = in.readInt();
        this.m_YH = in.readInt();
    }

}
