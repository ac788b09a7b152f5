package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

/**
 * Abstract step in a wizard that displays a label and input for a file name.
 * <p>
 * Usage: Extend and transform the user's page into a wizard step. Check
 * {@link #getErrorMessage()} if the user entered a non-null value.
 */
public abstract class AbstractChooseFileStep extends WizardPage {

  /**
   * Chooser that allows the user to input or select a file.
   */
  public FileNames fileChooser;

  /**
   * Information label - i.e. text describing what the user is supposed to do.
   */
  private JLabel messageLabel;

  /**
   * Create a new panel with all components.
   */
  protected AbstractChooseFileStep() {
    // The message is ignored in both constructors.
    this(null);
  }

  /**
   * Create a new panel with all components. The information label starts
   * empty.
   *
   * @param aMessage not used
   */
  protected AbstractChooseFileStep(String aMessage) {

    // The abstract getters are called during construction, before subclass fields are initialised.
    // Overrides must not depend on subclass instance fields.
    FileChooserMode thisType = getDialogType();
    // Directory modes do not use the dialog title or the default file name.
    if (thisType == FileChooserMode.OPEN_DIR || thisType == FileChooserMode.SAVE_DIR) {
      this.fileChooser = new FileNames(thisType, getFileFilter());
    } else {
      this.fileChooser = new FileNames(thisType,
                                              getDialogTitle(),
                                              getFileFilter(),
                                              getDefaultFileName());
    }

    this.messageLabel = UiFactory.createEmptyLabel();
    // The step starts without info text, and setInfoText decides whether the label is visible.
    this.setInfoText((String) null);
  }

  /**
   * Choose file open, file save or directory.
   *
   * @return dialog type
   */
  protected abstract FileChooserMode getDialogType();

  /**
   * Get the file filter name, i.e. <code>jpg:png</code>.
   *
   * @return filter expression
   */
  @NonNls
  protected abstract String getFileFilter();

  /**
   * Get the default file name, including extension.
   *
   * @return name of file
   */
  protected abstract String getDefaultFileName();

  /**
   * Get the title for the chooser dialog.
   *
   * @return title for the dialog
   */
  protected abstract String getDialogTitle();

  /**
   * Set the user interface, i.e. assign a MiGlayout to this panel with the
   * fileNameChooser and the label.
   *
   * @return Component to show in center of the wizard.
   */
  @Override
  public final Component getComponent() {

    // hideMode(3) removes invisible components and their gaps, so a hidden info label leaves no
    // empty space.
    MigPanel panel = new MigPanel(new LC().hideMode(3));

    // The label spans the whole row and wraps, so the input and the button share the next row.
    panel.add(messageLabel, new CC().growX().spanX().gapBottom("unrel").wrap());
    panel.add(this.fileChooser.getInputPanel(), new CC().growX());
    panel.add(this.fileChooser.button, new CC().tag("right"));

    return panel;
  }

  /**
   * Check for a selected path.
   *
   * @return error message or null if valid
   */
  @Override
  public final String getErrorMessage() {
    // Validity depends only on whether a path is selected, not on whether the file exists.
    if (this.fileChooser.getSelectedPath() == null) {
      FileChooserMode thisType = getDialogType();
      if (thisType == FileChooserMode.SAVE_DIR || thisType == FileChooserMode.OPEN_DIR) {
        return Messages.getDefaultMessage("abstractchoosefilestep.er.choosevaliddir");
      } else {
        return Messages.getDefaultMessage("abstractchoosefilestep.er.choosevalidfilename");
      }
    } else {
      return null;
    }
  }

  /**
   * Get currently selected file.
   *
   * @return Selected file, or null if there is no chooser
   */
  public final File getSelectedFile() {
    // fileChooser is set in the constructor. It can only be null if this public field was cleared
    // later.
    if (fileChooser != null) {
      return fileChooser.getValidFile();
    } else {
      return null;
    }
  }

  /**
   * Get title of this step, for text either "please choose a source file",
   * "choose a target file" or "choose a directory".
   *
   * @return user-friendly title of this step
   */
  @Override
  public final String getTitle() {
    // Any mode other than SAVE_FILE or OPEN_FILE gets the directory title.
    FileChooserMode thisMode = getDialogType();
    if (thisMode == FileChooserMode.SAVE_FILE) {
      return Messages.getDefaultMessage("abstractchoosefilestep.ti.choosetargetfile");
    } else if (thisMode == FileChooserMode.OPEN_FILE) {
      return Messages
                     .getDefaultMessage("abstractchoosefilestep.ti.choosesourcefile");
    } else {
      return Messages.getDefaultMessage("abstractchoosefilestep.ti.choosedir");
    }
  }

  /**
   * Set multiline text label to new value.
   *
   * @param s string to show above the input field - for instance, "choose a
   * txt file to upload"
   */
  public final void setInfoText(String s) {
    this.messageLabel.setText(Stuff.wrapText(s, 80, true));
    // The label is shown only while Stuff.isEmpty(s, true) is false.
    this.messageLabel.setVisible(!Stuff.isEmpty(s, true));
  }

}
