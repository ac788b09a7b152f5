/*
 * View for typing SQL directly, with a history combo box, an input area, a status label and a
 * result table stacked vertically. SqlKeyListener runs the input on Enter and fills either the
 * table or the status label, and HistorySelectionListener copies history entries back into the
 * input. The fields are package-visible because both listeners read and write them. SqlKeyListener
 * opens the JDBC connection when it is first needed, and refresh closes and drops it.
 */
package SourceFile;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class SqlConsolePanel extends AbstractView {
	static final Logger logger;
	/**
	 * Null until the first Enter press. refresh closes it and sets it back to null, so the next
	 * statement reconnects.
	 */
	Connection connection;
	JComboBox historyBox;
	JTextArea sqlInput;
	JTable resultTable;
	private JPanel panel;
	JLabel statusLabel;
	/**
	 * True while the table is disabled and the status label shows update counts; SqlKeyListener
	 * switches it between query and update results.
	 */
	boolean tableDisabled;

	static {
		logger = Logger.getLogger(SqlConsolePanel.class);
	}

	public SqlConsolePanel() {
		super();
		tableDisabled = true;
	}

	@Override
	protected final String getTitle() {
		return "SQL CLI";
	}

	@Override
	protected final JComponent createContent() {
		resultTable = new JTable();
		panel = new JPanel();
		statusLabel = new JLabel("", SwingConstants.CENTER);
		// "History" is the placeholder first item that HistorySelectionListener ignores.
		historyBox = new JComboBox<>(new Object[]{"History"});
		historyBox.addActionListener(
				new HistorySelectionListener(this)
		);
		historyBox.setBorder(UiFactory.createTitledBorder("History"));
		historyBox.setMinimumSize(new Dimension(80, 50));
		historyBox.setPreferredSize(new Dimension(80, 50));
		sqlInput = new JTextArea("", 7, 80);
		sqlInput.addKeyListener(
				new SqlKeyListener(this)
		);
		sqlInput.setEditable(true);
		sqlInput.setLineWrap(true);
		sqlInput.setBorder(UiFactory.createTitledBorder("SQL Eingabe"));
		final JScrollPane sqlPane = UiFactory.createScrollPane(sqlInput);
		final JScrollPane resultPane = UiFactory.createScrollPane(resultTable);
		// History, input, status and results are stacked.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(historyBox);
		panel.add(sqlPane);
		panel.add(statusLabel);
		panel.add(resultPane);
		statusLabel.setEnabled(true);
		resultTable.setEnabled(false);
		tableDisabled = true;
		return panel;
	}

	@Override
	public final String getId() {
		return "Spezial";
	}

	@Override
	public final String getName6() {
		return "Direkt SQL-Anweisungen eintippen";
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void refresh() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				logger.error("closing conn", e);
			}
			connection = null;
		}
	}

	@Override
	public final String getKey() {
		return "verwalten";
	}
}
