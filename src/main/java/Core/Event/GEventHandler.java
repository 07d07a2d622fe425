package Core.Event;

import Core.Network.NetworkController;

import Testing.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * This class is the main event pool where all events occurring in the system end up.
 * 
 * This system is event sourcing kind of, such as an event database where all changes in the system are logged.
 * Every event that is generated in the system needs to be dropped into this pool. Generators use this
 * directly, and subscribers need to register to this pool through {@link #registerEventListener registerEventListener()}
 * method.
 * 
 */
public class GEventHandler extends Thread {

    /**
     * Stopping the thread.
     */
    private volatile boolean running = true;
    
    /**
     * List of listeners and editors that wait for events.
     */
    private final ArrayList<GEventListener> m_Listeners;
    
    /**
     * List of listeners that still need to be added to {@link #m_Listeners m_Listeners} variable. So when a listener needs to
     * be added to that list, it is pushed to this one and before the next event is dispatched, it is attached to the main one.
     */
    private final ArrayList<GEventListener> m_ListenersAdd;
    
    /**
     * Same rule as with {@link #m_ListenersAdd m_ListenersAdd}, only with removing. When a listener needs to be removed, it is
     * first registered here.
     */
    private final ArrayList<GEventListener> m_ListenersRemove;
    
    /**
     * Client ID taken from the received client ID message, -1 if none was received.
     */
    private int m_ClientId;
    
    /**
     * An event queue that keeps all the events that need to be processed.
     */
    private final PriorityQueue<GEvent> m_EventQueue;

    public GEventHandler() {
        m_Listeners = new ArrayList<>();
        m_ListenersAdd = new ArrayList<>();
        m_ListenersRemove = new ArrayList<>();
        m_ClientId = -1;
        
        // Events of the same millisecond keep the order they were made in, by their growing id.
        m_EventQueue = new PriorityQueue<>(20, (GEvent one, GEvent two) -> one.m_Timestamp != two.m_Timestamp
                ? Long.compare(one.m_Timestamp, two.m_Timestamp) : Long.compare(one.m_Id, two.m_Id));
    }
    
    /**
     * Send the event to processing.
     * 
     * An event is received and added to a queue for processing. When finished, it informs
     * the waiting thread that another event has arrived. Before the next event is dispatched,
     * the listener list is updated if any were added or removed.
     * 
     * @param event event to process.
     */
    public final void processEvent(GEvent event) {
        synchronized (m_EventQueue) {
            m_EventQueue.add(event);
            m_EventQueue.notify();
        }
    }
    
    /**
     * Register a new event listener.
     * 
     * The listener will be notified from this moment on for every event stored in the event queue. If the listener was
     * registered to be removed, that action is revoked.
     * 
     * @param listener listener to register.
     */
    public final void registerEventListener(GEventListener listener) {
        synchronized (m_ListenersRemove) {
            synchronized (m_ListenersAdd) {
                synchronized (m_Listeners) {
                    if (!m_Listeners.contains(listener) && !m_ListenersAdd.contains(listener))
                        m_ListenersAdd.add(listener);
                    if (m_ListenersRemove.contains(listener))
                        m_ListenersRemove.remove(listener);
                }
            }
        }
    }
    
    /**
     * Remove an event listener.
     * 
     * The listener is marked for removal. If the listener was waiting to be added to the
     * active list, that action is revoked.
     * 
     * @param listener listener to remove.
     */
    public final void deregisterEventListener(GEventListener listener) {
        synchronized(m_ListenersRemove) {
            synchronized (m_ListenersAdd) {
                synchronized (m_Listeners) {
                    if (!m_ListenersRemove.contains(listener))
                        m_ListenersRemove.add(listener);
                    if (m_ListenersAdd.contains(listener))
                        m_ListenersAdd.remove(listener);
                }
            }
        }
    }
    
    /**
     * Stops the thread gracefully.
     * 
     * If the event queue is empty, it interrupts any waiting on event queue, then ends the
     * execution of the thread.
     */
    public final void kill() {
        running = false;
        synchronized (m_EventQueue) {
            if (m_EventQueue.isEmpty())
                this.interrupt();
        }
    }
    
    /**
     * Every client upon receiving their ID will get a message containing that ID.
     * 
     * If that message is received, get the ID and deduce that this is a network game.
     * 
     * @param event event to check.
     * @return true if the event contains client ID, false otherwise.
     */
    private boolean checkClientId(GEvent event) {
        // Given id is always positive, negative is default.
        if (m_ClientId > 0)
            return false;
        if (!(event instanceof MessageGEvent))
            return false;
        MessageGEvent mEvent = (MessageGEvent)event;
        if (!NetworkController.ID_MESSAGE.equals(mEvent.getName()))
            return false;
        if (!(mEvent.getContent() instanceof Number)) {
            Logger.logWarning("Wrong format of client ID message!", mEvent);
            return false;
        }
        m_ClientId = ((Number)mEvent.getContent()).intValue();
        Logger.logInfo("Client ID set to " + m_ClientId + "!");
        return true;
    }
    
    @Override
    public void run() {
        this.running = true;
        Queue<GEvent> responseQueue = new LinkedList<>();
        while (this.running) {
            GEvent event;
            synchronized (m_EventQueue) {
                if (m_EventQueue.isEmpty()) {
                    try {
                        m_EventQueue.wait();
                    }
                    catch (InterruptedException ex) {
                    }
                    // Any wakeup, spurious or not, checks running and the queue again.
                    continue;
                }
                event = m_EventQueue.poll();
                // Take the client ID if this is the client ID message
                checkClientId(event);
                // May not be set if generated in the middle of the game
                if (event.getClient() == -1 && m_ClientId != -1)
                    event.setClient(m_ClientId);
            }
            synchronized (m_ListenersRemove) {
                synchronized (m_ListenersAdd) {
                    synchronized (m_Listeners) {
                        for (GEventListener registered : m_ListenersAdd)
                            m_Listeners.add(registered);
                        for (GEventListener deregistered : m_ListenersRemove)
                            m_Listeners.remove(deregistered);
                        m_ListenersAdd.clear();
                        m_ListenersRemove.clear();
                        for (GEventListener listener : m_Listeners) {
                            listener.processEvent(event, responseQueue);
                        }
                    }
                }
            }
            
            while (!responseQueue.isEmpty()) {
                processEvent(responseQueue.poll());
            }
        }
    }
}
