/*
 * Opens the owner's file-name settings dialog on click. That dialog exists only after the owner's
 * createContent has run.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileNameSettingsAction implements ActionListener
{
	private ReportGenerationDialog owner;
	
	FileNameSettingsAction(ReportGenerationDialog owner)
	{
		this.owner = owner;
	}
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		ActionRunner.execute( owner.fileNameDialog );
	}
}
