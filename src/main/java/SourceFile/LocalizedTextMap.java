/*
 * Holds one setting's text per language, together with a label naming that setting, and reports
 * which languages still lack text. partitionLanguages splits the given languages into blank and
 * filled ones and passes both sets to PanelHost.applyLanguageStatus to mark the label.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

final class LocalizedTextMap {

	HashMap texts;
	JLabel label;
	private Setting source;

	LocalizedTextMap(Setting language) {
		this.source = language;
		Setting setting1;
		JLabel label = UiFactory.createLabel((setting1 = this.source).label);

		this.label = label;
		this.texts = new HashMap();
	}

	/**
	 * Returns the languages whose text is blank, or an empty set when the setting is disabled for
	 * the current evaluation. Example: German filled and English blank returns {English}; if no
	 * language has text, the empty filled set is returned instead.
	 */
	Set partitionLanguages(Collection collection) {
		Set set = new HashSet();
		if (this.source.isDisabledFor(AppContext.getCurrentEvaluation())) {
			return set;
		}
		Set set1 = new HashSet();
		for (Language language : (Collection<Language>) collection) {
			if (Stuff.isBlank((String) this.texts.get(language), true)) {
				set.add(language);
			} else {
				set1.add(language);
			}
		}
		// Both branches update the label the same way; only the returned set differs.
		if (set1.isEmpty()) {
			PanelHost.applyLanguageStatus(this.label, set, set1);
			return set1;
		}
		PanelHost.applyLanguageStatus(this.label, set, set1);
		return set;
	}

	public final void removeText(Language language) {
		this.texts.remove(language);
	}

	public final void removeLanguage(Language language) {
		removeText(language);
	}

	public final String getText(Language language) {
		return (String)this.texts.get(language);
	}

	public final void setText(Language language, String text) {
		this.texts.put(language, text);
	}

	public final boolean hasText(Language language) {
		return this.texts.containsKey(language);
	}

	// Package-level entry to the private constructor
	LocalizedTextMap(Setting setting, byte marker) {
		// The marker argument is ignored; construction is the same as with the one-argument form.
		this(setting);
	}

}
