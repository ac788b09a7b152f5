/*
 * Tab where the user picks the directory that holds the scanned pages. createContent builds a
 * MigLayout panel around a FileNames directory chooser whose action listener is a
 * ChooseDirListener. That listener calls validateDir with apply set, which checks that the
 * directory is a readable, writable directory, switches the project's input directory to it and
 * then calls the onDirChosen hook. reset restores the project's stored scan directory, or falls
 * back to the chooser's file. The status lines count input and ignored images.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ScanDirView extends Tab {
  private static final Logger log = Logger.getLogger(ScanDirView.class);
  /**
   * Created in createContent; reset and ChooseDirListener read it, so the content must be built
   * before either of them runs.
   */
  protected FileNames scanDirInput;

  public ScanDirView() {
  }

  protected ScanDirView(RecognizerTab recognizerTab) {
    super(recognizerTab);
  }

  @Override
  public String getTitle() {
    return Messages.getDefaultMessage("recosourceview.ti");
  }

  @Override
  public JComponent createContent() {
    this.scanDirInput = new FileNames(FileChooserMode.OPEN_DIR, "paper.scan_input");
    // Outer layout has no insets, a right-aligned growing first column and a growing second
    // column.
    MigPanel migPanel = new MigPanel(new LC().insetsAll("0"),
        new AC().align("right").grow().gap().grow());
    FileNames fnRef = this.scanDirInput;
    int i = 0;
    fnRef.mandatory = false;
    FileChooserField dffRef = this.scanDirInput;
    ChooseDirListener chooseDirListener = new ChooseDirListener(this, migPanel);
    FileNames fnRef2 = (FileNames) dffRef;
    // Choosing a directory runs ChooseDirListener, which validates and applies the directory and
    // then queues the output cleanup.
    dffRef.actionListener = chooseDirListener;
    MigPanel migPanel2;
    (migPanel2 = new MigPanel(new LC().fill().insetsAll("0"))).add(UiFactory.createLabel(
        Messages.getDefaultMessage("recosourceview.la.choose.scandir"),
        null, UiConstants.TITLE_FONT),
        new CC().split(2));
    String helpText = this.getHelpText();
    migPanel2.add(UiFactory.createNamedButton(
        Messages.getDefaultMessage("klausrecoimportview.choose.dir"),
        helpText));
    migPanel.add(migPanel2, new CC().alignX("center").spanX().wrap());
    migPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("recosourceview.la.dir")));
    migPanel.add(this.scanDirInput.createPathField(), new CC().wrap());
    // The status label sits under the path field; skip(1) leaves the label column empty.
    migPanel.add(
        this.scanDirInput.getStatusLabel(),
        new CC().skip(1).alignX("left").growX(0.0F).wrap());
    return migPanel;
  }

  /**
   * Returns null when the directory passes every check, or a localized message for the first
   * failing check, tested in the order valid directory, readable, writable. With apply false it
   * only checks. With apply true it also switches the project's input directory and then calls
   * onDirChosen, which runs only if that switch throws no IOException.
   */
  final String validateDir(File file, boolean apply) {
    if (!Stuff.isValidDirectory(file)) {
      return Messages.getDefaultMessage("recosourceview.er.dir.invalid",
          file);
    } else if (!Stuff.isReadable(file)) {
      return Messages.getDefaultMessage("recosourceview.er.dir.unreadable",
          file.getName());
    } else if (!Stuff.isWritable(file)) {
      return Messages.getDefaultMessage("recosourceview.er.dir.unwritable",
          file.getName());
    } else if (!apply) {
      return null;
    } else {
      try {
        AppContext.getProject().changeInputDir(file);
      } catch (IOException ioException) {
        return Messages
            .getDefaultMessage("recosourceview.er.dir.unknown.error", file
                .getName());
      }
      this.onDirChosen();
      return null;
    }
  }

  /**
   * Help text for the choose button; a different text is used when the NON_TIFF_SCANS feature is
   * enabled.
   */
  protected String getHelpText() {
    if (Initializer.isFeatureEnabled(Feature.NON_TIFF_SCANS)) {
      return Messages
          .getDefaultMessage("klausrecoimportview.choose.dir.help.color");
    }
    return Messages.getDefaultMessage("klausrecoimportview.choose.dir.help");
  }

  @Override
  public String getId() {
    return this.getTitle();
  }

  @Override
  public final String getKey() {
    return "reco_scan";
  }

  @Override
  public String getToolTip() {
    return Messages.getDefaultMessage("recosourceview.ti");
  }

  /**
   * Hook run after a directory has been applied successfully; it does nothing here, so subclasses
   * can override it.
   */
  protected void onDirChosen() {
  }

  @Override
  public void reset() {
    super.reset();
    ScanFolders project;
    File file = (project = AppContext.getProject()).host
        .getScanDirectory();
    // fall back to the chooser's file when the stored directory is not usable
    if (validateDir(file, false) != null) {
      file = scanDirInput.getValidFile();
      // If the chooser's file also fails validation, the input directory becomes null.
      if (validateDir(file, false) != null) {
        file = null;
      }
      // The project is switched only when the stored directory was unusable; an IOException is
      // only logged, and the field still shows the chosen file.
      try {
        AppContext.getProject().changeInputDir(file);
      } catch (IOException ioexception) {
        log.error(ioexception);
      }
    }
    // The field shows the resolved file, which is null when neither candidate validates.
    scanDirInput.setFile(file, true);
    AppContext.refreshCurrent();
  }

  @Override
  public final void refresh() {
  }

  @Override
  public String[] getStatusLines() {
    ScanFolders project = AppContext.getProject();
    return new String[] {
        Messages
            .getDefaultMessage(
                "recosourceview.numimages.lb",
                Integer.valueOf(project
                    .getCount(FolderType.INPUT))),
        Messages
            .getDefaultMessage(
                "recounuploadableview.ignored",
                Integer.valueOf(project
                    .getCount(FolderType.IGNORED))) };
  }
}
