/*
 * Models a container block in a questionnaire tree: an ordered list of child blocks, a localized
 * heading with a fallback heading text, and a trailer entry that initHeading appends as the last
 * child. Insert, remove and move operations mark the block changed, notify the catalog listeners
 * and the designer view, and set the child's parent. Most positions are visible indexes, counted
 * only over children that accept a given mode; findSlot and indexOfVisibleElement convert between
 * these and raw list positions. getAllElements flattens nested blocks, and the question lists are
 * filtered from that flat list. The remaining methods check page breaks and paper distances
 * against their neighbours, looking across nested and enclosing blocks, and removeInvalidElements
 * runs passes from the root until none is left to remove.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;


/**
 * Shared base for blocks that hold other blocks. Subclasses supply getColumnRatio and may override
 * isRandomized, isPageStart and the validation hooks, which changes how positions are computed and
 * which insertions are refused.
 */
public abstract class AbstractQuestionBlock extends Block {

    private static final Logger logger = Logger.getLogger(AbstractQuestionBlock.class);

    private String headingText; // fallback heading text
    public ArrayList elements; // List of Blocks and Questions contained in this Block
    public ArrayList linkedElements; // Blocks linked to this Block
    /**
     * End-of-block entry created by initHeading and kept as the last element. This is why inserts
     * target elements.size() - 1, and why fireChanged reports it to the designer view after every
     * change.
     */
    private EndOfQbElement trailer;
    /**
     * Per-language heading. It is never null once construction succeeds, because the constructor
     * throws on null.
     */
    protected LocalizedText heading;

    protected AbstractQuestionBlock(Integer id, Language l, String headText) {
        // Starts with an empty LocalizedText in the block's language, so a block built this way
        // has no heading text in any language until setHeading is called.
        this(id, l, headText, new LocalizedText(l, "", true));
    }

    protected AbstractQuestionBlock(Integer id, Language l, String headText, LocalizedText heading) {
        super(id, l);
        headingText = headText;
        this.heading = heading;
        // The check runs after super(id, l) and the field assignments, but it still throws before
        // the element lists are created, so a null heading never yields a usable block.
        if (heading == null)
            throw new IllegalArgumentException("Heading must not be null");
        elements = new ArrayList();
        linkedElements = new ArrayList();
    }

    @Override
    public final AbstractQuestionBlock getRoot() {
        // A block without a parent is its own root; otherwise the lookup is left to Block.getRoot.
        return (parent == null) ? this : super.getRoot();
    }

    @Override
    public boolean matches(Object o, boolean deep) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Only runs once identity and exact runtime class have been checked, so the inherited
        // comparison always sees two blocks of the same class.
        if (!super.matches(o, deep)) return false;

        final AbstractQuestionBlock other = (AbstractQuestionBlock) o;


        // The deep flag is passed unchanged into every child comparison, so a shallow or deep
        // match applies to the whole subtree.
        boolean steps = deep;
        final AbstractQuestionBlock orig = this;
        boolean questionBlock;
        // Children must match pairwise in the same order; a differing count fails at once without
        // comparing any child.
        if (elements.size() == other.elements.size()) {
            boolean questionBlock2 = true;
            for (int i = 0; i < orig.elements.size(); i++) {
                if (!((Block) orig.elements.get(i)).matches((Block) other.elements.get(i), steps)) {
                    questionBlock2 = false;
                    break;
                }
            }
            questionBlock = questionBlock2;
        } else
            questionBlock = false;
        if (!questionBlock)
            return false;
        // The per-language heading must be equal, and the fallback text must match under
        // Messages.equalsCollated, so two blocks with identical children but different headings do
        // not match.
        if (!heading.equals(other.heading))
            return false;

        if (!Messages.equalsCollated(headingText, other.headingText))
            return false;
        return true;
    }

    /**
     * Call this once per block before appendElement or insertBeforeLast. Both insert in front of
     * the last entry, and on an empty list elements.size() - 1 is -1, which makes ArrayList.add
     * throw IndexOutOfBoundsException.
     */
    final void initHeading() {
        trailer = new EndOfQbElement();
        elements.add(trailer);
        trailer.setParent(this, false);
    }

    public final void addLinkedElement(Block b) {
        // No duplicate check is made, so the same block can be linked more than once.
        linkedElements.add(b);
    }

    /**
     * Returns the string to be displayed in the tree view
     */
    public final String getText() {
        return getLocalizedHeading(language);
    }

    public final String getLocalizedHeading(Language lang) {
        // Delegates to the LocalizedText for the requested language, which need not be the block's
        // own language.
        return heading.getText(lang);
    }

    /**
     * Sets the heading text for the given language and marks this block as changed.
     *
     * @param text The text to set
     */
    public final void setHeading(Language l, String text) {
        setHeading(l, text, true);
    }

    /**
     * Passing mark = false updates the heading without calling markChanged, for example while
     * loading a block.
     */
    public final void setHeading(Language l, String text, boolean mark) {
        heading.setText(l, text);
        if (mark)
            markChanged();
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    /** The block's name: its heading in the block's language. */
    public String getName() {
        return getHeadingText();
    }

    public String getHeadingText() {
        return headingText;
    }

    /**
     * The mark flag works the same way as in setHeading.
     */
    public void setHeadingText(String headText, boolean mark) {
        headingText = headText;
        if (mark)
            markChanged();
    }

    @Override
    /**
     * Returns the localized heading; if it is empty, the heading text or a
     * default "no heading" message is returned instead.
     */
    public String toString() {
        String dispName;
        // Fallback chain: the localized heading in the block's language, then headingText, then
        // the default "no heading" message. For example, an empty localized heading with
        // headingText "Intro" gives "Intro".
        if (!Stuff.isEmpty(dispName = getLocalizedHeading(language), true))
            return dispName;
        return Stuff.defaultIfEmpty(headingText, Messages.getDefaultMessage("abstractquestionblock.noheading"));
    }

    @Override
    protected final void onParentSet(AbstractQuestionBlock parent2) {
        // Becoming attached to a new parent re-announces this block and its whole subtree, so
        // views show the moved children under the new parent.
        super.onParentSet(parent2);
        fireChildrenChanged();
    }

    /**
     * Notify listeners that this entire block has changed.
     */
    private void fireChildrenChanged() {
        // Tells the designer view about this block together with its current parent. Each child is
        // then reported to the catalog listeners, and the method recurses into child sections, so
        // the notifications cover the whole subtree.
        final AbstractQuestionBlock qb = this.parent;
        AbstractDesignerView.notifyBlockChanged(this, qb);
        for (int i = 0; i < this.elements.size(); i++) {
            final Block child = this.getChildAt(i);
            this.getCatalog().notifyListenersFull(this, qb, child,
                    1, 32, 2, 4);
            if (child.isSection())
                child.asSection().fireChildrenChanged();
        }
    }

    @Override
    public final void reset() {
        // Resetting a container block only re-fires the subtree notifications.
        // indexOfVisibleElementAt relies on this after it moves a child.
        fireChildrenChanged();
    }

    @Override
    public final String getDisplayText() {
        return toString();
    }

    /** The name shown for the block in lists: its display text. */
    @Override
    public String getDisplayName() {
        return getDisplayText();
    }

    /**
     * Returns all elements of this Block, including those of nested blocks, in order.
     *
     * @return This Block's elements
     */
    public final List getAllElements() {
        // Pre-order walk: each child is listed before its own contents. For example, children [q1,
        // qb(q2, t2), t] give [q1, qb, q2, t2, t].
        final List result = new ArrayList();
        for (int i = 0; i < elements.size(); ++i) {
            final Block b = getChildAt(i);
            result.add(b);
            // Only question blocks, exam parts and vignettes are expanded. Any other child is
            // listed but its contents are not.
            AbstractQuestionBlock sub = null;
            if (b.isQuestionBlock())
                sub = b.asQuestionBlock();
            else if (b.isExamPart())
                sub = b.asExamPart();
            else if (b.isVignette())
                sub = b.asVignette();
            if (sub != null)
                result.addAll(sub.getAllElements());
        }
        return result;
    }

    public final int countAllElements() {
        // Builds the whole flattened list each time, so the cost grows with the size of the
        // subtree.
        return getAllElements().size();
    }

    /**
     * Returns the index of the given Block, 0-based, counting the elements of
     * nested question blocks.
     *
     * @param b The block to search for
     * @return The index of the given Block
     */
    public final int indexOfElement(Block b) {
        // Mode 0 returns the exact flattened position; the Before and After variants differ only
        // when a randomized block contains the target.
        return locateElement(b, 0)[0];
    }

    public final int indexOfElementBefore(Block b) {
        return locateElement(b, -1)[0];
    }

    public final int indexOfElementAfter(Block b) {
        return locateElement(b, 1)[0];
    }

    /**
     * @return an array of size 2, where first is the index of the block (-1 if not
     * found) and second is the number of elements passed if it was not found
     */
    protected final int[] locateElement(Block b, int mode) {
        // index follows positions in the same pre-order as getAllElements, but only question
        // blocks are expanded here. shift counts how many entries were passed when the block is
        // not found, so the caller can skip a whole nested block. For example, with children [a,
        // qb(x, y, t), b, t], locating y gives 1 + 1 + 1 = 3 and locating b gives 5, matching the
        // flattened order.
        int index = -1;
        int shift = 0;
        for (final Block element : (ArrayList<Block>) elements) {
            index++;
            if (element == b) {
                // In a randomized block, Before returns position 0 and After returns
                // elements.size() - 2, the last slot ahead of the final entry, whatever the
                // block's own index is.
                if (this.isRandomized()) {
                    if (mode < 0) {
                        return new int[]{0, -1}; // Limit to first element
                    } else if (mode > 0) { // Limit to everything before last
                        return new int[]{elements.size() - 2, -1};
                    }
                }
                return new int[]{index, -1};
            } else {
                // Every element passed counts once for itself; a nested question block then adds
                // the entries the recursive search passed.
                shift++;
                if (element.isQuestionBlock()) {
                    final FilteredQuestionBlock sub = element.asQuestionBlock();
                    final int[] subIndex = sub.locateElement(b, mode);
                    shift += subIndex[1];
                    if (subIndex[0] != -1) {
                        // In a randomized block with mode > 0, the offset elements.size() - 2 is
                        // added to the position before the sub index is added.
                        if (this.isRandomized() && mode > 0)
                            index += elements.size() - 2;
                        index += subIndex[0] + 1; // +1 for the sub block itself
                        return new int[]{index, -1};
                    } else {
                        // On a miss, the nested entries are added to index so that later siblings
                        // get flattened positions.
                        index += subIndex[1];
                    }
                }
            }
        }
        return new int[]{-1, shift};
    }

    @Override
    public final Block getChildAt(int index) {
        // A raw index into elements, with no mode filtering; the trailer is reachable here.
        return (Block) elements.get(index);
    }

    /**
     * Returns the nth child, 0-based, among those that accept the mode. It throws
     * ArrayIndexOutOfBoundsException when fewer than nth + 1 children accept it.
     */
    private Block getNthElement(int nth, int mode) {
        int count = 0;
        for (final Block b : (ArrayList<Block>) elements)
            if (b.acceptsMode(mode)) {
                if (count == nth)
                    return b;
                count++;
            }
        throw new ArrayIndexOutOfBoundsException("size: 0, index: " + nth);
    }

    @Override
    public final int getLevel() {
        // Reports the raw child count, including the trailer entry.
        return elements.size();
    }

    @Override
    public final int getSlotHeight(int mode) {
        // Number of visible positions in the given mode. getPositionError and getEndOfBlockText
        // compare indexes against this count.
        int count = 0;
        for (final Block b : (ArrayList<Block>) elements)
            if (b.acceptsMode(mode))
                count++;
        return count;
    }

    public final int countMarkedElements(int mode, boolean onlyBlocks) {
        int count = 0;
        // Counts over the flattened subtree, not just direct children; each element must both
        // allow change marking and accept the mode.
        for (final Block b : (List<Block>) getAllElements())
            if (b.canMarkChanged() && b.acceptsMode(mode))
                count++;
        return count;
    }

    @Override
    public Question3 createWidget(QuestionBlock child, int pos) {
        // A container block has no question widget, so both widget methods throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("this does not represent a Frage");
    }

    @Override
    public void setWidget(Question3 w) {
        throw new UnsupportedOperationException("this does not represent a Frage");
    }

    public final boolean collectUnderQuestion(FilteredQuestionBlock child,
                                              List outs) {
        // The child's rank becomes the exclusive sort-index limit, so only questions ranked below
        // the child are collected.
        return collectOutputs(child, child.getRank(), outs);
    }

    /**
     * Collects the multiple choice questions preceding the target (descending into
     * nested question blocks) whose sort index is below the given limit.
     *
     * @param target This block will be the last one examined
     * @param skip   upper limit (exclusive) for the sort index
     * @param output Will receive the collected questions
     * @return True if the target has been reached
     */
    public final boolean collectOutputs(final FilteredQuestionBlock target,
                                        final int skip, final List output) {
        if (output == null)
            throw new IllegalArgumentException(
                    "Output may not be null!");
        // Children are examined in order. The search stops at the target (by equals) and reports
        // true up through every recursion level. For example, with skip = 3 and children [mc(sort
        // 1), mc(sort 5), target], only the first question is added and the method returns true.
        for (int i = 0; i < elements.size(); ++i) {
            final Block b = getChildAt(i);
            if (b.equals(target)) {
                logger.debug("Reached questionBlock");
                return true;
            } else if (b.isMultipleChoice()) {
                final MultipleChoiceQuestion part = b.asMultipleChoice();
                if (part.getSortIndex() < skip) {
                    if (logger.isDebugEnabled())
                        logger.debug("Adding " + b);
                    output.add(part);
                }
            } else if (b.isQuestionBlock()) {
                final FilteredQuestionBlock sub = b.asQuestionBlock();
                logger.debug("Descending to questionBlock");
                if (sub.collectOutputs(target, skip, output))
                    return true;
            }
        }
        return false;
    }

    public boolean isRandomized() {
        // Default is not randomized. Overriding this changes the results of locateElement and
        // getInsertionError.
        return false;
    }

    public final List getFilledQuestions() {
        // Flattened elements whose image info exists and supports groups.
        final List me = new ArrayList();
        for (final Iterator i = getAllElements().iterator(); i.hasNext(); ) {
            final Block b = (Block) i.next();
            Question2 q = b.getImageInfo();
            if (q != null && q.supportsGroups())
                me.add(q);
        }
        return me;
    }

    public final List getRequiredQuestions() {
        // Flattened elements that have image info with choices; hasImageInfo is checked first so
        // getImageInfo is only read when present.
        final List me = new ArrayList();
        for (final Iterator i = getAllElements().iterator(); i.hasNext(); ) {
            final Block b = (Block) i.next();
            if (b.hasImageInfo()) {
                Question2 q = b.getImageInfo();
                if (q.hasChoices())
                    me.add(q);
            }
        }
        return me;
    }

    public final List getQuestions() {
        // Every image info in the subtree, in flattened order.
        final List me = new ArrayList();
        for (final Iterator i = getAllElements().iterator(); i.hasNext(); ) {
            final Block b = (Block) i.next();
            if (b.hasImageInfo())
                me.add(b.getImageInfo());
        }
        return me;
    }

    public final List getSectionElements() {
        // Flattened elements that report themselves as scaled, converted with asScaled.
        final List me = new ArrayList();
        for (final Iterator i = getAllElements().iterator(); i.hasNext(); ) {
            final Block b = (Block) i.next();
            if (b.isScaled())
                me.add(b.asScaled());
        }
        return me;
    }

    public final List getFilteredOutputs() {
        // Multiple choice questions from the whole subtree that
        // FilteredQuestionBlock.isQuestionUsed accepts.
        final List me = new ArrayList();
        for (final Iterator i = getAllElements().iterator(); i.hasNext(); ) {
            final Block b = (Block) i.next();
            if (b.isMultipleChoice()) {
                final MultipleChoiceQuestion part = b.asMultipleChoice();
                if (FilteredQuestionBlock.isQuestionUsed(part))
                    me.add(part);
            }
        }
        return me;
    }

    @Override
    public final AbstractQuestionBlock getParent() {
        return this;
    }

    public final void appendElement(Block ao) {
        // Requests visible position size - 1 in mode 0. insertElement clamps any slot past the
        // last raw index to just before the trailer.
        insertElement(ao, elements.size() - 1, 0);
    }

    public final void insertElement(Block ao, int i, int mode) {
        int k;
        // The block is marked changed before the list is touched, so it is flagged even if a
        // listener later fails.
        markChanged();
        // i == -1 means "at the end". Any slot past the last raw index is also clamped, so new
        // elements always go ahead of the last entry. For example, with three children plus the
        // trailer and all of them visible, i = 7 gives findSlot 4, which is clamped to 3.
        k = (i == -1) ? -1 : findSlot(i, mode);
        if (k == -1 || (k > 0 && k > (elements.size() - 1))) {
            k = elements.size() - 1;
        }
        // The element is added before listeners run, so they see it in place. onParentSet comes
        // after the add, because for a section child it re-fires notifications over its subtree.
        elements.add(k, ao);
        final QuestionCatalog catalog = getCatalog();
        catalog.notifyListenersFull(this, this.parent, ao,
                1, 32, 2, 256, 512, 4);
        ao.onParentSet(this);
        fireChanged();
    }

    /**
     * Moves one of this block's elements to another place in it. insertBeforeIndex is a visible
     * index in mode counted before the move, so moving down lands one place earlier once the
     * element has left its old place. Returns the index the element was inserted at.
     */
    public final int moveElement(Block element, int insertBeforeIndex, int mode) {
        // oldIndex is -1 when the element is hidden in this mode, and then no adjustment is made.
        // For example, moving a before visible index 3 in [a, b, c, d] gives target 2, and the
        // result is [b, c, a, d].
        int oldIndex = indexOfVisibleElement(element, mode);
        int target = insertBeforeIndex;
        if (oldIndex >= 0 && oldIndex < target) {
            target--;
        }
        // Removal comes before insertion, so the adjusted target is read against the shortened
        // list.
        removeElement(element);
        insertElement(element, target, mode);
        return target;
    }

    /**
     * Detaches the given Block and notifies the catalog listeners.
     *
     * @param b the Block to detach
     */
    public final void detachElement(Block b, boolean remove, int mode) {
        // The order is mark, detach the child, notify listeners, then refresh the trailer, so the
        // trailer's count text is rebuilt only after the removal.
        markChanged();
        b.remove();
        final QuestionCatalog catalog = getCatalog();
        catalog.notifyListeners(this, b, 1, 32, 2, 256, 512, 4);
        fireChanged();
    }

    public final void removeInvalidElements() {
        // Scans from the root even when called on a nested block, because neighbouring breaks can
        // sit in different sections.
        final AbstractQuestionBlock root = getRoot();
        HashMap paperDists;
        HashMap pageBreaks;
        boolean unchecked;
        // repeat until a pass removes nothing
        for (unchecked = false; !unchecked; ) {
            // The maps are rebuilt on every pass because each removal shifts the positions
            // recorded in the previous one.
            paperDists = new HashMap();
            pageBreaks = new HashMap();
            collectInvalidEntries(root, paperDists, pageBreaks, 0);
            unchecked = !removeFlaggedElements(paperDists, pageBreaks);
        }
    }

    private int collectInvalidEntries(final AbstractQuestionBlock b,
                                      final HashMap paperDists, final HashMap pageBreaks,
                                      final int start) {
        // Assigns one running position across the whole tree. Nested page-start sections (other
        // than the root) take a position of their own, and children with a null type take none.
        // Because the positions are flat, two breaks in different sections can still be seen as
        // consecutive.
        int newIndex = start;
        if (b != getRoot() && b.isPageStart())
            newIndex++;
        for (final Block child : (ArrayList<Block>) b.elements) {
            if (child.isSection()) {
                newIndex = collectInvalidEntries(
                        child.asSection(), paperDists,
                        pageBreaks, newIndex);
            } else if (child.asPageBreak() != null) {
                final PaperPageBreak pp = child.asPageBreak();
                HashMap mapx;
                mapx = (HashMap) pageBreaks.get(pp.breakType);
                if (mapx == null) {
                    mapx = new HashMap();
                    pageBreaks.put(pp.breakType, mapx);
                }
                // Each entry records the parent block and the element's visible index in mode 4.
                // removeFlaggedElements uses this pair to find the element again with
                // getNthElement.
                mapx.put(newIndex, new AbstractMap.SimpleEntry(child.parent,
                        child.parent.indexOfVisibleElement(child, 4)));
                newIndex++;
            } else if (child.isPaperDistance()) {
                paperDists.put(newIndex, new AbstractMap.SimpleEntry(
                        child.parent, child.parent
                        .indexOfVisibleElement(child, 4)));
                newIndex++;
            } else if (child.getType() != null) {
                newIndex++;
            }
        }
        return newIndex;
    }

    private boolean removeFlaggedElements(final HashMap paperDists,
                                          final HashMap pageBreaks) {
        boolean changed = false;
        int index;
        AbstractQuestionBlock qb;
        final List<Block> subs = new ArrayList();
        // Starting at -2 keeps the first key from ever counting as consecutive, since keys start
        // at 0. For example, distances at positions 3, 4 and 7 flag only the one at 3. In a run 3,
        // 4, 5, the entries at 3 and 4 are flagged and 5 is kept.
        index = -2;
        // A TreeSet sorts the keys, because HashMap iteration order says nothing about position.
        for (final Integer key : new TreeSet<Integer>((Set<Integer>) paperDists.keySet())) {
            if (index == key - 1) {
                qb = ((AbstractQuestionBlock) ((AbstractMap.SimpleEntry) paperDists
                        .get(index)).getKey());
                subs.add(qb.getNthElement(((Integer) ((AbstractMap.SimpleEntry) paperDists
                        .get(index)).getValue()).intValue(), 4));
            }
            index = key.intValue();
        }
        for (final PageBreakType ink : (Set<PageBreakType>) pageBreaks.keySet()) {
            final HashMap hm = (HashMap) pageBreaks.get(ink);
            index = -2;
            // remove the earlier of two consecutive breaks, or a break at the first position
            for (final Integer key : new TreeSet<Integer>((Set<Integer>) hm.keySet())) {
                if (index == key - 1) {
                    qb = ((AbstractQuestionBlock) ((AbstractMap.SimpleEntry) hm
                            .get(index)).getKey());
                    subs.add(qb.getNthElement(((Integer) ((AbstractMap.SimpleEntry) hm
                            .get(index)).getValue()).intValue(), 4));
                } else {
                    final int i;
                    i = ((Integer) ((AbstractMap.SimpleEntry) hm.get(key))
                            .getValue()).intValue();
                    // This tests the visible index within the parent block, not the flat position,
                    // so a break that opens any nested block is flagged as well.
                    if (isFirstPosition(i)) {
                        qb = ((AbstractQuestionBlock) ((AbstractMap.SimpleEntry) hm
                                .get(key)).getKey());
                        subs.add(qb.getNthElement(i, 4));
                    }
                }
                index = key.intValue();
            }
        }
        if (!subs.isEmpty()) {
            changed = true;
        }
        // Detaching happens only after both scans, so every getNthElement lookup above reads
        // indexes that are not yet shifted.
        for (final Iterator iter = subs.iterator(); iter.hasNext(); ) {
            final Block sub = (Block) iter.next();
            detachElement(sub, false, 0);
        }
        return changed;
    }

    /**
     * Inserts directly in front of the last entry. Unlike insertElement, it neither marks the
     * block changed nor notifies listeners or the view; it only sets the parent and
     * previousParent.
     */
    public final void insertBeforeLast(Block ao) {
        int i = elements.size() - 1;
        elements.add(i, ao);
        ao.setParent(this, false);
        ao.previousParent = this;
    }

    public final int removeElement(Block p) {
        markChanged();
        int index;
        // p must be a direct child. Otherwise indexOf gives -1 and ArrayList.remove(-1) throws
        // IndexOutOfBoundsException before any notification is sent.
        index = elements.indexOf(p);
        elements.remove(index);
        p.attachTo(null);
        final QuestionCatalog catalog = getCatalog();
        catalog.notifyListeners(this, p, 1, 32, 2, 256, 512, 4);
        this.fireChanged();
        // The returned index is the raw position in elements that the child held before removal.
        return index;
    }

    /**
     * Checks whether every element between the first and the last selected item
     * that accepts the given mode is itself selected.
     */
    public final boolean isRangeClear(List selectedItems, int mode) {
        // selectedItems must be non-empty, and its first and last entries must be direct children
        // in list order. Raw indexes bound the scan, and hidden elements in between are ignored.
        // For example, selecting [a, c] over [a, h, c] with h hidden still passes.
        int index1 = elements.indexOf(selectedItems.get(0)), index2 = elements
                .indexOf(selectedItems.get(selectedItems.size() - 1));
        Block blk;
        for (int i = index1; i <= index2; i++) {
            blk = (Block) elements.get(i);
            if (blk.acceptsMode(mode)) {
                if (!selectedItems.contains(blk))
                    return false;
            }
        }
        return true;
    }

    private void fireChanged() {
        // Only the trailer is refreshed, because its text from getEndOfBlockText depends on the
        // current element count.
        AbstractDesignerView.notifyTrailerChanged(trailer, this);
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    public String getEndOfBlockText() {
        // The shown count is one less than the visible slot count in the designer's current mode.
        // Exactly 1 uses the singular word and any other value, 0 included, uses the plural; for
        // example, a slot height of 2 gives 1 with the singular.
        int i = getSlotHeight(AbstractDesignerView.getCurrentMode()) - 1;
        if (i != 1) {
            return Messages.getDefaultMessage("abstractquestionblock.endofqbtext",
                    i, Messages.getDefaultMessage("abstractquestionblock.element.plural"),
                    toString());
        } else {
            return Messages.getDefaultMessage("abstractquestionblock.endofqbtext",
                    i, Messages.getDefaultMessage("abstractquestionblock.element.singular"),
                    toString());
        }
    }

    public final Question2 findAnswer(Question2 orig) {
        // With no limit block, the whole subtree is searched.
        return findAnswerIn(orig, null);
    }

    protected final Question2 findAnswerFrom(Question2 orig, Block tillBlk) {
        // First searches this block up to tillBlk; if nothing matches, it asks the parent to
        // search up to this block. The search climbs toward the root and covers only answers
        // placed before the starting point.
        Question2 result = findAnswerIn(orig, tillBlk);
        if (result == null) {
            AbstractQuestionBlock ab = parent;
            if (ab != null)
                result = ab.findAnswerFrom(orig, this);
        }
        return result;
    }

    public final Question2 findAnswerIn(Question2 orig, Block tillBlk) {
        Question2 match;
        Block blk;
        match = null;
        // The first image info that matches orig (deep match) wins, and null is returned when none
        // does. The loop ends as soon as tillBlk is reached, by equals.
        for (final Block b : (ArrayList<Block>) elements) {
            blk = b;
            if (blk.equals(tillBlk))
                break;
            else if (blk.isQuestionBlock()) {
                if ((match = blk.asQuestionBlock().findAnswerIn(orig,
                        tillBlk)) != null)
                    break;
            } else if (blk.hasImageInfo()) {
                if ((match = blk.getImageInfo()).matches(orig, true))
                    break;
                else
                    match = null;
            }
        }
        return match;
    }

    /**
     * Null when the element may be inserted at the given visible index, else the reason why not;
     * blocks with their own rules override this, the default checks page breaks and distances.
     */
    public String validateInsertion(Block element, int index, boolean includeSelf, int mode) {
        return getPositionError(element, index, includeSelf, mode);
    }

    /**
     * Checks whether the given page break or paper distance element may be placed
     * at the given visible index.
     *
     * @return Null if OK, a message explaining the error otherwise.
     */
    public String getPositionError(Block element, int index, boolean includeSelf, int mode) {
        // count is the number of visible slots in this block. The checks run in order: first
        // position (page breaks only), the empty position at count, a following neighbour of the
        // same kind, then a preceding one. For example, with count 3, index 3 yields the "no
        // element at this position" message.
        int count = getSlotHeight(mode);
        if (element.isPaperPageBreak()) {
            if (isFirstPosition(index)) {
                return Messages.getDefaultMessage("abstractqb.er.firstelementmustnotbepagebreak");
            }
            String error;
            if ((error = getEmptyPositionError(count, index)) != null) {
                return error;
            }
            if (hasFollowingElement(BlockType.PAPER_PAGE_BREAK, index, mode, includeSelf, element)) {
                return Messages.getDefaultMessage("abstractqb.er.notwosucceedingpagebreaks");
            }
            if (hasPrecedingElement(BlockType.PAPER_PAGE_BREAK, index, mode, includeSelf, element)) {
                return Messages.getDefaultMessage("abstractqb.er.notwosucceedingpagebreaks");
            }
        } else if (element.isPaperDistance()) {
            String error;
            if ((error = getEmptyPositionError(count, index)) != null) {
                return error;
            }
            if (hasFollowingElement(BlockType.PAPER_DISTANCE, index, mode, includeSelf, element)) {
                return Messages.getDefaultMessage("abstractqb.er.notwosucceedingdistanceelements");
            }
            if (hasPrecedingElement(BlockType.PAPER_DISTANCE, index, mode, includeSelf, element)) {
                return Messages.getDefaultMessage("abstractqb.er.notwosucceedingdistanceelements");
            }
        }
        // Elements other than page breaks and paper distances are never refused here.
        return null;
    }

    private static String getEmptyPositionError(int count, int index) {
        // An index equal to the visible slot count is the position just past the last slot, where
        // no element is shown.
        if (count == index) {
            return Messages.getDefaultMessage("abstractqb.er.noelementatthisposition");
        }
        return null;
    }

    private static boolean isFirstPosition(int i) {
        if (i == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether an element of the given type directly follows the given
     * visible index, also looking into nested and enclosing blocks.
     */
    private boolean hasFollowingElement(BlockType type, int index, int mode, boolean includeSelf,
                                        Block element) {
        // Only paper distances and page breaks have neighbour rules, so any other type throws.
        if (!type.equals(BlockType.PAPER_DISTANCE) && !type.equals(BlockType.PAPER_PAGE_BREAK)) {
            throw new UnsupportedOperationException();
        }
        int count = getSlotHeight(mode);
        Block found = null;
        boolean distance = type.equals(BlockType.PAPER_DISTANCE);
        boolean pageBreak = type.equals(BlockType.PAPER_PAGE_BREAK);
        // When the index lies inside this block, the candidate is the child at that index, viewed
        // as the requested kind.
        if (index < count) {
            if (distance) {
                found = getChildAt(index).asPaperDistance();
            } else {
                if (!pageBreak) {
                    return false;
                }
                found = getChildAt(index).asPageBreak();
            }
        }
        // If that child is a section, the check continues into it. A section with more than one
        // slot is checked through its first visible element; a smaller one is looked past to the
        // element after it in its parent. A page-starting section stops the search with false.
        if (found == null) {
            AbstractQuestionBlock section;
            if ((section = getChildAt(index).asSection()) != null) {
                if (section.getSlotHeight(mode) > 1) {
                    if (section.isPageStart()) {
                        return false;
                    }
                    Block first = section.getNthElement(0, mode);
                    Block other;
                    if ((other = distance ? first.asPaperDistance() : first.asPageBreak()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                } else {
                    if (section.isPageStart()) {
                        return false;
                    }
                    AbstractQuestionBlock outer = section.parent;
                    int next = outer.indexOfVisibleElement(section, mode) + 1;
                    if (next > outer.elements.size()) {
                        return false;
                    }
                    Block following = outer.getNthElement(next, mode);
                    Block other;
                    if ((other = pageBreak ? following.asPageBreak() : following.asPaperDistance()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                }
            }
        } else if (includeSelf || found != element) {
            return true;
        }
        // At the last slot the neighbour lies outside this block: it is the element after this
        // block in its parent, or that element's first visible child if it is a section with more
        // than one slot.
        if (index == count - 1) {
            AbstractQuestionBlock outer;
            if ((outer = parent) != null) {
                int position = outer.indexOfVisibleElement(this, mode);
                if (outer.getSlotHeight(mode) >= position) {
                    Block next = outer.getChildAt(outer.findSlot(position + 1, mode));
                    AbstractQuestionBlock section;
                    if ((section = next.asSection()) != null && section.getSlotHeight(mode) > 1) {
                        if (section.isPageStart()) {
                            return false;
                        }
                        Block first = section.getNthElement(0, mode);
                        Block other;
                        if ((other = distance ? first.asPaperDistance() : first.asPageBreak()) != null
                                && (includeSelf || other != element)) {
                            return true;
                        }
                    } else {
                        Block other;
                        if ((other = pageBreak ? next.asPageBreak() : next.asPaperDistance()) != null
                                && (includeSelf || other != element)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks whether an element of the given type directly precedes the given
     * visible index, also looking into nested and enclosing blocks.
     */
    private boolean hasPrecedingElement(BlockType type, int index, int mode, boolean includeSelf,
                                        Block element) {
        if (!type.equals(BlockType.PAPER_DISTANCE) && !type.equals(BlockType.PAPER_PAGE_BREAK)) {
            throw new UnsupportedOperationException();
        }
        boolean distance = type.equals(BlockType.PAPER_DISTANCE);
        boolean pageBreak = type.equals(BlockType.PAPER_PAGE_BREAK);
        Block found = null;
        // The candidate is the child just before the index, or the last relevant element of that
        // child if it is a section.
        if (index > 0) {
            if (distance) {
                found = getChildAt(index - 1).asPaperDistance();
            } else if (pageBreak) {
                found = getChildAt(index - 1).asPageBreak();
            }
            Block previous;
            if (found == null && (previous = getChildAt(index - 1)).isSection()) {
                AbstractQuestionBlock section = previous.asSection();
                int count;
                // A section with fewer than two slots holds nothing before its last slot, so the
                // element before that section in its parent is checked instead. If the section is
                // at visible position 0 there, nothing precedes it.
                if ((count = section.getSlotHeight(mode)) < 2) {
                    if (section.isPageStart()) {
                        return false;
                    }
                    AbstractQuestionBlock outer = section.parent;
                    int position;
                    if ((position = outer.indexOfVisibleElement(section, mode)) == 0) {
                        return false;
                    }
                    Block before = outer.getNthElement(position - 1, mode);
                    Block other;
                    if ((other = pageBreak ? before.asPageBreak() : before.asPaperDistance()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                } else {
                    // count - 2 skips the section's final slot and reaches the last element before
                    // it.
                    Block last = section.getNthElement(count - 2, mode);
                    Block other;
                    if ((other = pageBreak ? last.asPageBreak() : last.asPaperDistance()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                }
            }
        }
        // At index 0 the neighbour is the element before this block in its parent, or the last
        // element before the trailer of that one if it is a section with two or more slots. A
        // page-starting block stops
        // the search.
        if (found == null && index == 0) {
            if (isPageStart()) {
                return false;
            }
            AbstractQuestionBlock outer;
            int position;
            if ((outer = parent) != null && (position = outer.indexOfVisibleElement(this, mode)) > 0) {
                Block before;
                if (!(before = outer.getChildAt(position - 1)).isSection()
                        || before.asSection().getSlotHeight(mode) < 2) {
                    Block other;
                    if ((other = pageBreak ? before.asPageBreak() : before.asPaperDistance()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                } else {
                    AbstractQuestionBlock section = before.asSection();
                    int lastIndex = section.getSlotHeight(mode) - 2;
                    Block last = section.getNthElement(lastIndex, mode);
                    Block other;
                    if ((other = pageBreak ? last.asPageBreak() : last.asPaperDistance()) != null
                            && (includeSelf || other != element)) {
                        return true;
                    }
                }
            }
        } else if (found != null && (includeSelf || found != element)) {
            return true;
        }
        return false;
    }

    /**
     * Default is false. A page-starting block ends the neighbour searches and takes its own
     * position in collectInvalidEntries.
     */
    public boolean isPageStart() {
        return false;
    }

    /**
     * Checks whether or not we can contain a new instance of a given QuestionType.
     * Used to check for illegal insertions, e.g. for more than one person code.
     * @return Null if OK, a non-empty string explaining the error otherwise.
     */
    public String getInsertionError(BlockType qt) {
        // The randomized check comes first, so a full-width type is refused in a randomized block
        // before the person-code rule is looked at.
        if (isRandomized() && qt.fullWidth) {
            return Messages.getDefaultMessage("abstractqb.er.noinsertioninrandomizedblock");
        } else if (qt == BlockType.PERSON_CODE) {
            // Only one person code may exist in the whole catalog. Without a catalog this check is
            // skipped and null is returned.
            QuestionCatalog catalog = getCatalog();
            if (catalog != null) {
                boolean personCodeExists = false;
                for (Iterator i = catalog.getQuestions().iterator(); i.hasNext(); ) {
                    Question2 question = (Question2) i.next();
                    if (question.isPersonCode()) {
                        personCodeExists = true;
                        break;
                    }
                }
                if (personCodeExists) {
                    return Messages.getDefaultMessage("abstractqb.er.onlyonepersoncode");
                }
            }
        }
        return null;
    }

    @Override
    public final AbstractQuestionBlock asSection() {
        return this;
    }

    @Override
    public final boolean isSection() {
        return true;
    }

    /**
     * Moves the given child to the given visible index.
     *
     * @return the visible index of the child after the move
     */
    public final int indexOfVisibleElementAt(final Block child, final int mode,
                                             final int targetIndex) {
        final int a = elements.indexOf(child);
        // b is the raw slot for the target visible index. For example, with [a, b, c, t] all
        // visible and targetIndex 2, a is at 0 and the slot is 2, which drops to 1 once a is
        // removed, giving [b, a, c, t] and a return value of 1.
        int b = findSlot(targetIndex, mode); // 0-based, where element is lodged after insertion
        int c = targetIndex;// 0-based, where element will be shown after insertion
        if (a < b) {
            b--;// Element will be first removed, and then inserted, so we must subtract 1
            c--;
        }
        // If the element would land where it already is, nothing is changed or announced.
        if (a != b) {
            markChanged();
            elements.remove(a);
            final QuestionCatalog catalog = getCatalog();
            // Removal and re-insertion are announced separately, the second time together with the
            // parent, and child.reset() then refreshes the moved child's own view.
            catalog.notifyListeners(this, child, 1, 32, 2, 256, 512, 4);
            elements.add(b, child);
            catalog.notifyListenersFull(this, this.parent, child,
                    1, 32, 2, 256, 512, 4);
            child.reset();
        }
        return c;
    }

    /**
     * Appropriate for insertion.
     *
     * @return virtual index
     */
    private int findSlot(int k, int mode) {
        // Hidden elements advance only the raw index. The raw position of the k-th visible element
        // is returned; if there are fewer visible elements, the number of visible ones is
        // returned. For example, with [h, x, h, y] and h hidden, k = 1 gives 3 and k = 5 gives 2.
        int index = 0, i = 0;
        Block blk;
        for (final Block b : (ArrayList<Block>) elements) {
            blk = b;
            if (!blk.acceptsMode(mode)) {
                index++;
            } else {
                if (i == k)
                    return index;
                else {
                    index++;
                    i++;
                }
            }
        }
        return i;
    }

    public int indexOfVisibleElement(Block ch, int mode) {
        int i;
        Block b;
        // A child that does not accept the mode has no visible index, so -1 is returned without
        // scanning.
        if (!ch.acceptsMode(mode))
            return -1;
        i = 0;
        for (final Block element : (ArrayList<Block>) elements) {
            b = element;
            // The child is found by equals, and only visible elements before it are counted.
            if (b.equals(ch))
                return i;
            else if (b.acceptsMode(mode))
                i++;
        }
        return -1;
    }

    @Override
    public void setLanguage(Language language) {
        // The new language becomes the heading's default and is passed to every child; child
        // sections pass it on in turn, so the whole subtree switches.
        super.setLanguage(language);
        heading.setDefaultLanguage(language);
        for (final Block blk : (ArrayList<Block>) elements) {
            blk.setLanguage(language);
        }
    }

    public abstract int getColumnRatio();

    @Override
    public final boolean lacksLanguage(Language language) {
        // True only if neither this block nor any child misses the translation; one child
        // missing it is enough for false.
        if (isTranslationMissing(language))
            return false;
        // Each child's own lacksLanguage must also be true, which recurses through nested
        // sections.
        for (final Block b : (ArrayList<Block>) elements)
            if (!b.lacksLanguage(language))
                return false;
        return true;
    }

    @Override
    public boolean isTranslationMissing(Language language) {
        // A translation counts as missing when the base block lacks it or when the heading has no
        // text for that language.
        if (super.isTranslationMissing(language))
            return true;
        return heading.isMissing(language);
    }
}
