package SourceFile;

import de.talvano.common.Language;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Kombiniert ein Eingabefeld und das Labels und das Icon, um die Zuordnung zur
 * Sprache dazustellen.
 */
public class LanguageTextField extends FieldGroup {
	private static final Logger logger = Logger.getLogger(LanguageTextField.class);

	private LanguageTextField(int maxKeyLength, Refreshable refresher, Color backColor) {
		// The factory field must be a TextField2. Its changes are chained like in CheckRow, with
		// the refresher first and then this field.
		super(UiFactory.createField(20, maxKeyLength, (Refreshable)null), backColor);
		((TextField2) textComponent).listener = new ChainedUpdateListener(this, refresher);
	}
	/**
	 * Prüft das Feld auf Änderungen
	 */
    @Override
    public final void onRefresh() {
		// saveAll relies on this call to push the field value through checkChanged.
		super.onRefresh();
		((TextField2) textComponent).checkChanged();
	}

	/**
	 * Setzt die Editierbarkeit aller Felder
	 */
    public static void setEditableAll(List elements, boolean editable) {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			((LanguageTextField) iterator.next()).setEditable(editable);
		}
	}
	/**
	 * Triggert das Updaten der Werte der Felder am Model
	 */
	public static void saveAll(List elements) {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			((LanguageTextField) iterator.next()).onRefresh();
		}
	}

	/**
	 * Erzeugt zehn Felder, jedes mit eigener Hintergrundfarbe
	 */
    public static List createRows(int copyPlaceLeft, int textareaheight, Refreshable refresher2) {
		// Always ten fields, colored by index from 0 to 9. textareaheight is what the constructor
		// receives as maxKeyLength.
		List fields = new ArrayList(10);
		for (int i = 0; i < 10; i++) {
			fields.add(new LanguageTextField(textareaheight, refresher2, Language.getColor(i)));
		}
		return fields;
	}
}
