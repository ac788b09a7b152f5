/*
 * Numbers, labels and counts the gradable questions of an exam and serves as the exam design
 * perspective. Static helpers walk the block tree of the exam definition or a catalog: getSections
 * lists top-level exam-part blocks, and question and part numbers come from positions within those
 * blocks, skipping ungradable items, vignette levels and meta-question parts. Numbering depends on
 * the licence, delegating to ImppExamGenerator under a professional one, and on whether a
 * permutation is given. registerListener fills a static listener list that notifyListeners calls;
 * the instance methods supply the designer, texts and icon.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ExamPerspective extends SingleCatalogDesigner
{
    private static final Logger logger = Logger.getLogger(ExamPerspective.class);
    /**
     * Texts resolved once, when the class is initialised.
     */
    public static final String integratedLabel = Messages.getDefaultMessage("klausheet.he.integrated");
    public static final String splitLabel = Messages.getDefaultMessage("klausheet.he.split");
    public static final String fixedLabel = Messages.getDefaultMessage("klausheet.he.fixed");
    public static final String matrixLabel = Messages.getDefaultMessage("klausheet.he.matrix");

    /**
     * Created on first registration; until then it stays null and notifyListeners does nothing.
     */
    private static List listeners;

    /** The scoring scheme dialog last used by the exam view. */
    public ScoringSchemeDialog scoringSchemeDialog;
    /** A background task to run once the view has been refreshed; see pendingDialog. */
    public BackgroundTask pendingTask;
    /** Position counter of the designer, restarted at 1 on every reset. */
    private int e = 1;

    public static String getQuestionLabel( final Question3 q)
    {
        return getQuestionLabelFor(q, null);
    }

    /**
     * Builds the visible number of a question, or null when findQuestionIndex gives no positive
     * number (ungradable, or absent from the permutation). Outside a professional licence, a top
     * block with two or more elements yields a section-qualified label: question 3 in the second
     * section gives "2.3 ", and if the question's block is not a section, "3. ". A top block with
     * fewer elements gives just "3".
     */
    public static String getQuestionLabelFor( final Question3 q, final String[] permutation)
    {
        final int questionNumber = ExamPerspective.findQuestionIndex(q, permutation);
        if (questionNumber <= 0)
        {
            return null;
        }

        if (KlausMain.isProfessionalLicence())
        {
            return String.valueOf(questionNumber);
        }
        else
        {
            final QuestionBlock blockSettings = q.getBlockSettings().getTopBlock();
            if (blockSettings.items.getElements().size() >= 2)
            {
                final int partCount = getSectionNumber(q.getQuestionBlock());

                if (partCount <= 0)
                {
                    return questionNumber + ". ";
                }

                return partCount + "." + questionNumber + " ";

            }

            return String.valueOf(questionNumber);
        }
    }

    /**
     * Returns the 1-based number of a question among the gradable questions of its block, or -1
     * when it is ungradable or, with a permutation, not listed in it.
     */
    private static int findQuestionIndex(final Question3 q, final String[] permutation)
    {
        if (!isGradable(q))
        {
            return -1;
        }

        if (KlausMain.isProfessionalLicence())
        {
            return ImppExamGenerator.getQuestionNumber(q);
        }

        QuestionBlock block = q.getQuestionBlock();
        // Questions inside a vignette are numbered within the enclosing block.
        if (block.isVignette())
        {
            block = block.getParent();
        }

        if (permutation == null)
        {
            // Position minus the ungradable items before it. Example: items heading, explanation,
            // q1, q2; q2 has position 4 and two ungradable items precede it, so it is number 2.
            // The item at index position-1 is the question itself, which passed isGradable above,
            // so it never adds to the count.
            final int position = block.indexOfItem(q) + 1;
            int blackSheep = 0;
            for (int i = 0; i < block.items.countQuestions(); i++)
            {
                final Question3 item = block.getItem(i);
                if (!isGradable(item) && i < position)
                {
                    blackSheep++;
                }
            }
            return position - blackSheep;
        }
        else
        {
            // Walks the ids in permutation order; j advances only for gradable questions whose
            // flagged block equals the question's block, so questions of other blocks do not shift
            // the number.
            int j = 1;
            for (final String permId : permutation)
            {
                final List qs = Question3.findByExternalId(permId);
                // Ids that match no question or several are logged and skipped without advancing
                // j.
                if (qs.size() != 1)
                {
                    logger.error("Permutation contains invalid or duplicate external id: " + permId);

                }
                else
                {
                    final Question3 cq = (Question3) qs.get(0);
                    if (cq.equals(q))
                    {
                        return j;
                    }

                    if (isGradable(cq) && block.equals(cq.getBlockWithFlag()))
                    {
                        // Increment index only if in same block
                        j++;
                    }
                }
            }

            return -1;
        }
    }

    public static int getQuestionIndex(final Question3 q)
    {
        return findQuestionIndex(q, null);
    }

    public static int getPartIndex(final Question3 q)
    {
        return getSectionNumber(q.getQuestionBlock());
    }

    /**
     * Returns the 1-based position of a block among the sections without meta questions, after
     * stepping from a vignette to its parent; a block that is no such section yields 0, since
     * indexOf gives -1.
     */
    public static int getSectionNumber( QuestionBlock block)
    {
        if (block.isVignette())
        {
            block = block.getParent();
        }
        return (getSections(false).indexOf(block) + 1);
    }

    /**
     * A question is gradable only if its block settings mode is not 2 and its type is free text,
     * multiple choice, number or scaled; every other type is not.
     */
    public static boolean isGradable( final Question3 question)
    {
        if (question.getBlockSettings().getMode().equals(2))
        {
            return false;
        }
        final QuestionType3 type = question.getType();
        if (type != QuestionType3.FREETEXT
                && type != QuestionType3.MCHOICE
                && type != QuestionType3.NUMBER
                && type != QuestionType3.SCALED)
        {
            return false;
        }
        return true;
    }

    /**
     * Fills catalog 1 with random demo content: one exam part, or a random count from
     * RandomIds.randomInt(2, 4) under an advanced licence, each with a random number of
     * multiple-choice and free-text questions. Part texts are only set under an advanced licence;
     * otherwise they stay empty.
     */
    public static void fillDemoData()
    {
        final QuestionCatalog2 catalog = QuestionCatalog2.loadById(1);
        int partCount = 1;

        // Generate an exam with multiple exam parts
        if (KlausMain.isAdvancedLicence())
        {
            partCount = RandomIds.randomInt(2, 4);
        }

        // Gives the catalog a name from its canonical-language text when getName10 is empty.
        if (Stuff.isEmpty(catalog.getName10()))
        {
            catalog.setName(catalog.getTextIn(Language.CANONICAL_LANGUAGE));
            catalog.save();
        }

        for (int i = 0; i < partCount; i++)
        {
            // Create a block for exam part
            String blockText = "";
            if (KlausMain.isAdvancedLicence())
            {
                blockText = Messages.getDefaultMessage("klausurperspective.exampart", Integer.valueOf(i + 1));
            }
            QuestionBlock block;
            // Later parts are new blocks at position i + 1 under the top block, tagged as exam
            // parts and opened by a subheading and two empty explanations at positions 1 to 3.
            if (i > 0)
            {
                final QuestionBlockData blockData = new QuestionBlockData(
                        blockText,
                        catalog.getTopBlock(),
                        i + 1,
                        false,
                        false,
                        RepeatMode.DOZENT);
                block = QuestionBlock.findByData(blockData);
                block.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
                block.save();

                // Add heading and two empty explanations
                Question3.createSubHeading(blockText, block, Integer.valueOf(1), Boolean.FALSE);
                Question3.createExplanation("", block, Integer.valueOf(2), Boolean.FALSE);
                Question3.createExplanation("", block, Integer.valueOf(3), Boolean.FALSE);
            }
            else
            {
                // Let existing block represent the first exam part;
                final QuestionBlock topBlock = catalog.getTopBlock();
                // The first part reuses the first child of the top block and the first element
                // inside it, renaming both to the part text; those children must exist and hold a
                // block and a question respectively.
                final QuestionBlock physicalBlock = topBlock.items.getElements().get(0).questionBlock;
                // Rename the block
                block = physicalBlock;
                block.setName(blockText);
                block.save();
                // Rename the question
                final QuestionBlock qbw = physicalBlock;
                final Question3 question = qbw.items.getElements().get(0).question;
                question.setQuestionText(blockText);
                question.save();

            }

            // Add questions
            final int startQuestionNumber = 4;
            // Question positions start at 4, after the three items at positions 1 to 3; how many
            // are made comes from RandomIds.randomInt(5, 20).
            final int endQuestionNumber = RandomIds.randomInt(5, 20);
            for (int j = 0; j < endQuestionNumber; j++)
            {
                final Integer number = startQuestionNumber + j;

                if (RandomIds.chance(80))
                {
                    // Create multiple choice question
                    final Vector answers = new Vector();
                    final Vector rights = new Vector();
                    final int anzahl = RandomIds.randomInt(3, 6);
                    for (int k = 0; k < anzahl; k++)
                    {
                        final String sinnlos = RandomText.nextText();
                        // Repeated random answer texts are dropped, so fewer than anzahl answers
                        // can result; rights gets one 0/1 entry per kept answer, set to 1 by
                        // RandomIds.chance(40).
                        if (!answers.contains(sinnlos))
                        {
                            answers.add(sinnlos);
                            int antwortNr = 0;
                            if (RandomIds.chance(40))
                            {
                                antwortNr = 1;
                            }
                            rights.add(Integer.valueOf(antwortNr));
                        }

                        // Marks a random index as correct when none is, so each question ends with
                        // at least one correct answer.
                        if (!rights.contains(1))
                        {
                            rights.set(RandomIds.randomInt(0, rights.size()), 1);
                        }
                    }

                    Question3.createMultipleChoice(RandomText.nextName(), Integer.valueOf(RandomIds.randomInt(1, 10) * 1000), block, number, Boolean.FALSE, Boolean.FALSE, RandomIds.chance(20), answers, rights, "", "");

                }
                else
                {
                    // Create free text question
                    final int blockSize = 5;
                    Question3.createFreeText(RandomText.nextName(), Integer.valueOf(RandomIds.randomInt(1, 10) * 1000), block, number, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Integer.valueOf(blockSize));
                }
            }
        }
        // Disposed after every part has been built.
        catalog.dispose();
    }

    /**
     * Gradable questions of catalog 1 that are not block-flagged, in catalog order.
     */
    public static Vector getAvailableQuestions()
    {
        final QuestionCatalog2 qc = QuestionCatalog2.loadById(1);
        final Vector qs = new Vector();
        final int count = qc.getQuestionCount();
        for (int i = 0; i < count; i++)
        {
            final Question3 cur = qc.getQuestionAt(i);
            if (!cur.isBlockFlagged() && isGradable(cur))
            {
                qs.add(cur);
            }
        }
        return qs;
    }

    /**
     * Collects the gradable questions of the first top-level meta-question block of catalog 1;
     * empty when the meta-question feature is off or no such block exists. Later meta blocks are
     * not read because the method returns after the first.
     */
    public static Vector getMetaQuestions()
    {
        final Vector result = new Vector();

        if (!Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS))
        {
            return result;
        }

        final QuestionCatalog2 qc = QuestionCatalog2.loadById(1);
        final List items = qc.getTopBlock().items.getElements();
        for (final Iterator it = items.iterator(); it.hasNext();)
        {
            final ChildElement block = (ChildElement) it.next();
            QuestionBlock qBlock;
            if ((qBlock = block.questionBlock) != null && qBlock.isMetaQuestions())
            {
                final List metaItems = qBlock.items.getElements();
                for (final Iterator iterator = metaItems.iterator(); iterator.hasNext();)
                {
                    final ChildElement metaQuestion = (ChildElement) iterator.next();
                    Question3 q;
                    if ((q = metaQuestion.question) != null && isGradable(q))
                    {
                        result.add(q);
                    }
                }
                return result;
            }
        }
        return result;
    }

    /**
     * With no catalog, counts getAvailableQuestions from catalog 1. Otherwise counts the catalog's
     * questions of the four gradable types, skipping those whose parent is a meta-question exam
     * part.
     */
    public static int countQuestions( final QuestionCatalog catalog)
    {
        if (catalog == null)
        {
            return getAvailableQuestions().size();
        }

        int counter = 0;
        for (final Object o1 : catalog.getQuestions())
        {
            Question2 q;
            // && binds tighter than ||: a question is skipped if it sits in a meta exam part, or
            // if its type is none of the four.
            if (
                    // Don't count meta questions
                    (q = (Question2) o1).parent != null && q.parent.isExamPart()  && q.parent.asExamPart().metaQuestion
                       // Only count gradable question types
                       || !q.isMultipleChoice() && !q.isFreeText() && !q.isNumber() && !q.isScaled())
            {
                // Not considered
            }
            else
            {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Returns a new list of the top-level exam-part blocks of the exam definition in order,
     * including meta-question blocks only when withMetaQuestions is true; never null.
     */
    @NotNull
    public static List getSections( final boolean withMetaQuestions)
    {
        final QuestionBlock top = Application.getExamDefinition().getTopBlock();
        List sections = top.items.getElements();

        // Ignore blocks that are not exam parts
        final List result = new ArrayList();
        for (final Iterator iterator = sections.iterator(); iterator.hasNext();)
        {
            final ChildElement child = (ChildElement) iterator.next();
            QuestionBlock qb;
            if ((qb = child.questionBlock) != null && qb.isExamPart())
            {
                if (withMetaQuestions || !qb.isMetaQuestions())
                {
                    result.add(qb);
                }
            }
        }

        return result;
    }

    public static int countSections( final boolean withMetaQuestions)
    {
        final List sections = getSections(withMetaQuestions);
        return sections.size();
    }

    /**
     * With no catalog, returns the number of meta questions from catalog 1. Otherwise counts the
     * elements of the first meta-question exam part that are multiple choice, free text, number or
     * scaled, and gives 0 when the catalog has no such part.
     */
    public static int countVisibleQuestions( final QuestionCatalog catalog)
    {
        if (catalog == null)
        {
            return getMetaQuestions().size();
        }


        int counter = 0;
        final Iterator iterator = catalog.elements.iterator();
        while (iterator.hasNext())
        {
            final Block paperElement = (Block) iterator.next();
            ExamPart eb;
            if ((eb = paperElement.asExamPart()) != null && eb.metaQuestion)
            {
                final Iterator innerIt = eb.elements.iterator();
                while (innerIt.hasNext())
                {
                    final Block pe = (Block) innerIt.next();
                    final Block cur = pe;
                    if (cur.isMultipleChoice()
                            || cur.isFreeText()
                            || cur.isNumber()
                            || cur.isScaled())
                    {
                        counter++;
                    }
                }
                return counter;
            }
        }
        return 0;
    }

    /**
     * Resolves external ids in order; an id is kept only if it matches exactly one question that
     * is gradable and not block-flagged, others are dropped silently.
     */
    public static Vector getQuestionsByIds( final String[] ids)
    {
        final Vector result = new Vector();
        for (final String id : ids)
        {
            final List qs = Question3.findByExternalId(id);
            Question3 q;
            if (qs.size() == 1 && isGradable(q = (Question3) qs.get(0)) && !q.isBlockFlagged())
            {
                result.add(q);
            }
        }
        return result;
    }

    /**
     * Returns the printed number of a paper element. With permutations enabled, the element's id
     * is looked up in permutation map 0 and a mapped string wins. Failing that, a question element
     * gives "-1" without a parent, "" inside a meta part, the generator number under a
     * professional licence, or its 1-based index in its block prefixed by the part label, e.g.
     * "2.4" for the fourth question of the second of several parts and "4" with a single part. An
     * exam part gives its label; any other element gives null.
     */
    public static String getQuestionNumber(final Block element)
    {
        // Load original definition
        final QuestionCatalog2 original = Application.getExamDefinition();
        // In permutation case, we need to find the original element(s)
        if (original.permutations.isEnabled())
        {
            // Create mapping of original and current elements
            Map origToCur = null;
            if (original.permutations.isEnabled())
            {
                origToCur = original.getPermutationMap(0);
            }

            // Find out the element id for lookup
            Integer id = null;
            // Each element kind keeps its id in a different field; kinds not listed leave id null
            // and skip the lookup.
            if (element.isQuestionBlock())
            {
                final FilteredQuestionBlock newE = element.asQuestionBlock();
                id = newE.number;
            }
            else if (element.isVignette())
            {
                final Vignette vignette = element.asVignette();
                id = vignette.dbId;
            }
            else if (element.isExamPart())
            {
                final ExamPart part = element.asExamPart();
                id = part.dbId;
            }
            else if (element.isSubHeading() || element.hasImageInfo() || element.isExplanation())
            {
                id = element.getDbId();
            }

            if (id != null)
            {
                final Question3 question = Question3.findById(id);
                if (origToCur.containsKey(question))
                {
                    return (String) origToCur.get(question);
                }
            }
        }

        if (element.hasImageInfo())
        {
            if (element.parent == null)
            {
                return "-1";
            }
            String prefix = "";
            ExamPart exam;
            if (element.parent.isExamPart()
                        && (exam = element.parent.asExamPart()).metaQuestion
                    )
            {
                // Meta question: Don't show prefix
                return "";
            }
            else if (KlausMain.isProfessionalLicence())
            {
                return ImppExamGenerator.getElementNumber(element.getImageInfo());
            }
            else
            {
                final Question2 q = element.getImageInfo();
                // Questions in a vignette are counted within the vignette's parent block.
                AbstractQuestionBlock block = q.parent;
                if (block.isVignette())
                {
                    block = block.parent;
                }
                final int index = block.getQuestions().indexOf(q) + 1;
                prefix = getPositionLabel(element.parent);
                if (!Stuff.isEmpty(prefix))
                {
                    prefix += ".";
                }
                return prefix + index;
            }
        }
        if (element.isExamPart())
        {
            return getPositionLabel(element.asExamPart());
        }

        return null;
    }

    /**
     * Gives the 1-based position of a part among the catalog's non-meta exam parts, or "" when
     * there are fewer than two such parts; a vignette is first replaced by its parent. With three
     * parts the second yields "2"; a block not among them yields "0".
     */
    static String getPositionLabel(AbstractQuestionBlock part)
    {
        if (part.isVignette())
        {
            part = part.parent;
        }

        // Find out whether there is more than one exam part, disregarding meta questions
        final QuestionCatalog catalog = part.getCatalog();
        // Filters a copy, so removing through the iterator leaves catalog.elements untouched.
        List parts = new ArrayList(catalog.elements);
        for (final Iterator iterator = parts.iterator(); iterator.hasNext();)
        {
            final Block pe = (Block) iterator.next();
            ExamPart part2;
            if (!pe.isExamPart() || (part2 = pe.asExamPart()).metaQuestion)
            {
                iterator.remove();
            }
        }

        if (parts.size() < 2)
        {
            // Only one part: Don't show position label
            return "";
        }

        // Multiple parts: position among the exam parts
        final int index = parts.indexOf(part);
        return String.valueOf(index + 1);
    }

    @Override
    protected final ContentPanelBase createDesigner()
    {
        return KlausurView.getInstance().initView(this);
    }

    @Override
    public final String describe()
    {
        // An invisible current catalog is reported as already printed; otherwise the general text
        // gets the matrix and generic extras only under an IMS licence.
        final QuestionCatalog catalog = SingleCatalogDesigner.getCurrentCatalog();
        if (catalog != null && !catalog.isVisible())
        {
            return Messages.getDefaultMessage("klausurview.he.alreadyprinted");
        }
        else
        {
            return Messages.getDefaultMessage(
                    "klausurview.he.general",
                    KlausMain.isImsLicence() ? Messages.getDefaultMessage("klausurview.he.matrix") : "",
                    KlausMain.isImsLicence() ? Messages.getDefaultMessage("klausurview.he.generic") : ""
            );
        }
    }

    @Override
    public final void reset()
    {
        // Restarts the position counter before the base reset runs.
        e = 1;
        super.reset();
    }

    @Override
    public final BackgroundTask createAction()
    {
        // Clears the state panel's catalog before the base class creates the action.
        StatePanel.setData((QuestionCatalog)null);
        return super.createAction();
    }

    @Override
    public final ModuleInfo getIcons()
    {
        return ModuleInfo.ofImage("klaus_2-icon-entwurf-klein.png");
    }

    @Override
    public final String getTitle()
    {
        return Messages.getDefaultMessage("examperspective.bt.perspective.name");
    }

    @Override
    public final String getDescription()
    {
        return Messages.getDefaultMessage("examperspective.tt.perspective");
    }

    @Override
    public final String getTooltip()
    {
        return Messages.getDefaultMessage("examperspective.ti.perspective");
    }

    @Override
    public final String getIconName()
    {
        // When the exam perspective is locked and the unlock request fails, a sentinel string is
        // returned in place of the icon name.
        if (Application.isExamPerspectiveLocked() && !Application.requestPerspectiveUnlock(getTitle()))
        {
            return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
        }
        return super.getIconName();
    }

    /**
     * Adds a listener once, checked with contains; the lazy creation and the check both run under
     * the class lock.
     */
    public static void registerListener( final SettingsListener listener)
    {
        synchronized (ExamPerspective.class)
        {
            if (listeners == null)
            {
                listeners = new ArrayList();
            }

            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    /**
     * Calls every registered listener in registration order with the changed interval and the
     * refresh flag.
     */
    public static void notifyListeners( final PointsInterval point, final boolean requestRefresh)
    {
        if (listeners != null)
        {
            for (final Iterator iterator = listeners.iterator(); iterator.hasNext();)
            {
                final SettingsListener listener = (SettingsListener) iterator.next();
                listener.settingsChanged(point, requestRefresh);
            }
        }
    }

    /**
     * Labels a meta question by its 1-based position in getMetaQuestions, e.g. the second gives
     * "M2"; any other question gives "".
     */
    public static String getMarker(final Question3 question)
    {
        final Vector metaQuestions = getMetaQuestions();
        final int index = metaQuestions.indexOf(question);
        if (index < 0)
        {
            return "";
        }
        return formatMarker(Integer.valueOf(index + 1));
    }

    @NonNls
    @NotNull
    public static String formatMarker(Integer i)
    {
        // A null number yields just "M".
        return "M" + (i == null ? "" : String.valueOf(i));
    }
}
