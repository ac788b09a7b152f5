/*
 * Represents an explanation block: a text and a note, each held per language in LocalizedText,
 * plus a paper label, a printable flag and an alignment. It maps both ways to a question widget.
 * The Question3 constructor reads the canonical-language values and then each given translation,
 * and createWidget or setWidget write the default-language values under the canonical language and
 * then each catalog language. Most setters mark the block changed. A translation counts as missing
 * when text or note lacks it, and copies take over the label, the flag and the alignment.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class Explanation extends Block {

	private LocalizedText text;
	private LocalizedText note;
	
	public String label;
	public boolean printable;
	public TextAlignment image;

	static {
		Logger.getLogger(Explanation.class);
	}
	
	public Explanation(Language language, String text, String note, boolean printable) {
		super(null, language);
		this.text = new LocalizedText(language, text, true);
		this.note = new LocalizedText(language, note, false);
		this.printable = printable;
	}
	
	private Explanation(Integer sequence, Language lang, LocalizedText text, LocalizedText note, String label, boolean printable) {
		super(null, lang);
		this.text = text;
		this.note = note;
		this.label = label;
		this.printable = printable;
	}

	/**
	 * The question's canonical-language text and note become the default-language entries; then
	 * each language in translations gets the question's text (null when it has none) and its note.
	 */
	public Explanation(Question3 question, Language defaultLanguage, Collection translations) {
		super(question.getId(), defaultLanguage);
		text = new LocalizedText(defaultLanguage, question.getQuestionText(Language.CANONICAL_LANGUAGE), true);
		note = new LocalizedText(defaultLanguage, question.getNoDdVariableText(Language.CANONICAL_LANGUAGE), false);
		for (Language iLang : (Collection<Language>)translations) {
			QuestionText qText = question.getText(iLang);
			text.setText(iLang, qText == null ? null : qText.textRep);
			note.setText(iLang, question.getNoDdVariableText(iLang));
		}
		label = question.getAttribute(QuestionMetaKey.QUESTION_NUMBER_PAPER);
		// The printable flag is taken from the question's tutor flag, and setWidget writes it back
		// the same way.
		printable = question.isTutor();
		image = question.getPaperAlignment();
	}
	
	@Override
	public final boolean isValid() {
		return false;
	}
	
	public final String getDefaultText() {
		return getTextFor(language);
	}
	
	public final String getTextFor(Language language) {
		return text.getText(language);
	}

	public final void setTextFor(Language language, String text) {
		this.text.setText(language, text);
		markChanged();
	}
	
	public final String getNoteFor(Language language) {
		return note.getText(language);
	}

	public final void setNoteFor(Language language, String text) {
		this.note.setText(language, text);
		markChanged();
	}
	
	public final void setPrintable(boolean printable) {
		this.printable = printable;
		markChanged();
	}
	
	public final void setImage(TextAlignment image) {
		this.image = image;
		markChanged();
	}

	@Override
	public String toString() {
		return getDefaultText();
	}

	@Override
	public final Question3 createWidget(QuestionBlock qBlock, int position) {
		String txt = getTextFor(language);
		// The note read in the block's language is stored under the canonical language; each
		// catalog language then gets its own note and a new QuestionText with only the text set.
		Question3 question = Question3.createExplanation(txt, qBlock, position, printable);
		question.setPaperAlignment(image);
		question.setNoDdVariableText(Language.CANONICAL_LANGUAGE, note.getText(language));
		question.setQuestionNumberPaper(label);
		for (Language lang : (List<Language>)getCatalogItems()) {
			question.setNoDdVariableText(lang, note.getText(lang));
			question.setText(lang, new QuestionText(getTextFor(lang), null, null));
		}
		return question;
	}

	@Override
	public final void setWidget(Question3 question) {
		// Uses the same mapping as createWidget, applied to an existing question, and additionally
		// sets the tutor flag from printable.
		String txt = this.text.getText(language);
		question.setQuestionText(txt);
		question.setTutor(printable);
		question.setPaperAlignment(image);
		question.setNoDdVariableText(Language.CANONICAL_LANGUAGE, note.getText(language));
		question.setQuestionNumberPaper(label);
        for (Language lang : (List<Language>)getCatalogItems()) {
            question.setNoDdVariableText(lang, note.getText(lang));
            question.setText(lang, new QuestionText(getTextFor(lang), null, null));
        }
	}

	@Override
	public final void deleteStored() {
		// Deletes only when a database id is set and a question with that id still exists, so a
		// repeated call does nothing.
		if (getDbId() != null && Question3.exists(getDbId().intValue())) {
			Question3.findById(getDbId()).delete();
		}
	}
	
	@Override
	public final String getDisplayName() {
		return getDisplayText();
	}

	@Override
	public final BlockType getType() {
		return BlockType.EXPLANATION;
	}
	
	@Override
	public final String getDisplayText() {
		// Falls back to a localized placeholder when the default text is empty.
		return Stuff.defaultIfEmpty(getDefaultText(), Messages.getDefaultMessage("explanation.notext"));
	}
	
	@Override
	public final boolean acceptsMode(int mode) {
		// Treats mode as a bit set: zero is accepted, any mode with bit 8 set is refused, and
		// others are accepted, so 9 is refused and 4 accepted.
		if (mode == 0) {
			return true;
		} else if ((mode & 8) != 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public final Explanation asExplanation() {
		return this;
	}
	
	@Override
	public final boolean isExplanation() {
		return true;
	}
	
	public final void setLabel(String label) {
		this.label = label;
		markChanged();
	}
	
	@Override
	public final boolean isTranslationMissing(Language lang) {
		// The translation also counts as missing when text or note is missing for it.
		if (super.isTranslationMissing(lang)) {
			return true;
		} else if (text.isMissing(lang) || note.isMissing(lang)) {
			return true;
		}
		return false;
	}
	
	@Override
	public final void setLanguage(Language newLang) {
		// Switches the block's language first, then makes text and note use it as their default.
		super.setLanguage(newLang);
		text.setDefaultLanguage(newLang);
		note.setDefaultLanguage(newLang);
	}
	
	@Override
	public final Block copyWithParent(String suggestedHeading, AbstractQuestionBlock parent) {
		String allowedHeading = Stuff.coalesce(suggestedHeading, getDefaultText(), 30000);
		Language newLang = language;
		// The copy's text takes allowedHeading as its default through withDefault, and the note
		// goes through withDefault(null).
		LocalizedText newText = text.withDefault(allowedHeading);
		LocalizedText newNote = note.withDefault(null);
		Explanation copy = new Explanation(null, newLang, newText, newNote, label, printable);
		copy.attachTo(parent);
		// setImage also marks the copy changed, which the constructor arguments do not.
		copy.setImage(image); 
		return copy;
	}
	
}
