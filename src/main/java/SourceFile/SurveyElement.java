/*
 * Represents one placed element of a survey page: either a template built by the static factories
 * (titles, scale headings and footers, explanations, sub headings, page breaks, distances) or an
 * element tied to a question through questionId. Most accessors resolve their result lazily by
 * looking up the question or answer range by id, and return early for elements without an id and
 * for the tutor and dozent selections. Text and answers are read in the element's own language,
 * and iterated elements carry a person id used to fill person placeholders. translateAnswers maps
 * stored answers between languages through the question's answer lists.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * an ordered element of the survey. May return localized question text etc.
 */
public final class SurveyElement implements Serializable {

    /**
     * Language used by every localized lookup of this element; fromQuestion sets it, the other
     * factories leave it null.
     */
    public Language language;
    public SurveyElement parent;
    public ElementType type;
    /**
     * Id of the question, or for scale headings the id of an answer range; negative values mark
     * selections and internal templates, null marks templates without a question.
     */
    public Integer questionId;
    /**
     * not null if this question is iterated for a person (the person's id).
     */
    public String iterationIndex;
    /**
     * title text (language independent) or null
     */
    String text;
    /**
     * text appended to the question text
     */
    private String extraText;
    /**
     * scale size in case of scale headings, height in case of distances
     */
    public Integer scaleSize;
    /**
     * a list string or null
     */
    public List answers;
    /**
     * if hidden is selected
     */
    boolean hidden = false;
    /**
     * for paper export, size that is permitted to each cell
     */
    public float[] ratios;
    /**
     * the partner row of a dual scale question, printed beside this one; null for single scales
     */
    public SurveyElement secondRow;


    // template for page title
    static SurveyElement createTitle(final String title) {
        SurveyElement inst = new SurveyElement();
        inst.type = ElementType.TITLE;
        inst.text = title;
        return inst;
    }

    public static SurveyElement createScaleFooter() {
        SurveyElement inst = new SurveyElement();
        inst.type = ElementType.SCALE_FOOTER;
        return inst;
    }

    // template for the line with the scale separators
    static SurveyElement createScaleHeading(final List theAnswers, final int theScaleSize, String theLabelLeft, int paperAnswerColumnProp) {
        // The answer list must hold either just the two end labels or one label per scale step;
        // with scale size 5, lists of 2 or 5 pass and a list of 3 throws. The list is copied, so
        // later changes to the caller's list do not reach the element.
        if (theAnswers.size() != 2 && theAnswers.size() != theScaleSize) {
            throw new IllegalArgumentException("bad answer list with size " + theAnswers.size());
        }
        SurveyElement inst = new SurveyElement();
        inst.answers = new ArrayList(theAnswers);
        inst.text = theLabelLeft;
        inst.scaleSize = theScaleSize;
        inst.type = ElementType.SCALE_HEADING;
        // The paper column proportion becomes the question and answer split, e.g. 40 gives 0.4 and
        // 0.6.
        inst.ratios = SurveyElement.splitRatio(paperAnswerColumnProp);
        return inst;
    }

    public static SurveyElement createExplanation(final String theExlplanation) {
        SurveyElement inst = new SurveyElement();
        inst.text = theExlplanation;
        inst.type = ElementType.EXPLANATION;
        // Explanations always split half and half.
        inst.ratios = SurveyElement.splitRatio(50);
        return inst;
    }

    /**
     * Builds the same TITLE element as createTitle, but is public.
     */
    public static SurveyElement createTitleText(final String theTitle) {
        SurveyElement template = new SurveyElement();
        template.text = theTitle;
        template.type = ElementType.TITLE;
        return template;
    }

    public static SurveyElement createSubHeading(final String theQuestion) {
        SurveyElement inst = new SurveyElement();
        inst.text = theQuestion;
        inst.type = ElementType.SUB_HEADING;
        return inst;
    }

    /**
     * Page breaks carry no text or question; SequenceMerger adds them between items.
     */
    public static SurveyElement createPageBreak() {

        SurveyElement inst = new SurveyElement();
        inst.type = ElementType.MANUAL_PAPER_PAGE_BREAK;
        return inst;
    }

    public static SurveyElement createDistance(int height) {
        SurveyElement inst = new SurveyElement();
        inst.type = ElementType.MANUAL_PAPER_DISTANCE;
        inst.scaleSize = height;
        return inst;
    }

    static SurveyElement fromQuestion(Question3 theQuestion, Language defaultLanguage, String extraText2, Integer theIterationIndex, int width) {
        SurveyElement inst = new SurveyElement();
        inst.questionId = theQuestion.getId();
        // The person id is kept as a string; getText parses it back to look up the person.
        inst.iterationIndex = theIterationIndex == null ? null : String.valueOf(theIterationIndex);
        // The question gives its share of the width as a percentage, which splitRatio turns into
        // two fractions.
        inst.ratios = SurveyElement.splitRatio(theQuestion.getQuestionPercentage(width));
        inst.language = defaultLanguage;
        inst.extraText = extraText2;
        // Scaled, multiple choice, number and free text questions all become QUESTION elements;
        // any other question type is rejected with an exception.
        switch(theQuestion.getType()) {
        case SCALED:
        case MCHOICE:
        case NUMBER:
        case FREETEXT:
            inst.type = ElementType.QUESTION;
            break;
        case SUB_HEADING:
            inst.type = ElementType.SUB_HEADING;
            break;
        case EXPLANATION:
            inst.type = ElementType.EXPLANATION;
            break;
        case IMAGE:
            inst.type = ElementType.IMAGE_FULL_WIDTH;
            break;
            default:
            throw new IllegalArgumentException("No such type");
        }
        return inst;
    }

    /**
     * returns an array of length 2 with values that sum to 1
     * @param questionPercentage the percentage to set for the question
     * @return array of length 2 that sums up to one
     */
    public static float[] splitRatio(int questionPercentage) {
        // Divides in float, so 30 gives {0.3, 0.7}; a value of 120 would give {1.2, -0.2}.
        float pct = (float)questionPercentage / 100;
        return new float[] {pct, 1 - pct};
    }

    /**
     * Package-private so that elements come from the factories, which set the type.
     */
    SurveyElement() {
    }

    public final String idKey() {
        // Example: question 12 gives "12", and the same question iterated for person 7 gives
        // "12+7".
        if (iterationIndex == null) {
            return String.valueOf(questionId);
        }
        return questionId + "+" + iterationIndex;
    }

    /** Same as idKey. */
    public final String getIdKey() {
        return idKey();
    }

    /**
     * Template and selection elements have no question, so they yield null before any lookup; a
     * NumberFormatException from the lookup also yields null.
     */
    public final Question3 getQuestion() {
        // -4 marks an internal text template
        if (questionId == null || this.isSpecialType() || Integer.valueOf("-4").equals(questionId)) {
            return null;
        }
        // may return null but no exception
        try {
            return Question3.findById(questionId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * tests whether the proposed answer is not acceptable for this question
     */
    public final boolean isInvalidAnswer(List proposedAnswer) {
        // No question, a null answer or an empty answer list is never reported invalid; neither is
        // any element that is not a QUESTION.
        if (this.questionId == null || proposedAnswer == null || proposedAnswer.isEmpty()) {
            return false;
        }
        if (this.type != ElementType.QUESTION) {
            return false;
        }
        if (this.isDozentSelect() || this.isTutorSelect()) {
            return false;
        }

        Question3 question = Question3.findById(this.questionId);
        // Only the first answer part is compared directly; for number questions with a format, all
        // parts are combined later.
        String massagedAnswer = (String)proposedAnswer.get(0);
        String currentAnswer = this.getAnswerText();

        // For numbers, an answer equal to the special answer text is accepted. With a format, the
        // non-empty parts are merged by Stuff.formatParts before validation, and all-empty parts
        // count as no answer; without a format, a multi-part answer is invalid.
        if (question.getType() == QuestionType3.NUMBER) {
            if (!Stuff.isBlank(currentAnswer) && Messages.equalsCollated(massagedAnswer, currentAnswer)) {
                return false;
            }
            String numberFormat = question.getFormat(this.language);
            if (numberFormat != null) {
                List parts = Stuff.getNonEmptyParts(proposedAnswer);
                if (parts.isEmpty()) {
                    return false;
                }
                massagedAnswer = Stuff.formatParts(proposedAnswer, numberFormat);
                return !question.isValidNumberInput(this.language, massagedAnswer);
            } else {
                if (proposedAnswer.size() > 1) {
                    return true;
                }
                return !question.isValidNumberInput(this.language, massagedAnswer);
            }
        } else {
            // Scaled answers other than the special text must parse as a number from 1 to the step
            // count; with 5 steps, "3" and "2.5" pass, while "0", "6" and "x" fail.
            if (question.getType() == QuestionType3.SCALED) {
                AnswerRange2 scale = question.getScale();
                if (!(currentAnswer == null || currentAnswer.isEmpty())) {
                    if (Messages.equalsCollated(massagedAnswer, currentAnswer)) {
                        return false;
                    }

                }
                try {
                    double n = Double.parseDouble(massagedAnswer);
                    if (n < 1 || n > scale.getSteps().intValue()) {
                        return true;
                    }
                    return false;
                } catch(NumberFormatException ex) {
                    return true;
                }
            }
            // Question types other than number and scaled are not checked here.
            return false;
        }
    }

    /**
     * returns the localized text; for iterated sub headings and explanations the "$$" substrings
     * are substituted with the person's data
     */
    public final String getText() {

        // Templates without a question return their own text; the three selections return fixed
        // message keys instead of a question text.
        if (this.questionId == null) {
            return this.text;
        }
        if (isTutorSelect()) {
            return "intlkey:choose.tutor";
        }
        if (isDozentSelect()) {
            return "intlkey:choose.dozent";
        }
        if (isIteratingDozentSelect()) {
            return "intlkey:choose.iterating.dozent";
        }
        Question3 theQuestion = Question3.findById(this.questionId);
        String localized = theQuestion.getQuestionText(this.language);
        // The condition holds only for sub headings and explanations whose text contains "$$".
        if (!(!localized.contains("$$") || !(this.type == ElementType.SUB_HEADING || this.type == ElementType.EXPLANATION))) {
            // Without a person, the question's alternative text replaces the whole text, or the
            // empty string when that text is blank.
            if (iterationIndex == null) {
                String substitute = theQuestion.getNoDdVariableText(this.language);
                if (Stuff.isBlank(substitute)) {
                    return ""; // currently empty
                }
                return substitute;
            }
            // iterationIndex holds a person id, so it is parsed back and the placeholders are
            // filled from that person.
            Person p = Person.findById(Integer.parseInt(this.iterationIndex));
            localized = AddressFormatter.replacePersonPlaceholders(p, localized);
        } else if (this.type == ElementType.QUESTION && this.extraText != null) {
            String substitute = this.extraText;
            if (this.iterationIndex != null) {
                Person p = Person.findById(Integer.parseInt(this.iterationIndex));
                substitute = AddressFormatter.replacePersonPlaceholders(p, substitute);
            }
            localized = localized + substitute;
        }
        return localized;
    }

    /**
     * tests whether the question has a none option.
     */
    public final boolean hasNoneOption() {
        // Templates and selections never have such an option, so no lookup is made for them.
        if (this.questionId == null || this.isSpecialType()) {
            return false;
        }
        Question3 q = Question3.findById(this.questionId);
        return q.hasEnterOther();
    }

    /**
     * Reports the question's hasRefuse flag; templates and selections give false.
     */
    public final boolean hasDontKnow() {
    	if (this.questionId == null || this.isSpecialType()) {
    		return false;
    	}
    	Question3 q = Question3.findById(this.questionId);
    	return q.hasRefuse();
    }

    /**
     * True exactly for scaled questions, via isScaled; translateAnswers relies on this to return
     * scale answers other than the special one unchanged.
     */
    public final boolean hasRefuse() {
    	if (this.questionId == null || this.isSpecialType()) {
    		return false;
    	}
    	Question3 q = Question3.findById(this.questionId);
    	return q.isScaled();
    }

    /**
     * returns the special answer text of the question in the element's language.
     */
    public final String getAnswerText() {
        return resolveText(this.language);
    }

    /**
     * Resolves the special answer text in a given language. A scale heading without an id returns
     * its own text; otherwise it returns the refuse text of the answer range whose id is
     * questionId.
     */
    private String resolveText(Language theLanguage) {
        if (this.type == ElementType.SCALE_HEADING) {
            if (this.questionId == null) {
                return this.text;
            }
            return AnswerRange2.getById(this.questionId.intValue()).getRefuseText(theLanguage);
        }
        if (this.questionId == null || this.isSpecialType()) {
            return null;
        }
        String answer = null;
        Question3 theQuestion = Question3.findById(this.questionId);
        // Precedence: a question's own refuse option comes first. A ranged question contributes
        // its refuse text unless its range is hidden, which returns null. A scaled question then
        // takes the scale's REFUSE label, or "" when the scale has no answer map, overriding the
        // ranged text.
        if (theQuestion.hasRefuse()) {
            return theQuestion.getRefuse(theLanguage);
        }
        if (theQuestion.isRangeDefined()) {
            if (theQuestion.isRangeHidden()) {
                return null;
            }

            answer = theQuestion.getRefuse(theLanguage);
        }
        if (theQuestion.isScaled()) {
            Map refuseValue = theQuestion.getScale().getAnswerMap(theLanguage);
            if (refuseValue != null) {
                answer = (String)refuseValue.get(AnswerCode.REFUSE);
            } else {
                answer = "";
            }
        }
        // When nothing applied, e.g. for an unscaled question without a range, the element's own
        // text is the result.
        if (answer == null) {
            return this.text;
        }
        return answer;
    }

    /**
     * tests whether the question defines an answer range; always true for selections.
     */
    public final boolean isRangeDefined() {
        // Elements without an id are never ranged; selections count as ranged without any lookup.
        if (this.questionId == null) {
            return false;
        }
        if (this.isSpecialType()) {
            return true;
        }
        Question3 question = Question3.findById(this.questionId);
        return question.isRangeDefined();
    }

    // tutor, dozent and iterating dozent selections
    private boolean isSpecialType() {
        // Checks the type field, whereas isTutorSelect and isDozentSelect check questionId, so an
        // element can match one test and not the other.
        if (this.type != ElementType.DOZENT_SELECT && this.type != ElementType.ITERATING_DOZENT_SELECT && this.type != ElementType.TUTOR_SELECT) {
            return false;
        }
        return true;
    }

    public final boolean isOpenEnded() {
        if (this.questionId == null) {
            return false;
        }
        // The tutor selection is treated as open text, the dozent selections as closed; questions
        // follow isFreeText.
        if (this.isTutorSelect()) {
            return true;
        }
        if (this.isDozentSelect() || this.isIteratingDozentSelect()) {
            return false;
        }
        Question3 question = Question3.findById(this.questionId);
        return question.isFreeText();
    }

    /**
     * gets the question's scale if defined. else returns -1.
     * @return -1 or the number of scale values.
     */
    public final int getScaleSize() {
        // Scale headings return their stored size, which is unboxed here and so must be set;
        // templates and selections return -1.
        if (this.type == ElementType.SCALE_HEADING) {
            return this.scaleSize;
        }
        if (this.questionId == null || this.isSpecialType()) {
            return -1;
        }
        Question3 question = Question3.findById(this.questionId);
        return question.getScale().getSteps();
    }

    /**
     * the first scale value
     */
    public final String getScaleLabelLeft() {
        // Scale headings without an id take the first of their answer labels, and those with a
        // range id take the range minimum; templates and selections give "".
        if (this.type == ElementType.SCALE_HEADING) {
            if (this.questionId == null) {
                return (String)this.answers.get(0);
            }
            return AnswerRange2.getById(this.questionId.intValue()).getMin(this.language);
        }
        if (this.questionId == null || this.isSpecialType()) {
            return "";
        }
        Question3 question = Question3.findById(this.questionId);
        return question.getScale().getMin(this.language);
    }

    /**
     * the last scale value
     */
    public final String getScaleLabelRight() {
        // Mirrors getScaleLabelLeft with the last label or the range maximum.
        if (this.type == ElementType.SCALE_HEADING) {
            if (this.questionId == null) {
                return (String)this.answers.get(this.answers.size() - 1);
            }
            return AnswerRange2.getById(this.questionId.intValue()).getMax(this.language);
        }
        if (this.questionId == null || this.isSpecialType()) {
            return "";
        }
        Question3 question = Question3.findById(this.questionId);
        return question.getScale().getMax(this.language);
    }

    /**
     * returns either the answers for the scale values or for special question types such as dozent import
     */
    public final List getOptions() {
        // Selections and scale headings without an id return their stored answers. A range-backed
        // heading returns all labels when the range has loaded data, else only its minimum and
        // maximum; other elements without a question get a new empty list.
        if (this.isSpecialType()) {
            return this.answers;
        }
        if (this.type == ElementType.SCALE_HEADING) {
            if (this.questionId == null) {
                return this.answers;
            }
            AnswerRange2 range = AnswerRange2.getById(this.questionId.intValue());
            if (range.isLoadedData()) {
                return range.getLabels(this.language);
            }
            return Arrays.asList(range.getMin(this.language), range.getMax(this.language));
        }
        if (this.questionId == null) {
            return new LinkedList();
        }
        Question3 question = Question3.findById(this.questionId);
        return question.getAnswerList(this.language);
    }

    /**
     * tells whether this pair of question and answers refers to the tutor selection
     */
    public final boolean isTutorSelect() {
        // Compared by value, so a null questionId gives false.
        return Integer.valueOf("-2").equals(this.questionId);
    }

    public final boolean isDozentSelect() {
        return Integer.valueOf("-3").equals(this.questionId);
    }

    private boolean isIteratingDozentSelect() {
        return Integer.valueOf("-5").equals(this.questionId);
    }

    /**
     * tells whether the element is the same for every person: only questions inside a dozent block
     * are asked per person.
     */
    public final boolean isGeneral() {
        // Null and negative ids, such as selections and internal templates, are general without
        // any lookup.
        if (this.questionId == null || this.questionId.intValue() < 0) {
            return true;
        }
        return !Question3.findById(this.questionId).isInDozentBlock();
    }

    /**
     * tests whether this survey element is indeed a question with user input
     */
    public final boolean isQuestion() {
        // Only elements with an id count; tutor and dozent selections count whatever their type,
        // while the iterating dozent selection counts only if typed QUESTION.
        if (this.questionId == null) {
            return false;
        }
        if (this.isDozentSelect() || this.isTutorSelect()) {
            return true;
        }
        if (this.type == ElementType.QUESTION) {
            return true;
        }
        return false;
    }

    /**
     * only valid for questions, tests whether there are no possible scale values.
     */
    public final boolean hasNoAnswers() {
        // Null and empty value lists both mean no answers, so templates and selections always
        // report none.
        List answers = this.getScaleValues();
        if (answers != null && !answers.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * only valid for questions, returns possible vales or the answer label(s) in case of scaled.
     */
    public final List getScaleValues() {
        // Range-backed headings read their labels from the range, headings without an id return
        // their own answers, and templates and selections give null.
        if (this.type == ElementType.SCALE_HEADING) {
            if (this.questionId != null) {
                AnswerRange2 range = AnswerRange2.getById(this.questionId.intValue());
                return range.getLabels(this.language);
            }
            return this.answers;
        }
        if (this.questionId == null || this.isSpecialType()) {
            return null;
        }
        Question3 question = Question3.findById(this.questionId);
        return question.getScale().getLabels(this.language);
    }

    public final List translateAnswers(List unknownAnswer, Language sourceLanguage, Language targetLanguage) {

        // The input is returned unchanged for the same language, no question, a free text, none or
        // don't-know options, or null input.
        if (sourceLanguage.equals(targetLanguage) || this.getQuestion() == null || this.getQuestion().isFreeText() || this.hasNoneOption() || this.hasDontKnow() || unknownAnswer == null) {
            return unknownAnswer;
        }
        // The special answer text in the source language, used to recognize and translate the
        // special answer.
        String refusedString = resolveText(sourceLanguage);

        List translated = new ArrayList();

        Question3 q = this.getQuestion();
        List values = q.getAnswerList(sourceLanguage);

        // First pass: each special answer becomes the target language's special text.
        for (String item : (List<String>)unknownAnswer) {
            if (item.equals(refusedString)) {
                translated.add(resolveText(targetLanguage));
            }
        }
        // Scaled questions stop here: if a special answer was translated, the result holds only
        // those translations; otherwise the input is returned untouched.
        if (this.hasRefuse()) {
        	return translated.isEmpty() ? unknownAnswer : translated;
        }
        // The second pass maps by position: e.g. source answers ["ja", "nein"] and target answers
        // ["yes", "no"] turn "nein" into "no"; items not found are not added in this pass.
        for (String item : (List<String>)unknownAnswer) {
            int pos = values.indexOf(item);
            if (pos >= 0) {
                translated.add(q.getAnswerList(targetLanguage).get(pos));
            }
        }
        String invalidValue = null;
        // For ranged questions, an item matching neither a source answer nor the special text is
        // kept as is; if there are several, only the last one is appended.
        for (String item : (List<String>)unknownAnswer) {
            if (q.isRangeDefined() && !values.contains(item) && !Messages.equalsCollated(refusedString, item)) {
                invalidValue = item; // invalid value found!;
            }
        }
        if (invalidValue != null) {
            translated.add(invalidValue);
        }

        return translated;
    }

    @Override
    public final String toString() {
        // Gives e.g. "QUESTION: 12", or just the type name for elements without an id.
        StringBuffer buf = new StringBuffer(this.type.toString());
        if (this.questionId != null) {
            buf.append(": ").append(this.questionId);
        }
        return buf.toString();
    }

}
