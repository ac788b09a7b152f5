/*
 * Refreshes IndicatorEditor's description label with the label of the ScoringType now selected in
 * its combo whenever that combo fires an action.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TypeSelectionListener implements ActionListener
{
	private IndicatorEditor editor;

	TypeSelectionListener(IndicatorEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		this.editor.typeDescriptionLabel.setText(((ScoringType) this.editor.typeCombo.getSelectedItem()).getLabel());
	}
}
