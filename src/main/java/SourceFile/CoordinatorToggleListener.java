/*
 * Ties the area role combo to the area coordinator box. Checking the box forces AreaRole.MANAGE
 * and locks the combo; unchecking it unlocks the combo but keeps the current role.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CoordinatorToggleListener implements ActionListener
{
	private TextUtils panel;

	CoordinatorToggleListener(TextUtils panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		boolean coord = panel.areaCoordinatorBox.isSelected();
		if (coord)
		{
			panel.areaRoleCombo.setSelectedItem(AreaRole.MANAGE);
		}
		panel.areaRoleCombo.setEnabled(!coord);
	}
}
