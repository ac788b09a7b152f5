/*
 * Models a numeric-answer question and maps it to and from a Question3 number widget. The widget
 * constructor reads digit counts, the signed flag, layout, unit, digit class, label and hint from
 * the widget. setWidget writes the same values back through the matching setters, so a load
 * followed by a save round-trips them. The label and hint are LocalizedText objects whose default
 * language follows setLanguage. Each setter calls markChanged. copyWithParent builds an unsaved
 * copy attached to a new parent.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.model.RecoDigitClass;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class NumberQuestion extends Question2 {
    /**
     * integerDigits, decimalDigits and signed are stored in the widget's min value, max value and
     * starts-with-one slots. The constructor and setWidget use the same slots, so the pairing must
     * stay identical in both.
     */
    public int integerDigits;
    public int decimalDigits;
    public boolean signed;
    public NumberLayout category;
    public ContentMode unit;
    public RecoDigitClass digitClass;
    public LocalizedText label;
    /**
     * Private, so it changes only through setHint; unlike the public fields, every write there
     * also calls markChanged.
     */
    private LocalizedText hint;

    static {
        Logger.getLogger(NumberQuestion.class);
    }

    /**
     * Builds a new, unsaved question. The label starts with no text and sortOrder starts at 0.
     */
    public NumberQuestion(Language language, String questionText, boolean required, boolean readOnly, int integerDigits, int decimalDigits, boolean signed, String hint) {
        super(null, language, questionText, required, readOnly, null, null);
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        this.signed = signed;
        this.hint = new LocalizedText(language, hint, false);
        this.label = new LocalizedText(language, (String)null, false);
        this.sortOrder = 0;
    }

    /**
     * Used only by copyWithParent. It keeps the passed LocalizedText objects as given and hands
     * null to the super constructor instead of id, so the result has no database id.
     */
    private NumberQuestion(Integer id, Language language, LocalizedText questionText, boolean required, boolean readOnly, int integerDigits, int decimalDigits, boolean signed, LocalizedText paperText, LocalizedText shortText, LocalizedText hint) {
        super(null, language, questionText, required, readOnly, paperText, shortText);
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
        this.signed = signed;
        this.hint = hint;
        this.label = new LocalizedText(language, (String)null, false);
        this.sortOrder = 0;
    }

    /**
     * Loads a question from a stored widget; the Question2 constructor has already read the shared
     * texts and flags at this point. Some fields are read before checkType runs, so reading a
     * widget of another type does no harm until that check is reached.
     */
    public NumberQuestion(Question3 widget, Language defaultLanguage, Collection<Language> languages) {
        super(widget, defaultLanguage, languages);
        this.integerDigits = widget.getMinValue();
        this.decimalDigits = widget.getMaxValue();
        this.signed = widget.isStartsWithOne();
        this.category = widget.getNumberLayout();
        this.unit = widget.getRawDataStrategy();
        widget.checkType(QuestionType3.NUMBER);
        // The digit class is looked up from the widget's TRAINING_QUESTION attribute value.
        this.digitClass = RecoDigitClass.findByDbValue(widget.getAttribute(QuestionMetaKey.TRAINING_QUESTION));
        // The widget's canonical-language format and refuse texts become the default-language
        // label and hint. The loop below then overlays each listed language's own text.
        this.label = new LocalizedText(defaultLanguage, widget.getFormat(Language.CANONICAL_LANGUAGE), false);
        this.hint = new LocalizedText(defaultLanguage, widget.getRefuse(Language.CANONICAL_LANGUAGE), false);
        Iterator iterator = languages.iterator();

        while(iterator.hasNext()) {
            Language language = (Language)iterator.next();
            this.label.setText(language, widget.getFormat(language));
            this.hint.setText(language, widget.getRefuse(language));
        }

    }

    @Override
    public final boolean matches(Object object, boolean checkAll) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            if (!super.matches(object, checkAll)) {
                return false;
            } else {
                NumberQuestion that = (NumberQuestion)object;
                if (this.integerDigits != that.integerDigits) {
                    return false;
                } else if (this.decimalDigits != that.decimalDigits) {
                    return false;
                } else if (this.category != that.category) {
                    return false;
                } else if (this.unit != that.unit) {
                    return false;
                } else if (!this.hint.equals(that.hint)) {
                    return false;
                } else if (!this.label.equals(that.label)) {
                    return false;
                } else {
                    return this.signed == that.signed;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final void setLanguage(Language language) {
        super.setLanguage(language);
        this.hint.setDefaultLanguage(language);
        this.label.setDefaultLanguage(language);
    }

    /**
     * Setters call markChanged so the edit is tracked; a direct write to the public field is not.
     */
    public final void setIntegerDigits(int integerDigits) {
        this.integerDigits = integerDigits;
        this.markChanged();
    }

    public final void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        this.markChanged();
    }

    public final void setCategory(NumberLayout category) {
        this.category = category;
        this.markChanged();
    }

    public final void setUnit(ContentMode unit) {
        this.unit = unit;
        this.markChanged();
    }

    public final String getHint(Language language) {
        return this.hint.getText(language);
    }

    public final void setHint(Language language, String hint) {
        this.hint.setText(language, hint);
        this.markChanged();
    }

    public final void setSigned(boolean signed) {
        this.signed = signed;
        this.markChanged();
    }

    public final String getLabel(Language language) {
        return this.label.getText(language);
    }

    /**
     * Writes the label for the question's current language.
     */
    public final void setLabel(String label) {
        this.setLabel(this.language, label);
    }

    public final void setLabel(Language language, String label) {
        this.label.setText(language, label);
        this.markChanged();
    }

    @Override
    public final Question3 createWidget(QuestionBlock pageBlock, int questionId) {
        Question3 number = Question3.createNumber(this.getDefaultQuestionText(), this.sortOrder, pageBlock, questionId, this.readOnly, this.required, this.integerDigits, this.decimalDigits);
        this.setWidget(number);
        return number;
    }

    @Override
    public final void setWidget(Question3 widget) {
        super.setWidget(widget);
        widget.setMinValue(this.integerDigits);
        widget.setMaxValue(this.decimalDigits);
        widget.setStartsWithOne(this.signed);
        widget.setNumberLayout(this.category);
        widget.setRawDataStrategy(this.unit);
        widget.setTrainingQuestion(this.digitClass);
        widget.setFormat(Language.CANONICAL_LANGUAGE, this.label.getText(this.language));
        String refuse = this.hint.getText(this.language);
        // hints of the other languages are only stored when the default hint is set
        boolean multi = !Stuff.isEmpty(refuse, true);
        HashMap refuseMap = new HashMap();
        if (multi) {
            refuseMap.put(Language.CANONICAL_LANGUAGE, refuse);
        }

        // Each catalog item is cast to Language, so every entry must be a Language.
        Iterator iterator = this.getCatalogItems().iterator();

        while(iterator.hasNext()) {
            Language language = (Language)iterator.next();
            widget.setFormat(language, this.label.getText(language));
            if (multi) {
                refuseMap.put(language, this.hint.getText(language));
            }
        }

        // The map is always set, even when empty, so an empty default hint leaves no stored refuse
        // texts.
        widget.setRefuseMap(refuseMap);
    }

    @Override
    public final BlockType getType() {
        return BlockType.NUMBER;
    }

    @Override
    public final boolean isNumber() {
        return true;
    }

    public final void setDigitClass(RecoDigitClass digitClass) {
        this.digitClass = digitClass;
        this.markChanged();
    }

    @Override
    public final boolean isTranslationMissing(Language language) {
        if (super.isTranslationMissing(language)) {
            return true;
        } else {
            // The translation also counts as missing when the label or the hint reports it as
            // missing.
            return this.label.isMissing(language) || this.hint.isMissing(language);
        }
    }

    @Override
    public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
        String questionText = Stuff.textOrDefault(name, this.getDefaultQuestionText(), 30000);
        NumberQuestion question = new NumberQuestion(null, this.language, this.questionText.withDefault(questionText), this.required, this.readOnly, this.integerDigits, this.decimalDigits, this.signed, this.paperText.withDefault((String)null), this.shortText.withDefault((String)null), this.hint.withDefault((String)null));
        question.attachTo(parent);
        question.setAnswerScale(this.answerScale);
        question.setCategory(this.category);
        question.setUnit(this.unit);
        question.setDigitClass(this.digitClass);
        // Assigned directly, bypassing setLabel, so no extra markChanged call is made.
        question.label = this.label.withDefault((String)null);
        return question;
    }
}
