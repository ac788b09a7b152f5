package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	/**
	 * ButtonListener respond to these actions by calling our columnSource
	 * object.
	 */
	final class ButtonListener implements ActionListener {
		private AbstractTableColumnMenu owner;

		ButtonListener(AbstractTableColumnMenu owner) {
			this.owner = owner;
		}

		public final void actionPerformed(ActionEvent e) {
			owner.columnSource.updateColumns(owner.columnModel);
		}
	}
