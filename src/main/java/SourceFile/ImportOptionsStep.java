/*
 * Builds the wizard page where the user picks the CSV file, the delimiters, the encoding and
 * whether to skip the first line. onShow restores the skip choice from preferences, and
 * getDescription validates the inputs. setIndex saves the skip choice, configures the wizard's
 * task and runs it as a quick read. It then copies the rows, error rows, error count and line
 * errors onto the wizard for the preview step.
 */
package SourceFile;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class ImportOptionsStep extends StepDefaults
{
	  private FileNames fileChooser;
	  private JTextField columnDelimiterField;
	  private JTextField textDelimiterField;
	  private SelectionCombo encodingBox;
	  private BoundCheckBox ignoreFirstLineBox;
	  private JPanel panel;
	  private AbstractImportWizard importer;

	  public ImportOptionsStep(AbstractImportWizard importer)
	  {
	    this.importer = importer;

	    // The csv extension and the wizard's showPage value are handed to the file chooser.
	    this.fileChooser = new FileNames(FileChooserMode.OPEN_FILE, "csv", importer.showPage());

	    this.columnDelimiterField = UiFactory.createEmptyTextField(5);
	    // Starts with the wizard's default separator, and the text delimiter starts as a double
	    // quote.
	    this.columnDelimiterField.setText(String.valueOf(importer.getSeparator()));
	    this.columnDelimiterField.setEnabled(importer.hasHeaderRow());

	    this.textDelimiterField = UiFactory.createEmptyTextField(5);
	    this.textDelimiterField.setText("\"");
	    this.textDelimiterField.setEnabled(importer.hasHeaderRow());

	    this.encodingBox = new SelectionCombo();

	    this.ignoreFirstLineBox = UiFactory.createSelector(Messages
	      .getDefaultMessage("importfile.cb.ignorefirstline"));

	    // Two columns with labels right-aligned and fields left-aligned; each pair ends a row, and
	    // spanX items take a whole row.
	    this.panel = new MigPanel(new LC().fill().wrapAfter(2), new AC().align("right").gap().align("left"));

	    JButton helpButton;
	    if((helpButton = importer.createHelpButton()) != null) {
	      this.panel.add(helpButton, new CC().spanX().tag("right"));
	    }
	    this.panel.add(UiFactory.createLabel(Messages.getDefaultMessage("importfile.source.file")));
	    this.panel.add(this.fileChooser.getLabel());
	    // skip(1) leaves the label column empty, so the button sits under the path label.
	    this.panel.add(this.fileChooser.button, new CC().skip(1));
	    this.panel.add(UiFactory.createLabel(Messages.getDefaultMessage("importfile.column.delimiter")));
	    this.panel.add(this.columnDelimiterField);
	    this.panel.add(UiFactory.createLabel(Messages.getDefaultMessage("importfile.text.delimiter")));
	    this.panel.add(this.textDelimiterField);
	    this.panel.add(UiFactory.createLabel(Messages.getDefaultMessage("importfile.text.encoding")));
	    this.panel.add(this.encodingBox);

	    this.panel.add(this.ignoreFirstLineBox, new CC().spanX().alignX("left"));

	    String cur;
	    // An optional warning from the wizard is shown across both columns.
	    if((cur = importer.currentTitle()) != null)
	      this.panel.add(UiFactory.createLabel(cur), new CC().spanX());
	  }

	  @Override
	  public final JComponent getDetailView()
	  {
	    if(this.fileChooser != null)
	    {
	      return this.fileChooser.button;
	    }
	    return null;
	  }

	  @Override
	  public final void onShow()
	  {
	    this.ignoreFirstLineBox.setSelected(AppPreferences.getBoolean("user.ign1.csvline"));
	  }

	  @Override
	  public final void setIndex(int index)
	  {
	    AbstractCsvImporter importTask = this.importer.createHeader();

	    AppPreferences.setBoolean("user.ign1.csvline", this.ignoreFirstLineBox
	      .isSelected());

	    importTask.hasHeader = this.ignoreFirstLineBox.isSelected();

	    importTask.setFile(new File(this.importer.fileStep.fileChooser
	      .getSelectedPath()));
	    // charAt(0) on the trimmed text relies on getDescription having accepted exactly one
	    // character; an empty field would throw here.
	    importTask.separator = this.importer.fileStep.columnDelimiterField
	      .getText().trim().charAt(0);

	    importTask.quoteChar = this.importer.fileStep.textDelimiterField
	      .getText().trim().charAt(0);

	    importTask.encoding = ((Encoding)this.encodingBox.getSelectedItem());

	    // The preview step later calls createHeader again and runs that task with quick read off.
	    importTask.setQuickRead(true);
	    try
	    {
	      importTask.execute();
	    }
	    catch(AppException e)
	    {
	      AbstractImportWizard.logger.error("Fehler beim Import", e);
	      UiFactory.showErrorMessage(Messages
	          .getDefaultMessage("importfile.err.import.failed") + 
	          e.getMessage());
	    }

	    this.importer.records = importTask.getRows();
	    this.importer.recordErrors = importTask.getErrorRows();

	    // stepIndex receives the error count, and the preview lists error lines only when it is
	    // above 0.
	    this.importer.stepIndex = importTask.getErrorCount();
	    this.importer.warnings = importTask.getLineErrors();
	  }

	  @Override
	  public final JComponent getView()
	  {
	    return this.panel;
	  }

	  @Override
	  public final String getTitle()
	  {
	    return Messages.getDefaultMessage("importfile.ti.choose.file");
	  }

	  @Override
	  public final String getDescription()
	  {
	    // Returns the first problem found, or null when a file is chosen and both delimiters are
	    // one character after trimming, e.g. " ; " passes as ';'.
	    if(this.fileChooser.getSelectedPath() == null)
	    {
	      return Messages.getDefaultMessage("generic.er.choose.valid.file");
	    }
	    String str;
	    if((str = this.columnDelimiterField.getText()) == null || 
	      str.trim().length() != 1)
	    {
	      return Messages.getDefaultMessage("importfile.er.specify.valid.delimiter");
	    }
	    if((str = this.textDelimiterField.getText()) == null || str
	      .trim().length() != 1)
	    {
	      return Messages.getDefaultMessage("importfile.er.specify.valid.stringdelimiter");
	    }
	    return null;
	  }

	  @Override
	  public final boolean canProceed()
	  {
	    return false;
	  }
	}
