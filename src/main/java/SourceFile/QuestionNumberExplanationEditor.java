/*
 * Edits the text alignment and jump mark label of an existing Explanation and shows its default
 * text read-only. numberField is a DefaultValueComboBox: setItem passes it the catalog page format
 * as the default together with the item's own alignment, and saveToItem stores its
 * getRealSelection result as the item's image. The info label about exercise groups is filled only
 * when the UEBUNGSGRUPPEN feature is enabled on the device. saveToItem ends with applyChanges, and
 * getItem throws, so this editor never creates items.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class QuestionNumberExplanationEditor extends AbstractEditor {
  private static final Logger logger = Logger
      .getLogger(QuestionNumberExplanationEditor.class);

  private CommentTextArea textArea;

  private JScrollPane textAreaScroll;

  private JLabel infoLabel;

  /**
   * Alignment chooser whose default value is the catalog page format.
   */
  private DefaultValueComboBox numberField;

  /**
   * Free-text jump mark, stored as the item's label.
   */
  private TextField2 jumpMarkField;

  /**
   * New editor.
   */
  public QuestionNumberExplanationEditor(final boolean enabled, final boolean lazy) {
    super(enabled, false, false, false);
  }

  @Override
  protected final void addFields(ScrollableMigPanel formPanel) {
    super.addFields(formPanel);
    UiFactory.addSection(formPanel, "Text");
    formPanel.add(this.textAreaScroll, GROW_PUSH);
    UiFactory.addSection(formPanel, "Eigenschaften");
    formPanel.add(this.infoLabel);
    UiFactory.addSection(formPanel, "Textausrichtung");
    formPanel.add(this.numberField);
    // The tooltip explains that the number is printed only on paper questionnaires and serves
    // mainly as a jump target for filtered blocks.
    UiFactory.addTooltipSection(formPanel, "Fragenummer", 
        "Die Fragenummer wird nur auf Papierfrageb\u00f6gen gedruckt. Vorrangig ist sie daf\u00fcr "
      + "gedacht, Sprungmarken f\u00fcr gefilterte Bl\u00f6cke angeben zu k\u00f6nnen.");
    formPanel.add(this.jumpMarkField, GROW_X);
  }

  @Override
  public final void createLabels() {
    super.createLabels();
    this.textArea = UiFactory.createPlainTextEditor(2, 20, null);
    this.textArea.setEditable(false);
    this.textAreaScroll = UiFactory.createScrollPane((Component) textArea);
    this.infoLabel = UiFactory.createPlainLabel("");
    this.numberField = UiFactory.createEnumComboBox(this.parent);
    this.jumpMarkField = UiFactory.createField(20, 10, this.parent);
  }

  @Override
  public final String getHeading() {
      return null;
  }

  @Override
  public final JComponent getComponent() {
    return this.textArea;
  }

  @Override
  protected final ImageIcon getIcon() {
    return BlockType.EXPLANATION.icon;
  }

  @Override
  public final String getTypeName() {
    return BlockType.EXPLANATION.label;
  }

  @Override
  public final void refresh3() {
    this.disable();
    this.textArea.setText(null);
    this.infoLabel.setText(null);
    this.enable();
  }

  @Override
  public final void setModified(boolean changeable) {
    super.setModified(changeable);
    // Unlike the other controls, the text area stays read-only even when changeable is true.
    this.textArea.setEditable(false);
    this.numberField.setEnabled(changeable);
    this.jumpMarkField.setEditable(changeable);
  }

  @Override
  public final void save() {
    // Only the jump mark field is checked here; the alignment is written in saveToItem.
    this.jumpMarkField.checkChanged();
  }

  @Override
  public final void saveToItem(Block item) {
    final Explanation model = (Explanation) item;
    model.setImage((TextAlignment) this.numberField.getRealSelection());
    // Whitespace-only input such as three spaces is stored as null, the same as an empty field.
    String label = this.jumpMarkField.getText();
    if ((label != null) && label.trim().isEmpty()) {
      // keep undefined for empty labels
      label = null;
    }
    model.setLabel(label);
    this.applyChanges(model, model.parent, false);
  }

  @Override
  public final void setItem(Block item) {
    final Explanation mItem = (Explanation) item;
    super.setItem(mItem);
    this.disable();
    this.textArea.setText(mItem.getDefaultText());
    this.textArea.setEditable(false);
    // The item's image may be null, in which case the combo box has only the page format to go on.
    this.numberField.setDefaultValue(mItem.getCatalog()
        .getPageFormat(), mItem.image);
    // Stays null when the feature is off, so setText clears any label left from the previous item.
    String info = null;
    if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
	    final StringBuilder infoBuilder = new StringBuilder("<html>Frage ist ");
	    if (!mItem.printable) {
	      infoBuilder.append("k");
	    }
	    infoBuilder.append("eine Frage zu \u00DCbungsgruppen.</html>");
	    info = infoBuilder.toString();
    }
    this.infoLabel.setText(info);
    // A null label from the item leaves the field empty.
    this.jumpMarkField.setText(mItem.label);
    this.enable();
  }

  @Override
  public final Block getItem() {
    // Items are only updated through saveToItem; none are built here.
    throw new UnsupportedOperationException("Cannot produce a explanation");
  }
}
