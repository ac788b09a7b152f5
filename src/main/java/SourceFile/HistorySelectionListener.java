/*
 * Copies the chosen history entry of the SQL console back into its input area. It skips an empty
 * selection and the initial "History" placeholder item that SqlConsolePanel adds.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HistorySelectionListener implements ActionListener {
	private SqlConsolePanel console;

	HistorySelectionListener(SqlConsolePanel console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object selectedItem;
		if ((selectedItem = console.historyBox.getSelectedItem()) != null
				&& selectedItem != "History") {
			console.sqlInput.setText(selectedItem.toString());
		}
	}
}
