package Core.Event;

import java.awt.Component;

public interface GEventComponentListener {
    /**
     * Subscribes to local events.
     * 
     * This method is called in cases when an event handler needs to listen to local changes that
     * it's connected to, for example when key is pressed. So when that occurs, it needs to send
     * the event to the main event pool for processing.
     * 
     * @param component component whose events are listened to.
     * @param fastMode routine is being called as fast as possible, meaning that operations such as selective
     * blocking that can be costly should be left out on purpose.
     */
    public void makeSubscriptions(Component component, boolean fastMode);
}
