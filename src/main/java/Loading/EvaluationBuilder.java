/*
 * Turns JAXB-bound XML data into runtime objects: trees of rules, actions and groups, rule sets,
 * states with setup, active and teardown lists, and nested registry items. Each build overload
 * handles one input type, and the higher ones call the lower ones: a state builds its rule sets, a
 * rule set builds its elements, and groups recurse into their children. Rule and action classes
 * are found by name through EvaluationClassLoader. Invalid pieces are logged and skipped rather
 * than aborting, so a result can be partial.
 */
package Loading;

import Core.Evaluation.EvaluationElement;
import Core.Evaluation.GroupElement;
import Core.Evaluation.RuleSet;
import Core.Evaluation.State;
import Core.RegistryItem;

import Testing.Logger;

import generated.Evaluation.XAction;
import generated.Evaluation.XEvaluationElement;
import generated.Evaluation.XGroupElement;
import generated.Evaluation.XRegistryItem;
import generated.Evaluation.XRegistryList;
import generated.Evaluation.XRegistryMap;
import generated.Evaluation.XRule;
import generated.Evaluation.XRuleSet;
import generated.Evaluation.XState;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.bind.JAXBElement;

public class EvaluationBuilder
{

    /**
     * Returns operation taken by GroupElement from an xml element
     * representing one.
     * @param xElement Element to get operation from.
     * @return Operation represented by xElement or null if the operation
     * value of xElement is invalid.
     */
    private static GroupElement.LogicOperation getOperation(
            XEvaluationElement xElement)
    {
        // The cast holds because the only caller invokes this method from the XGroupElement branch
        // of build.
        String operation = ((XGroupElement) xElement).getOperation();
        GroupElement.LogicOperation op = GroupElement.LogicOperation.get(
                operation);

        // A missing operation and UNKNOWN both become null, so the caller never calls setOperation
        // and the group keeps the operation it was created with.
        if (op == null ||
            GroupElement.LogicOperation.UNKNOWN.equals(op))
        {
            Logger.logWarning("Invalid operation value registered!" +
                              " (" + operation + ")", xElement);

            op = null;
        }

        return op;
    }

    /**
     * Create the structure out of a single load data object.
     * In case there is invalid data passed this function
     * returns null.
     * @param xElement Data to use for constructing loaded
     * class and building the structure.
     * @return The finished structure or null.
     */
    public static EvaluationElement build(XEvaluationElement xElement)
    {
        if (xElement instanceof XGroupElement)
        {
            GroupElement group = new GroupElement();

            // Children are built recursively first. Any child that builds to null is dropped, so
            // one invalid child does not invalidate the group.
            for (JAXBElement<? extends XEvaluationElement> jaxbElement :
                                    ((XGroupElement) xElement).getElement())
            {
                XEvaluationElement innerElement = jaxbElement.getValue();
                EvaluationElement contentElement = build(innerElement);

                if (contentElement != null)
                {
                    group.add(contentElement);
                }
            }

            GroupElement.LogicOperation op = getOperation(xElement);

            if (op != null)
            {
                group.setOperation(op);
            }

            // Parameters are applied last, after the children and the operation have been set on
            // the group.
            group.construct(xElement.getParam());

            return group;
        }

        // The class name is only needed for leaf elements; the group branch above never reads it.
        final String className = xElement.getClazz();

        if (className == null)
        {
            Logger.logError("Evaluation element without defined class encountered!",
                            xElement);

            return null;
        }

        EvaluationElement element = null;

        // An element that is neither an XRule nor an XAction leaves element null, so it returns
        // null below, just as a failed class load does.
        if (xElement instanceof XRule)
        {
            element = EvaluationClassLoader.getEvaluationElementInstance(
                    className,
                    EvaluationClassLoader.ClassType.RULE);
        }
        else if (xElement instanceof XAction)
        {
            element = EvaluationClassLoader.getEvaluationElementInstance(
                    className,
                    EvaluationClassLoader.ClassType.ACTION);
        }

        if (element == null)
        {
            return null;
        }

        element.construct(xElement.getParam());

        return element;
    }

    /**
     * Creates single ruleset and loads it with corresponding structures.
     * In this functions all the constructed elements are wrapped in
     * RuleSet object and returned.
     *
     * @param xRuleSet Data to parse into RuleSet.
     * @return Constructed RuleSet.
     */
    public static RuleSet build(XRuleSet xRuleSet)
    {
        // Top-level elements are built in XML order, and any that build to null are left out of
        // the rule set.
        RuleSet ruleSet = new RuleSet();

        for (JAXBElement<? extends XEvaluationElement> xElement :
                                xRuleSet.getElement())
        {
            XEvaluationElement evalElement = xElement.getValue();
            EvaluationElement element = build(evalElement);

            if (element != null)
            {
                ruleSet.addElement(element);
            }
        }

        return ruleSet;
    }

    public static State build(XState xState)
    {
        State state = new State(xState.getName());

        // Every rule set is counted. A rule set counts as failed only when its build or addRuleSet
        // throws. For example, 3 rule sets with 1 throwing gives "2 out of 3 loaded".
        int noOfFailed = 0, noOfRuleSets = 0;

        for (XRuleSet setup : xState.getSetup())
        {
            // Each rule set has its own try block, so an exception in one does not stop the
            // remaining rule sets in this list or in the later lists.
            try
            {
                RuleSet ruleSet = build(setup);
                state.addRuleSet(ruleSet, State.ListType.SETUP);
            }
            catch (Exception e)
            {
                Logger.logError("Ruleset setup build thrown exception!", e);

                ++noOfFailed;
            }

            ++noOfRuleSets;
        }

        for (XRuleSet active : xState.getActive())
        {
            try
            {
                RuleSet ruleSet = build(active);
                state.addRuleSet(ruleSet, State.ListType.ACTIVE);
            }
            catch (Exception e)
            {
                ++noOfFailed;

                Logger.logError("Ruleset active build thrown exception!", e);
            }

            ++noOfRuleSets;
        }

        for (XRuleSet teardown : xState.getTeardown())
        {
            try
            {
                RuleSet ruleSet = build(teardown);
                state.addRuleSet(ruleSet, State.ListType.TEARDOWN);
            }
            catch (Exception e)
            {
                ++noOfFailed;

                Logger.logError("Ruleset teardown build thrown exception!", e);
            }

            ++noOfRuleSets;
        }

        // With no rule sets at all there is only a warning. When every rule set failed, a single
        // error is logged, and the partial-load error covers the mixed case. The state is returned
        // in all three cases.
        if (noOfRuleSets == 0)
        {
            Logger.logWarning("Empty state encountered!", xState);
        }
        else if (noOfFailed == noOfRuleSets)
        {
            Logger.logError("State loading failed completely!", xState);
        }
        else if (noOfFailed > 0)
        {
            Logger.logError("Error(s) occured in loading of state, "
                               + (noOfRuleSets - noOfFailed) + " out of "
                               + noOfRuleSets + " loaded!", xState);
        }

        return state;
    }

    public static RegistryItem build(XRegistryItem xRegistryItem)
    {
        // Pairs a registry list item with its parsed integer index so the numeric items can be
        // sorted by that index.
        final class ListEntry implements Map.Entry<Integer, XRegistryList>
        {

            private XRegistryList m_Value;
            private final Integer m_Key;

            public ListEntry(XRegistryList value, Integer key)
            {
                m_Value = value;
                m_Key = key;
            }

            @Override
            public Integer getKey()
            {
                return m_Key;
            }

            @Override
            public XRegistryList getValue()
            {
                return m_Value;
            }

            @Override
            public XRegistryList setValue(XRegistryList value)
            {
                XRegistryList prevValue = m_Value;
                m_Value = value;

                return prevValue;
            }

        }

        // Orders the entries by parsed index, ascending.
        Comparator<ListEntry> comparator = (o1, o2) ->
        {
            return o1.getKey() - o2.getKey();
        };

        RegistryItem resultItem = new RegistryItem();

        // The item's own value is copied first; the list and map children are added below.
        resultItem.setValue(xRegistryItem.getValue());

        // Items indexed with "f..." (first) or "l..." (last) are placed
        // after the numerically indexed ones have been sorted in.
        List<XRegistryList> strings = new LinkedList<>();
        List<ListEntry> integers = new LinkedList<>();

        for (XRegistryList item : xRegistryItem.getList())
        {
            // Any index that does not start with f or l must parse as an integer. For example,
            // indices "2", "0", "f", "l", "x" end up in the order f, 0, 2, l, and "x" is logged
            // and dropped.
            if (item.getIndex().startsWith("f") ||
                item.getIndex().startsWith("l"))
            {
                strings.add(item);
                continue;
            }

            try
            {
                // Negative numbers parse as well and sort ahead of zero. Text that is not a number
                // throws, and that item is skipped.
                Integer nInteger = Integer.parseInt(item.getIndex());
                integers.add(new ListEntry(item, nInteger));
            }
            catch (Exception e)
            {
                Logger.logError("Registry list item with invalid index" +
                                " encountered during building of registry!",
                                item, e);
            }
        }

        // List.sort is stable, so items with equal indices keep their XML order.
        integers.sort(comparator);

        for (ListEntry entry : integers)
        {
            // Each list item is built recursively through this same method, so nested lists and
            // maps are handled the same way at every depth.
            RegistryItem entryItem = build(entry.getValue());

            if (entryItem != null)
            {
                resultItem.addListItem(entryItem);
            }
        }

        for (XRegistryList item : strings)
        {
            RegistryItem entryItem = build(item);

            if (entryItem == null)
            {
                continue;
            }

            // Each f item is inserted at position 0, so later ones end up ahead of earlier ones.
            // For example, "fa" then "fb" gives fb, fa, followed by the rest.
            if (item.getIndex().startsWith("f"))
            {
                resultItem.addListItem(entryItem, 0);
            }
            else
            {
                resultItem.addListItem(entryItem);
            }
        }

        // Map children are built recursively and added under their XML key, in XML order.
        for (XRegistryMap mapItem : xRegistryItem.getMap())
        {
            RegistryItem entryItem = build(mapItem);

            if (entryItem == null)
            {
                continue;
            }

            resultItem.addMapItem(mapItem.getKey(), entryItem);
        }

        return resultItem;
    }

    /**
     * Prints the element tree depth-first using an explicit stack instead of recursion. Nested
     * elements are not indented, so depth cannot be seen in the output.
     */
    public static void dumpRulesetStructure(RuleSet ruleSet)
    {
        if (ruleSet == null)
        {
            System.out.println("NULL ruleset!");
            return;
        }

        Stack<EvaluationElement> toPrint;

        // The root's contents are checked before anything is pushed, so an empty rule set prints
        // one line and returns.
        if (ruleSet.getRootElement().getContents().size() > 0)
        {
            System.out.println("RuleSet");

            toPrint = new Stack<>();
            toPrint.add(ruleSet.getRootElement());
        }
        else
        {
            System.out.println("Empty RuleSet");

            return;
        }

        while (!toPrint.isEmpty())
        {
            EvaluationElement current = toPrint.pop();

            if (current instanceof GroupElement)
            {
                GroupElement group = (GroupElement) current;

                System.out.println("Group op("
                                   + group.getOperation().toString() + ") "
                                   + "size("
                                   + group.getContents().size() + ")");

                for (EvaluationElement element : group.getContents())
                {
                    // The stack pops the last child pushed first, so contents [A, B, C] print as
                    // C, B, A.
                    toPrint.push(element);
                }
            }
            else
            {
                System.out.println("Element "
                                   + current.getClass().getSimpleName());
            }
        }
    }

}
