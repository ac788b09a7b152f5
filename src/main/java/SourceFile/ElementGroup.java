package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Groups elements under the indicators they share. Every group produced by the builders holds at
 * least one element, so primaryNode and namesByLanguage are set before any caller sees the group.
 */
public class ElementGroup
{
    private static final Logger m_log = Logger.getLogger( ElementGroup.class );

    // A UI (list item) can belong to more than one indicator.
    // It can also belong to different Elements; e.g. questions throughout
    // all courses.
    // It can also have different names in different languages.

    // Each ListItem wil correspond to one ElementGroup.

    HashMap nodeByElement; // Elements map to their Nodes
    /**
     * Inverse of nodeByElement: each indicator maps to every element added under it.
     */
    private HashMap elementsByNode; // Nodes map to sets of their Elements

    /**
     * scoreWith and scoreAgainst use this indicator's type for the whole group. Every node in a
     * group has the same type, so it matches owner.
     */
    public IndicatorItem primaryNode; // The first node added, just to have one

    /**
     * Filled once, from the names of the first node that has any; never written to after that.
     */
    private HashMap namesByLanguage;

    public ScoringType owner;
    public Evaluation settings;

    private ElementGroup(ScoringType owner, Evaluation settings)
    {
        this.namesByLanguage = new HashMap();

        this.owner = owner;
        this.settings = settings;
        this.nodeByElement = new HashMap();
        this.elementsByNode = new HashMap();
    }

    /**
     * nodeByElement keeps only one node per element, and the last call for an element wins.
     * elementsByNode collects every element under its node.
     */
    private void addElement(Course2 element, IndicatorItem node)
    {
        nodeByElement.put(element, node);

        if (primaryNode == null)
            primaryNode = node;

        Set s = (Set) elementsByNode.get(node);
        if (s == null)
        {
            s = new HashSet();
            elementsByNode.put(node, s);
        }
        s.add(element);
        // Make sure namesByLanguage is initialized. This is called often, but
        // note
        // that this map won't be written to again.

        if (namesByLanguage.isEmpty())
            namesByLanguage.putAll(node.getAllNames());
    }

    /**
     * Counts the distinct user ids of the given indicators.
     * 
     * @param indicators
     * @return The number of distinct user ids.
     */
    
    public static int countDistinctIds(List indicators) 
    {
    		Set s = new HashSet();
    		// Counts the user ids after lower-casing, and gives indicators without an id a name of
    		// their own. Example: "Ab", "ab" and one indicator with no id count as 2.
    		for (IndicatorItem i : (List<IndicatorItem>)indicators)
    			s.add(userIdOf(i));
    		return s.size();
    }
    
    /**
     * Builds {@link ElementGroup}s out of the given list of indicators and
     * elements, sorted by the order of the indicators.
     */
    public static List buildGroups(
        final boolean byType,
        final List indicators,
        final Collection elements,
        final Evaluation set)
    {
        if (byType)
        {
            // byType means that UI items are grouped by block type and user id
            HashMap groupsByTypeByUserId = new HashMap();
            ArrayList groups = new ArrayList(indicators.size());

            Iterator i = elements.iterator();

            while (i.hasNext())
            {
                Course2 el = (Course2) i.next();

                Vector<QuestionCatalog2> questions = (Vector<QuestionCatalog2>) el.getQuestionsFlat();
                for (QuestionCatalog2 question : questions)
                {
                    // Only indicators that are in the given list take part. Elements whose
                    // questions match none of them produce no group.
                    Set nodes = new HashSet(IndicatorItem.loadAll(question));
                    nodes.retainAll(indicators);
                    for (IndicatorItem n : (Set<IndicatorItem>)nodes)
                    {
                        // Okay, this indicator is related to this element.

                    	IndicatorItem ind = n;
                        ScoringType type = ind.getType();
                        // Two-level key: block type first, then lower-cased user id. Indicators
                        // with the same user id but different types land in different groups.
                        HashMap groupsByUserId = (HashMap) groupsByTypeByUserId
                            .get(type);
                        if (groupsByUserId == null)
                        {
                            groupsByUserId = new HashMap();
                            groupsByTypeByUserId.put(type, groupsByUserId);
                        }

                        String userId = userIdOf(ind);
                        ElementGroup li = (ElementGroup) groupsByUserId.get(
                            userId);
                        if (li == null)
                        {
                            li = new ElementGroup(type, set);
                            groupsByUserId.put(userId, li);
                            // Groups are added in first-seen order, which depends on hash
                            // iteration, so the sort below sets the final order.
                            groups.add(li);
                        }
                        li.addElement(el, n);
                    }
                }
            }
            // Orders the groups by the earliest position in indicators of any node they contain.
            Collections.sort(groups, new ListOrderComparator(indicators));
            return groups;
        }

        else 
            return buildGroupsByNode(indicators, elements, set);

    }

    // Lower-cased user id of the indicator; indicators without a user id
    // get one derived from their id.
    private static String userIdOf(IndicatorItem indicator)
    {
        String sr;
        String id = indicator.getUserId();
        // Blank ids fall back to one built from the indicator's id, so two such indicators never
        // share a group.
        if (!Stuff.isEmpty(id, true))
            sr = Messages.toLowerCaseLocalized(id);
        else
            sr = "automaticuserid_" + indicator.getId();
        
        return sr;
    }

    private static List buildGroupsByNode(List indicators, Collection elements, Evaluation set)
    {
        HashMap groupsByNode = new HashMap();
        ArrayList groups = new ArrayList(indicators.size());

        Iterator i = elements.iterator();

        while (i.hasNext())
        {
            // Iterate over all elements. Collect all its indicators.
            Course2 el = (Course2) i.next();

            Vector<QuestionCatalog2> questions = (Vector<QuestionCatalog2>) el.getQuestionsFlat();
            for (QuestionCatalog2 question : questions)
            {
                Set nodes = new HashSet(IndicatorItem.loadAll(question));
                nodes.retainAll(indicators);
                for (IndicatorItem n : (Set<IndicatorItem>)nodes)
                {
                    // Okay, this indicator is related to this element.

                    ScoringType type = n.getType();
                    // In this mode each indicator gets exactly one group, however many elements or
                    // questions refer to it.
                    ElementGroup li = (ElementGroup) groupsByNode.get(n);
                    if (li == null)
                    {
                        li = new ElementGroup(type, set);
                        groupsByNode.put(n, li);
                        groups.add(li);
                    }
                    li.addElement(el, n);
                }
            }
        }
        Collections.sort(groups, new ListOrderNodeComparator(indicators));
        return groups;
    }

    public static List buildGroupsFromElement(
        final boolean byType,
        final List indicators,
        final Course2 element,
        final List questions,
        final Evaluation set)
    {
        if (byType)
        {
            // byType means that UI items are grouped by block type and user id
            HashMap groupsByTypeByUserId = new HashMap();
            ArrayList groups = new ArrayList(indicators.size());

            // Uses the questions passed in, not element.getQuestions(), so the caller chooses
            // which questions count.
            for (QuestionCatalog2 question : (List<QuestionCatalog2>) questions)
            {
                Set nodes = new HashSet(IndicatorItem.loadAll(question));
                nodes.retainAll(indicators);
                for (IndicatorItem n : (Set<IndicatorItem>)nodes)
                {
                    // Okay, this indicator is related to this element.

                    IndicatorItem ind = n;
                    ScoringType type = ind.getType();
                    HashMap groupsByUserId = (HashMap) groupsByTypeByUserId.get(
                        type);
                    if (groupsByUserId == null)
                    {
                        groupsByUserId = new HashMap();
                        groupsByTypeByUserId.put(type, groupsByUserId);
                    }

                    String userId = userIdOf(ind);
                    ElementGroup li = (ElementGroup) groupsByUserId.get(userId);
                    if (li == null)
                    {
                        li = new ElementGroup(type, set);
                        groupsByUserId.put(userId, li);
                        groups.add(li);
                    }
                    li.addElement(element, n);
                }
            }
            Collections.sort(groups, new ListOrderSetComparator(indicators));
            return groups;
        }

        else
            return collectGroupsFromElement(indicators, element, questions, set);
    }

    private static List collectGroupsFromElement(
        List ind,
        Course2 element,
        List questions,
        Evaluation set)
    {
        HashMap groupsByNode = new HashMap();
        ArrayList groups = new ArrayList(ind.size());

        for (QuestionCatalog2 question : (List<QuestionCatalog2>) questions)
        {
            Set nodes = new HashSet(IndicatorItem.loadAll(question));
            nodes.retainAll(ind);
            for (IndicatorItem n : (Set<IndicatorItem>)nodes)
            {
                // Okay, this indicator is related to this element.

                ScoringType type = n.getType();
                ElementGroup li = (ElementGroup) groupsByNode.get(n);
                if (li == null)
                {
                    li = new ElementGroup(type, set);
                    groupsByNode.put(n, li);
                    groups.add(li);
                }
                li.addElement(element, n);
            }
        }
        Collections.sort(groups, new ListOrderElementComparator(ind));
        return groups;
    }

    public final IndicatorItem nodeOf(Course2 el)
    {
        return (IndicatorItem) nodeByElement.get(el);
    }

    public final String nameFor(Language l)
    {
        String name = (String) namesByLanguage.get(l);
        // Falls back to the canonical language. Returns null if neither name is present.
        if (name == null)
            name = (String) namesByLanguage.get(Language.CANONICAL_LANGUAGE);
        return name;
    }

    public final List nodes() // Get the set of contained Nodes
    {
        // Returns a new list, so changing it leaves the group alone. Its order follows the hash
        // map and is unspecified.
        return new ArrayList(elementsByNode.keySet());
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder(
            "UI[").append(this.nameFor(Language.CANONICAL_LANGUAGE));

        for (Iterator i = nodeByElement.entrySet().iterator(); i.hasNext();)
        {
            sb.append(",");
            Map.Entry me = (Map.Entry) i.next();
            sb.append(((Course2) me.getKey()).getName());
            sb.append("->");
            sb.append(((IndicatorItem) me.getValue()).getName(
                Language.CANONICAL_LANGUAGE));
        }
        sb.append("]");
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // The following methods are for use by the end evaluation step to get the
    // score (or factor) which the indicator's node has for this item.
    /**
     * For use by the end evaluation step to get the score (or factor) which the
     * evaluated UI node has for this item.
     * 
     * @param element
     *            The element for which to compute the factor.
     * @param mode
     *            The evaluation mode.
     */

    public final double scoreWith(
    		CourseLecturerPair element,
        EvalMode mode,
        boolean isFacCare)
    {
        // Needs primaryNode, which is set only once an element has been added.
        return primaryNode.getType().computeFactor(
            this,
            element,
            mode,
            isFacCare);
    }

    public final double scoreAgainst(
    		
        final Set elements,
        final CourseLecturerPair target)
    {
        return primaryNode.getType().computeFactorFromSet(this, elements, target);
    }
}
