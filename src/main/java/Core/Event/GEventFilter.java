package Core.Event;

public interface GEventFilter {
    /**
     * Get the types of events that need to be monitored.
     * 
     * @return bit mask of the required {@link EventType} ids.
     */
    public int getRequiredEventSubscriptions();
    
    public enum EventType {
        NONE        (0,         null),
        MESSAGE     (1 << 0,    MessageGEvent.class),
        MOUSE       (1 << 1,    MouseGEvent.class),
        DEBUG       (1 << 2,    DebugGEvent.class),
        INTERACTION (1 << 3,    InteractionGEvent.class),
        KEYBOARD    (1 << 4,    KeyboardGEvent.class),
        WINDOW      (1 << 5,    WindowGEvent.class),
        ALL         (Integer.MAX_VALUE,  null);
        EventType(int id, Class<?> clazz) {
            this.clazz = clazz;
            this.id = id;
        }
        public final int id;
        public final Class<?> clazz;
    }
}
