package SourceFile;

import de.talvano.common.Language;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Kombiniert eine PrüfFrage und das Labels, um die Zuordnung zur Sprache dazustellen.
 */
public class CheckRow extends FieldGroup {
	private static final Logger logger = Logger.getLogger(CheckRow.class);

	/**
	 * Field initializers run after the super constructor, so textComponent is already set when it
	 * is wrapped here.
	 */
	private JScrollPane scrollPane = UiFactory.createScrollPane(textComponent);

	private CheckRow(int width, Refreshable refresher, Color color) {
		super(UiFactory.createTextEditor(5, 50, width, (Refreshable)null), color);

		// The factory editor must be a CommentTextArea. Its changes refresh the refresher first
		// and then this row.
		CommentTextArea ta = (CommentTextArea) textComponent;
		ta.listener = new ChainedUpdateListener(this, refresher);
		
	}
    @Override
    public final void onRefresh() {
		super.onRefresh();
		((CommentTextArea) textComponent).fireIfChanged();
	}

	/**
	 * Gibt die Komponente, die der Benutzer bearbeitet
	 */
	@Override
	public final JComponent getComponent() {
		// The scroll pane is returned, so panels add the wrapped text area, not the bare one.
		return scrollPane;
	}

	public static void setEditableAll(List group, boolean editable) {
		for (Iterator iterator = group.iterator(); iterator.hasNext();) {
			((CheckRow) iterator.next()).setEditable(editable);
		}
	}
	/**
	 * Triggert das Updaten der Werte der Felder am Model
	 */
	public static void saveAll(List elements) {
		for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
			((CheckRow) iterator.next()).onRefresh();
		}
	}

	/**
	 * Erzeugt zehn Felder, jedes mit eigener Hintergrundfarbe
	 */
	public static List createRows(int width, int maxKeyLength, Refreshable refresher) {
		// Always ten rows, one per color index from 0 to 9. maxKeyLength is passed as the
		// constructor's width.
		List fields = new ArrayList(10);
		for (int i = 0; i < 10; i++) {
			fields.add(new CheckRow(maxKeyLength, refresher, Language.getColor(i)));
		}
		return fields;
	}

	public final void setVisible(boolean visible) {
		getComponent().setVisible(visible);
	}
}
