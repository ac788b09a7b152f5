/*
 * Builds a paged questionnaire from question catalogs and walks one participant through it, then
 * turns the stored answers into result objects. The constructors run buildSteps, which uses
 * buildStep, fillBranch and addBranchBlock, to produce a list of ElementBlock steps. They then
 * filter items by group, drop empty steps, may prepend synthetic selection elements, may collapse
 * everything into one step and, for printable policies, insert scale headings and footers. At
 * runtime callers store answers with putAnswers and call nextPage, which either repeats the
 * current step's problem items or moves to the next step that passes isStepVisible. buildResult
 * finally converts the answers into Rating and CommentData objects. The fields steps, currentIndex
 * and answers are shared by all these calls, and buildSteps resets them, so it runs first in every
 * constructor.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * provides questions for the current page and receives or rejects the provided answers
 */
public class PageBuilder implements Serializable{

    /**
     * Reports auto-advance pairs whose partner is not marked SECOND, and filter conditions with an
     * unknown filtering type.
     */
    private static final Logger logger = Logger.getLogger(PageBuilder.class);


    /**
     * Copied from policy.getStepMode() in buildSteps. It decides whether catalogs share blocks,
     * whether each question gets its own step, whether each top-level block gets its own step, or
     * whether everything collapses into one step.
     */
    private PresentationMode displayMode;
    /**
     * Used for catalog titles, scale labels, block title suffixes and answer translation, and as
     * the source language when buildResult converts answers to the canonical language.
     */
    public Language language;
    /**
     * Passed to getBlockValue and SurveyElement.fromQuestion. Only the private constructor sets
     * it, so the list-based constructors leave it at 0.
     */
    private int index;

    /**
     * Position in steps of the page nextPage validates. It starts at 0 in buildSteps and is only
     * ever incremented, and it equals steps.size() once nextPage has run past the last step.
     */
    public int currentIndex;
    
    /**
     * Wall-clock milliseconds taken when buildSteps runs.
     */
    private long startTime;

    /**
     * Ordered ElementBlock pages. rebuildSteps replaces the list with a new one for printable
     * policies, so references to the old list go stale.
     */
    public ArrayList steps;
    
    /**
     * Problem items that the last nextPage call found on the current step, listed in display
     * order.
     */
    public List visibleQuestions;
    /**
     * Maps each question key string to the List of answer strings given for it. putAnswers fills
     * it, nextPage, isStepVisible and matchesCondition read it, and buildResult removes entries
     * from it while consuming it.
     */
    public HashMap answers;
    public Integer pageCount;    
    
    @Deprecated
    public PageBuilder(CourseSpec course, ItemPolicy policy) {
        // Delegates with the platform default language.
        this(course, policy, Language.getDefaultLanguage());
    }

    public PageBuilder(CourseSpec course, ItemPolicy policy, Language language) {
        // An index of 0 stands for "no paper setting".
        this(course, policy, language, 0);
    }

    public PageBuilder(CourseSpec spec, ItemPolicy policy, Language language, @NotNull ListItem2 paperQuestionnaireSetting) {
        // The paper setting's column ratio becomes the index field used by the print layout.
        this(spec, policy, language, paperQuestionnaireSetting.getColumnRatio());
    }
    
    /**
     * index is the paper setting's max answer count, or 0. It is passed on to getBlockValue and
     * SurveyElement.fromQuestion.
     */
    private PageBuilder(CourseSpec spec, ItemPolicy policy, Language language, int index) {
        this.language = language;
        this.index = index;
        
        // The spec only supplies the id; the full course is loaded so its lecturers, tutors and
        // catalogs can be read.
        Course2 course = Course2.findById(spec.id);
        List dozents = null;
        // For parallel courses the dozent list holds the main lecturer first and then the
        // additional lecturers. Otherwise it stays null, so blocks repeated per dozent are built
        // only once.
        if (ParallelCourseConfig.isParallel(course)) {
            dozents = new LinkedList();
            dozents.add(course.getLecturer());
            dozents.addAll(course.getAdditionalLecturers());
        }

        buildSteps(course.getAllQuestionCatalogs(), policy, dozents);

        // Group filtering must run before removeEmptySteps so that blocks emptied by the filter
        // are also dropped.
        filterByGroup(policy);

        removeEmptySteps();
        // With no step left, construction stops here: no selections are inserted, no merging or
        // print rebuild happens, and steps stays empty.
        if (steps.isEmpty()) {
            return;
        }

        /* insert tutor selection */
        if (policy.showsProgress()) {
            // A tutor selection is added only if the course has tutors and a tutor question, and
            // only for policies that show progress.
            List tutors = course.getTutors();
            if (!tutors.isEmpty() && course.hasTutorQuestion()) {
                List tutorNames = new LinkedList();
                Iterator it = tutors.iterator();
                while (it.hasNext()) {
                    Person person = (Person) it.next();
                    tutorNames.add(person.getFormattedName());
                }

                SurveyElement tutorSelection = new SurveyElement();
                // Negative ids mark synthetic selection elements. buildResult reads the tutor
                // choice under the key -2.
                tutorSelection.questionId = Integer.parseInt("-2");
                tutorSelection.type = ElementType.TUTOR_SELECT;
                tutorSelection.answers = tutorNames;
                // The selection joins the first step unless every question gets its own step, or
                // unless the first step belongs to a per-person iteration. In those cases it gets
                // a new unfiltered block at the front. Each later insertion also goes to the
                // front, so with all four selections in one block the order ends up as
                // permutation, iterating dozent, dozent, tutor.
                if (displayMode != PresentationMode.ONE_BY_ONE && ((ElementBlock) steps.get(0)).iteratingPersonId == null) {
                    ((ElementBlock) steps.get(0)).addFirst(tutorSelection);
                } else {
                    ElementBlock zeroBlock = new ElementBlock(null, null, null);
                    zeroBlock.add(tutorSelection);
                    steps.add(0, zeroBlock);
                }
            }
        }

        // A plain dozent selection is offered only if the policy shows numbers, the course allows
        // choosing a dozent and it has more than one person. buildResult reads the choice under
        // the key -3.
        if (policy.showsNumbers() && ParallelCourseConfig.isDozentSelectable(course) && course.getAllPersons().size() > 1) {
            List dozentNames = new LinkedList();
            Iterator it = course.getAllPersons().iterator();
            while (it.hasNext()) {
                Person person = (Person) it.next();
                dozentNames.add(person.getFormattedName());
            }

            SurveyElement dozentSelection = new SurveyElement();
            dozentSelection.questionId = Integer.parseInt("-3");
            dozentSelection.type = ElementType.DOZENT_SELECT;
            dozentSelection.answers = dozentNames;
            if (displayMode != PresentationMode.ONE_BY_ONE && ((ElementBlock) steps.get(0)).iteratingPersonId == null) {
                ((ElementBlock) steps.get(0)).addFirst(dozentSelection);
            } else {
                ElementBlock zeroBlock = new ElementBlock(null, null, null);
                zeroBlock.add(dozentSelection);
                steps.add(0, zeroBlock);
            }
        }

        // An iterating dozent selection is offered only if some step iterates per person and there
        // is more than one person. Its answers, under the key -5, let isStepVisible hide the steps
        // of unselected dozents and let buildResult drop their answers.
        if (policy.isSkippable() && hasAnyRoute(steps) && course.getAllPersons().size() > 1) {
            List names = new LinkedList();
            Iterator it = course.getAllPersons().iterator();
            while (it.hasNext()) {
                Person person = (Person) it.next();
                names.add(person.getFormattedName());

            }

            SurveyElement dozentSelection = new SurveyElement();
            dozentSelection.questionId = Integer.parseInt("-5");
            dozentSelection.type = ElementType.ITERATING_DOZENT_SELECT;
            dozentSelection.answers = names;
            if (displayMode != PresentationMode.ONE_BY_ONE && ((ElementBlock) steps.get(0)).iteratingPersonId == null) {
                ((ElementBlock) steps.get(0)).addFirst(dozentSelection);
            } else {
                ElementBlock zeroBlock = new ElementBlock(null, null, null);
                zeroBlock.add(dozentSelection);
                steps.add(0, zeroBlock);
            }
        }

        // The permutation choice comes from the application's exam definition, not from the
        // course. It is offered only when that definition has more than one permutation.
        if (policy.isRandomOrder()) {
            List names = new LinkedList();
            QuestionCatalog2 catalog = Application.getExamDefinition();
            int count = catalog.permutations.count();
            if (count > 1) {
                int maxLength = 0;
                // Collects the permutation names and tracks the longest one. For names "A", "BB"
                // and "CCC", maxLength ends at 3, which is stored in scaleSize.
                for (int i = 0; i < count; i++) {
                    String name = catalog.getPermutationName(i);
                    names.add(name);
                    maxLength = Math.max(maxLength, name.length());
                }

                SurveyElement permutationSelection = new SurveyElement();
                permutationSelection.questionId = Integer.parseInt("-4");
                permutationSelection.type = ElementType.PERMUTATION_SELECTION;
                permutationSelection.answers = names;
                permutationSelection.scaleSize = maxLength;

                ((ElementBlock) steps.get(0)).addFirst(permutationSelection);
            }
        }

        // Merging runs after all insertions, so in NO_STEPS mode the selections end up at the top
        // of the single step.
        mergeIntoSingleStep();

        // The print layout runs last so that headings and footers are computed over the final step
        // list.
        rebuildSteps(policy);
    }

    /**
     * Returns true as soon as one block is tagged with a per-person iteration. For an empty list
     * it returns false.
     */
    private static boolean hasAnyRoute(ArrayList steps) {
        Iterator it = steps.iterator();
        while (it.hasNext()) {
            ElementBlock block = (ElementBlock) it.next();
            if (block.iteratingPersonId != null) {
                return true;
            }
        }

        return false;
    }

    public PageBuilder(List questions, ItemPolicy policy, Language language) {
        // Without a dozent list, blocks repeated per dozent are built once, with no person
        // attached.
        this(questions, policy, null, language);
    }

    public PageBuilder(List catalogs, ItemPolicy policy, List dozents, Language language) {
        // This route inserts no selection elements and leaves index at 0. Unlike the course route
        // it does not stop when no steps remain, so in NO_STEPS mode it yields one empty step.
        this.language = language;

        buildSteps(catalogs, policy, dozents);

        filterByGroup(policy);

        removeEmptySteps();

        mergeIntoSingleStep();

        rebuildSteps(policy);
    }

    private void buildSteps(List catalogs, ItemPolicy policy, List dozents) {
        // Resets the paging state, so buildSteps must run before any other step processing.
        currentIndex = 0;
        steps = new ArrayList();
        answers = new HashMap();

        displayMode = policy.getStepMode();
        startTime = System.currentTimeMillis();

        // Keeps only the catalogs the policy accepts, in their given order.
        List catalogList = new ArrayList(catalogs.size());
        Iterator it = catalogs.iterator();
        while (it.hasNext()) {
            QuestionCatalog2 catalog = (QuestionCatalog2) it.next();
            if (policy.acceptsItem(catalog)) {
                catalogList.add(catalog);
            }            
        }
        
        // In ALL_AT_ONCE mode consecutive catalogs share pages. The last block of each catalog is
        // held back in merge, and the next catalog's first block is folded into it when that block
        // has neither a filter nor an iteration. Example: catalog A yields [a1, a2] and B yields
        // [b1, b2] with b1 unfiltered; the result is [a1, a2+b1, b2].
        if (displayMode == PresentationMode.ALL_AT_ONCE) {
            ElementBlock merge = null;
            it = catalogList.iterator();
            while (it.hasNext()) {
                QuestionCatalog2 catalog = (QuestionCatalog2) it.next();
                ArrayList sequence = buildStep(catalog, dozents, policy);
                // An empty sequence means buildStep dropped the whole catalog.
                if (!sequence.isEmpty()) {
                    ElementBlock step = (ElementBlock) sequence.get(0);
                    if (step.filterBlockId == null && step.iteratingPersonId == null && merge != null) {
                            merge.addAll((ElementBlock) sequence.remove(0));
                    }
                }
                // The sequence may have become empty after its only block was folded into merge.
                // In that case merge stays pending for the next catalog.
                if (!sequence.isEmpty()) {
                    if (merge != null) {
                        steps.add(merge);
                    }
                    merge = (ElementBlock) sequence.remove(sequence.size() - 1);
                    steps.addAll(sequence);
                }
            }
            if (merge != null) {
                steps.add(merge);
            }
        } else {
            // In all other modes each catalog's blocks are appended unchanged.
            Iterator it2 = catalogList.iterator();
            while (it2.hasNext()) {
                QuestionCatalog2 catalog = (QuestionCatalog2) it2.next();
                ArrayList sequence = buildStep(catalog, dozents, policy);
                steps.addAll(sequence);
            }
        }
    }

    /**
     * Only printable policies get this layout. It copies every block while inserting a scale
     * heading wherever the answer scale changes and a footer to close the previous scale.
     */
    private void rebuildSteps(ItemPolicy policy) {
        if (policy.isPrintable()) {
            ArrayList newSteps = new ArrayList();
            // These values carry the previous item's state: its scale, its partner's scale, its
            // block value, and whether it was a FIRST question of a pair.
            AnswerRange3 printRange = null;
            boolean hasHeading = false;
            AnswerRange3 printRange2 = null;
            Integer lastStart = null;
            Iterator it = this.steps.iterator();
            while (it.hasNext()) {
                ElementBlock block = (ElementBlock) it.next();
                ElementBlock newBlock = new ElementBlock(block.filterBlockId, block.filterPersonId, block.iteratingPersonId);
                Iterator it2 = block.items.iterator();
                while (it2.hasNext()) {
                    SurveyElement item = (SurveyElement) it2.next();
                    Question3 question = item.getQuestion();
                    Question3 question2 = null;
                    if (item.parent != null) {
                        question2 = item.parent.getQuestion();
                    }
                    Integer blockStart = question == null ? null : question.getBlockValue(index);
                    // Non-question items go through buildRange too, with a null question.
                    AnswerRange3 scale = policy.buildRange(question, language);
                    AnswerRange3 scale2 = null;
                    if (question2 != null) {
                        scale2 = policy.buildRange(question2, language);
                    }                    
                    
                    // A new block value forces a new heading even when the scale itself is
                    // unchanged.
                    boolean newScale = blockStart != null && !blockStart.equals(lastStart);
                    if (newScale || !policy.sameRange(printRange, scale, language) || !policy.sameRange(printRange2, scale2, language)) {
                        // The open scale is closed by a footer, except when the previous item was
                        // a FIRST question and the current question either runs under auto-advance
                        // or is its SECOND partner. This lets a pair share one heading.
                        if (printRange != null && (!hasHeading || question == null || (!policy.isAutoAdvance() && question.getAnswerRangeMarker() != NumberedLabel.SECOND))) {
                            newBlock.add(SurveyElement.createScaleFooter());
                        }
                        if (scale != null) {
                            List labels = collectValues(scale);
                            assert blockStart != null;
                            // For an auto-advance pair, the heading carries the partner's scale as
                            // its parent heading, with a block value of 0.
                            if (scale2 != null) {
                                List labels2 = collectValues(scale2);
                                SurveyElement left = SurveyElement.createScaleHeading(labels, scale.sortOrder, scale.getRefusalText(language), blockStart);
                                left.parent = SurveyElement.createScaleHeading(labels2, scale2.sortOrder, scale2.getRefusalText(language), 0);
                                newBlock.add(left);
                            } else {
                                newBlock.add(SurveyElement.createScaleHeading(labels, scale.sortOrder.intValue(), scale.getRefusalText(language), blockStart.intValue()));
                            }
                        }
                    }
                    // The state is updated for every item, including items without a scale, so a
                    // null scale after a scaled item triggers a footer.
                    lastStart = blockStart;
                    printRange = scale;
                    hasHeading = question != null && question.getAnswerRangeMarker() == NumberedLabel.FIRST;
                    printRange2 = scale2;
                    newBlock.add(item);
                }
                newSteps.add(newBlock);
                // A scale still open at the end of a block is closed inside that block, and
                // printRange is cleared so the next block starts without one.
                if (printRange != null) {
                    ((ElementBlock) newSteps.get(newSteps.size() - 1)).add(SurveyElement.createScaleFooter());
                    printRange = null;
                }
            }
            steps = newSteps;
        }
    }

    private void mergeIntoSingleStep() {
        // In NO_STEPS mode all items are concatenated into one unfiltered block, so the filter and
        // iteration tags of the original blocks no longer apply.
        if (displayMode == PresentationMode.NO_STEPS) {
            ElementBlock merge = new ElementBlock(null, null, null);
            Iterator it = steps.iterator();
            while (it.hasNext()) {
                ElementBlock sequence = (ElementBlock) it.next();
                merge.addAll(sequence);
            }
            steps.clear();
            steps.add(merge);
        }
    }

    private void removeEmptySteps() {
        // Removal goes through the iterator so that the list can be changed during the scan.
        Iterator it = steps.iterator();
        while (it.hasNext()) {
            ElementBlock step = (ElementBlock) it.next();
            if (step.isEmpty()) {
                it.remove();
            }
        }
    }

    private void filterByGroup(ItemPolicy policy) {
        // Without a filter person nothing is removed.
        Person group = policy.getFilter();
        if (group != null) {
            Iterator it = steps.iterator();
            while (it.hasNext()) {
                ElementBlock sequence = (ElementBlock) it.next();
                List toRemove = new ArrayList();
                Iterator it2 = sequence.items.iterator();
                while (it2.hasNext()) {
                    SurveyElement item = (SurveyElement) it2.next();
                    String personId;
                    // Items whose iterationIndex names a person other than the filter's are
                    // removed, and items without an iterationIndex are kept. Example: with filter
                    // id 7, an item tagged "9" is removed and one tagged "7" stays.
                    if ((personId = item.iterationIndex) != null && group.getId().intValue() != Integer.parseInt(personId)) {
                        toRemove.add(item);
                    }
                }
                // Removal is deferred until after the scan so that the items list is not changed
                // while it is being iterated.
                sequence.items.removeAll(toRemove);
            }
        }
    }

    private List collectValues(AnswerRange3 range) {
        List result = new ArrayList(10);
        // A scale range contributes one label per step, as many as sortOrder gives, keyed by scale
        // index. Any other range contributes exactly two entries, its text and its description.
        if (range.hasScaleAnswers()) {
            int labelCount = range.sortOrder.intValue();
            for (int i = 0; i < labelCount; i++) {
                AnswerCode key = AnswerCode.scaleFromIndex(i);
                result.add(range.getOptions(language).get(key));
            }
        } else {
            result.add(range.getText(language));
            result.add(range.getDescription(language));
        }
        return result;
    }

    private ArrayList buildStep(QuestionCatalog2 catalog, List dozents, ItemPolicy policy) {
        ArrayList sequence = new ArrayList();
        // The sequence starts with one unfiltered block that receives the catalog's top-level
        // items.
        sequence.add(new ElementBlock(null, null, null));
        boolean hasSkipped = fillBranch(catalog.getTopBlock(), sequence, policy, null, dozents, 1);
        // If the policy left out questions and no question item remains, the whole catalog yields
        // nothing. A catalog with nothing left out keeps its blocks even when it has no questions.
        if (hasSkipped) {
            if (!hasRequiredItem(sequence)) {
                return new ArrayList();
            }
        }
        
        String title = catalog.getTextIn(this.language);
        // The title is added only for editable policies, and only once, at the front of the first
        // non-empty block.
        if (!Stuff.isBlank(title, true)) {
            Iterator it2 = sequence.iterator();
            while (it2.hasNext()) {
                ElementBlock block = (ElementBlock) it2.next();
                if (!block.isEmpty()) {
                    if (policy.isEditable()) {
                        block.addFirst(SurveyElement.createTitle(title));                        
                        break;
                    }
                }
            }
        }
        
        return sequence;
    }

    /**
     * Returns true on the first item that is a question. Titles and other non-question items do
     * not count.
     */
    private static boolean hasRequiredItem(ArrayList sequence) {
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            ElementBlock block = (ElementBlock) it.next();
            Iterator it2 = block.items.iterator();
            while (it2.hasNext()) {
                SurveyElement item = (SurveyElement) it2.next();
                if (item.isQuestion()) {
                    return true;
                }
            }            
        }
        return false;
    }

    /**
     * Fills the steps with the items of the given block and its child blocks
     *
     * @param parent block whose items are added
     * @param sequence steps that will be filled
     * @param policy decides which items are shown and how
     * @param currentPerson the evaluated person, or null
     * @param dozents dozents of the course, or null
     * @param level nesting depth of the block, starting at 1
     * @return true if the policy left out at least one question
     */
    private boolean fillBranch(QuestionBlock parent, ArrayList sequence, ItemPolicy policy, Person currentPerson, List dozents, int level) {

        // Works on a copy, so that removing paired partners and reordering do not change the
        // block's own element list.
        List questions = new ArrayList(parent.items.getElements());
        
        HashMap skipList = new HashMap();
        // Under auto-advance a question marked FIRST is paired with the element right after it.
        // That partner is removed from the list and stored in skipList, so the pair is later
        // emitted as one element with the partner as its parent.
        if (policy.isAutoAdvance()) {
            Iterator itQ = questions.iterator();
            while (itQ.hasNext()) {
                ChildElement q = (ChildElement) itQ.next();
                if (q.question != null) {
                    if (q.question.getAnswerRangeMarker() == NumberedLabel.FIRST) {
                        ChildElement s = (ChildElement) itQ.next();
                        if (s.question.getAnswerRangeMarker() != NumberedLabel.SECOND) {
                            logger.error("second is not marked as second " + s.question.getId());
                        }
                        skipList.put(q.question, s.question);                        
                        itQ.remove();
                    }
                }
            }            
        }
        
        // Ordering happens after pairing, so partners that were removed cannot be separated from
        // their FIRST question.
        policy.orderItems(parent, questions);
        
        // advance is called before each item and once after the last item, with the running
        // itemIndex. Its return value replaces itemIndex.
        SequenceMerger safe = new SequenceMerger(parent, policy);
        boolean hasSkippable = false;
        // getCells maps an itemIndex to a distance. In interactive mode a distance element is
        // placed before and after the items whose index appears there, and each placed distance
        // uses up one index.
        HashMap distances = policy.getCells(parent);
        int itemIndex = 1;
        Iterator it = questions.iterator();
        while (it.hasNext()) {
            ChildElement item = (ChildElement) it.next();
            itemIndex = safe.advance(sequence, itemIndex);
            if (policy.isInteractive()) {
                Integer distance = (Integer) distances.get(itemIndex);
                if (distance != null) {
                    ((ElementBlock) sequence.get(sequence.size() - 1)).add(SurveyElement.createDistance(distance.intValue()));
                    itemIndex++;
                }
            }
            if (item.question != null) {
                Question3 question = item.question;
                if (policy.isAllowed(question, currentPerson)) {
                    // When every question gets its own step, a new block is opened once the
                    // current block already holds a question. A SECOND question stays with its
                    // partner instead.
                    if (displayMode == PresentationMode.ONE_BY_ONE && ((ElementBlock) sequence.get(sequence.size() - 1)).containsQuestion()) {
                        if (question.getAnswerRangeMarker() != NumberedLabel.SECOND) {
                            // The new block keeps the current filter block, and it is tied to the
                            // person only if that block's first filter refers to a question in a
                            // dozent block.
                            Integer blockId = ((ElementBlock) sequence.get(sequence.size() - 1)).filterBlockId;
                            Integer iterationId = null;
                            if (currentPerson != null) {
                                if (policy.isSkippable()) {
                                    iterationId = currentPerson.getId();
                                }
                            }
                            if (blockId != null) {
                                Integer dozentId = null;
                                if (currentPerson != null) {
                                    QuestionBlock block = QuestionBlock.findById(blockId.intValue());
                                    QuestionCondition condition = block.getFilter(0);
                                    if (condition.model.isInDozentBlock()) {
                                        dozentId = currentPerson.getId();
                                    }
                                }
                                sequence.add(new ElementBlock(blockId, dozentId, iterationId));
                            } else {
                                sequence.add(new ElementBlock(null, null, iterationId));
                            }
                        }                        
                    }
                    
                    String blockTitle = null;
                    // The dozent suffix names the person only when a person is being evaluated, no
                    // group filter is set and there is more than one dozent. Otherwise the variant
                    // without the dozent is used. A leading space is added so the suffix can be
                    // appended directly to the question text.
                    if (question.isDozentBlockOption()) {
                        if (currentPerson != null && policy.getFilter() == null && dozents != null && dozents.size() > 1) {
                            blockTitle = question.getBlockSettings().getIterateByQuestionSuffix(language);
                        } else {
                            blockTitle = question.getBlockSettings().getIterateByQuestionNoDdSuffix(language);
                        }
                        if (!blockTitle.startsWith(" ")) {
                            blockTitle = " " + blockTitle;
                        }
                    }
                    Integer personId = currentPerson == null ? null : currentPerson.getId();
                    SurveyElement o;
                    if (skipList.containsKey(question)) {
                        Question3 question2 = (Question3) skipList.get(question);
                        o = SurveyElement.fromQuestion(question, language, blockTitle, personId, index);
                        o.parent = SurveyElement.fromQuestion(question2, language, blockTitle, personId, index);;
                        // The partner also counts toward itemIndex, because it used a position in
                        // the original list.
                        itemIndex++;                        
                    } else {
                        o = SurveyElement.fromQuestion(question, language, blockTitle, personId, index);
                    }
                    ((ElementBlock) sequence.get(sequence.size() - 1)).add(o);
                } else {
                    // A question the policy disallows is recorded, so that buildStep can drop a
                    // catalog left without questions.
                    hasSkippable = true;
                }
            } else {
                QuestionBlock child = item.questionBlock;
                RepeatMode repeat = child.getTargetLayer();
                // A block repeated per dozent is expanded once for each dozent, in list order.
                // Without a dozent list it is expanded once for the current person.
                if (repeat == RepeatMode.DOZENT && dozents != null && !dozents.isEmpty()) {
                    Iterator dozentsIt = dozents.iterator();
                    while (dozentsIt.hasNext()) {
                        Person dozentPerson = (Person) dozentsIt.next();
                        hasSkippable |= addBranchBlock(sequence, dozentPerson, dozents, level, child, policy);
                    }
                } else {
                    hasSkippable |= addBranchBlock(sequence, currentPerson, dozents, level, child, policy);
                }
            }
            /* adding this item */
            itemIndex++;
            if (policy.isInteractive()) {
                Integer distance = (Integer) distances.get(itemIndex);
                if (distance != null) {
                    ((ElementBlock) sequence.get(sequence.size() - 1)).add(SurveyElement.createDistance(distance.intValue()));
                    itemIndex++;
                }
            }
        }
        // The final advance lets anything pending after the last item be placed.
        safe.advance(sequence, itemIndex);
        return hasSkippable;
    }

    private boolean addBranchBlock(ArrayList sequence, Person currentPerson, List dozents, int level, QuestionBlock child, ItemPolicy policy) {
        Integer inheritedCondition = null;
        Integer currentDozent = null;
        Integer iterationDozent = null;
        
        // Remembers the context of the current last block, so that after the child the outer
        // filter, person and iteration can be restored in a fresh block.
        if (! sequence.isEmpty()) {
            ElementBlock block = (ElementBlock) sequence.get(sequence.size() - 1);
            inheritedCondition = block.filterBlockId;
            currentDozent = block.filterPersonId;
            iterationDozent = block.iteratingPersonId;
        }
        
        Integer iterationPersonId = null;
        // A per-person iteration tag is set only for skippable policies, because only they offer
        // the iterating dozent selection.
        if (currentPerson != null) {
            if (policy.isSkippable()) {
                iterationPersonId = currentPerson.getId();
            }
        }

        boolean isToAlter = false;
        // A filtered child gets its own block tagged with its id, so that isStepVisible can
        // evaluate the child's filters and those of its ancestors.
        if (child.filters.countFilters() > 0) {
            isToAlter = true;
            Integer dozentId = null;
            if (currentPerson != null) {
                QuestionCondition condition = child.getFilter(0);
                if (condition.model.isInDozentBlock()) {
                    dozentId = currentPerson.getId();
                }
            }
            sequence.add(new ElementBlock(child.getId(), dozentId, iterationPersonId));
        } else if (child.getTargetLayer() == RepeatMode.DOZENT && policy.isSkippable() && dozents != null && dozents.size() > 1) {
                isToAlter = true;                
                sequence.add(new ElementBlock(null, null, iterationPersonId));
        } else {
            // In HEADING_BY_HEADING mode each top-level child starts its own step in the inherited
            // context.
            if (displayMode == PresentationMode.HEADING_BY_HEADING && level == 1) {                
                isToAlter = true;
                sequence.add(new ElementBlock(inheritedCondition, currentDozent, iterationDozent));
            }
        }        
        
        boolean hasSkippable = fillBranch(child, sequence, policy, currentPerson, dozents, level + 1);
        // The closing block restores the outer context for the items that follow. If nothing
        // follows it stays empty, and removeEmptySteps drops it.
        if (isToAlter) {
            sequence.add(new ElementBlock(inheritedCondition, currentDozent, iterationDozent));
        }
        return hasSkippable;
    }

    /**
     * Locates the question with the given question key in any of the question steps.
     * A question key is built from its database id and an optional suffix with the number of the evaluated tutor/dozent
     *
     * @param questionKey the key of the question we search for
     * @return the question or null, if the question is in none of the question steps
     */
    public final SurveyElement findQuestion(String questionKey) {
        // Linear scan over all steps that returns the first match. questionKey must not be null,
        // because equals is called on it.
        Iterator blockIt = steps.iterator();
        while (blockIt.hasNext()) {
            ElementBlock block = (ElementBlock) blockIt.next();
            Iterator qstIt = block.items.iterator();
            while (qstIt.hasNext()) {
                SurveyElement q = (SurveyElement) qstIt.next();
                if (questionKey.equals(q.getIdKey())) {
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the next evaluation page
     *
     * @return next question list or null if no questions are left
     */
    public final SearchResult nextPage() {
        // First re-checks the step at currentIndex against the stored answers before moving on.
        // The advance below increments before reading a step, so step 0 is only reachable through
        // firstStepQuestions.
        if (currentIndex >= 0) {
            ElementBlock block = (ElementBlock) steps.get(currentIndex);
            List all = block.items;
            ArrayList visibleQuestions = new ArrayList();
            boolean firstInvalid = true;
            Set titlesAdded = new HashSet();
            Iterator qstIt = all.iterator();
            while (qstIt.hasNext()) {
                SurveyElement q = (SurveyElement) qstIt.next();
                String qName;
                // Items without an id key cannot have answers and are skipped in this pass.
                if ((qName = q.getIdKey()) != null) {
                    List value = (List) answers.get(qName);
                    // First pass: items flagged by isInvalidAnswer go under the invalid-values
                    // title. Each group is preceded once by its nearest preceding title, with
                    // titles deduplicated by position.
                    if (q.isInvalidAnswer(value)) {
                        if (firstInvalid) {
                            firstInvalid = false;
                            visibleQuestions.add(SurveyElement.createTitle("intlkey:invalid.values"));
                        }
                        IndexedItem iTitle = findPrecedingTitle(q, all);
                        if (iTitle != null && !titlesAdded.contains(iTitle.position)) {
                            visibleQuestions.add(iTitle.item);
                            titlesAdded.add(iTitle.position);
                        }
                        visibleQuestions.add(q);
                    }
                }
            }
            
            Set scalesAdded = new HashSet();
            boolean firstSkipped = true;
            for (int i = 0; i < all.size(); i++) {
                SurveyElement q = (SurveyElement)all.get(i);
                // Items already listed as invalid are not checked again for missing answers.
                if (visibleQuestions.contains(q)) {
                    continue;
                }
                List value = (List) answers.get(q.getIdKey());
                boolean required = false;
                // Dozent and tutor selections are always required. Real questions are required
                // only if they are forced.
                if (q.questionId != null) {
                    if (q.isDozentSelect() || q.isTutorSelect()) {
                        required = true;
                    } else if (q.type == ElementType.QUESTION) {
                        Question3 qst = Question3.findById(q.questionId);
                        if (qst.isForced()) {
                            required = true;
                        }
                    }
                }
                boolean unanswered = required ? (value == null || value.isEmpty()) : false;
                if (required && q.questionId != null) {
                    if (value == null || value.isEmpty()) {
                        unanswered = true;
                    } else {
                        // For questions, the first value decides. A number counts as answered if
                        // it equals the item's answer text under collation. Otherwise, with a
                        // format, it counts as answered when the filtered values are non-empty and
                        // formatting them yields something; without a format it counts as answered
                        // when the value is not blank.
                        if (q.type == ElementType.QUESTION) {
                            Question3 question = Question3.findById(q.questionId);
                            String v = (String) value.get(0);
                            String answerText = q.getAnswerText();
                            if (question.getType() == QuestionType3.NUMBER) {
                                if (!Stuff.isEmpty(answerText) && Messages.equalsCollated(v, answerText)) {
                                    unanswered = false;                                    
                                } else {
                                    String format;
                                    if ((format = question.getFormat(q.language)) != null) {
                                        List parts;
                                        if ((parts = Stuff.filterValues(value)).isEmpty()) {
                                            unanswered = true;
                                        } else if (!(Stuff.formatValues(value, format)).isEmpty()) {
                                            unanswered = false;
                                        } else {
                                            unanswered = true;
                                        }
                                    } else {                                        
                                        unanswered = Stuff.isBlank(v, true);
                                    }
                                }                                
                            } else {
                                if (Stuff.isBlank(v, true)) {
                                    unanswered = true;
                                } else{
                                    unanswered = false;
                                }
                            }
                        } else {
                            // Any other required element with a non-empty value counts as
                            // answered.
                            unanswered = false;
                        }
                    }
                }
                if (unanswered) {
                    // The heading is added once, followed by the nearest preceding title, each
                    // title only once by its position.
                    if (firstSkipped) {
                        firstSkipped = false;
                        visibleQuestions.add(SurveyElement.createTitle("intlkey:must.answer.questions"));
                    }
                    IndexedItem iTitle = findPrecedingTitle(q, all);
                    if (iTitle != null && !titlesAdded.contains(iTitle.position)) {
                        visibleQuestions.add(iTitle.item);
                        titlesAdded.add(iTitle.position);
                    }
                    Question3 pQuestion;
                    // For scaled pairs the partner is shown as well, together with its scale
                    // heading, so the pair can be answered together. The partner sits one position
                    // away, or two when a scale heading lies in between.
                    if (q.type == ElementType.QUESTION && (pQuestion = q.getQuestion()) != null && pQuestion.isScaled()) {
                        if (pQuestion.getAnswerRangeMarker() == NumberedLabel.SECOND) {
                            if (i > 0) {
                                SurveyElement q2 = (SurveyElement) all.get(i - 1);
                                if (q2.type == ElementType.SCALE_HEADING) {
                                    if (i > 1) {
                                        q2 = (SurveyElement) all.get(i - 2);
                                    } 
                                }
                                Question3 question2;
                                if (q2.type == ElementType.QUESTION && (question2 = q2.getQuestion()) != null && question2.getAnswerRangeMarker() == NumberedLabel.FIRST) {
                                    if (!visibleQuestions.contains(q2)) {
                                        if (question2.getScale().hasScaleHeading()) {
                                            IndexedItem iScale = findPrecedingScale(q2, all);
                                            if (iScale != null && !scalesAdded.contains(iScale.position)) {
                                                visibleQuestions.add(iScale.item);
                                                scalesAdded.add(iScale.position);
                                            }
                                        }
                                        visibleQuestions.add(q2);
                                    }
                                }
                            }
                        }

                        if (pQuestion.getScale().hasScaleHeading()) {
                            IndexedItem iScale = findPrecedingScale(q, all);
                            if (iScale != null && !scalesAdded.contains(iScale.position)) {
                                visibleQuestions.add(iScale.item);
                                scalesAdded.add(iScale.position);
                            }
                        }

                        // When a FIRST question is missing, it is added before its SECOND
                        // partner's heading and before the partner itself. The continue then skips
                        // the plain add below, so the FIRST question is not listed twice.
                        if (pQuestion.getAnswerRangeMarker() == NumberedLabel.FIRST) {
                            if (i + 1 < all.size()) {
                                SurveyElement q2 = (SurveyElement) all.get(i + 1);
                                if (q2.type == ElementType.SCALE_HEADING) {
                                    if (i + 2 < all.size()) {
                                        q2 = (SurveyElement) all.get(i + 2);
                                    }
                                }
                                Question3 question2;
                                if (q2.type == ElementType.QUESTION && (question2 = q2.getQuestion()) != null && question2.getAnswerRangeMarker() == NumberedLabel.SECOND) {
                                    if (!visibleQuestions.contains(q2)) {
                                        visibleQuestions.add(q);
                                        if (question2.getScale().hasScaleHeading()) {
                                            IndexedItem iScale = findPrecedingScale(q2, all);
                                            if (iScale != null && !scalesAdded.contains(iScale.position)) {
                                                visibleQuestions.add(iScale.item);
                                                scalesAdded.add(iScale.position);
                                            }
                                        }
                                        visibleQuestions.add(q2);
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    visibleQuestions.add(q);                    
                }
            }
            // Copies flagged hidden are returned with an empty answer map, and currentIndex stays
            // where it is, so the same step is validated again next time.
            this.visibleQuestions = visibleQuestions;
            if (!this.visibleQuestions.isEmpty()) {
                return new SearchResult(copyQuestions(this.visibleQuestions), new HashMap());
            }
        }

        /* no disturbing questions in this list */
        do {
            currentIndex++;
        } while (currentIndex < steps.size() && !isStepVisible(currentIndex));

        if (currentIndex < steps.size()) {
            ElementBlock block = (ElementBlock) steps.get(currentIndex);
            return new SearchResult(block.items, answers);
        }

        // Every remaining step was hidden or none was left; currentIndex now equals steps.size().
        return null;
    }
    
    /**
     * Copies only the listed fields: the answer list gets a new ArrayList, and a parent element is
     * not carried over. Every copy is flagged hidden, whatever the original's flag.
     */
    public static List copyQuestions(List questions) {
        ArrayList copies = new ArrayList();
        Iterator it = questions.iterator();
        while (it.hasNext()) {
            SurveyElement question = (SurveyElement) it.next();
            SurveyElement copy = new SurveyElement();
            copy.questionId = question.questionId;
            copy.iterationIndex = question.iterationIndex;
            copy.type = question.type;
            if (question.answers != null) {
                copy.answers = new ArrayList(question.answers);
            }
            copy.hidden = question.hidden;
            copy.text = question.text;
            copy.scaleSize = question.scaleSize;
            copy.language = question.language;

            copy.hidden = true;
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Checks if the step has visible questions attached
     *
     * @param index index of the step in current pages list
     * @return true if the step is visible to the current participant
     */
    public boolean isStepVisible(int index) {
        ElementBlock block = (ElementBlock) steps.get(index);
        Integer iterationId = block.iteratingPersonId;
        // A step tagged with an iterating person is hidden when an iterating dozent selection
        // exists and does not contain that person's formatted name. Without that selection this
        // check hides nothing.
        if (iterationId != null) {
            // answers of the iterating dozent selection
            List selecteds = (List) answers.get("-5");
            if (selecteds != null) {
                Person dozent = Person.findById(iterationId.intValue());
                String currentName = dozent.getFormattedName();
                if (!selecteds.contains(currentName)) {
                    return false;
                }
            }
        }
        block = (ElementBlock) steps.get(index);
        Integer blockId = block.filterBlockId;
        // A step without a filter block passes.
        if (blockId == null) {
            return true;
        }

        QuestionBlock block2 = QuestionBlock.findById(blockId.intValue());
        boolean shows = true;

        // Walks from the step's block up through its parents. The loop stops at the first block
        // whose filters fail, and blocks without filters pass.
        while (shows && block2 != null) {
            int filters = block2.filters.countFilters();
            if (filters == 0) {
                shows = true;
            } else {
                QuestionCondition cachedCondition = block2.getFilter(0);
                boolean result = matchesCondition(iterationId, cachedCondition);

                int i = 1;
                while (i < filters) {
                    // The operator that joins a condition to the next one is read from the earlier
                    // condition's scale field. The chain is evaluated strictly left to right with
                    // no precedence, so A AND B OR C means (A AND B) OR C. Any other operator
                    // leaves the result unchanged.
                    LogicOperator operator = cachedCondition.scale;
                    cachedCondition = block2.getFilter(i);
                    if (operator == LogicOperator.AND) {
                        result = result && matchesCondition(iterationId, cachedCondition);
                    } else if (operator == LogicOperator.OR) {
                        result = result || matchesCondition(iterationId, cachedCondition);
                    }
                    i++;
                }
                shows = result;
            }
            block2 = block2.getParent();
        }
        return shows;
    }

    private boolean matchesCondition(Integer iterationId, QuestionCondition cachedCondition) {
        FilterCondition filteringType = cachedCondition.context;
        // For a question inside a dozent block, the key includes the iterating person, so the
        // condition checks the answer given for that dozent.
        Integer personId = cachedCondition.model.isInDozentBlock() ? iterationId : null;
        String targetQuestionName = SurveyElement.fromQuestion(cachedCondition.model, language, null, personId, index).getIdKey();

        List givenAnswers = (List) answers.get(targetQuestionName);
        boolean result;
        if (givenAnswers != null && ! givenAnswers.isEmpty()) {
            List filterAnswers = cachedCondition.getAnswers(language);
            if (filterAnswers != null && !filterAnswers.isEmpty()) {
                // ALL needs every filter answer among the given answers, and ANY needs at least
                // one. Example: with filter answers [x, y] and given answers [x], ALL fails and
                // ANY passes.
                if (filteringType == FilterCondition.ALL) {
                    result = true;
                    Iterator it = filterAnswers.iterator();
                    while (it.hasNext()) {
                        String item = (String) it.next();
                        if (!givenAnswers.contains(item)) {
                            result = false;
                            break;
                        }
                    }
                } else if (filteringType == FilterCondition.ANY) {
                    Iterator it = filterAnswers.iterator();
                    result = false;
                    while (it.hasNext()) {
                        String item = (String) it.next();
                        if (givenAnswers.contains(item)) {
                            result = true;
                            break;
                        }
                    }
                } else {
                    logger.error("unknown filtering type " + filteringType + "; displaying block");
                    result = true;
                }
            } else {
                // A condition without filter answers passes once any answer was given.
                if (filteringType == FilterCondition.ALL || filteringType == FilterCondition.ANY) {
                    result = true;
                } else {
                    logger.error("empty filterAnswers and unknown filtering type " + filteringType + "; displaying block");
                    result = true;
                }
            }
        } else {
            // If the target question has no answer, the condition fails and the block is hidden.
            if (filteringType == FilterCondition.ALL || filteringType == FilterCondition.ANY) {
                result = false;
            } else {
                logger.error("empty givenAnwers and unknown filtering type " + filteringType + "; NOT displaying block");
                result = false;
            }
        }
        return result;
    }

    private static IndexedItem findPrecedingTitle(SurveyElement item, List steps) {
        int currentIndex;
        // Scans backward from the item's first occurrence and returns the nearest TITLE or
        // SUB_HEADING with its position. An item at position 0, or one not in the list, yields
        // null.
        for (currentIndex = steps.indexOf(item); currentIndex > 0;) {
            currentIndex--;
            SurveyElement step = (SurveyElement) steps.get(currentIndex);
            if (step.type == ElementType.TITLE || step.type == ElementType.SUB_HEADING) {
                return new IndexedItem(step, currentIndex);
            }
        }
        return null;
    }

    private static IndexedItem findPrecedingScale(SurveyElement item, List steps) {
        int currentIndex;
        // Same backward scan as findPrecedingTitle, looking for the nearest SCALE_HEADING.
        for (currentIndex = steps.indexOf(item); currentIndex > 0;) {
            currentIndex--;
            SurveyElement step = (SurveyElement) steps.get(currentIndex);
            if (step.type == ElementType.SCALE_HEADING) {
                return new IndexedItem(step, currentIndex);
            }
        }
        return null;
    }

    /**
     * Puts all given answers into the PageBuilder's HashMap
     *
     * @param answers Answer information specified as a HashMap with the question key as key and the values as a list
     */
    public final void putAnswers(HashMap answers) {
        // Each given key overwrites any earlier value, and keys that are not given keep their
        // stored answers. The value lists are stored as passed in.
        Iterator qKeys = answers.keySet().iterator();
        while (qKeys.hasNext()) {
            String key = (String) qKeys.next();
            List values = (List) answers.get(key);
            this.answers.put(key, values);
        }
    }

    /**
     * Builds the result object of the participant's traversal
     *
     * @param course the course object
     * @return result object
     */
    public final CollectionPair buildResult(Course2 course) {
        /* removing ignored answer blocks */
        int step = 0;
        // Answers to questions in hidden steps are discarded first, so that answers hidden by
        // filters or unselected dozents do not reach the result.
        while (step < steps.size()) {
            if (!isStepVisible(step)) {
                Iterator it = ((ElementBlock) steps.get(step)).items.iterator();
                while (it.hasNext()) {
                    SurveyElement q = (SurveyElement) it.next();
                    if (q.isQuestion()) {
                        answers.remove(q.getIdKey());
                    }
                }
            }
            step++;
        }

        List quantitatives = new ArrayList();
        List data = new ArrayList();


        // Receivers default to the course lecturer. A tutor is preset only when the course has a
        // tutor question and exactly one tutor.
        Person defaultTutor = course.getLecturer();
        Person selectedTutor = null;
        if (course.hasTutorQuestion()) {
            if (course.getTutors().size() == 1) {
                selectedTutor = (Person) course.getTutors().get(0);
            }            
        }
        // dozent selection
        if (answers.containsKey("-3")) {
            String lastName = (String) ((List) answers.get("-3")).get(0);
            defaultTutor = findByName(lastName, course.getAllPersons());
            if (defaultTutor == null) {
                defaultTutor = course.getLecturer();
            }
            answers.remove("-3");
        }
        
        // iterating dozent selection
        List selecteds = null;
        if (answers.containsKey("-5")) {
            selecteds = (List) answers.get("-5");
            answers.remove("-5");
        }

        // tutor selection
        if (answers.containsKey("-2")) {
            String lastName = (String) ((List) answers.get("-2")).get(0);
            selectedTutor = findByName(lastName, course.getTutors());
            if (selectedTutor == null) {
                selectedTutor = defaultTutor;
            }
            answers.remove("-2");
        }

        Iterator keys = answers.keySet().iterator();
        while (keys.hasNext()) {
            Person receiver;
            Question3 question;
            

            String qKey = (String) keys.next();

            Integer questionId = null;
            Integer dozentId = null;
            try {
                // A key is either a question id or a question id, a plus sign and a person id. For
                // example, "12+34" gives question 12 and person 34. Keys that are not numeric are
                // skipped.
                int sep = qKey.indexOf("+");
                if (sep == -1) {
                    questionId = Integer.parseInt(qKey);
                } else {
                    questionId = Integer.parseInt(qKey.substring(0, sep));
                    dozentId = Integer.parseInt(qKey.substring(sep + 1));
                }
            } catch (NumberFormatException nfe) {
                continue;
            }
            
            if (dozentId != null) {
                // Per-person answers are dropped when an iterating dozent selection exists and
                // leaves that person out.
                if (selecteds != null) {
                    Person dozent = Person.findById(dozentId.intValue());
                    String currentName = dozent.getFormattedName();
                    if (!selecteds.contains(currentName)) {
                        continue;
                    }
                }
            }

            question = Question3.findById(questionId);
            // Answers are translated into the canonical language, so that the comparisons below
            // run against canonical texts.
            List inputs = findQuestion(qKey).translateAnswers((List) answers.get(qKey), language, Language.CANONICAL_LANGUAGE);
            if (inputs == null || inputs.isEmpty()) {
                // An empty multiple-choice answer with an enter-other option is treated as the
                // enter-other label and processed further. Any other empty answer is skipped.
                if (question.isMultipleChoice() && question.hasEnterOther()) {
                    inputs = new LinkedList();
                    inputs.add(question.getEnterOther(Language.CANONICAL_LANGUAGE));
                    /* continue processing other text */
                } else {
                    continue;
                }
            }

            // Tutor questions go to the selected tutor, which stays null when no tutor was chosen
            // or preset. Per-person answers go to that person, and all other answers go to the
            // default receiver.
            if (question.isTutor()) {
                receiver = selectedTutor;
            } else if (dozentId != null) {
                receiver = Person.findById(dozentId.intValue());
            } else {
                receiver = defaultTutor;
            }

            if (question.isFreeText()) {
                // Depending on the Initializer flag, free text becomes a rating or a comment
                // holding only the first input.
                if (Initializer.isFreeTextRated()) {
                    Rating quantity = new Rating(course, receiver, question, inputs);
                    quantitatives.add(quantity);
                } else {
                    data.add(new CommentData((String) inputs.get(0), course, receiver, question));
                }
            } else {
                if (question.isNumber()) {
                    List values = new ArrayList();
                    // A refusal is passed through as text. Otherwise the input is formatted when a
                    // format exists, and skipped when no values remain after filtering, before
                    // being parsed into a number string.
                    if (question.hasRefuse() && Messages.equalsCollated(question.getRefuse(Language.CANONICAL_LANGUAGE), (String) inputs.get(0))) {
                        values.add(inputs.get(0));
                    } else {
                        String numericString;
                        String format;
                        if ((format = question.getFormat(Language.CANONICAL_LANGUAGE)) != null) {                                
                            List list;
                            if ((list = Stuff.filterValues(inputs)).isEmpty()) {
                                continue;
                            }
                            numericString = Stuff.formatValues(inputs, format);
                        } else {
                            numericString = (String) inputs.get(0);
                        }
                        values.add(question.parseNumberInput(Language.CANONICAL_LANGUAGE, numericString) + "");
                    }
                    Rating quantity = new Rating(course, receiver, question, values);
                    quantitatives.add(quantity);
                } else {
                    String others = null;
                    String refusal = question.getRefuse(Language.CANONICAL_LANGUAGE);
                    List knownInputs = question.getAnswerList(Language.CANONICAL_LANGUAGE);
                    Iterator it = inputs.iterator();
                    while (it.hasNext()) {
                        String input = (String) it.next();
                        // Multiple-choice inputs that are neither known answers nor the refusal
                        // are removed from the inputs. If several exist, the last one is kept as
                        // the "other" text.
                        if (question.isMultipleChoice()) {
                            if (!knownInputs.contains(input) && !Messages.equalsCollated(refusal, input)) {
                                others = input;
                                /* removing other text and adding as comment */
                                it.remove();
                            }
                        }
                    }
                    
                    /* we had multiple choice */
                    if (others != null) {                        
                        // If the "other" text is just the enter-other label, an empty comment is
                        // recorded. The label is then appended to the inputs so that the rating
                        // counts the other option.
                        if (others.equals(question.getEnterOther(Language.CANONICAL_LANGUAGE))) {
                            data.add(new CommentData("", course, receiver, question));
                        } else {
                            data.add(new CommentData(others, course, receiver, question));
                        }
                        /* Let the quantitative know that there was other input */
                        inputs.add(question.getEnterOther(Language.CANONICAL_LANGUAGE));
                    }

                    Rating quantity = new Rating(course, receiver, question, inputs);
                    quantitatives.add(quantity);
                }
            }
        }

        return new CollectionPair(quantitatives, data);
    }

    /**
     * Returns the first person whose formatted name equals the given name under collation, or null
     * if none matches.
     */
    public static Person findByName(String lastName, List dozents) {
        Iterator it = dozents.iterator();
        while (it.hasNext()) {
            Person person = (Person) it.next();
            if (Messages.equalsCollated(person.getFormattedName(), lastName)) {
                return person;
            }
        }
        return null;
    }

    public final List firstStepQuestions() {
        // Returns the live items of step 0, or an empty list when steps is null or empty.
        if (steps != null && !steps.isEmpty()) {
            ElementBlock block = (ElementBlock) steps.get(0);
            return block.items;
        }
        return Collections.emptyList();
    }

}
