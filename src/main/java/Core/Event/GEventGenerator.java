package Core.Event;

public interface GEventGenerator {
    /**
     * Passes the event handler to generator that acts as global event
     * pool to which generated events need to be sent.
     * 
     * @param handler main event pool.
     */
    public void setEventHandler(GEventHandler handler);
}
