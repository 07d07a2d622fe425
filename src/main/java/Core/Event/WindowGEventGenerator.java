/*
 * Turns AWT component and focus callbacks into WindowGEvent objects and forwards each one to the
 * current GEventHandler. Resize and move events carry two ints that are read from the component
 * when the event fires. Visibility and focus events carry a boolean, and their int fields stay 0.
 * Listeners read m_EventHandler on each callback, so setEventHandler redirects subscriptions that
 * are already attached.
 */
package Core.Event;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class WindowGEventGenerator implements GEventComponentListener, GEventGenerator {

    /**
     * Looked up on each callback, not captured when listeners are added.
     */
    protected GEventHandler m_EventHandler;

    /** constructor
    * @param handler of generated events to be processed
    */
    public WindowGEventGenerator(GEventHandler handler) {
        m_EventHandler = handler;
    }

    /** subscribe component to WindowGEvent generator
    * @param component that shall generate events
    * @param fastMode whether the fast response is needed
    */
    @Override
    public void makeSubscriptions(Component component, boolean fastMode) {
        component.addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
                // The size is read from the component at callback time, so it reflects the size
                // current when the event is handled.
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_RESIZED, e.getComponent().getWidth(), e.getComponent().getHeight()));
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                // getLocation is relative to the parent's coordinate space, or to the screen for a
                // top-level window.
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_MOVED, e.getComponent().getLocation().x, e.getComponent().getLocation().y));
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // Shown and hidden map to one type; the boolean tells them apart, and getNewWidth
                // and getNewHeight return 0 for these events.
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_VISIBILITY, true));
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_VISIBILITY, false));
            }

        });

        // Focus events use the same boolean constructor, so isFocused and isShown both read the
        // one flag.
        component.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_FOCUS, true));
            }
            @Override
            public void focusLost(FocusEvent e) {
                m_EventHandler.processEvent(new WindowGEvent(WindowGEvent.WINDOW_FOCUS, false));
            }
        });
    }

    @Override
    public void setEventHandler(GEventHandler handler) {
        // Calling makeSubscriptions again is not needed, because existing listeners read this
        // field each time they fire.
        m_EventHandler = handler;
    }
}
