/*
 * Collects a CSV target file and delimiter settings and exports event data for the list held in
 * target. execute loads the saved delimiter settings into the panel. getActionCommand returns the
 * first error text, or null when the input is valid. getPanel saves the delimiter settings and
 * builds the EventDataExportTask.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class EventDataExportDialog extends BaseActionDialog2
{
	private FileSettingField fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", "export.eval.vadata", "Veranstaltungsdaten");
	private CsvDelimiterPanel optionsPanel;

	public EventDataExportDialog()
	{
		super("Veranstaltungsdaten exportieren");
		buildLayout();
	}

	@Override
	public final JComponent createContent()
	{
		final ScrollableMigPanel panel;
		optionsPanel = new CsvDelimiterPanel();
		// Two columns with right-aligned labels and left-aligned inputs; skip(1) places the file
		// info label under the input instead of in the label column.
		panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

		panel.add(UiFactory.createLabel("Zieldatei:"));
		panel.add(fileChooser.getInputComponent());
		panel.add(fileChooser.infoLabel, new CC().skip(1));

		optionsPanel.addToPanel(panel);

		return panel;
	}

	@Override
	public final String getActionCommand()
	{
		final String delimiterCheck;
		// Delimiters are checked before the file, so a delimiter error is reported even when no
		// file is chosen.
		delimiterCheck = optionsPanel.validate();
		if (delimiterCheck != null)
		{
			return delimiterCheck;
		}

		if (fileChooser.getPath() == null)
		{
			return "Bitte eine gültige Zieldatei wählen";
		}

		return null;
	}

	@Override
	public final BackgroundTask getPanel()
	{
		// Persists the delimiters before the task is built, so the next execute loads them again.
		optionsPanel.save();
		return new EventDataExportTask((List) target, fileChooser.getPath(), optionsPanel.getColumnDelimiter(), optionsPanel
				.getTextDelimiter());
	}

	@Override
	public final String getName()
	{
		return "Veranstaltungsdaten exportieren";
	}

	@Override
	public final void execute()
	{
		optionsPanel.load();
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
