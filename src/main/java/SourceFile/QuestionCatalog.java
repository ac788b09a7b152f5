/*
 * Models a question catalog: a block holding question elements plus a separate list of question
 * indicators, with catalog-wide settings such as page format, column ratios, layout, theme and PDF
 * types that fall back to application or user defaults when unset. insertBlock, moveBlock,
 * removeBlock and refreshOtherBlockVisibility change the indicator list. Each keeps the fixed
 * entries in place and then tells the registered CatalogElementMover listeners through the three
 * notify methods. fireChanged recomputes the all-questions and unassigned-questions indicators
 * from the filled questions, and fireChildrenChanged rewrites the end-of-catalog heading with the
 * current count of user indicators. copyWithName builds copies by running the constructor with a
 * null id and then copying properties, elements and indicators.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * IndicatorItem list layout: all questions at index 0, unassigned questions at 1 while it is shown,
 * user indicators after that, end of catalog last. reservedBlocks must always equal the number of
 * these fixed entries currently in the list.
 */
public class QuestionCatalog extends AbstractQuestionBlock {

    private static final Logger LOG = Logger.getLogger(QuestionCatalog.class);

    @NonNls
    public String title;

    public Integer number;
    public boolean shuffle;

    private String description;
    /**
     * Rebuilt only by updateLanguages and read by hasLanguage; holds Language objects.
     */
    Set languages = new HashSet();

    public String label;
    /**
     * Raw list of QuestionIndicator objects in the layout described on the class; endBlock must
     * stay the last entry, because addBlock inserts at size minus one.
     */
    public ArrayList blocks;
    /**
     * CatalogElementMover instances; being a HashSet, a listener added twice is notified once, and
     * notification order is not fixed.
     */
    public HashSet listeners = new HashSet();
    /**
     * Leaves the indicator list while it has no questions and is put back at index 1 when it gets
     * some, see refreshOtherBlockVisibility.
     */
    private QuestionIndicator otherBlock;
    private QuestionIndicator allBlock;
    private QuestionIndicator endBlock;
    public Subject owner;
    public TextAlignment pageFormat;
    /**
     * The number of reserved blocks in the indicator list: All Questions, Unassigned Questions, End of Catalog.
     */
    public int reservedBlocks;
    public ScoringRecord header;
    public ScoringRecord footer;
    public Integer columnRatio;
    public Integer webColumnRatio;
    public boolean deleted;
    public AudienceType role;
    public PointsInterval parentFolder;
    /**
     * Read as Language values by hasAllLanguages and collectNames; setItems refills this same list
     * instead of replacing it, so references handed out by getCatalogItems stay current.
     */
    public List items = new ArrayList();
    /**
     * AnswerRange objects; getOrAddProperty makes equal ranges share one instance.
     */
    public List properties;
    private LocalizedText titleText;
    private LocalizedText subtitleText;
    public FreeTextPaperQuestPlacement layout;
    public ColumnOrder theme;
    public boolean neutralAnswersAllowed;
    public PdfUtils.OType pdfType;
    public PdfUtils.OType pdfSubType;
    public ListItem2 settings;

    public boolean hidden;

    public boolean expanded;

    /**
     * Creates a new question catalog with the three reserved indicators
     * (all questions, unassigned questions, end of catalog).
     */
    public QuestionCatalog(Integer id, Integer number,
                   Language language, Collection items, String label, LocalizedText heading, String title,
                   TextAlignment pageFormat, ScoringRecord header, ScoringRecord footer, Integer columnRatio, Integer webColumnRatio,
                   LocalizedText titleText, LocalizedText subtitleText, AudienceType role, ListItem2 settings) {
        super(id, language, label, heading);

        this.number = number;
        this.title = title;

        this.pageFormat = pageFormat;
        this.header = header;
        this.footer = footer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.settings = settings;

        // notify is false so that building the catalog does not mark it changed.
        setItems(items, false);

        // The order of the three adds below gives the layout all questions, unassigned questions,
        // end of catalog.
        blocks = new ArrayList(3);

        allBlock = new QuestionIndicator(language, this,
                new LocalizedText(language, Messages.getDefaultMessage("dquestioncatalog.allquestions"), true), "", null, null, null);
        allBlock.setPatterns("{0} Frage insgesamt", "{0} Fragen insgesamt");
        blocks.add(allBlock);
        otherBlock = new QuestionIndicator(language, this,
                new LocalizedText(language, Messages.getDefaultMessage("dquestioncatalog.otherquestions"), true), "", null, null, null);
        otherBlock.setPatterns("{0} Frage ist keinem Indikator zugeordnet", "{0} Fragen sind keinem Indikator zugeordnet");
        blocks.add(otherBlock);
        endBlock = new QuestionIndicator(language, this,
                new LocalizedText(language, Messages.getDefaultMessage("questioncatalog.endofcatalogindiname.plural", Integer.valueOf(0), getHeadingText()), true), "", null, null, null);
        endBlock.setPatterns(null, null);
        blocks.add(endBlock);
        // Matches the three adds above; refreshOtherBlockVisibility lowers or raises it as
        // otherBlock leaves or re-enters the list.
        reservedBlocks = 3;

        this.columnRatio = columnRatio;
        this.webColumnRatio = webColumnRatio;
        this.role = role;
        this.properties = new ArrayList();
        this.parentFolder = null;
        // Called last so that the heading is set up after every field, including the indicators,
        // is in place.
        initHeading();
    }

    @Override
    public final QuestionCatalog getCatalog() {
        return this;
    }

    public final void setTitle(String title) {
        this.title = title;
        markChanged();
    }

    public final String getTitle() {
        return title;
    }

    /** Every catalog but the recycle bin may be copied. */
    public final boolean isCopyable() {
        return !deleted;
    }

    /**
     * Takes the indicator out of the indicator list and tells the listeners; the end-of-catalog
     * text is recomputed.
     */
    public final void removeBlock(QuestionIndicator block) {
        // reservedBlocks is left unchanged, so the block should be a user indicator; removing a
        // fixed entry here would make fireChildrenChanged count wrongly.
        blocks.remove(block);
        notifyListeners(this, block, Integer.valueOf(8));
        fireChildrenChanged();
        // Comes after fireChildrenChanged so listeners see the end block with its recomputed
        // heading.
        notifyListenersBetween(endBlock, this, Integer.valueOf(8));
        markChanged();
    }

    /** The catalog may be changed while it is visible; setDescription and setShuffle hide it. */
    public final boolean isEditable() {
        return getVisible();
    }

    /** True when an element of the catalog, not only the catalog itself, has unsaved changes. */
    public final boolean hasContentChanges() {
        for (Object element : getAllElements()) {
            if (((Block) element).isPersisted()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getCatalogLabel() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
        // Only a non-null description hides the catalog; passing null leaves visibility as it was.
        if (description != null) {
            visible = false;
        }
    }

    @Override
    public final void markChanged() {
        super.markChanged();
    }

    public final boolean hasLanguage(Language language) {
        // A null language asks whether the catalog has any language at all.
        if (language == null)
            return !languages.isEmpty();
        return languages.contains(language);
    }

    /**
     * Rebuilds the set from scratch. A language counts when the catalog has questionnaires in it,
     * or results or pending answers.
     */
    public final void updateLanguages(QuestionCatalog2 cq) {
        languages.clear();
        for (Iterator it = cq.getLanguagesSet().iterator(); it.hasNext();) {
            Language lang = (Language) it.next();
            if (cq.printing.hasLanguage(lang) || cq.state2.hasResults(lang) || cq.state2.hasPending(lang))
                {

                languages.add(lang);
                }
        }
    }

    @Override
    public final String getLabelFor(Collection forQuestionBlock) {
        return label;
    }

    /**
     * Returns a message if the given element cannot be inserted at the given position.
     * In the Klaus distribution only exam parts, page breaks and paper distances are accepted here;
     * everything else is decided by the superclass.
     */
    @Override
    public final String validateInsertion(Block element, int index, boolean allowSubBlock, int assignment) {
        if (Initializer.isKlausDistribution()) {
            if (!element.isExamPart() && !element.isPageBreak() && !element.isPaperDistance())
                {

                return "An dieser Stelle können nur Prüfungsteile und Seitenumbrüche eingefügt werden.";
                }
        }
        return super.validateInsertion(element, index, allowSubBlock, assignment);
    }

    public final void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        if (shuffle)
            {

            visible = false;
            }
    }

    /**
     * Duplicates this question catalog without its database id, so that it can be saved as a new catalog.
     *
     * @param newName the base for the name of the new catalog
     * @return the new catalog, whose db id is null
     */
    public final QuestionCatalog copy(String newName) {
        return copyWithName(newName);
    }

    private QuestionCatalog copyWithName(String newName) {
        // The new name is derived from newName and the current heading, with 60 passed as a length
        // limit to Stuff.chooseName.
        String baseName = Stuff.chooseName(newName, getHeadingText(), 60);
        // A null id and number make the copy a new, unsaved catalog; items are put into a fresh
        // list so the two catalogs do not share one.
        QuestionCatalog copy = new QuestionCatalog(null, null, language, new ArrayList(items), baseName, heading.withDefault(null), title, pageFormat, header, footer,
                columnRatio, webColumnRatio, titleText, subtitleText, role, settings);
        copy.parentFolder = parentFolder;
        copy.layout = layout;
        copy.theme = theme;
        copy.neutralAnswersAllowed = neutralAnswersAllowed;
        for (Iterator it = properties.iterator(); it.hasNext();)
            {

            // Each AnswerRange is copied with the new catalog as its owner, so the copy's
            // questions do not refer to the original's ranges.
            copy.properties.add(((AnswerRange) it.next()).copy("", copy));
            }
        for (int i = 0, n = elements.size(); i < n; i++)
            {

            Block original = getChildAt(i);
            // Only elements for which canMarkChanged holds are copied; the rest are left out of
            // the copy.
            if (original.canMarkChanged())
                {

                Block copiedElement = original.copyWithParent(null, copy);
                copy.appendElement(copiedElement);
                }
            }
        for (Iterator it = blocks.iterator(); it.hasNext();)
            {

            QuestionIndicator block = (QuestionIndicator) it.next();
            // Disabled indicators are not copied; every other one is copied into the new catalog
            // and appended through addBlock, so it lands before the copy's own end block.
            if (!block.disabled)
                {

                QuestionIndicator copiedBlock = block.copyInto(null, copy);
                copy.addBlock(copiedBlock);
                }
            }
        // Recomputes the copy's all-questions and unassigned-questions indicators from the copied
        // elements.
        copy.fireChanged();
        return copy;
    }

    @Override
    public final void deleteStored() {
        // A catalog that was never stored has no db id and nothing to delete.
        if (getDbId() != null)
            {

            QuestionCatalog2.loadFromDB2(getDbId()).delete();
            }
    }

    public final void moveBlock(QuestionIndicator block, int targetIndex) {
        // The block must be in the list: an index of -1 would make the remove below throw.
        // Example: list [A, B, C, D], moving B (index 1) to target 3 gives target 2, B is removed
        // to leave [A, C, D], and inserting at 2 gives [A, C, B, D], so B ends up before the entry
        // that was at the target index.
        int oldIndex = blocks.indexOf(block);
        if (targetIndex == oldIndex)
            return;
        // The target index was meant for the list before removal; removing an earlier entry shifts
        // every later one down by one.
        if (targetIndex > oldIndex)
            targetIndex--;
        blocks.remove(oldIndex);
        notifyListeners(this, block, Integer.valueOf(8));
        blocks.add(targetIndex, block);
        notifyListenersFull(this, null, block, Integer.valueOf(8));
        // Listeners drop the indicator on removal, so its questions have to be announced again
        // after the re-insert.
        notifyQuestionsAdded(block);
        markChanged();
    }

    private void notifyQuestionsAdded(QuestionIndicator block) {
        // Announces each question of the indicator to the listeners as moved into that indicator,
        // so their views can rebuild its children.
        for (Iterator it2 = block.questions.iterator(); it2.hasNext();)
            {

            Question2 question = (Question2) it2.next();
            notifyListenersFull(block, this, question, Integer.valueOf(8));
            }
    }

    /**
     * Inserts the given question indicator at the given position in the indicator list.
     *
     * @param index the target position in the indicator list
     * @param block the question indicator to insert
     */
    public final void addBlockAt(int index, QuestionIndicator block) {
        insertBlock(index, block, true);
    }

    /**
     * Adds the given question indicator as the last usual indicator in the indicator list.
     *
     * @param block the question indicator to add
     */
    public final void addBlock(QuestionIndicator block) {
        // size minus one inserts just before endBlock, which keeps the end of the catalog last.
        insertBlock(blocks.size() - 1, block, true);
    }

    /**
     * Adds the given question indicator as the last usual indicator in the indicator list
     * without marking the catalog as changed.
     *
     * @param block the question indicator to add
     */
    public final void addBlockSilently(QuestionIndicator block, boolean mark) {
        // Always passes false, so the catalog is not marked changed and setParent gets false as
        // well.
        insertBlock(blocks.size() - 1, block, false);
    }

    private void insertBlock(int index, QuestionIndicator block, boolean isQuestionListChanged) {
        // The flag is passed on to setParent and also decides below whether the catalog is marked
        // changed.
        block.setParent(this, isQuestionListChanged);
        blocks.add(index, block);
        notifyListenersFull(this, null, block, Integer.valueOf(8));
        notifyQuestionsAdded(block);
        // Run before the end block notification so listeners get the new indicator count in its
        // heading.
        fireChildrenChanged();
        notifyListenersBetween(endBlock, this, Integer.valueOf(8));
        if (isQuestionListChanged)
            markChanged();
    }

    void fireChildrenChanged() {
        String endName;
        // Only user indicators are counted. Example: five entries with all, unassigned and end
        // present gives 5 - 3 = 2 and the plural message; with one user indicator the singular
        // message is used.
        int children = blocks.size() - reservedBlocks;
        if (children == 1)
            endName = Messages.getDefaultMessage("questioncatalog.endofcatalogindiname.singular", Integer.valueOf(children), getHeadingText());
        else
            endName = Messages.getDefaultMessage("questioncatalog.endofcatalogindiname.plural", Integer.valueOf(children), getHeadingText());
        // false is passed on to setHeadingText, so recomputing this derived heading does not use
        // the same path as an edit.
        endBlock.setHeadingText(endName, false);
    }

    /**
     * Tells each listener that an element moved from one block to another; a null from is used
     * here for newly added entries.
     */
    public final void notifyListenersFull(AbstractQuestionBlock from, AbstractQuestionBlock to, Block element, Integer type, Integer... position) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            CatalogElementMover listener = (CatalogElementMover) it.next();
            listener.moveElements(from, to, element, type, position);
        }
    }

    /**
     * Tells each listener about an element under the given parent; removeBlock, moveBlock and
     * refreshOtherBlockVisibility use it for indicators that leave the list.
     */
    public final void notifyListeners(AbstractQuestionBlock groupParent, Block element, Integer type, Integer... position) {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            CatalogElementMover listener = (CatalogElementMover) it.next();
            listener.insertElement(groupParent, element, type, position);
        }
    }

    public final void notifyListenersBetween(AbstractQuestionBlock groupFrom, AbstractQuestionBlock groupTo, Integer type, Integer... position) {
        // Iterates over a copy of the listener set, so a listener may add or remove listeners
        // during its callback without a ConcurrentModificationException.
        for (Iterator it = new HashSet(listeners).iterator(); it.hasNext();) {
            CatalogElementMover listener = (CatalogElementMover) it.next();
            listener.moveElementGroup(groupFrom, groupTo, type, position);
        }

    }

    public final void addListener(CatalogElementMover listener) {
        listeners.add(listener);
    }

    public final void addUnassignedQuestion(Question2 question) {
        // Returns without change if any non-disabled indicator in the list already holds the
        // question.
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            QuestionIndicator block = (QuestionIndicator) it.next();
            if (!block.disabled && block.questions.contains(question))
                return;
        }
        // Adding a question can make otherBlock non-empty, so its place in the list is refreshed
        // right after.
        otherBlock.addQuestion(question, false, true);
        refreshOtherBlockVisibility();
    }

    public final void removeUnassignedQuestion(Question2 question) {
        otherBlock.removeQuestion(question, false, true);
        refreshOtherBlockVisibility();
    }

    public final void fireChanged() {
        // A deleted catalog and the Klaus distribution skip the recomputation entirely.
        if (deleted || Initializer.isKlausDistribution())
            return;
        // The filled questions first become the content of the all-questions indicator; then
        // questions held by non-disabled indicators are taken out of the list, and what is left
        // goes to the unassigned indicator.
        List noIndi = getFilledQuestions();
        allBlock.setQuestions(noIndi, false, true);
        for (Iterator it = blocks.iterator(); it.hasNext();) {
            QuestionIndicator block = (QuestionIndicator) it.next();
            if (!block.disabled)
                noIndi.removeAll(block.questions);
        }
        otherBlock.setQuestions(noIndi, false, true);
        refreshOtherBlockVisibility();
    }

    private void refreshOtherBlockVisibility() {
        QuestionIndicator other = otherBlock;
        List questions = other.questions;
        // Keeps reservedBlocks equal to the fixed entries present: it only goes down when the
        // remove actually found otherBlock, and only goes up when otherBlock was missing.
        if (questions.isEmpty())
            {

            if (blocks.remove(other))
                {

                notifyListeners(this, other, Integer.valueOf(8));
                --reservedBlocks;
                }
            }
        else
            {

            if (!blocks.contains(other))
                {

                // Index 1 is the unassigned indicator's fixed place, right after the all-questions
                // entry.
                blocks.add(1, other);
                ++reservedBlocks;
                notifyListenersFull(this, null, other, Integer.valueOf(8));
                // otherBlock was announced without its questions, so each is announced as moved
                // into it.
                for (Iterator it1 = questions.iterator(); it1.hasNext();)
                    {

                    Question2 question = (Question2) it1.next();
                    notifyListenersFull(other, this, question, Integer.valueOf(8));
                    }
                }
            }
    }

    @Override
    public final BlockType getType() {
        return BlockType.QUESTION_CATALOG;
    }

    @Override
    public final boolean acceptsMode(int assignment) {
        return true;
    }

    @Override
    public final boolean matches(Object obj, boolean asQuestionBlock) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        if (!super.matches(obj, asQuestionBlock))
            return false;
        QuestionCatalog that = (QuestionCatalog) obj;
        // Null-safe comparison: two null titles match, a null and a non-null title do not; number
        // is compared the same way.
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (number != null ? !number.equals(that.number) : that.number != null)
            return false;
        return true;
    }

    /**
     * Returns true iff the catalog's owner is the user currently logged in.
     */
    public final boolean isOwnedByCurrentUser() {
        // Under the usual equals contract a null owner gives false.
        return AppContext.getCurrentSubject().equals(owner);
    }

    @Override
    public final String getEndOfBlockText() {
        // One less than countAllElements. Example: when countAllElements returns 4, a deleted
        // catalog shows "<3 Element(e) im Papierkorb>".
        int elements = countAllElements() - 1;
        if (deleted) {
            return "<" + (elements) + " Element(e) im Papierkorb>";
        }
        // The message key depends on the distribution, and the element word is singular only for
        // exactly one element; 0 and 2 or more use the plural.
        if (!Initializer.isKlausDistribution())
            {

            if (elements != 1)
                {

                return Messages.getDefaultMessage("dquestioncatalog.endofcattext.catalog", Integer.valueOf(elements), Messages.getDefaultMessage("abstractquestionblock.element.plural"), getDisplayText());
                }
            return Messages.getDefaultMessage("dquestioncatalog.endofcattext.catalog", Integer.valueOf(elements), Messages.getDefaultMessage("abstractquestionblock.element.singular"), getDisplayText());
            }
        if (elements != 1)
            {

            return Messages.getDefaultMessage("dquestioncatalog.endofcattext.klaus", Integer.valueOf(elements), Messages.getDefaultMessage("abstractquestionblock.element.plural"), getDisplayText());
            }
        return Messages.getDefaultMessage("dquestioncatalog.endofcattext.klaus", Integer.valueOf(elements), Messages.getDefaultMessage("abstractquestionblock.element.singular"), getDisplayText());
    }

    @Override
    public final boolean isContainer() {
        // True only for a deleted catalog.
        return deleted;
    }

    @Override
    public final QuestionCatalog asQuestionCatalog() {
        return this;
    }

    @Override
    public final boolean isQuestionCatalog() {
        return true;
    }

    public final TextAlignment getPageFormat() {
        // A null pageFormat means the catalog follows the NORMAL-mode setting of the current
        // evaluation.
        if (pageFormat != null)
            return pageFormat;
        return defaultPageFormat();
    }

    public static TextAlignment defaultPageFormat() {
        return AppContext.getCurrentEvaluation().getSetting(QuestionnaireKind2.NORMAL).getFormat();
    }

    public final void setPageFormat(TextAlignment pageFormat) {
        // markChanged runs before the field is assigned; nothing in this method depends on that
        // order.
        markChanged();
        this.pageFormat = pageFormat;
    }

    public final String getFullName() {
        // Falls back from the heading to getText and then to "<Unbenannt>", treating texts that
        // Stuff.isEmpty judges empty as missing. A deleted catalog then gets its element count,
        // e.g. countAllElements of 2 gives " (1 Element)" and of 4 gives " (3 Elemente)".
        String text = getHeadingText();
        if (Stuff.isEmpty(text, true))
            text = getText();
        if (Stuff.isEmpty(text, true))
            text = "<Unbenannt>";
        if (deleted) {
            int elements = countAllElements() - 1;
            if (elements == 1)
                text += " (1 Element)";
            else
                text += " (" + elements + " Elemente)";
        }
        return text;
    }

    /** The catalog's database id; same as getDbId. */
    public final Integer getId() {
        return getDbId();
    }

    @Override
    public final String getDisplayName() {
        return getFullName();
    }

    public static QuestionCatalog createNew() {
        Language lang = Language.getDefaultLanguage();
        String title = "Neuer Katalog";
        LocalizedText heading = new LocalizedText(lang, "", true);
        LocalizedText qsuffix = new LocalizedText(lang, QuestionCatalog2.SUFFIX_KEYS, false);
        LocalizedText qsuffix2 = new LocalizedText(lang, QuestionCatalog2.NODD_SUFFIX_KEYS, false);
        // Null id and number mark the catalog as unsaved, null items leave the item list empty,
        // and null page format and column ratios make their getters use the defaults.
        QuestionCatalog catalog = new QuestionCatalog(null, null, lang, null, title,
                heading, "", null, null, null, null, null, qsuffix, qsuffix2, AudienceType.DOZENT, null);
        return catalog;
    }

    @Override
    public final int getColumnRatio() {
        // A null columnRatio falls back to the NORMAL-mode setting from the application settings.
        return columnRatio != null ? columnRatio : defaultColumnRatio();
    }

    public final int getWebColumnRatio() {
        if (webColumnRatio != null)
            return webColumnRatio;
        // Used when no web column ratio is set.
        return 50;
    }

    public final boolean hasNoColumnRatio() {
        // True when getColumnRatio returns the default instead of a value set on the catalog.
        return columnRatio == null;
    }


    public static int defaultColumnRatio() {
        return AppContext.getCurrentEvaluation().getSetting(QuestionnaireKind2.NORMAL).getColumnRatio();
    }

    public final void setRole(AudienceType role) {
        this.role = role;
        markChanged();
    }

    public final void setParentFolder(PointsInterval interval, boolean notify) {
        // With notify false the folder changes without marking the catalog changed.
        parentFolder = interval;
        if (notify)
            markChanged();
    }

    public final void setItems(Collection items, boolean notify) {
        // Clearing first makes this a replacement; a null collection leaves the list empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (notify)
            markChanged();
    }

    @Override
    public final List getCatalogItems() {
        return items;
    }

    public final AnswerRange getOrAddProperty(AnswerRange property) {
        // Matching uses equals, so an equal range already stored is returned and the argument is
        // dropped; otherwise the argument itself is stored and returned.
        int idx = properties.indexOf(property);
        if (idx >= 0)
            {

            return (AnswerRange) properties.get(idx);
            }
        properties.add(property);
        return property;
    }

    @Override
    public final void setLanguage(Language language) {
        super.setLanguage(language);
        // Every property range gets the catalog's new language as well.
        for (Iterator it = properties.iterator(); it.hasNext();)
            {

            AnswerRange property = (AnswerRange) it.next();
            property.setLanguage(language);
            }
    }

    @Override
    public final boolean isTranslationMissing(Language language) {
        if (super.isTranslationMissing(language))
            {

            return true;
            }
        return false;
    }

    public final void refreshPropertyWidgets(AnswerRange range) {
        // Every section element is cast to ScaledQuestion2; only those whose range equals the
        // given one are marked changed.
        @SuppressWarnings("unchecked") List<ScaledQuestion2> questions = getSectionElements();
        for (ScaledQuestion2 q : questions) {
            if (range.equals(q.range)) {
                q.markChanged();
            }
        }
    }

    public final String getTitleText(Language language) {
        return titleText.getTextOrDefault(language);
    }

    public final void setTitleText(Language language, String text) {
        // A null text keeps the stored translations and only sets the unset flag; a non-null text
        // clears the flag and stores the text for that language.
        if (text == null)
            {

            titleText.unset = true;
            }
        else
            {

            titleText.unset = false;
            titleText.setText(language, text);
            }
    }

    public final String getSubtitleText(Language language) {
        return subtitleText.getTextOrDefault(language);
    }

    public final void setSubtitleText(Language language, String text) {
        // Same handling as setTitleText: null only sets the unset flag.
        if (text == null)
            {

            subtitleText.unset = true;
            }
        else
            {

            subtitleText.unset = false;
            subtitleText.setText(language, text);
            }
    }

    public final boolean hasAllLanguages() {
        // False as soon as any item language is lacking; true for an empty item list.
        for (Iterator it = items.iterator(); it.hasNext();)
            {

            Language language = (Language) it.next();
            if (lacksLanguage(language))
                return false;
            }
        return true;
    }

    public final void setLayout(FreeTextPaperQuestPlacement layout) {
        this.layout = layout;
        markChanged();
    }

    public static FreeTextPaperQuestPlacement defaultLayout() {
        return AppContext.getCurrentSubject().getFreetextPlacement();
    }

    public final FreeTextPaperQuestPlacement getLayout() {
        // Same fallback as defaultLayout: the current subject's free-text placement.
        if (layout == null)
            return AppContext.getCurrentSubject().getFreetextPlacement();
        return layout;
    }

    public static ColumnOrder defaultTheme() {
        return AppContext.getCurrentSubject().getMcTransposeStrategy();
    }

    public final void setTheme(ColumnOrder theme) {
        this.theme = theme;
        markChanged();
    }

    public final ColumnOrder getTheme() {
        // Same fallback as defaultTheme: the current subject's transpose strategy.
        if (theme == null)
            return AppContext.getCurrentSubject().getMcTransposeStrategy();
        return theme;
    }

    public final void setNeutralAnswersAllowed(boolean allowed) {
        this.neutralAnswersAllowed = allowed;
        markChanged();
    }

    public final void setPdfType(PdfUtils.OType pdfType) {
        this.pdfType = pdfType;
        markChanged();
    }

    public final void setPdfSubType(PdfUtils.OType pdfSubType) {
        this.pdfSubType = pdfSubType;
        markChanged();
    }

    private Set collectNames() {
        // A fresh set of the items plus the catalog language, so callers may change it freely.
        Set set = new HashSet(items);
        set.add(language);
        return set;
    }

    public static boolean shareCommonName(List catalogs) {
        // An empty list has no common entry and yields false.
        if (catalogs.isEmpty())
            return false;
        // Starts from the first catalog's set and keeps only entries found in every later one.
        // Example: {de, en} and {en, fr} leave {en}, giving true; the loop stops early once the
        // set is empty.
        Set intersection = ((QuestionCatalog) catalogs.get(0)).collectNames();
        intersection.add(((QuestionCatalog) catalogs.get(0)).language);
        for (int i = 1; i < catalogs.size(); i++)
            {

            intersection.retainAll(((QuestionCatalog) catalogs.get(i)).collectNames());
            if (intersection.isEmpty())
                break;
            }
        return !intersection.isEmpty();
    }

    public final void setHidden(boolean hidden, boolean force) {
        // No change means no markChanged and no reload of the view.
        if (this.hidden == hidden)
            {

            return;
            }
        this.hidden = hidden;
        markChanged();
        // The KlausurView singleton is reloaded so it reflects the new hidden state.
        KlausurView.getInstance().reload();
    }

    @Override
    public final Block copyWithParent(String newName, AbstractQuestionBlock parent) {
        // Copies by name only; the given parent is not passed on to the copy.
        return copyWithName(newName);
    }
}
