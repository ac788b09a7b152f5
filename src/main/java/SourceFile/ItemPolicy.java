/*
 * Defines how survey items are filtered, ordered and laid out for one presentation mode:
 * subclasses answer the abstract questions about visibility, numbering, order and editing, while
 * the shared methods build answer ranges, compare them, format weighted values and reorder a
 * block's children. orderItems shuffles only when a policy is locked and the block is randomized,
 * then regroups headings, explanations and filter blocks around the shuffled rest. The static
 * fields hold a default profile policy and a NoFilter fallback, both set when the class is first
 * loaded. getRows and getCells hand layout positions straight from the block.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * policy for different item visibility modes
 */
public abstract class ItemPolicy {

    public abstract boolean isAllowed(Question3 q, Person who);

    public abstract boolean showsProgress();

    public abstract boolean showsNumbers();

    public abstract boolean isRandomOrder();

    public abstract boolean isPrintable();

    public abstract boolean isEditable();

    public abstract boolean isLocked();

    /**
     * Decides whether page breaks of the given kind take effect; SequenceMerger inserts break
     * elements only for kinds for which this returns true.
     */
    public abstract boolean isVisible(PageBreakType qualification);

    public static ItemPolicy defaultPolicy = new ProfileItemPolicy(true, false, false, false, null);
    public static ItemPolicy fallbackPolicy;

    static {
        new ProfileItemPolicy(false, false, false, false, null);
        new DetailResultFilter(true, null);
        new DetailResultFilter(false, null);
        new LecturerOnlyFilter(false);
        fallbackPolicy = new NoFilter();
    }

    public boolean isInteractive() {
        return true;
    }

    @Deprecated
    public ArrayList copyItems(QuestionCatalog2 source) {
        // Copies the catalog's questions in index order into a new list sized to the question
        // count; an empty catalog gives an empty list.
        ArrayList target = new ArrayList(source.getQuestionCount());
        for (int i = 0; i < source.getQuestionCount(); i++) {
            target.add(source.getQuestionAt(i));
        }
        return target;
    }

    public AnswerRange3 buildRange(Question3 theFrage, Language forLanguage) {

        // Returns null for a null question or one this policy gives no range item; scaled
        // questions take the range from their scale. With the base hasRangeItem, which accepts
        // only scaled questions, the optimum branch and the exception below are reached only by
        // subclasses that widen it.
        if (theFrage == null || !this.hasRangeItem(theFrage)) {
            return null;
        }

        if (theFrage.isScaled()) {
            AnswerRange2 range = theFrage.getScale();
            return range.getData2();
        }
        if (theFrage.isRangeDefined() && theFrage.hasOptimum()) {
            /*
             * valid scale with optimum for single choice question
             */

            List choices = theFrage.getAnswerList(forLanguage);
            // The first and last answers become the end labels and the answer count the size, so
            // the list must hold at least one entry.
            String left = (String)choices.get(0);
            String right = (String)choices.get(choices.size() - 1);
            int l = choices.size();
            // Example: answers with codes 1, 2, 3 give 1 < 3 and so LEFT; codes 5, 3, 1 give
            // RIGHT, as do equal codes at both ends.
            OptimumSide theSide;
            // left if the first value has the lower code
            if (theFrage.getAnswerValue((String)choices.get(0)).intValue() < theFrage.getAnswerValue((String)choices.get(choices.size() - 1)).intValue()) {
                theSide = OptimumSide.LEFT;
            } else {
                theSide = OptimumSide.RIGHT;
            }
            Map customized = new HashMap();
            return new AnswerRange3(forLanguage, left, right, Integer.valueOf(l), theSide, customized);
        }
        throw new IllegalStateException("programming error, frage has no range: " + theFrage);
    }

    public boolean hasRangeItem(Question3 q) {
        return q.isScaled();
    }

    public boolean sameRange(AnswerRange3 mine, AnswerRange3 theirs, Language forLanguage) {
        // Two null ranges count as equal, exactly one null range as different.
        if (mine == null) {
            if (theirs == null) {
                return true;
            }
            return false;
        }
        if (theirs == null) {
            return false;
        }
        // Missing option maps are replaced by empty ones so the lookups below yield null labels
        // instead of failing; refuseMap belongs to mine and myRefuseMap to theirs.
        Map refuseMap = mine.getOptions(forLanguage);
        if (refuseMap == null) {
            refuseMap = new HashMap();
        }
        Map myRefuseMap = theirs.getOptions(forLanguage);
        if (myRefuseMap == null) {
            myRefuseMap = new HashMap();
        }
        // A non-null text in this language marks a verbal scale; otherwise the scale is numeric
        // and is compared by size and label by label.
        if (mine.getText(forLanguage) != null) {

            // verbal scale: compare right and left and refuse label
            if (!Messages.equalsCollated(mine.getText(forLanguage), theirs.getText(forLanguage)) ||
                    !Messages.equalsCollated(mine.getDescription(forLanguage), theirs.getDescription(forLanguage)) ||
                    !Messages.equalsCollated((String) refuseMap.get(AnswerCode.REFUSE), (String) myRefuseMap.get(AnswerCode.REFUSE))) {
                return false;
            }
        } else {
            // numerical scale: compare size and all values
            if (!mine.sortOrder.equals(theirs.sortOrder)) {
                return false;
            }
            // For a sortOrder of 5 this compares the labels of the scale codes for indexes 0 to 4,
            // then the refuse label below.
            for (int i = 0; i < mine.sortOrder.intValue(); i++) {
                AnswerCode code = AnswerCode.scaleFromIndex(i);

                if (!Messages.equalsCollated((String) refuseMap.get(code), (String) myRefuseMap.get(code))) {
                    return false;
                }
            }

            // check refuse value
            if (!Messages.equalsCollated((String) refuseMap.get(AnswerCode.REFUSE), (String) myRefuseMap.get(AnswerCode.REFUSE))) {
                return false;
            }
        }
        return true;

    }

    /**
     * Divides the stored answer code by the question's weight factor: factor 1 prints the integer,
     * e.g. "7", while factor 2 divides in floating point and gives "3.5" for a code of 7.
     */
    protected static String formatValue(Question3 theChoiceFrage, String intAnswer) {
        double factor = theChoiceFrage.getMcWeightMult();
        Integer v = theChoiceFrage.getAnswerValue(intAnswer);
        if (factor == 1) {
            return String.valueOf(v);
        }
        return String.valueOf(v.intValue() / factor);
    }

    public PresentationMode getStepMode() {
        return PresentationMode.NO_STEPS;
    }

    public Person getFilter() {
        return null;
    }

    public void orderItems(QuestionBlock relevantFilterBlock, List orderedElements) {
        // The list is reordered in place, and only for a locked policy on a randomized block;
        // otherwise it keeps the caller's order.
        if (this.isLocked() && relevantFilterBlock.isRandomized()) {
            Collections.shuffle(orderedElements);
            /*
             * move headers and explanations to the front and filter blocks to the end
             */
            Set explanationItems = new HashSet();
            Set headerItems = new HashSet();
            Set filterItems = new HashSet();
            // Children with a question are sorted into heading and explanation sets; children
            // without one are nested blocks, which go to the filter set only when they carry at
            // least one filter.
            for (Iterator iterElements = orderedElements.iterator(); iterElements.hasNext();) {
                ChildElement elem = (ChildElement)iterElements.next();
                Question3 q = elem.question;
                if (q != null) {
                    if (q.getType() == QuestionType3.SUB_HEADING) {
                        headerItems.add(elem);
                    } else if (q.getType() == QuestionType3.EXPLANATION) {
                        explanationItems.add(elem);
                    }
                } else {
                    QuestionBlock block = elem.questionBlock;
                    if (block.filters.countFilters() > 0) {
                        filterItems.add(elem);
                    }
                }
            }
            // Each filter block is removed and appended, so they all end up after the shuffled
            // items; their relative order follows the set's iteration order, not the shuffle.
            for (Iterator i = filterItems.iterator(); i.hasNext();) {
                ChildElement filterBlock = (ChildElement)i.next();
                orderedElements.remove(filterBlock);
                orderedElements.add(orderedElements.size(), filterBlock);
            }

            // Explanations are inserted at the front and headings after them, also at the front,
            // so the list finally starts with headings, then explanations, then the shuffled rest,
            // then filter blocks.
            for (Iterator i = explanationItems.iterator(); i.hasNext();) {
                ChildElement explanation = (ChildElement)i.next();
                orderedElements.remove(explanation);
                orderedElements.add(0, explanation);
            }
            for (Iterator i = headerItems.iterator(); i.hasNext();) {
                ChildElement h = (ChildElement)i.next();
                orderedElements.remove(h);
                orderedElements.add(0, h);
            }
        }
    }

    /**
     * tells whether an item marked FIRST is directly followed by its SECOND item, which then
     * shares its row; off unless a policy says otherwise.
     */
    public boolean isAutoAdvance() {
        return false;
    }

    /**
     * tests whether a question without a choice of the user may be skipped instead of stored.
     */
    public boolean isSkippable() {
        return false;
    }

    /**
     * tells whether this question will be displayed
     */
    public boolean acceptsItem(QuestionCatalog2 element) {
        return true;
    }

    public boolean isRestricted() {
        return false;
    }

    /**
     * Rows are the block's page-break positions for the given kind; SequenceMerger reads one such
     * list per kind.
     */
    public List getRows(QuestionBlock block, PageBreakType qualification) {
        return block.getPageBreakPositions(qualification);
    }

    /**
     * Cells are the block's paper distances, returned as the block gives them.
     */
    public HashMap getCells(QuestionBlock block) {
        return block.getPaperDistances();
    }
}
