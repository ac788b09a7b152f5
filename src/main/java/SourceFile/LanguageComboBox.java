package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * AutoSizeComboBox,das Sprachen anbietet. Zusätzlich wird auch ein Eintrag zum Anzeigen
 * weiterer Sprachen angeboten
 */
@SuppressWarnings("unchecked")
public class LanguageComboBox extends AutoSizeComboBox {
	private static final Logger logger = Logger.getLogger(LanguageComboBox.class);

	/**
	 * Marker-Objekt für den zusätzlichen Eintrag um noch nicht untestützte
	 * Sprachen hinzufügen zu können
	 */
	final static Object OTHER_LANGUAGE_ITEM = "Andere Sprache...";

	/**
	 * Liste der aktuell darstellbaren Sprachen
	 */
	public List languages = new ArrayList();

	/**
	 * Wird nach dem Hinzufügen einer neuen Sprache aufgerufen
	 */
	Callback2 listener;

	/**
	 * true means selecting the marker opens the dialog. It is false while items are changed in
	 * code, so those selections reach the listeners normally.
	 */
	boolean suppressEvents = true;

	/**
	 * Standardkonstruktor ruft mit allen vorhandenen Sprachen auf
	 */
	public LanguageComboBox() {
		// With a null listener no marker entry is added, so no further languages can be added.
		this(Language.getAllAvailable(), null);
	}

	/**
	 * Kann eine Liste mit darzustellenden Sprachen übergeben
	 */
	public LanguageComboBox(List languages, Callback2 listener) {
		setLanguages(languages, listener);
	}

	/**
	 * Intercepted die Änderung des Items und zeigt dann ggf. den Dialog an um
	 * eine neue Sprache anzugeben
	 */
	@Override
	protected void fireItemStateChanged(ItemEvent e) {
		Object item = e.getItem();
		// Selecting the marker is consumed here. Listeners never see it, and the dialog runs
		// instead.
		if (suppressEvents && item == OTHER_LANGUAGE_ITEM && e.getStateChange() == ItemEvent.SELECTED) {
			ActionRunner.execute(new AddLanguageDialog(this));
			return;
		}

		super.fireItemStateChanged(e);
	}

	/**
	 * Darzustellende Sprachen setzen
	 */
	public final void setLanguages(List languages, Callback2 listener) {
		// Component is rebuilt
		suppressEvents = false;
		// alle löschen zum vollständigen rebuild
		removeAllItems();

		// Alle gewünschten Einträge wieder hinzufügen
		addItemsAll(languages, false);

		// The given list is copied into languages. Later additions change only this copy.
		this.listener = listener;
		this.languages.clear();
		this.languages.addAll(languages);
		// The marker is offered only when a listener is given, and it is always added after the
		// languages.
		if (listener != null) {
			addItem(OTHER_LANGUAGE_ITEM);
		}
		updatePrototypeFromItems();

		// setzt die default language, wenn möglich
		if (languages.contains(Language.getDefaultLanguage())) {
			setSelectedItem(Language.getDefaultLanguage());
		}

		suppressEvents = true;
	}

	/** The languages the box offers, without the marker entry; read-only. */
	public final List unmodifiableInfos() {
		return java.util.Collections.unmodifiableList(languages);
	}

	/**
	 * Returns null when the marker is selected or nothing is selected.
	 */
	public final Language getSelectedLanguage() {

		Object comboLang;
		if ((comboLang = getSelectedItem()) instanceof Language) {
			return (Language) comboLang;
		} else {
			return null;
		}

	}
}
