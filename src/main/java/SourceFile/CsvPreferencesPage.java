/*
 * Preferences page for file-based data that adds CSV delimiter settings and licence- or
 * feature-dependent fields to the inherited page. createContent must run first: it creates the
 * delimiter panel that validate3 and closeDialog use, and places it in the misc panel that the
 * superclass content provides. validate3 checks the delimiter panel before the inherited
 * validation and stores its values only when they pass, and the print panel is the extended
 * AdvancedOptionsPanel.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.Vector;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public final class CsvPreferencesPage extends FileDbPreferences
{
  private CsvDelimiterPanel csvPanel;
  
  @Override
  public final JComponent createContent()
  {
    JComponent component = super.createContent();
    this.csvPanel = new CsvDelimiterPanel();
    this.csvPanel.addToPanel(this.miscPanel.panel);
    this.csvPanel.columnDelimiterLabel.setText(Messages.getDefaultMessage("csvdelimiter.columndelimiter.bold", new Object[0]));
    this.csvPanel.decimalSeparatorLabel.setText(Messages.getDefaultMessage("csvdelimiter.decimalseparator.bold", new Object[0]));
    this.csvPanel.textDelimiterLabel.setText(Messages.getDefaultMessage("csvdelimiter.textdelimiter.bold", new Object[0]));
    // Loads the stored values into the panel and saves them straight back.
    this.csvPanel.load();
    this.csvPanel.save();
    return component;
  }
  
  @Override
  public final boolean validate3()
  {
    // Before createContent has run there is no panel to check, so validation passes.
    if (this.csvPanel == null) {
      return true;
    }
    String str;
    if ((str = this.csvPanel.validate()) != null)
    {
      UiFactory.showErrorMessage(str);
      return false;
    }
    this.csvPanel.save();
    return super.validate3();
  }
  
  @Override
  public final void closeDialog()
  {
    super.closeDialog();
    // Reloads the stored delimiter values into the panel after the inherited close.
    this.csvPanel.load();
  }
  
  @Override
  final Vector buildMainFields()
  {
    // The result may be empty: each field is added only when its licence or feature condition
    // holds.
    Vector vector = new Vector<>();
    if (!KlausMain.isProfessionalLicence()) {
      vector.add(new ConvertingField("caliPrntCS", Messages.getDefaultMessage("klauspreferences.print.kalihelp", new Object[0]), FieldType.CHECKBOX));
    }
    if (Initializer.isFeatureEnabled(Feature.NON_TIFF_SCANS)) {
      vector.add(new ConvertingField("gray.threshold", Messages.getDefaultMessage("klauspreferences.threshold.black", new Object[0]), new String[] { "0", "255", "1" }, "130", FieldType.NUMBER, Messages.getDefaultMessage("klauspreferences.he.threshold.black", new Object[0])));
    }
    return vector;
  }
  
  @Override
  final Vector buildGeneralFields()
  {
    Vector vector = super.buildGeneralFields();
    // The exam-ID checkbox is added only outside demo mode and without an advanced licence; the
    // encoding combobox below is always appended last.
    if (!Initializer.isDemoMode() && !KlausMain.isAdvancedLicence()) {
      vector.add(new ConvertingField("klaus.generate.exam.id", Messages.getDefaultMessage("klauspreferences.generate.exam.id", new Object[0]), FieldType.CHECKBOX, Messages.getDefaultMessage("klauspreferences.he.generate.exam.id", new Object[0])));
    }
    // Combobox choices are the Encoding constants in declaration order, with
    // Encoding.getDefault() preselected.
    String[] encodings = new String[Encoding.values().length];
    for (int i = 0; i < encodings.length; i++) {
      encodings[i] = Encoding.values()[i].toString();
    }
    vector.add(new ConvertingField("klaus.export_csv_encoding", Messages.getDefaultMessage("preferencesdialog.klaus.export.cvs.encoding", new Object[0]), encodings, Encoding.getDefault().toString(), FieldType.COMBOBOX, null));
    return vector;
  }
  
  @Override
  @NotNull
  protected final PrintSettingsPanel createPrintPanel()
  {
    return new AdvancedOptionsPanel(this, (byte)0);
  }
}
