/*
 * Copies the progress state of a ParallelCourseConfig into a progress bar and, when both exist,
 * swaps the source's panel into the dialog's additional panel.
 */
package SourceFile;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JProgressBar;

final class ProgressUpdater implements Runnable {
	private ParallelCourseConfig source;
	private JProgressBar progressBar;
	private ProgressDialog2 owner;

	ProgressUpdater(ProgressDialog2 pOwner, ParallelCourseConfig pSource, JProgressBar pProgressBar) {
		owner = pOwner;
		source = pSource;
		progressBar = pProgressBar;
	}

	@Override
	public final void run() {
		int value = source.getProgressValue();
		// A value of -1 means unknown progress: the bar becomes indeterminate and its value is
		// left unchanged.
		progressBar.setIndeterminate(value == -1);
		if (value >= 0) {
			progressBar.setValue(value);
		}
		progressBar.setString(source.getProgressMessage());
		JComponent panel;
		if ((owner.additionalPanel != null)
				&& ((panel = source.getProgressPanel()) != null)) {
			// After components are removed and added, Swing needs validate to lay the panel out
			// again and repaint to redraw it.
			owner.additionalPanel.removeAll();
			owner.additionalPanel.add(panel, BorderLayout.CENTER);
			owner.additionalPanel.validate();
			owner.additionalPanel.repaint();
		}
	}
}
