package SourceFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * a block of survey items. May be empty.
 *
 * A block may be restricted to a single iterating person and/or a single filter block (evaluation criterion).
 */
public final class ElementBlock implements Serializable {

    Integer iteratingPersonId;
    Integer filterBlockId;
    Integer filterPersonId;

    /** a list of all survey items of this block. */
    public List items;

    /**
     * creates a block
     *
     * @param theFilterBlockId the filter block id or null
     * @param theFilterPersonId the filter person id or null; requires a filter block id
     * @param theIteratingPerson the iterating person or null; must equal the filter person if both are set
     */
    public ElementBlock(Integer theFilterBlockId, Integer theFilterPersonId, Integer theIteratingPerson) {
        // A filter person is only allowed together with a filter block.
        if (theFilterBlockId == null && theFilterPersonId != null) {
            throw new IllegalArgumentException("filterBlockId must be set for filterPersonid");
        }
        // If both are set, the iterating person and the filter person must be the same id.
        if (theIteratingPerson != null && theFilterPersonId != null && !theIteratingPerson.equals(theFilterPersonId)) {
            throw new IllegalArgumentException("iteratingPerson and filterPerson must be identical if both are set:"+
                    theIteratingPerson+","+theFilterPersonId);
        }
        this.filterPersonId = theFilterPersonId;
        this.iteratingPersonId = theIteratingPerson;
        this.filterBlockId = theFilterBlockId;
        this.items = new ArrayList();
    }

    /**
     * adds all elements of the other block
     *
     * @param other
     *            the block to be added
     */
    public final void addAll(ElementBlock other) {
        // Element references are shared with the other block, not copied.
        this.items.addAll(other.items);
    }

    public final void add(SurveyElement item) {
        this.items.add(item);
    }

    /**
     * 	tells whether this block has no items.
     */
    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Inserts ahead of all existing items.
     */
    public final void addFirst(SurveyElement sectionTemplate) {
        this.items.add(0, sectionTemplate);
    }

    /**
     * 	tests whether this has any question elements
     */
    public final boolean containsQuestion() {
        for (Iterator iter = this.items.iterator(); iter.hasNext();) {
            SurveyElement t = (SurveyElement)iter.next();
            // Any QUESTION element counts, even without an id. The iterating dozent selection does
            // not count.
            if (t.isDozentSelect() || t.isTutorSelect() || t.type == ElementType.QUESTION) {
                return true;
            }
        }
        return false;
    }

}
