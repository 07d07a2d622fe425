package Core.Event;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Auxiliary class that sends keyboard events to the event handler.
 * 
 * This connector passes the events further to the handler from GUI modules
 * to the editors and processors. The reason for this is because network connected machines
 * need to send these events to other machines that might not have this module
 * and as such cannot receive these events directly.
 * 
 */
public class KeyboardGEventGenerator implements GEventComponentListener, GEventGenerator {

    protected GEventHandler m_EventHandler;
    
    public KeyboardGEventGenerator(GEventHandler handler) {
        m_EventHandler = handler;
    }
    
    @Override
    public void makeSubscriptions(Component component, boolean fastMode) {
        component.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                m_EventHandler.processEvent(new KeyboardGEvent(e.getKeyChar(),e.getWhen()));
            }

            @Override
            public void keyPressed(KeyEvent e) {
                m_EventHandler.processEvent(new KeyboardGEvent(KeyboardGEvent.KEY_PRESSED, e.getKeyCode(), e.getKeyLocation(), e.getWhen()));
            }

            @Override
            public void keyReleased(KeyEvent e) {
                m_EventHandler.processEvent(new KeyboardGEvent(KeyboardGEvent.KEY_RELEASED, e.getKeyCode(), e.getKeyLocation(), e.getWhen()));
            }
        });
    }

    @Override
    public void setEventHandler(GEventHandler handler) {
        m_EventHandler = handler;
    }
}
