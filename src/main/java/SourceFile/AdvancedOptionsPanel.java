/*
 * Extends the print settings panel with a maximum-participants field, a variant font-size field
 * and, under an advanced licence only, a blind-colour combobox, and raises the ID limit for a
 * professional licence. The three option fields follow the superclass lifecycle: refresh6 clears
 * them after the inherited refresh, bind saves their values after the inherited bind, and
 * getComponent appends each field's label, input and help button after the inherited content. The
 * licence check is repeated in each of these methods, so all three must agree for the blind-colour
 * option to be shown, cleared and saved consistently.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import javax.swing.JComponent;

final class AdvancedOptionsPanel
  extends PrintSettingsPanel
{
  private CsvPreferencesPage page;
  private final ConvertingField participantsOption = new ConvertingField("user.participants.per.document", Messages.getDefaultMessage("klauspreferences.number.max.participants", new Object[0]), new String[] { "100", "2000", "100" }, "500", FieldType.NUMBER, Messages.getDefaultMessage("klauspreferences.he.number.max.participants", new Object[0]));
  private final ConvertingField blindColorOption = new ConvertingField("blind.color", Messages.getDefaultMessage("klauspreferences.blindcolor.label", new Object[0]), SignalColor.getLabels(), SignalColor.GREY.toString(), FieldType.COMBOBOX, Messages.getDefaultMessage("klauspreferences.blindcolor.help", new Object[0]));
  private final ConvertingField fontSizeOption = new ConvertingField("user.variant.fontsize", Messages.getDefaultMessage("klauspreferences.number.variant.fontsize.label", new Object[0]), new String[] { "1", "30", "1" }, "10", FieldType.NUMBER, Messages.getDefaultMessage("klauspreferences.number.variant.fontsize.help", new Object[0]));
  
  private AdvancedOptionsPanel(CsvPreferencesPage page)
  {
    super(page);
    this.page = page;
  }
  
  @Override
  public final void refresh6()
  {
    super.refresh6();
    this.participantsOption.clear();
    this.fontSizeOption.clear();
    if (KlausMain.isAdvancedLicence()) {
      this.blindColorOption.clear();
    }
  }
  
  @Override
  public final void bind(Object paramObject)
  {
    super.bind(paramObject);
    this.participantsOption.saveValue(true);
    this.fontSizeOption.saveValue(true);
    if (KlausMain.isAdvancedLicence()) {
      this.blindColorOption.saveValue(true);
    }
  }
  
  @Override
  protected final int getMaxIdLimit()
  {
    // A professional licence gets the larger ID limit; every other licence gets 8191.
    if (KlausMain.isProfessionalLicence()) {
      return 131071;
    }
    return 8191;
  }
  
  @Override
  public final JComponent getComponent()
  {
    JComponent localJComponent;
    (localJComponent = super.getComponent()).add(this.participantsOption.getLabel());
    localJComponent.add(this.participantsOption.component);
    localJComponent.add(this.participantsOption.helpButton);
    localJComponent.add(this.fontSizeOption.getLabel());
    localJComponent.add(this.fontSizeOption.component);
    localJComponent.add(this.fontSizeOption.helpButton);
    if (KlausMain.isAdvancedLicence())
    {
      localJComponent.add(this.blindColorOption.getLabel());
      localJComponent.add(this.blindColorOption.component);
      localJComponent.add(this.blindColorOption.helpButton);
    }
    return localJComponent;
  }
  
  /**
   * Instances are created through this constructor; the marker byte is ignored and only selects it
   * over the private one.
   */
  AdvancedOptionsPanel(CsvPreferencesPage page, byte marker)
  {
    this(page);
  }
}
