/*
 * Lets the user add one more language to a LanguageComboBox. beforeShow fills the inner box with
 * every available language the combo does not list yet and remembers the combo's current
 * selection. validate3 appends the chosen language to both the combo's languages list and its
 * items, keeps the "other language" marker as the last entry, selects the new language and runs
 * the combo's callback. closeDialog puts the remembered selection back when one was stored.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.gui.AbstractDialog;

import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Dialog, um eine weitere Sprache hinzuzufügen
 */
final class AddLanguageDialog extends AbstractDialog {
	/**
	 * Holds only the languages missing from the combo and is refilled on every beforeShow.
	 */
	private JComboBox languageBox = new JComboBox();

	/**
	 * Vorselektion
	 */
	private Language previousLanguage;
	private LanguageComboBox combo;

	public AddLanguageDialog(LanguageComboBox combo) {
		super("Weitere Sprache w\u00e4hlen", AppContext.getMainWindow());
		this.combo = combo;

		buildLayout();
	}
	@Override
	public final String getName() {
		return "Weitere Sprache w\u00e4hlen";
	}
	@Override
	public final void beforeShow() {
		languageBox.removeAllItems();

		// betrachte vorhandene unterstützte Sprachen
		for (Iterator iterator = Language.getAllAvailable().iterator(); iterator.hasNext(); ) {
			Language language;
			if (!combo.languages.contains(language = (Language)iterator.next())) {
                languageBox.addItem(language);
            }
        }

		// Null when the selected item is not a Language, such as the marker entry; closeDialog
		// then leaves the selection alone.
		previousLanguage = combo.getSelectedLanguage();

	}
	@Override
	public final boolean validate3() {
		Language comboLang = (Language) languageBox.getSelectedItem();
		// While the flag is false, fireItemStateChanged does not open this dialog, so the removes,
		// adds and selection below cannot start it again; it is set back to true afterwards.
		combo.suppressEvents = false;

		// find out whether the extra item has to be recreated
		boolean last;
		// The marker is the last item only when the combo has a callback. Removing it first lets
		// the new language go in before it, so [de, en, marker] becomes [de, en, fr, marker].
		if ((last = combo.getItemAt(combo.getItemCount() - 1) == LanguageComboBox.OTHER_LANGUAGE_ITEM)) {
			// remove the extra item of the inner component
			combo.removeItem(LanguageComboBox.OTHER_LANGUAGE_ITEM);
		}

		combo.languages.add(comboLang);
		combo.addItem(comboLang);

		if (last) {
			combo.addItem(LanguageComboBox.OTHER_LANGUAGE_ITEM);
		}
		combo.setSelectedItem(comboLang);
		combo.suppressEvents = true;

		// listener is null when the combo was built without a callback.
		if (combo.listener != null) {
			combo.listener.execute();
		}

		return true;
	}
	@Override
	public final void closeDialog() {
		super.closeDialog();
		// With no stored language the current selection stays as it is.
		if (previousLanguage != null) {
            combo.setSelectedItem(previousLanguage);
        }
	}
    @Override
    public final JComponent createContent() {
        JPanel panel = new MigPanel();
        String msg = "Bitte w\u00e4hlen Sie die Sprache, die zus\u00e4tzlich genutzt wird:";
        panel.add(UiFactory.createLabel(msg), new CC().wrap());
        panel.add(languageBox, new CC().wrap());
        return panel;
    }
}
