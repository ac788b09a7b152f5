/*
 * Holds the data shared by all question blocks: localized question, paper and short texts, the
 * required and read-only flags, the sort order, the code plan value, the external id, the answer
 * scale and the paper number. Subclasses load from a Question3 widget through the widget
 * constructor and write back through setWidget, each extending both with their own fields. When
 * supportsGroups is true, attaching, detaching, catalog changes and reset keep the catalog's
 * QuestionIndicator groups in step. Group-free subclasses leave change tracking off and skip most
 * of that work.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class Question2 extends Block {
    /**
     * Always created as LocalizedText with the flag true, while the paper and short texts use
     * false.
     */
    LocalizedText questionText;
    public boolean required;
    public boolean readOnly;
    /**
     * An Integer that may be null; matches and setWidget handle null.
     */
    public Integer sortOrder;
    /**
     * Either null or a value whose trimmed form differs from getCodeKey(); both the widget
     * constructor and setCodePlanValue keep this rule.
     */
    public String codePlanValue;
    String externalId;
    public TextAlignment answerScale;
    protected LocalizedText paperText;
    protected LocalizedText shortText;
    public String paperNumber;

    static {
        Logger.getLogger(Question2.class);
    }

    protected Question2(Integer id, Language language, String questionText, boolean required, boolean readOnly, String paperText, String shortText) {
        super(id, language);
        // Null paper or short text still yields a LocalizedText object, so later calls can use
        // these fields without null checks.
        this.questionText = new LocalizedText(language, questionText, true);
        this.required = required;
        this.readOnly = readOnly;
        this.paperText = new LocalizedText(language, paperText, false);
        this.shortText = new LocalizedText(language, shortText, false);
    }

    /**
     * Keeps the given LocalizedText objects by reference; they must not be null.
     */
    protected Question2(Integer id, Language language, LocalizedText questionText, boolean required, boolean readOnly, LocalizedText paperText, LocalizedText shortText) {
        super(id, language);
        this.questionText = questionText;
        this.required = required;
        this.readOnly = readOnly;
        this.paperText = paperText;
        this.shortText = shortText;
    }

    protected Question2(Question3 widget, Language defaultLanguage, Collection<Language> languages) {
        // The widget id becomes the block id, so the loaded question refers to its stored widget.
        super(widget.getId(), defaultLanguage);
        this.questionText = new LocalizedText(defaultLanguage, widget.getQuestionText(defaultLanguage), true);
        String note = widget.getNote(defaultLanguage);
        this.shortText = new LocalizedText(defaultLanguage, note, false);
        // the note label is only taken over when a note exists
        this.paperText = new LocalizedText(defaultLanguage, Stuff.isEmpty(note, true) ? null : widget.getNoteLabel(defaultLanguage), false);
        Iterator iterator = languages.iterator();

        while(iterator.hasNext()) {
            Language language = (Language)iterator.next();
            QuestionText texts = widget.getText(language);
            // A language with no stored texts gets null for all three texts.
            this.questionText.setText(language, texts == null ? null : texts.textRep);
            this.paperText.setText(language, texts == null ? null : texts.noteLabel);
            this.shortText.setText(language, texts == null ? null : texts.note);
        }

        // required, readOnly and sortOrder come from the widget's forced flag, tutor flag and
        // weight.
        this.required = widget.isForced();
        this.readOnly = widget.isTutor();
        this.sortOrder = widget.getWeight();
        String codePlanValue = widget.getAttribute(QuestionMetaKey.CODEPLAN_VALUE);
        // For example, with database id 42, a stored value " fr_42 " trims to the generated key
        // and is dropped to null; "A1" is kept.
        if (!Stuff.isEmpty(codePlanValue, true) && !Messages.equalStrings(codePlanValue.trim(), this.getCodeKey())) {
            this.codePlanValue = codePlanValue;
        } else {
            this.codePlanValue = null;
        }

        this.externalId = widget.getAttribute(QuestionMetaKey.EXTERNAL_ID);
        this.answerScale = widget.getPaperAlignment();
        this.paperNumber = widget.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER);
    }

    @Override
    public void setLanguage(Language language) {
        super.setLanguage(language);
        this.questionText.setDefaultLanguage(language);
        this.paperText.setDefaultLanguage(language);
        this.shortText.setDefaultLanguage(language);
    }

    public final String getQuestionText(Language language) {
        return this.questionText.getText(language);
    }

    @Override
    public final String getDisplayName() {
        String text = this.getQuestionText(this.language);
        return !Stuff.isEmpty(text, true) ? MathMLQuestionEditor.replaceMathML(text, true) : Messages.getDefaultMessage("dquestion.noquestiontext", new Object[0]);
    }

    public final void setQuestionText(Language language, String questionText) {
        this.questionText.setText(language, questionText);
        this.markChanged();
    }

    @Override
    public String toString() {
        return this.getQuestionText(this.language);
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    public final void setRequired(boolean required) {
        this.required = required;
        this.markChanged();
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        this.markChanged();
    }

    public final Double getSortOrderValue() {
        // Converted through PointsInterval.toSeconds from the sort order.
        return PointsInterval.toSeconds(this.sortOrder);
    }

    public final void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
        this.markChanged();
    }

    @Override
    public boolean matches(Object object, boolean checkAll) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            if (!super.matches(object, checkAll)) {
                return false;
            } else {
                Question2 that = (Question2)object;
                if (this.required != that.required) {
                    return false;
                } else if (this.readOnly != that.readOnly) {
                    return false;
                } else if (!this.questionText.equals(that.questionText)) {
                    return false;
                } else if (!Messages.equalStrings(this.codePlanValue, that.codePlanValue)) {
                    // compares the code plan values, then the external ids
                    return false;
                } else if (!Messages.equalStrings(this.externalId, that.externalId)) {
                    return false;
                } else if (this.answerScale != null) {
                    if (!this.answerScale.equals(that.answerScale)) {
                        return false;
                    }
                } else if (that.answerScale != null) {
                    return false;
                }

                if (this.sortOrder != null) {
                    if (!this.sortOrder.equals(that.sortOrder)) {
                        return false;
                    }
                } else if (that.sortOrder != null) {
                    return false;
                }

                if (!this.shortText.equals(that.shortText)) {
                    return false;
                } else if (!Messages.equalStrings(this.paperNumber, that.paperNumber)) {
                    return false;
                } else {
                    return this.paperText.equals(that.paperText);
                }
            }
        } else {
            return false;
        }
    }

    @Override
    protected final boolean isChangeTracked() {
        return this.supportsGroups();
    }

    @Override
    protected void onCatalogChanged(QuestionCatalog oldCatalog, QuestionCatalog catalog) {
        if (oldCatalog != null && this.supportsGroups()) {
            this.linkGroup(oldCatalog);
        }
    }

    /**
     * Removes this question from every enabled group of catalog; a deleted catalog is left
     * untouched. Every entry in catalog.blocks is cast to QuestionIndicator, so a different entry
     * type fails with a ClassCastException.
     */
    protected final void linkGroup(QuestionCatalog catalog) {
        if (!catalog.deleted) {
            Iterator iterator = catalog.blocks.iterator();

            while(true) {
                QuestionIndicator group;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    group = (QuestionIndicator)iterator.next();
                } while(group.disabled);

                group.removeQuestion(this, false, true);
            }
        }
    }

    @Override
    public final void reset() {
        if (this.supportsGroups()) {
            Iterator iterator = this.getCatalog().blocks.iterator();

            while(iterator.hasNext()) {
                QuestionIndicator group;
                if ((group = (QuestionIndicator)iterator.next()).containsQuestion(this)) {
                    group.deleteQuestion(this, false, true, false);
                    group.insertQuestion(this, false, true, false);
                }
            }

        }
    }

    @Override
    public void setWidget(Question3 widget) {
        Language language = this.language;
        widget.setQuestionText(this.questionText.getText(language));
        widget.setNoteLabel(this.paperText.getText(language));
        widget.setNote(this.shortText.getText(language));
        HashMap text = new HashMap();
        Iterator iterator = this.getCatalogItems().iterator();

        while(iterator.hasNext()) {
            Language lang = (Language)iterator.next();
            text.put(lang, new QuestionText(this.questionText.getText(lang), this.paperText.getText(lang), this.shortText.getText(lang)));
        }

        widget.setTexts(text);
        widget.setWeight(this.sortOrder);
        boolean forced = this.required;
        // the required flag is written directly into the loaded data
        widget.ensureLoaded();
        // ensureLoaded must run first so that data is populated before the field is written.
        // setModified2 then flags the widget as changed.
        widget.data.visible = forced ? Boolean.TRUE : Boolean.FALSE;
        widget.setModified2();
        widget.setTutor(this.readOnly);
        widget.setCodeplanValue(this.codePlanValue);
        widget.setExternalId(this.externalId);
        widget.setPaperAlignment(this.answerScale);
        widget.setQuestionNumberPaper(this.paperNumber);
    }

    @Override
    public void deleteStored() {
        if (this.getDbId() != null && Question3.exists(this.getDbId().intValue())) {
            Question3.findById(this.getDbId()).delete();
        }
    }

    /**
     * Hook for subclasses: group support is off by default. Switching it on also enables change
     * tracking, group updates and the acceptance check in acceptsMode.
     */
    public boolean supportsGroups() {
        return false;
    }

    public final List getChoices() {
        return this.getChoices(this.language);
    }

    /**
     * Hooks for choice-based subclasses: by default a question has no choices, a null list and a
     * count of 0.
     */
    public List getChoices(Language language) {
        return null;
    }

    public int getChoiceCount() {
        return 0;
    }

    public boolean hasChoices() {
        return false;
    }

    @Override
    public boolean acceptsMode(int flags) {
        if (flags == 0) {
            return true;
        } else {
            return (flags & 8) != 0 ? this.supportsGroups() : true;
        }
    }

    public final void setCodePlanValue(String codePlanValue) {
        // Null, blank, or a trimmed value equal to the generated code key stores null. The change
        // is marked in every case.
        if (codePlanValue != null && !codePlanValue.trim().isEmpty() && !Messages.equalStrings(codePlanValue.trim(), this.getCodeKey())) {
            this.codePlanValue = codePlanValue;
        } else {
            this.codePlanValue = null;
        }

        this.markChanged();
    }

    public String getCodeKey() {
        // Unsaved questions get a placeholder message; saved ones get "fr_" followed by the
        // database id, for example "fr_42".
        return this.getDbId() == null ? Messages.getDefaultMessage("dquestion.nocodeplanvalueyet", new Object[0]) : "fr_" + this.getDbId();
    }

    @Override
    public final Question2 getImageInfo() {
        return this;
    }

    @Override
    public final boolean hasImageInfo() {
        return true;
    }

    public TextAlignment getSectionAnswerScale() {
        // Comes from the catalog's page format, so the question must belong to a catalog.
        return this.getCatalog().getPageFormat();
    }

    public final void setAnswerScale(TextAlignment answerScale) {
        // Marks the change before assigning the value.
        this.markChanged();
        this.answerScale = answerScale;
    }

    @Override
    public final void onDetach() {
        this.linkGroup(this.getCatalog());
    }

    @Override
    protected void onParentSet(AbstractQuestionBlock newParent) {
        super.onParentSet(newParent);
        if (this.supportsGroups()) {
            this.getCatalog().fireChanged();
        }

        if (this.hasChoices()) {
            this.getCatalog().notifyListeners(this.getCatalog(), this, Integer.valueOf(16), new Integer[0]);
        }

    }

    public final String getPaperText(Language language) {
        return this.paperText.getText(language);
    }

    public final String getShortText() {
        return this.getShortText(this.language);
    }

    public final String getShortText(Language language) {
        return this.shortText.getText(language);
    }

    public final void setPaperText(Language language, String text) {
        this.paperText.setText(language, text);
        this.markChanged();
    }

    public final void setPaperText(String paperText) {
        this.setPaperText(this.language, paperText);
    }

    public final void setShortText(Language language, String text) {
        this.shortText.setText(language, text);
        this.markChanged();
    }

    public final void setShortText(String shortText) {
        this.setShortText(this.language, shortText);
    }

    public final void setPaperNumber(String paperNumber) {
        this.paperNumber = paperNumber;
        this.markChanged();
    }

    public final String getDefaultQuestionText() {
        return this.getQuestionText(this.language);
    }

    @Override
    public boolean isTranslationMissing(Language language) {
        if (super.isTranslationMissing(language)) {
            return true;
        } else {
            return this.questionText.isMissing(language) || this.paperText.isMissing(language) || this.shortText.isMissing(language);
        }
    }
}
