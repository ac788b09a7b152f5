/*
 * Represents a sub-heading on a form, holding its text per language in a LocalizedText plus a
 * hidden flag, and converts it to and from a Question3 widget. The widget constructor fills the
 * default language from the canonical text and each catalog language from the widget's texts.
 * createWidget and setWidget write the catalog texts back as a map keyed by language. The hidden
 * flag is stored in the widget's tutor flag.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class SubHeading extends Block {
	private static final Logger LOG = Logger.getLogger(SubHeading.class);
	/**
	 * Its default language follows the block's language through setLanguage.
	 */
	private LocalizedText translations;
	public boolean hidden;

	public SubHeading(Language language, String text, boolean hidden) {
		super(null, language);
		this.translations = new LocalizedText(language, text, true);
		this.hidden = hidden;
	}

	/**
	 * Used by copyWithParent; sortOrder is not stored.
	 */
	private SubHeading(Integer sortOrder, Language language, LocalizedText translations, boolean hidden) {
		super(null, language);
		this.translations = translations;
		this.hidden = hidden;
	}

	public SubHeading(Question3 widget, Language defaultLanguage, Collection catalogItems) {
		super(widget.getId(), defaultLanguage);

		this.translations = new LocalizedText(defaultLanguage, widget.getQuestionText(Language.CANONICAL_LANGUAGE), true);
		for (Language i : (Collection<Language>) catalogItems) {
			QuestionText qt2 = widget.getText(i);
			// A catalog language without a stored text gets an empty string instead of null.
			this.translations.setText(i, qt2 == null ? "" : qt2.textRep);
		}
		this.hidden = widget.isTutor();
	}

	public final String getText() {
		return getTextFor(this.language);
	}

	public final String getTextFor(Language language) {
		return this.translations.getText(language);
	}

	/** The name shown for the heading in lists: its display text. */
	@Override
	public final String getDisplayName() {
		return getDisplayText();
	}

	@Override
	public final String getDisplayText() {
		// An empty text in the default language falls back to the default message for this key.
		return Stuff.defaultIfEmpty(getText(), Messages.getDefaultMessage("dheading.de"));
	}

	public final void setTextFor(Language language, String text) {
		this.translations.setText(language, text);
		markChanged();
	}

	@Override
	public final boolean isValid() {
		return false;
	}

	@Override
	public String toString() {
		return this.getText();
	}

	@Override
	public final Question3 createWidget(QuestionBlock parentWidget, int position) {
		// Builds the widget directly from the texts and hidden flag, without calling setWidget.
		Question3 dh = Question3.createSubHeading(this.getText(), parentWidget, position, this.hidden);
		HashMap textMap = new HashMap();
		for (Language catalogItem : (List<Language>) this.getCatalogItems()) {
			textMap.put(catalogItem, new QuestionText(this.getTextFor(catalogItem), null, null));
		}
		dh.setTexts(textMap);
		return dh;
	}

	@Override
	public final void setWidget(Question3 question3) {
		question3.setQuestionText(this.getText());
		HashMap textMap = new HashMap();
		for (Language catalogItem : (List<Language>) this.getCatalogItems()) {
			textMap.put(catalogItem, new QuestionText(this.getTextFor(catalogItem), null, null));
		}
		question3.setTexts(textMap);
		question3.setTutor(this.hidden);
	}

	@Override
	public final void deleteStored() {
		if (this.getDbId() != null && Question3.exists(this.getDbId())) {
			Question3.findById(this.getDbId()).delete();
		}
	}

	@Override
	public final BlockType getType() {
		return BlockType.SUB_HEADING;
	}

	public final void setHidden(boolean hideSubHead) {
		this.hidden = hideSubHead;
		markChanged();
	}

	@Override
	public final boolean acceptsMode(int modes) {
		// Modus-Bit 8 wird nicht akzeptiert
		return !(modes != 0 && (modes & 8) != 0);
	}

	@Override
	public final SubHeading asSubHeading() {
		return this;
	}

	@Override
	public final boolean isSubHeading() {
		return true;
	}

	@Override
	public final boolean isTranslationMissing(Language language) {
		if (super.isTranslationMissing(language)) return true;
		// A missing translation of the sub-heading text counts as well.
		if (this.translations.isMissing(language)) return true;
		return false;
	}

	@Override
	public final void setLanguage(Language language) {
		super.setLanguage(language);
		// Keeps the text's default language in step with the block's, so that getText reads the
		// new language.
		this.translations.setDefaultLanguage(language);
	}

	@Override
	public final Block copyWithParent(String suffix, AbstractQuestionBlock parent) {
		SubHeading newHeading;
		// The copy's default text gets the suffix appended by Stuff.appendSuffix, which is passed
		// 30000 as its limit.
		newHeading = new SubHeading(null, this.language, this.translations.withDefault(Stuff.appendSuffix(suffix, this.getText(), 30000)), this.hidden);
		newHeading.attachTo(parent);

		return newHeading;
	}
}
