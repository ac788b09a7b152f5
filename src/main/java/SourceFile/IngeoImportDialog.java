/*
 * Dialog that asks for an ingeo subject and a copy-all flag. It hands the work to an
 * IngeoImportTask, which reads the two package-visible fields.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public final class IngeoImportDialog extends ActionDialog
{
	JComboBox ingeoSubjectBox;
	JCheckBox copyAllBox;
	/**
	 * Built in the field initializer, which runs before the constructor's buildLayout creates the
	 * two boxes.
	 */
	private IngeoImportTask actionHandler = new IngeoImportTask(this);

	/**
	 * Standard-Konstruktor.
	 */
	public IngeoImportDialog()
	{
		super( "Importiere ingeo-Daten" );

		buildLayout();
	}

	@Override
	public final BackgroundTask getPanel()
	{
		return this.actionHandler;
	}

	@Override
	public final String getName()
	{
		return "Importiere ingeo-Daten";
	}

	@Override
	public final void execute()
	{
	}

	@Override
	public final String getActionCommand()
	{
		// Null here is the same result ReportGenerationDialog gives when its checks pass.
		return null;
	}

	@Override
	public final JComponent createContent()
	{
		this.ingeoSubjectBox = UiFactory.createComponentPanel( Subject.getRoot() );
		// Preselects the current subject, so the default import targets it.
		this.ingeoSubjectBox.setSelectedItem( AppContext.getCurrentSubject() );
		this.copyAllBox = UiFactory.createSelector();

		GridPanel panel = new GridPanel( 1, 1 );
		panel.add( UiFactory.createLabel( "Ingeo-Fach" ) );
		panel.add( ingeoSubjectBox );
		panel.add( UiFactory.createLabel( "Alle kopieren" ) );
		panel.add( copyAllBox );

		return panel;
	}

	@Override
	public final String getErrorTitle()
	{
		return getName();
	}
}
