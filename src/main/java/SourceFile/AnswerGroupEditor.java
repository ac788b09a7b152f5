package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * GroupSelection-Panel, welches verwendet wird, wenn die Antwortgruppen vom
 * Nutzer festgelegt werden sollen.
 * 
 */
final class AnswerGroupEditor extends GroupSelectionPanel {

	/**
	 * Answer counts per option index, read as Integer by AnswerGroupFocusListener; there must be
	 * one entry for every index the parsed groups can set.
	 */
	Vector weights;

	String[] answers;

	/**
	 * One text field per group row, kept in row order; getSelection reads them in this order.
	 */
	Vector groupFields = new Vector();

	private JButton addButton;

	private JButton removeButton;

	/**
	 * Erzeugt einen Editor für den Benutzer um Antwortgruppen festzulegen.
	 * 
	 * @param question
	 *            die zugrundeliegende Frage.
	 * @param selection
	 *            ein Vector mit den bisherigen Gruppen (jeweils als
	 *            boolean[] der ausgewählten Antwortmöglichkeiten).
	 */
	protected AnswerGroupEditor(Question4 question, Vector selection,
			DataSet data) {
		super(question, data);
		// More than seven groups are replaced by one group that holds every answer, so the dialog
		// never opens with more than seven rows.
		if (selection != null && selection.size() > 7) {
			// bei mehr als sieben Gruppen alle Antworten in eine einzige
			// Gruppe packen:
			Vector oneGroup = new Vector();
			boolean[] groupIndices = new boolean[question.options.length];
			Arrays.fill(groupIndices, true);
			oneGroup.add(groupIndices);
			selection = oneGroup;
		}
		weights = data.getAnswerCounts(question, false);
		answers = question.options;
		// Styles 3 and 4 show option labels instead of the raw options; parsing and formatting of
		// the group text use the same array.
		if (question.style == 3) {
			answers = question.getOptionLabels();
		} else if (question.style == 4) {
			answers = question.getOptionLabels();
		}
		// The first row always exists, so setGroups only has to add rows beyond it.
		addGroupRow(0);
		// die aktuelle Auswahl jetzt reinsetzen:
		if (selection != null) {
			setGroups(selection);
			// Validate once after filling, so an invalid starting selection shows its error as
			// soon as the editor opens.
			try {
				GroupSelectionPanel.validateSelection(this.getSelection(),
						this.answers, false);
				clearError();
			} catch (GroupException ge) {
				setError(ge.getLocalizedMessage());
			}
		}
	}

	/**
	 * Erzeugt weitere Beschreibungen bzgl. dieses Panels.
	 * 
	 * @return Strings, welche angehängt werden sollen.
	 */
	protected final String getInstructions() {
		String ret = super.getInstructions();
		ret += "Wenn möglich, sollte jede Gruppe mindestens zehn Fragebögen enthalten.";
		return ret;
	}

	/**
	 * Liest alle Antworten aus und erzeugt ein Vector mit den ausgewählten
	 * Gruppen und Fragen (wieder als boolean[]).
	 * 
	 * @return Liste mit den Indizes jeder Gruppe.
	 */
	protected final Vector getSelection() {
		// Groups whose text parses to an empty array are dropped, so positions in the result can
		// differ from row positions. The result is null when no group has content.
		Vector groups = new Vector();
		boolean hasNonEmptyGroup = false;
		for (Iterator it = groupFields.iterator(); it.hasNext(); ) {
			JTextField tf = (JTextField) it.next();
			boolean[] groupIndices = FormatHelper.parseSelection(tf.getText(), this.answers);
			if (groupIndices.length > 0) {
				hasNonEmptyGroup = true;
				groups.add(groupIndices);
			}
		}
		if (hasNonEmptyGroup) {
			return groups;
		}
		return null;
	}

	/**
	 * Initialisiert die GUI-Elemente mit den Gruppen des Benutzers.
	 * 
	 * @param groups
	 *            Liste mit zu setzenden Gruppen.
	 */
	private void setGroups(Vector groups) {
		// Rows are added on demand, so the rows match the given groups one for one. Rows beyond
		// groups.size() keep their old text.
		for (int i = 0; i < groups.size(); i++) {
			if (this.groupFields.size() <= i) {
				this.addGroupRow(this.groupFields.size());
			}
			boolean[] groupIndices = (boolean[]) groups.get(i);
			JTextField tf = (JTextField) groupFields.get(i);
			tf.setText(FormatHelper.formatSelection(groupIndices, this.answers));
			// Fokus-Events erzeugen, damit die Anzahl der
			// entsprechenden Bögen angezeigt wird:
			tf.dispatchEvent(new FocusEvent(tf, FocusEvent.FOCUS_GAINED));
			// FOCUS_LOST triggers AnswerGroupFocusListener, which sums the counts into the row's
			// label and validates again.
			tf.dispatchEvent(new FocusEvent(tf, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Erzeugt eine neue Zeile für die nächste Gruppe.
	 */
	void addGroupRow(int index) {
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel groupLabel = ComponentFactory2.getInstance()
				.createPlainLabel();
		groupLabel.setText("Gruppe " + (index + 1) + ":");
		JTextField tf = new JTextField();
		JLabel countLabel = ComponentFactory2.getInstance()
				.createPlainLabel();
		countLabel.setText(" (0 Bögen) ");
		JButton remove = new JButton("-");
		JButton add = new JButton("+");
		JButton lastRemoveButton = this.removeButton;
		JButton lastAddButton = this.addButton;

		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.insets = new Insets(0, 5, 5, 5);
		this.add(groupLabel, gbc);
		this.groupFields.add(tf);
		tf.setColumns(20);
		tf.addFocusListener(new AnswerGroupFocusListener(this, tf, countLabel));
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0f;
		gbc.insets = new Insets(0, 0, 5, 5);
		this.add(tf, gbc);
		gbc.weightx = 0.0f;
		gbc.fill = GridBagConstraints.NONE;
		this.add(countLabel, gbc);
		if (lastRemoveButton != null) {
			lastRemoveButton.setEnabled(false);
		}
		if (lastAddButton != null) {
			lastAddButton.setEnabled(false);
		}
		remove.addActionListener(new RemoveGroupListener(this, add, remove,
				countLabel, tf, groupLabel, lastRemoveButton, index,
				lastAddButton));
		// The first row cannot be removed, so at least one group field always remains.
		remove.setEnabled(index > 0);
		remove.setToolTipText("Gruppe " + (index + 1) + " entfernen");
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.0f;
		this.add(remove, gbc);
		add.addActionListener(new AddGroupListener(this, index, add, remove));
		add.setToolTipText("Eine weitere Gruppe hinzufügen");
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(0, 0, 5, 5);
		this.add(add, gbc);
		tf.requestFocusInWindow();
		this.removeButton = remove;
		this.addButton = add;
	}

	/**
	 * Shows the editor modally. Cancel, or a selection that fails validation, returns the
	 * selection passed in unchanged. Only OK with a valid selection returns the newly read groups.
	 */
	public static Vector editGroups(Question4 question, DataSet data,
			Vector selection, JComponent parent) {
		GroupSelectionPanel editor = new AnswerGroupEditor(question, selection, data);
		int result = javax.swing.JOptionPane.showOptionDialog(parent, editor, "Antwortgruppen festlegen",
				javax.swing.JOptionPane.OK_CANCEL_OPTION, javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, null);
		if (result == javax.swing.JOptionPane.OK_OPTION) {
			try {
				GroupSelectionPanel.validateSelection(
						editor.getSelection(), question.getOptionLabels(),
						false);
				return editor.getSelection();
			} catch (GroupException ge) {
				javax.swing.JOptionPane.showMessageDialog(parent, "Es gab Probleme bei der Gruppenauswahl:\n"
						+ ge.getLocalizedMessage()
						+ "\nDie Auswahl wurde abgebrochen.", "Problem bei der Auswahl",
						javax.swing.JOptionPane.WARNING_MESSAGE);
				return selection;
			}
		}
		return selection;
	}
}
