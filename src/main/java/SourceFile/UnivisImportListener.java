package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to invoke the UnivisImportWizard when the corresponding button on the ImportPanel2 is
 * clicked.
 */
final class UnivisImportListener implements ActionListener
{
	/**
	 * Instantiates a new listener.
	 * 
	 * @param owner
	 */
	UnivisImportListener(ImportPanel2 owner, UnivisImportWizard importAction)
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
		// Every click runs the same wizard instance, created when the panel content was built.
		ActionRunner.execute(importAction);
	}

	private UnivisImportWizard importAction;

	private ImportPanel2 owner;
}
