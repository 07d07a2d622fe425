package Core.Evaluation;

import Core.Event.GEventFilter;

import Testing.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class representing a state of the game.
 * States are represented by a name, mapping to a list
 * of {@link RuleSet} rule sets, that they need to execute to perform
 * changes designated inside graph scene, i.e., building up the menu,
 * opening a flow of the map to the player, responding to player's input...
 * The application knows states by their names, therefore, the name given to the state
 * should be unique among other states.
 * States can be registered inside a central {@link RuleHandler} rule handler object,
 * to process them and choose to execute state-designated rule sets.
 * These rules are motivated by game control events of nature predefined 
 * in the {@link Core.Event} module.
 */
public class State implements GEventFilter
{

    /**
     * Area to store the rule sets that define the state's changes to scene
     * when the given state is active.
     */
    private final List<RuleSet> m_ActiveRules;

    /**
     * Area to place the rule sets that must be run
     * before the rules for the given state come into play,
     * in order to thus set up the requirements for them to function.
     */
    private final List<RuleSet> m_SetUpRuleSets;

    /**
     * Area to store the rule sets that must be run in order to fade this state out
     * of its parent state. Setting of these rules is completely optional.
     */
    private final List<RuleSet> m_TearDownRuleSets;

    public static enum ListType 
    {
        /**
         * The names are lowercase and get lowercases its input before comparing, so "Setup" and
         * "SETUP" both map to SETUP.
         */
        ACTIVE("active"), SETUP("setup"), TEARDOWN("teardown"), UNKNOWN("unknown");
        
        private final String name;
        
        private ListType(String name)
        {
            this.name = name;
        }
        
        public static ListType get(String name)
        {
            // Null or unmatched names map to UNKNOWN instead of failing.
            if (null == name)
                return ListType.UNKNOWN;
            
            for (ListType type : ListType.values())
            {
                if (type.name.equals(name.toLowerCase()))
                    return type; 
            }
                
            return ListType.UNKNOWN;
        }
    }
    
    /**
     * Name of the state, through which it is identifiable
     * for the rule handler.
     */
    private final String name;

    public State(String name)
    {
        this.name = name;
        this.m_ActiveRules = new ArrayList<>();
        this.m_SetUpRuleSets = new ArrayList<>();
        this.m_TearDownRuleSets = new ArrayList<>();
    }

    /**
     * Maps provided type to the list that is to be returned.
     * The list can be then modified to function properly
     * as required by the state
     * @param type Type of the list to choose
     * @return Returns the list designated to hold the rule sets with
     * respect to the state's role in the graph scene manipulation process.
     */
    public List<RuleSet> getList(ListType type)
    {
        // Returns the live list, not a copy. A null type throws NullPointerException at the
        // switch.
        switch (type)
        {
            case ACTIVE:
                return m_ActiveRules;
            case SETUP:
                return m_SetUpRuleSets;
            case TEARDOWN:
                return m_TearDownRuleSets;
            // UNKNOWN yields null, so callers must skip it, as RuleHandler.registerState does.
            default:
                Logger.logError("Unknown list type for state selected!", type);
                return null;
        }
    }

    /**
     * Adds the given rule set to the selected list type,
     * if valid.
     */
    public void addRuleSet(RuleSet ruleSet, ListType type)
    {
        switch (type)
        {
            case ACTIVE:
                m_ActiveRules.add(ruleSet);
                break;
            case SETUP:
                m_SetUpRuleSets.add(ruleSet);
                break;
            case TEARDOWN:
                m_TearDownRuleSets.add(ruleSet);
                break;
            // Rule sets given with UNKNOWN are dropped after logging.
            default:
                Logger.logError("Unknown list type for state selected!", type);
                return;
        }

    }
    
    public String getName()
    {
        return name;
    }
    
    @Override
    public int getRequiredEventSubscriptions()
    {
        // Only ACTIVE rule sets contribute; setup and teardown rule sets run on entry and exit,
        // not on subscribed events. With no active rule sets the result is NONE.id.
        int id = EventType.NONE.id;
        
        for (RuleSet active : m_ActiveRules)
        {
            id |= active.getRequiredEventSubscriptions();
        }
        
        return id;
    }
}
