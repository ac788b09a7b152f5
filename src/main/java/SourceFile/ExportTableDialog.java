/*
 * Builds a CSV export form for a table, with a target file chooser, a charset combo and, when the
 * CUSTOM_EXPORT_DELIMITER feature is on, a delimiter panel. getActionCommand checks the input, and
 * getPanel copies the chosen values onto a single reused TableCsvExport task and returns it.
 * fileChooser, charsetBox and delimiterOptions are only assigned in createContent, so that must
 * run before getPanel or getActionCommand. Every use of delimiterOptions is guarded by the same
 * feature check.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;
import javax.swing.JTable;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

/**
 * This dialog exports a JTable to a CSV file.
 */
public final class ExportTableDialog extends ColumnSet
{
	/**
	 * This is the model which contains the exported data.
	 */
	private final BaseTableModel exportSource;
	private FileSettingField fileChooser;
	private CsvDelimiterPanel delimiterOptions;
	/**
	 * One task instance is kept for the dialog's lifetime; each getPanel call overwrites its
	 * fields and returns this same object.
	 */
	TableCsvExport exportTask = new TableCsvExport();
	/**
	 * Create an ExportTableDialog.
	 * @param parent The table to export.
	 * @param title The title message key.
	 * @param exportSource The source model which holds the table data.
	 */
	public ExportTableDialog(JTable parent, @NonNls String title,
			BaseTableModel exportSource)
	{
		super(parent, title, false);
		// exportSource is assigned before initDialog, so it is already set for anything initDialog
		// triggers.
		this.exportSource = exportSource;
		initDialog();
	}


	@Override
	public final JComponent createContent()
	{
		// Two columns that wrap after every second component: right-aligned labels on the left,
		// left-aligned fields on the right.
		ScrollableMigPanel content = new ScrollableMigPanel(new LC().wrapAfter(2),
		                                                    new AC().align("right").gap().align("left"));
		fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", title,
		                                   Messages.getDefaultMessage("exporttabledialog.de.filename"));
		content.add(UiFactory.createLabel(Messages.getDefaultMessage("exporttabledialog.target.file")));
		content.add(fileChooser.getTextField(), new CC().minWidth("300"));
		// Label and text field fill one row; skip(1) leaves the next label cell empty, so the
		// browse button sits under the text field in the right column.
		content.add(fileChooser.browseButton, new CC().skip(1));

		charsetBox = new SelectionCombo();
		content.add(UiFactory.createLabel(Messages.getDefaultMessage("exporttabledialog.charset")));
		// spanX lets the charset combo take the rest of its row.
		content.add(charsetBox, new CC().spanX());

		delimiterOptions = new CsvDelimiterPanel();
		// The panel is always created, so later calls on it never hit null, but it is only shown
		// when the feature is enabled.
		if (Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER))
		{
			delimiterOptions.addToPanel(content);
		}
		return content;
	}

	private SelectionCombo charsetBox;


	@Override
	public final String getErrorTitle()
	{
		return Messages.getDefaultMessage("exporttabledialog.ti");
	}


	@Override
	public final BackgroundTask getPanel()
	{
		// The selected item must be a Encoding; its charset name is stored before the task is
		// returned.
		AppPreferences.set("tableview.export_csv_encoding", ((Encoding) charsetBox.getSelectedItem()).charsetName);
		exportTask.file = fileChooser.getFile();
		if (Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER))
		{
			exportTask.separator = String.valueOf(delimiterOptions.getColumnDelimiter());
			exportTask.quote = String.valueOf(delimiterOptions.getTextDelimiter());
			char decimalSeparator = delimiterOptions.getDecimalSeparator2();
			exportTask.formatSymbols.setDecimalSeparator(decimalSeparator);
			// Keeps the grouping separator different from the decimal one: ',' as decimal gives
			// '.' grouping, and any other decimal character (for example '.') gives ',' grouping.
			if (decimalSeparator == ',')
			{
				exportTask.formatSymbols.setGroupingSeparator('.');
			}
			else
			{
				exportTask.formatSymbols.setGroupingSeparator(',');
			}
			// Saved only after its values have been copied to the task.
			delimiterOptions.save();
		}
		// table comes from the superclass; exportSource supplies the column formats, and a new
		// finished listener bound to this dialog is set on each call.
		exportTask.table = table;
		exportTask.columnFormatSet = exportSource;
		exportTask.setFinishedListener(new ExportTableFinishedListener(this));
		return exportTask;
	}


	@Override
	public final String getHelpText()
	{
		return Messages.getDefaultMessage("exporttabledialog.tt");
	}


	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("exporttabledialog.name");
	}


	@Override
	public final String getActionCommand()
	{
		// Delimiter errors are reported before a missing file, and the first message found is
		// returned. A null result means both checks passed.
		if (Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER) && delimiterOptions.getValidationError() != null)
		{
			return delimiterOptions.getValidationError();
		}
		if (null == fileChooser.getFile())
		{
			return Messages.getDefaultMessage("exporttabledialog.er.invalid.file");
		}
		return null;
	}


	@Override
	public final void execute()
	{
		if (Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER))
		{
			// Loads the delimiter panel's stored settings, the counterpart of the save in
			// getPanel.
			delimiterOptions.load();
		}
	}

}
