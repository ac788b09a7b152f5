/*
 * Runs the owning CampusNetItem's import module through ActionRunner when its button is clicked.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CampusNetImportListener implements ActionListener
{
	private CampusNetItem owner;

	CampusNetImportListener(CampusNetItem a)
	{
		this.owner=a;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		ActionRunner.execute(owner.importAction);
	}

}
