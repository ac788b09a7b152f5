/*
 * Collects settings for exporting a load test specification for the evaluation held in target. The
 * settings are the portal URL, the number of computers, the calls per client and an empty,
 * writable target directory. execute shows the current portal URL. getActionCommand checks that a
 * directory is chosen, writable and empty, in that order, and returns the first failure text.
 * getPanel builds a TestSpecExportTask from the inputs plus fixed settings: questionnaire filling
 * mode, main start page, new tokens, one token and no delay.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class TestRunExportDialog extends BaseActionDialog2
{
	private NumberSpinner computerCountSpinner;
	private NumberSpinner callsPerClientSpinner;
	private JTextField urlField;

	private FileSettingField directoryChooser;

	public TestRunExportDialog()
	{
		super("Testlauf exportieren");

		computerCountSpinner = UiFactory.createNumberField(1, 20, null);
		callsPerClientSpinner = UiFactory.createNumberField(50, 20000, null);
		urlField = new JTextField(20);
		// Read-only because its value always comes from AccessPanel.getPortalUrl in execute.
		urlField.setEditable(false);

		buildLayout();
	}

	@Override
	public final JComponent createContent()
	{
		final GridPanel panel;

		// Created here rather than in the constructor, so getActionCommand and getPanel depend on
		// createContent having run first.
		directoryChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "lastSpec");

		panel = new GridPanel(1, 2);

		panel.add(UiFactory.createLabel("Portal-URL"));
		panel.add(urlField);
		panel.add(UiFactory.createLabel("Anzahl Rechner"));
		panel.add(computerCountSpinner.spinner);
		panel.add(UiFactory.createLabel("Aufrufe je Client"));
		panel.add(callsPerClientSpinner.spinner);
		panel.add(UiFactory.createLabel("Zielverzeichnis"));
		panel.add(directoryChooser.getInputComponent());
		// The empty cell keeps the directory info label in the input column, below the directory
		// field.
		panel.addEmptyCell();
		panel.add(directoryChooser.infoLabel);

		return panel;
	}

	@Override
	public final String getActionCommand()
	{
		final String dir;

		dir = directoryChooser.getPath();
		if (dir == null)
		{
			return "Bitte wählen Sie ein gültiges Verzeichnis";
		}
		else if (!Stuff.isWritable(dir))
		{
			return "Kann im angegebenen Verzeichnis nicht schreiben";
		}
		else if (!Stuff.isEmptyDir(dir))
		{
			return "Bitte wählen Sie ein leeres Verzeichnis";
		}
		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		final TestSpecExportTask task;

		task = new TestSpecExportTask();
		task.numClients = computerCountSpinner.getIntValue();
		task.numRuns = callsPerClientSpinner.getIntValue();
		task.portalUrl = urlField.getText();
		task.lastType = TestDataMode.FILL_QUESTIONNAIRE;
		task.targetDirectory = directoryChooser.getPath();
		task.startPageType = ProjectType.MAIN;
		task.authVariant = AuthVariant.NEW_TOKENS;
		task.evaluation = (Evaluation) target;
		task.vaperTokenNumber = 1;
		task.delay = 0;

		return task;
	}

	@Override
	public final String getName()
	{
		return "Testlauf exportieren";
	}

	@Override
	public final void execute()
	{
		urlField.setText(AccessPanel.getPortalUrl());
	}

	@Override
	public final String getErrorTitle()
	{
		return getName();
	}

	@Override
	public final String format2(Object o)
	{
		return null;
	}
}
