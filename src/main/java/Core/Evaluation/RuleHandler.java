package Core.Evaluation;

import Core.Event.DebugGEvent;
import Core.Event.GEvent;
import Core.Event.GEventFilter;
import Core.Event.GEventHandler;
import Core.Event.GEventListener;
import Core.Network.NetworkController;
import Core.Registry;

import GUI.Scene;

import Testing.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Stores and executes all {@link State} entities and their respective {@link RuleSet} rule sets,
 * that are to be registered
 * (and consequently - executed) in given point of the execution of game.
 * Acts as a top interface between application and evaluation module.
 */
public class RuleHandler implements GEventListener
{
    
    /**
     * There is a possible obstacle that can unexpectedly happen while traversing and executing states
     * - state is exited within the execution of another state or its rule set.
     * To handle this situation, we implemented an interruption throwable, that can be thrown
     * by an exit state method and, therefore, stop the state traversal from continuing for the
     * given event processing.
     */
    public class StateExecutionInterrupted extends RuntimeException
    {
        /**
         * Inner class, so it is created from a RuleHandler instance; exitState throws it only when
         * the exited state is the one whose rule sets are running.
         */
        public StateExecutionInterrupted(String name)
        {
            super("State execution was interrupted by transition! ("+ name + ")");
        }
    }
    
    /**
     * Registry, where data pieces for evaluation purposes can be stored & retrieved,
     * sharing them with all system modules that register
     */
    private Registry m_Registry;
    
    /**
     * Curently used scene of the application
     */
    private Scene m_Scene;
    
    private GEventHandler m_EventHandler;
    
    private NetworkController m_NetworkController;

    /**
     * Lookup by state name; registering another state under the same name replaces the wrapper.
     */
    private final Map<String, StateWrapper> m_RegisteredStates;
    
    /**
     * Order of processing: every event reaches states in the order they were registered.
     */
    private final List<String> m_RegisterOrder;
    
    /**
     * Names of states whose setup has run and whose teardown has not; only these receive events.
     */
    private final Set<String> m_ActiveStates;
    
    /**
     * Wrappers entered without forced start; their setup runs after the current state has finished
     * the event being processed.
     */
    private final List<StateWrapper> m_PendingSetup;
    
    /**
     * Name of the state whose rule sets are running; exitState compares against it to decide
     * whether to interrupt. It is null outside a state's processing.
     */
    private String m_ProcessedState;

    public RuleHandler()
    {
        m_Registry = null;
        m_Scene = null;
        m_EventHandler = null;
        m_NetworkController = null;
        m_RegisteredStates = new HashMap<>();
        m_RegisterOrder = new ArrayList<>();
        m_ActiveStates = new HashSet<>();
        m_PendingSetup = new ArrayList<>();
        m_ProcessedState = null;
    }

    @Override
    public synchronized boolean processEvent(GEvent event, Queue<GEvent> responseQueue)
    {
        // Stays 0 when no event type class matches, which is treated as an unrecognized event.
        int id = 0;
        
        for (GEventFilter.EventType type : GEventFilter.EventType.values())
        {
            if (null == type.clazz)
                continue;
            
            // The first type in enum order whose class accepts the event wins, so an event
            // matching several types maps to the one declared first.
            if (type.clazz.isInstance(event))
            {   
                id = type.id;
                break;
            }
        }
        
        if (0 == id)
        {
            Logger.logError("Not recognized event type!", event);
            return false;
        }
        
        //iterate through all registered states IN the ORDER OF ENTRY to the system
        //we need to check whether the processed state is active at the time of processing
        //first, since the current state could have already been removed from the system
        //by the active state processed earlier
        for (String name: new ArrayList<>(m_RegisterOrder))
        {
            // Checked on every step, so a state exited earlier in this same pass is already
            // skipped for the current event.
            if (!m_ActiveStates.contains(name))
            {
                continue;
            }

            // Set before processing so that exiting this same state from inside its rule sets is
            // recognized as an interruption.
            m_ProcessedState = name;
            
            try
            {
                StateWrapper wrapper = m_RegisteredStates.get(name);
                wrapper.processEvent(event, id);
            }
            catch (StateExecutionInterrupted e)
            {
                //we ignore the interruption that occured, as it is just a way
                //to interrupt state execution, in case the state has been exited
            }
            m_ProcessedState = null;

            /**
             * In case some new states were requested through the calls of enter state
             * in some of the active rule sets, we set them up now.
             */
            if (!m_PendingSetup.isEmpty())
            {
                // Pending states run setup with the current event and become active here, so a
                // pending state later in registration order also receives this same event in the
                // current pass.
                while (!m_PendingSetup.isEmpty())
                {
                    // Entered as a forced start, so a state asked for twice, or started
                    // meanwhile, is not set up again.
                    enterState(m_PendingSetup.remove(0).getName(), event);
                }
            }
        }

        // Always false, however many states handled the event.
        return false;
    }
    
    public void enterState(String name, GEvent initiator)
    {
        enterState(name, initiator, true);
    }
    
    /**
     * Enters the state with provided name.
     * @param forceStart Set the state to be started immediately or, in case of FALSE, add it
     * to pending list, to start on the next processing pass.
     * As setup is called even to the active rule sets, this is strongly
     * advised in all cases but forced setup
     */
    public void enterState(String name, GEvent initiator, boolean forceStart)
    {
        // Entering an active state only logs a warning, so setup does not run again for a state
        // that is already active.
        if (m_ActiveStates.contains(name))
        {
            Logger.logWarning("Attempting to enter active state! ("+ name + ")");
            return;
        }
        
        if (!m_RegisteredStates.containsKey(name))
        {
            Logger.logError("Attempting to enter undefined state! ("+ name + ")");
            return;
        }
        
        //we look for requested state
        StateWrapper wrapper = m_RegisteredStates.get(name);
        
        //if we want to start the state immediately, we run it separately
        if (forceStart)
        {
            // Forced start runs setup right away with the given initiator. With forceStart false
            // the initiator is not kept, and setup later receives whatever event is being
            // processed at that time.
            wrapper.setup(initiator);
            m_ActiveStates.add(name);
        }
        //if we do not want to force the start of state quite yet, we
        //keep it ready to run as soon as possible
        else
        {
            m_PendingSetup.add(wrapper);
        }
    }

    /**
     * Initialize setup of all active states without initiator.
     * Should be used only in cases, when no other event is available.
     */
    public void forceStatesSetup()
    {
        // Runs setup again on states that are already active; inactive and pending states are
        // skipped.
        for (String name: new ArrayList<>(m_RegisterOrder))
        {
            if (!m_ActiveStates.contains(name))
            {
                continue;
            }

            StateWrapper wrapper = m_RegisteredStates.get(name);
            wrapper.setup(new DebugGEvent("FORCE_SETUP", null));
        }
    }

    /**
     * Starts teardown procedure on given state, associated with given initiator.
     * The initiator can be some event being processed somewhere in the execution sequence
     * of the element tree under some of the currently active rule sets.
     * In this case, exception is thrown to stop all further processing.
     */
    public void exitState(String name, GEvent initiator)
    {
        //we check whether the given state is registered
        if (!m_RegisteredStates.containsKey(name))
        {
            Logger.logWarning("Attempting to exit non-registered state! ("+ name + ")");
            return;
        }
        
        if (!m_ActiveStates.contains(name))
        {
            Logger.logWarning("Attempting to exit non-active state! ("+ name + ")");
            return;
        }
        
        //request the proper wrapper and call teardown process with the initiator event
        //since the setup has already took place, we consider the state active even during
        //teardown
        StateWrapper wrapper = m_RegisteredStates.get(name);
        // Teardown runs before removal from the active set, so teardown rule sets still see this
        // state as active.
        wrapper.teardown(initiator);
        
        m_ActiveStates.remove(name);

        //if we ended up in some of the active rule set elements in the state being exitted
        if (name.equals(m_ProcessedState))
            throw new StateExecutionInterrupted(name);
    }
    
    /**
     * Registers given State object into this controller.
     * Once registered, the state is responsible for all of its rule sets to inform the controller
     * about all the event types it wishes to receive.
     */
    public synchronized void registerState(State state)
    {
        if (null == state)
            return;
        
        // Registration fixes the processing order; the state is not made active here.
        if (!m_RegisteredStates.containsKey(state.getName()))
            m_RegisterOrder.add(state.getName());
        m_RegisteredStates.put(state.getName(), new StateWrapper(state));
        
        //ensuring all rule sets in all state's lists know their causation
        for (State.ListType type : State.ListType.values())
        {
            // UNKNOWN is skipped because getList logs an error and returns null for it.
            if (type.equals(State.ListType.UNKNOWN))
                continue;
            
            for (RuleSet set : state.getList(type))
            {
                // Each rule set needs the handler so its elements can enter and exit states and
                // reach the scene.
                set.setRuleHandler(this);
            }
        }
    }
    
    /**
     * Register registry object.
     * Others can use it through getter.
     */
    public void setRegistry(Registry registry)
    {
        m_Registry = registry;
    }
    
    /**
     * Register scene object used in the application.
     * Others can use it through getter.
     */
    public void setScene(Scene scene)
    {
        m_Scene = scene;
    }
    
    /**
     * Register event handler used in the application.
     * Others can use it through getter.
     */
    public void setEventHandler(GEventHandler handler)
    {
        m_EventHandler = handler;
        // Registers this handler as a listener so events reach processEvent; a null handler fails
        // here.
        handler.registerEventListener(this);
    }
    
    /**
     * @return Registry instance held by this rule handler object to be shared
     * with all who ask for access. Can be null.
     */
    public Registry getRegistry()
    {
        return m_Registry;
    }
    
    /**
     * @return Scene instance held by this rule handler object to be shared
     * with all who ask for access. Can be null.
     */
    public Scene getScene()
    {
        return m_Scene;
    }
    
    public GEventHandler getEventHandler()
    {
        return m_EventHandler;
    }
    
    public NetworkController getNetworkController()
    {
        return m_NetworkController;
    }
    
    public void setNetworkController(NetworkController network)
    {
        m_NetworkController = network;
    }
    
    public Set<String> getActiveStates()
    {
        // A copy, so callers cannot change which states are active.
        return new HashSet<>(m_ActiveStates);
    }
    
    public String getCurrentlyProcessed()
    {
        return m_ProcessedState;
    }
    
    /**
     * Class that holds transition and active rule sets of given state
     * under one wrapper, simply mapping all their subscriptions to event types.
     * Wrappers can be used to modify state lists and reacting to events,
     * keeping the true states (without the mapping) only serving as a collection
     * holder
     */
    private class StateWrapper 
    {
        /**
         * Keyed by single event type id; the same rule set can appear under several keys.
         */
        private final Map<Integer, List<RuleSet>> m_Listening;
        private final State m_State;
        
        public StateWrapper(State state)
        {
            m_Listening = new HashMap<>();
            m_State = state;
            
            // Only ACTIVE rule sets are mapped, and only once when the wrapper is built, so rule
            // sets added to ACTIVE after registration receive no events. SETUP and TEARDOWN lists
            // are read live.
            for (RuleSet ruleset : state.getList(State.ListType.ACTIVE))
            {
                int id = ruleset.getRequiredEventSubscriptions();
                
                if (id == GEventFilter.EventType.NONE.id)
                {
                    Logger.logWarning("Ruleset that does not listen to any events was encountered"
                            + " in state '" + state.getName() + "'!", ruleset);
                    continue;
                }
                
                for (GEventFilter.EventType type : GEventFilter.EventType.values())
                {
                    // Each subscribed type gets its own entry: for a subscription of A.id | B.id
                    // the rule set is listed under A.id and under B.id. ALL is never used as a
                    // key.
                    if (((id & type.id) != 0) && !type.equals(GEventFilter.EventType.ALL))
                    {
                        List<RuleSet> list = m_Listening.get(type.id);
                        
                        if (null == list)
                        {
                            list = new ArrayList<>();
                            m_Listening.put(type.id, list);
                        }
                        
                        list.add(ruleset);
                    }
                }
            }
        }
        
        public void processEvent(GEvent event, int type)
        {
            // No entry means no active rule set of this state subscribed to this type.
            List<RuleSet> list = m_Listening.get(type);

            if (null == list)
                return;

            for (RuleSet ruleset : list)
            {
                ruleset.process(event);
            }
        }
        
        public String getName()
        {
            return m_State.getName();
        }
        
        public void setup(GEvent event)
        {
            for (RuleSet ruleSet : m_State.getList(State.ListType.SETUP))
            {
                ruleSet.process(event);
            }
        }
        
        public void teardown(GEvent event)
        {
            for (RuleSet ruleSet : m_State.getList(State.ListType.TEARDOWN))
            {
                ruleSet.process(event);
            }
        }
    }
}
