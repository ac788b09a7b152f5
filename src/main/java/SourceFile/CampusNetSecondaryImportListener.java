/*
 * Runs the owning CampusNetItem's settings dialog action through ActionRunner when the second
 * CampusNet button is clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CampusNetSecondaryImportListener implements ActionListener
{
	private CampusNetItem owner;

	CampusNetSecondaryImportListener(CampusNetItem a)
	{
		this.owner=a;
	}
	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(owner.secondaryImportAction);
	}
}
