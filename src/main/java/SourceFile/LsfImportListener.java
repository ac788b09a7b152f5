/*
 * Button listener on the import page that passes the ImportWizard it was given to
 * ActionRunner.execute each time the button fires; the same wizard instance serves every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LsfImportListener implements ActionListener
{
	/**
	 * Instantiates a new listener.
	 * 
	 * @param owner
	 */
	LsfImportListener(ImportPanel2 owner, ImportWizard importAction)
	{
		this.owner = owner;
		this.importAction = importAction;
	}

	/**
	 * Handle the event
	 * 
	 * @param e
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		ActionRunner.execute(importAction);
	}

	private ImportWizard importAction;

	private ImportPanel2 owner;
}
