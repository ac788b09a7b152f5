/*
 * Wizard page showing labelled number fields and reading their integer values back. addRow appends
 * a label and a field to two parallel vectors, which getComponent lays out pair by pair and
 * getValues reads in insertion order.
 */
package SourceFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel für numerische Eingaben.
 * 
 */
public class KeyValueStep extends WizardPage {
	private Vector labels;
	private Vector values;
	private String title;
	private String note;

	/** Erzeugt einen Step mit dem angegebenen Titel */
	public KeyValueStep(String title) {
		this.title = title;
		this.labels = new Vector();
		this.values = new Vector();
	}

	public final void addRow(String label, int min, int max, int initial) {
		this.labels.add(UiFactory.createLabel(label));
		this.values.add(UiFactory.createNumberField(initial, min, max, null));
	}

	/**
	 * Builds a new panel on every call, so rows added or notes set later show only in panels built
	 * afterwards.
	 */
	public final Component getComponent() {
		JPanel comp = new JPanel(new BorderLayout());
		if (note!=null) {
			comp.add(UiFactory.createLabel(note), BorderLayout.NORTH);
			// Added without a BorderLayout constraint, the glue takes the center area between note
			// and fields.
			comp.add(Box.createVerticalGlue());
		}
		// With a non-zero row count GridLayout ignores the column count, so each label-field box
		// gets its own row.
		JPanel subpanel = new JPanel(new GridLayout(labels.size(), 2));
		for (int i = 0; i < labels.size(); i++) {
			JLabel lab = (JLabel) labels.elementAt(i);
			NumberSpinner spinner = (NumberSpinner) values.elementAt(i);
			subpanel.add(UiFactory.createVerticalBox(new Component[] { lab, spinner.spinner }));
		}

		comp.add(subpanel, BorderLayout.SOUTH);
		return comp;
	}

	public final String getTitle() {
		return this.title;
	}

	
	public final String getErrorMessage() {
		return null;
	}

	/** Same as getErrorMessage, for pages that embed this step. */
	public final String getHint() {
		return getErrorMessage();
	}

	@Override
	public BackgroundTask createTask() {
		return null;
	}

	/**
	 * Returns -1 when no row was added.
	 */
	public final int getFirstValue() {
		if (!values.isEmpty()) {
			return ((NumberSpinner) values.elementAt(0)).getIntValue();
		}
		return -1;
	}

	public final int[] getValues() {
		int[] ret = new int[values.size()];
		for (int i = 0; i < values.size(); i++) {
			ret[i] = ((NumberSpinner) values.elementAt(i)).getIntValue();
		}
		return ret;
	}

	public final void setNote(String note) {
		// The empty trailing paragraph adds space below the note.
		this.note="<html>"+note+"<p>&nbsp;"+"</p></html>";
	}


}
