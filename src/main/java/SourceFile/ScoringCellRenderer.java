/*
 * List renderer for scoring schemes: it keeps the default label styling and, for ScoringRecord
 * values, replaces the text with the display name and sets an icon for multiple- or single-choice
 * schemes.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ScoringCellRenderer extends DefaultListCellRenderer
{

    ScoringCellRenderer(ScoringSchemeDialog dialog)
    {
	this.dialog = dialog;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
	JLabel jlabel = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	// Other values keep the default rendering, which uses their toString text.
	if (!(value instanceof ScoringRecord))
	{
	    return jlabel;
	}
	ScoringRecord record = (ScoringRecord)value;
	jlabel.setText(record.getDisplayName());
	if (record.isMultipleChoice())
	{
	    jlabel.setIcon(IconLoader.cache("klaus_scoring_multiple_selection.png"));
	} else
	{
	    jlabel.setIcon(IconLoader.cache("klaus_scoring_single_selection.png"));
	}
	return jlabel;
    }

    private ScoringSchemeDialog dialog;
}
