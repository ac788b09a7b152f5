package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Editor for a document. imageMode adds an image preview, restricts the name and hides the
 * description. nameRequired shows the file chooser button and turns on validation.
 */
public class DocumentForm extends
        AbstractModelEditor {
  /**
   * Matches any character other than letters, digits, '-' and '_'. For example, "my photo" is
   * rejected because of the space, while "my_photo-1" passes.
   */
  @NonNls
  public static final Pattern INVALID_NAME_PATTERN =
          Pattern.compile("[^-_a-zA-Z0-9]");

  public ImagePreview imagePreview;

  public JLabel pathLabel;

  private TooltipButton chooseButton;

  public TextField2 nameField,
          descriptionField;

  boolean imageMode;

  private boolean nameRequired;

  @NonNls
  private static final Logger logger =
          Logger.getLogger(DocumentForm.class);

  /**
   * Creates a new DocumentForm.
   *
   * @param imageMode
   *            whether this form is used to upload images. If in image mode, the
   *            document's name is restricted to contain only A-Z a-z 0-9 and dash / underscore
   * @param nameRequired
   *            whether the name field is required by the user
   */
  public DocumentForm(final boolean imageMode,
          final boolean nameRequired) {

    // Both flags must be set before rebuildUi, because layoutComponents reads them.
    this.imageMode = imageMode;
    this.nameRequired = nameRequired;

    // lay out the initially visible components
    rebuildUi();
  }

  @Override
  public final void resetEditor() {
    // enabled stays false while all fields are cleared, and is then restored.
    enabled = false;
    imagePreview.setImageFile(null);
    pathLabel.setText("");
    nameField.setText("");
    descriptionField.setText("");
    enabled = true;
  }

  @Override
  protected final void layoutComponents(
          final JPanel panel) {
    // Fixed order: preview (image mode only), path, chooser button (only with nameRequired), name,
    // description (not in image mode).
    if (imageMode) {
      panel.add(UiFactory.createLabel(""));
      panel.add(imagePreview);
    }

    panel.add(UiFactory.createLabel("Pfad"));
    panel.add(pathLabel);

    if (nameRequired) {
      panel.add(UiFactory.createLabel(""));
      panel.add(chooseButton);
    }

    panel.add(UiFactory.createLabel("Name"));
    panel.add(nameField);

    if (!imageMode) {
      panel.add(UiFactory.createLabel("Beschreibung"));
      panel.add(descriptionField);
    }
  }

  @Override
  public final String getLabel() {
    return "Dokument";
  }

  @Override
  public final void initComponents() {
    this.nameField = UiFactory.createField(30, 30,
            this);
    this.descriptionField = UiFactory.createField(
            30, 300, this);
    this.imagePreview = new ImagePreview(
            new Dimension(400, 100));

    this.pathLabel = new JLabel();

    chooseButton = UiFactory
            .createButton("Datei wählen");

    final JFileChooser imageChooser =
            new JFileChooser();
    // With FILES_AND_DIRECTORIES, the chooser also accepts directories.
    imageChooser
            .setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    // The chooser gets its own preview, separate from the form's imagePreview.
    imageChooser.setAccessory(new ImagePreview(
            imageChooser));

    // The filter is only a convenience; ImageChooserListener still checks the chosen file in image
    // mode.
    if (this.imageMode) {
      imageChooser
              .setFileFilter(MimeTypes.getImageFileFilter());
    }

    final ActionListener imageChooserListener =
            new ImageChooserListener(this, imageChooser);

    chooseButton.addActionListener(imageChooserListener);
  }

  /**
   * Fills the fields of this editor according to a given Document instance.
   *
   * @param document
   *            the document whose properties should be used to fill the fields.
   */
  public final void fillFields(
          final Document2 document) {
    enabled = false;

    // A loaded document is shown as stored on the server. Its name is locked, and setEditable2
    // never makes nameField editable again.
    pathLabel.setText("<auf dem Server>");
    nameField.setEditable(false);

    nameField.setText(document.getName());
    descriptionField.setText(document
            .getDescription());

    if (MimeTypes.isImageMimeType(document
            .getMimeType())) {
      imagePreview.setImageFile(document.getFile());
    }
    else {
      // For non-image documents the preview is cleared so no earlier image stays visible.
      imagePreview.setImageFile(null);
    }

    enabled = true;
    // The layout is rebuilt and validated so that it reflects the filled state.
    rebuildUi();
    getComponent().validate();
  }

  @Override
  public final void setEditable2(final boolean b) {
    super.setEditable2(b);

    descriptionField.setEditable(b);
    chooseButton.setEnabled(b);
  }

  /**
   * Performs validation of the user input.
   *
   * @return a hint string if validation failed, null otherwise.
   */
  @Override
  public final String getHint() {
    // Without nameRequired every input passes, including the image name check.
    if (!nameRequired) {
      return null;
    }

    final String name = nameField.getText();
    final String hint = Stuff.validateRequired(name, "Name");

    if (hint != null) {
      return hint;
    }

    // The character check only runs in image mode, after the required check has passed.
    if (this.imageMode) {
      if (INVALID_NAME_PATTERN.matcher(name).find()) {
        return "Der Name darf nur die Zeichen a-z, A-Z, 0-9 sowie - und _ enthalten.";
      }
    }

    return null;
  }

  @Override
  public final JComponent getSelectorComponent() {
    return this.nameField;
  }

  @Override
  public final void setItemObject(final Object item) {
    // item must be a Document2; any other type throws ClassCastException.
    fillFields((Document2) item);
  }
}
