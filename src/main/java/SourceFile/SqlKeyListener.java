/*
 * Runs the SQL console's input when Enter is pressed. If no connection is open, it opens one from
 * the Initializer database settings, then runs each line separately: SELECT lines fill the result
 * table, and other lines report an update count in the status label. Each executed line is added
 * to the history box, which is capped at 100 items. An SQLException stops the remaining lines, is
 * logged and reported, and its message appears in the status label.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

final class SqlKeyListener extends KeyAdapter {
	private SqlConsolePanel console;

	SqlKeyListener(SqlConsolePanel console) {
		super();
		this.console = console;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		// Every Enter press runs the whole input.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			try {
				if (console.connection == null) {
					final Database pool;
					final DatabaseSettings settings = (pool = Initializer.getDbmsHolder()).config;
					console.connection = DriverManager.getConnection(settings.database,
							settings.toProperties());
				}

				// Each line of the input is executed as its own statement.
				final StringTokenizer tokenizer = new StringTokenizer(console.sqlInput.getText(), "\n");
				while (tokenizer.hasMoreTokens()) {
					final String text;
					// The check ignores leading spaces and case, so " select 1" is a query;
					// anything else, including a statement starting with WITH, goes to
					// executeUpdate.
					if (!(text = tokenizer.nextToken()).trim().toUpperCase().startsWith("SELECT")) {
						int executeUpdate;
						try (Statement statement = console.connection.createStatement()) {
							executeUpdate = statement.executeUpdate(text);
						}
						if (!console.tableDisabled) {
							console.resultTable.setEnabled(false);
							console.statusLabel.setEnabled(true);
							console.tableDisabled = true;
						}

						console.statusLabel.setText(executeUpdate + " Zeilen verändert");
					} else {
						// The result is scrollable, so the
						// table model can scroll the result.
						final ResultSet resultSet = console.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY)
								.executeQuery(text);
						console.resultTable
								.setModel(new ResultSetTableModel(resultSet));
						if (console.tableDisabled) {
							console.statusLabel.setText("");
							console.resultTable.setEnabled(true);
							console.tableDisabled = false;
						}
					}

					console.sqlInput.setText("");
					final String s = text;
					final SqlConsolePanel panel = console;
					int itemCount;
					// At 100 items the oldest one, index 0, which at first is the "History"
					// placeholder, is removed; the new entry is then appended at the end and
					// selected.
					if ((itemCount = panel.historyBox.getItemCount()) == 100) {
						panel.historyBox.removeItemAt(0);
						itemCount--;
					}

					panel.historyBox.insertItemAt(new HistoryEntry(panel, s), itemCount);
					panel.historyBox.setSelectedIndex(itemCount);
				}
			} catch (final SQLException e) {
				SqlConsolePanel.logger.error("while executing custom stmt", e);
				ErrorDispatcher.notifySqlError(e);
				console.statusLabel.setText(e.getMessage());
			}
		}
	}
}
