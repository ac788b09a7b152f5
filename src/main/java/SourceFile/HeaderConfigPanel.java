/*
 * Base for config panels that show a red header line above their content. contentPanel holds the
 * header in its north slot, and subclasses add their own content below it. refresh6 reads the lock
 * reason of the selected course and shows it, so subclasses must call super.refresh6.
 */
package SourceFile;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class HeaderConfigPanel extends ConfigPanel {
	protected JPanel contentPanel;
	private JLabel headerLabel;
	private TableView view;

	protected HeaderConfigPanel(TableView view) {
		contentPanel = new JPanel();
		this.view = view;
		contentPanel.setLayout(new BorderLayout());
		// A single space gives the label a text height before any message is set.
		headerLabel = UiFactory.createLabel(" ");
		headerLabel.setForeground(Color.RED.darker());
		contentPanel.add(headerLabel, BorderLayout.NORTH);
	}

	@Override
	public JComponent getComponent() {
		return contentPanel;
	}

	@Override
	public void refresh6() {
		Course2 l = (Course2) view.getValue();
		String msg = TableView.getLockReason(l);
		// The dot is escaped because replaceAll takes a regex; each period becomes "!", so "A. B."
		// shows as "A! B!". A null reason clears the label.
		if (msg != null)
			msg = msg.replaceAll("\\.", "!");
		headerLabel.setText(msg);
	}
}
