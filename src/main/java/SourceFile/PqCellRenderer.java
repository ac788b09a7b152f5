/*
 * Renders the list of paper questionnaire settings. The DEFAULT_SETTING entry becomes a separator,
 * and each ListItem2 is shown by name. The current evaluation's normal setting gets the default
 * icon, and items flagged selected get the selected icon and italics.
 */
package SourceFile;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;

public final class PqCellRenderer extends DefaultListCellRenderer {

	private final JSeparator separator = new JSeparator();

	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// This is an identity comparison, so only that exact object becomes a separator; one
		// shared JSeparator serves every such row.
		if (value == ListItem2.DEFAULT_SETTING)
			return separator;
		Component listCellRendererComponent;
		if ((listCellRendererComponent = super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus)) instanceof JLabel
				&& value instanceof ListItem2) {
			JLabel label = (JLabel) listCellRendererComponent;
			ListItem2 setting = (ListItem2) value;
			label.setText(setting.getName13());
			if (setting.equals(AppContext.getCurrentEvaluation().getSetting(QuestionnaireKind2.NORMAL))) {
				label.setIcon(PqSettingsPanel.DEFAULT_ICON);
			}
			ListItem2 sameSetting = setting;
			// This is checked after the default icon, so a selected item's icon replaces the
			// default one.
			if (setting.selected) {
				label.setIcon(PqSettingsPanel.SELECTED_ICON);
				label.setFont(label.getFont().deriveFont(Font.ITALIC));
			}
			return label;
		}
		// Non-label components and values that are not ListItem2 keep the standard rendering.
		return listCellRendererComponent;
	}

}
