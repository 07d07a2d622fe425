package Core.Event;

import java.util.Queue;

/**
 * General event listener interface.
 * 
 * The listener and editors need to implement this method if they want executors
 * below them to be able to notify them about events. So for example, if some
 * rule changes in the database, it needs to notify the executor that it has.
 * This system is important in this particular case because it allows separation
 * of responsibilities for different components, all of which need to receive those
 * events for which they are interested.
 * 
 */
public interface GEventListener {
    /**
     * Method that tries to handle an event that is occurring. It cannot alter the
     * flow of a current event, but it can cancel it or create additional events.
     * Since it passed to multiple listeners, it cannot be something that may reappear
     * more times per event processing cycle like system I/O THAT IS PROCESSED SYNCHRONOUSLY.
     * If system I/O is required, then a secondary thread needs to be created which will
     * generate new events.
     * 
     * @param event the current event that is being processed.
     * @param responseEventQueue the queue which is passed for fast processing of
     * new events in addition to normal handling. This queue is emptied when all of
     * the listeners process some event, and then all of those events are sent to 
     * normal event handling. This is useful for example when user interaction is,
     * detected, and also another type of interaction. They cannot be combined into
     * one event because that would over complicate other listeners, and one is created
     * as an addition.
     * @return true if this event is active or not. For example, if we send a mouse click
     * event to a scene element that is not visible, it is possible that the graph did not
     * process it, but an editor should. As a result, the editor will clear the event, denoting
     * that it is now completely gone.
     */
    public boolean processEvent(GEvent event, Queue<GEvent> responseEventQueue);
}
