/*
 * Turns AWT mouse, mouse-motion and wheel callbacks on a component into MouseGEvent objects and
 * passes each one to the current GEventHandler. makeSubscriptions attaches three anonymous
 * listeners, and each of them reads m_EventHandler when it fires. A handler set later through
 * setEventHandler therefore receives events from listeners that are already attached. AWT runs
 * these callbacks on its event dispatch thread.
 */
package Core.Event;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class MouseGEventGenerator implements GEventComponentListener, GEventGenerator {

    /**
     * Read on every callback rather than captured at subscription, so replacing it redirects all
     * existing subscriptions.
     */
    protected GEventHandler m_EventHandler;

    /** constructor
    * @param handler of generated events
    */
    public MouseGEventGenerator(GEventHandler handler) {
        m_EventHandler = handler;
    }

    /** subscribe GEventHandler to generation of mouse GEvents
    * @param component the component that will be listened to
    * @param fastMode tells if fast mode is activated
    */
    @Override
    public void makeSubscriptions(Component component, boolean fastMode) {
        // Each call adds fresh listener instances, so subscribing the same component twice
        // delivers every event twice.
        component.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicked, pressed and released events carry the button number from getButton;
                // enter, exit, drag and move use the constructor without a button.
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_CLICKED, e.getPoint(), e.getButton(), e.getWhen()));
            }

            @Override
            public void mousePressed(MouseEvent e) {
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_PRESSED, e.getPoint(), e.getButton(), e.getWhen()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_RELEASED, e.getPoint(), e.getButton(), e.getWhen()));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_ENTERED, e.getPoint(), e.getWhen()));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_EXITED, e.getPoint(), e.getWhen()));
            }

        });

        // Motion events are delivered through a separate listener, so they need their own
        // registration.
        component.addMouseMotionListener(new MouseMotionListener() {

            @Override
            public void mouseDragged(MouseEvent e) {
                // The point is in the component's coordinates.
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_DRAGGED, e.getPoint(), e.getWhen()));
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_MOVED, e.getPoint(), e.getWhen()));
            }
        });

        component.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // getPreciseWheelRotation is a double that can be fractional on high-resolution
                // wheels and is negative when the wheel turns up or away from the user.
                m_EventHandler.processEvent(new MouseGEvent(MouseGEvent.MOUSE_SCROLL, e.getPoint(), e.getPreciseWheelRotation(), e.getWhen()));
            }
        });
    }

    /** sets the GEventHandler which will listen to this generator
    * @param handler of generated events
    */
    @Override
    public void setEventHandler(GEventHandler handler) {
        // Takes effect at once for listeners that are already attached, because they look the
        // field up on each event.
        m_EventHandler = handler;
    }
}
