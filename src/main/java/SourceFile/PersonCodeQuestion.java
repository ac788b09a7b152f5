/*
 * Defines a question that is never required or read-only and that is stored as a one-line
 * free-text widget flagged as a person code. It supports loading from a widget, creating a widget
 * and copying.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Collection;

public class PersonCodeQuestion extends Question2 {
    /**
     * Used by copyWithParent with copied texts. It passes null to the super constructor instead of
     * id, so the copy is unsaved.
     */
    private PersonCodeQuestion(Integer id, Language language, LocalizedText questionText, LocalizedText paperText, LocalizedText shortText) {
        super(null, language, questionText, false, false, paperText, shortText);
    }

    public PersonCodeQuestion(Language language, String questionText) {
        super(null, language, questionText, false, false, null, null);
    }

    public PersonCodeQuestion(Question3 widget, Language defaultLanguage, Collection<Language> languages) {
        super(widget, defaultLanguage, languages);
    }

    @Override
    public final Question3 createWidget(QuestionBlock pageBlock, int questionId) {
        // Builds a free-text widget with three false flags and the value 1. setWidget then fills
        // the shared texts and flags before the person-code marker is set.
        Question3 widget = Question3.createFreeText(this.getDefaultQuestionText(), this.sortOrder, pageBlock, questionId, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, 1);
        this.setWidget(widget);
        // The attribute value "t" is what marks the stored widget as a person code.
        widget.setAttribute(QuestionMetaKey.IS_PERSONCODE, "t");
        return widget;
    }

    @Override
    public final BlockType getType() {
        return BlockType.PERSON_CODE;
    }

    @Override
    public final boolean isPersonCode() {
        return true;
    }

    @Override
    public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
        // name replaces the default question text through Stuff.textOrDefault. The copy is
        // attached to parent and takes over the answer scale; required and readOnly remain false.
        String questionText = Stuff.textOrDefault(name, this.getDefaultQuestionText(), 30000);
        PersonCodeQuestion question = new PersonCodeQuestion(null, this.language, this.questionText.withDefault(questionText), this.paperText.withDefault((String)null), this.shortText.withDefault((String)null));
        question.attachTo(parent);
        question.setAnswerScale(this.answerScale);
        return question;
    }
}
