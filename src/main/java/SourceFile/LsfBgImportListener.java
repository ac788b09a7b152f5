/*
 * Button listener on the import page that passes the EvaluationImportFlow it was given to
 * ActionRunner.execute each time the button fires; the same flow instance serves every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LsfBgImportListener implements ActionListener
{
	/**
	 * Instantiates a new listener.
	 * 
	 * @param owner
	 */
	LsfBgImportListener(ImportPanel2 owner, EvaluationImportFlow importAction)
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

	private EvaluationImportFlow importAction;

	private ImportPanel2 owner;
}
