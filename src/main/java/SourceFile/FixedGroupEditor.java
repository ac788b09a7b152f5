package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GroupSelection-Panel, welches verwendet wird, wenn festgelegte
 * Antwortgruppen vom Nutzer korrigiert werden sollen.
 * 
 */
final class FixedGroupEditor extends GroupSelectionPanel {

	Question4 question;

	private Vector fields;

	/**
	 * Erzeugt einen Editor für den Benutzer um festgelegte Antwortgruppen zu
	 * korrigieren; der Anwender kann keine neuen Gruppen erzeugen.
	 * 
	 * @param question
	 *            zugrundeliegende Frage (enthält die Labeldaten).
	 * @param groups
	 *            Liste mit Gruppen.
	 * @param max
	 *            maximale Anzahl der Gruppen.
	 */
	protected FixedGroupEditor(Question4 question, Vector groups, int max,
			DataSet data) {
		super(question, data);
		this.fields = new Vector(max);
		this.question = question;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 11, 0);
		// Eingabefelder mit den initialen Werten befüllen:
		for (int i = 0; i < max; i++) {
			boolean[] group = (boolean[]) groups.get(i);
			JTextField tf = new JTextField(FormatHelper.formatSelection(group, question.options));
			tf.addFocusListener(new FixedGroupFocusListener(this));
			this.fields.add(tf);
			JLabel label = ComponentFactory2.getInstance()
					.createPlainLabel();
			label.setText("Gruppe " + (i + 1) + ": ");
			label.setLabelFor(tf);
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.0f;
			this.add(label, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0f;
			this.add(tf, gbc);
		}
		// initial auf Korrektheit prüfen und bei Fehler entsprechend melden:
		try {
			GroupSelectionPanel.validateSelection(this.getSelection(),
					this.question.options, true);
		} catch (GroupException ge) {
			this.setError(ge.getLocalizedMessage());
		}
	}

	/**
	 * Erzeugt weitere Beschreibungen bzgl. dieses Panels.
	 * 
	 * @return Strings, welche angehängt werden sollen.
	 */
	protected final String getInstructions() {
		String ret = super.getInstructions();
		ret += "Jede Gruppe muss mindestens eine Antwort enthalten.";
		return ret;
	}

	/**
	 * Liest alle Antworten aus und erzeugt ein Vector mit den ausgewählten
	 * Gruppen und Fragen (wieder als boolean[]).
	 * 
	 * @return Liste mit den Indizes jeder Gruppe.
	 */
	protected final Vector getSelection() {
		// Unlike AnswerGroupEditor, empty groups are kept, so group i always matches field i. The
		// result is null only when every field is empty.
		Vector groups = new Vector();
		boolean hasNonEmptyGroup = false;
		for (Iterator it = fields.iterator(); it.hasNext(); ) {
			JTextField tf = (JTextField) it.next();
			boolean[] indices = FormatHelper.parseSelection(tf.getText(),
					question.options);
			if (indices.length > 0) {
				hasNonEmptyGroup = true;
			}
			groups.add(indices);
		}
		if (hasNonEmptyGroup) {
			return groups;
		}
		return null;
	}
}
