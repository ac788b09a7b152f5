/*
 * Renders run-status items with the shared AutoSizeComboBox renderer but without icons. It sets
 * the list's tooltip to the description of the phase being drawn, or to none for other values.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

final class RunStatusRenderer extends BasicComboBoxRenderer
{
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		String tooltip = null;
		if (value instanceof EvaluationPhase)
			tooltip = ((EvaluationPhase)value).description;
		list.setToolTipText(tooltip);

		Component c;
		c = AutoSizeComboBox.defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (c instanceof JLabel) ((JLabel)c).setIcon(null);
		return c;
	}
}
