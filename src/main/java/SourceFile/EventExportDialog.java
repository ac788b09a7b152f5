/*
 * Exports all events from AppContext to a CSV file chosen by the user, with configurable column
 * and text delimiters. getActionCommand returns an error text for bad delimiters or a missing
 * file, or null when valid. getPanel fills the single EventTableModel created in the constructor
 * and returns it as the task.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class EventExportDialog extends ActionDialog
{
	private EventTableModel exporter;
	private FileSettingField fileChooser;
	private CsvDelimiterPanel optionsPanel;

	public EventExportDialog()
	{
		super("Veranstaltungen exportieren");
		exporter = new EventTableModel();
		fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", "export.veranstaltungen.file", "Veranstaltungen");
		optionsPanel = new CsvDelimiterPanel();
		buildLayout();
	}

	@Override
	public final String getActionCommand()
	{
		final String delimiterCheck;

		delimiterCheck = optionsPanel.validate();
		if (delimiterCheck != null)
		{
			return delimiterCheck;
		}

		if (fileChooser.getPath() == null)
		{
			return "Bitte wählen Sie eine gültige Datei.";
		}

		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		optionsPanel.save();
		// Each call overwrites the output file, the events and the delimiters on the same exporter
		// instance.
		exporter.outputFile = fileChooser.getFile();
		// The event list is read when the export starts, not when the dialog is built, so it
		// includes events added since.
		exporter.events = Course2.toList(AppContext.getEvents());
		exporter.setDelimiter(optionsPanel.getColumnDelimiter());
		exporter.setQuote(optionsPanel.getTextDelimiter());

		return exporter;
	}

	@Override
	public final String getName()
	{
		return "Veranstaltungen exportieren";
	}

	@Override
	public final void execute()
	{
		optionsPanel.load();
	}

	@Override
	public final String getErrorTitle()
	{
		return "Veranstaltungen exportieren";
	}

	@Override
	public final JComponent createContent()
	{
		final ScrollableMigPanel panel;

		panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

		panel.add(UiFactory.createLabel("Zieldatei:"));
		panel.add(fileChooser.getInputComponent());
		panel.add(fileChooser.infoLabel, new CC().skip(1));

		optionsPanel.addToPanel(panel);

		return panel;
	}
}
