/*
 * Opens the step's details scroll pane in a modal plain message dialog placed relative to the step
 * panel, reusing the same pane each time.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

final class SummaryStepDetailsListener implements ActionListener {
	private JScrollPane pane;
	private SummaryStep step;

	SummaryStepDetailsListener(SummaryStep step, JScrollPane pane) {
		this.step = step;
		this.pane = pane;
	}

	public final void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(step.panel, pane, "Details", JOptionPane.PLAIN_MESSAGE);
	}
}
