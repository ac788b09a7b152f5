package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * This class keeps track of all the information about the currently opened
 * result. This includes the scan file as well as information about the page
 * to be shown.
 */
public class ScanViewer {
  final static Logger LOG = Logger.getLogger(ScanViewer.class);

  public TooltipButton imageButton;

  File scanFile;
  File recFile;
  String pageNumber;
  String absolutePath;
  public ScanViewFrame imageDialog;
  public JLabel infoLabel;
  private boolean showScanDate;

  /**
   * Resets the image to not show anything and disables the button.
   */
  public final void reset() {
    this.scanFile = null;
    recFile = null;
    this.pageNumber = null;
    imageButton.setToolTipText(null);
    setButtonEnabled(false);
    infoLabel.setText(Messages.getDefaultMessage("openimage.it.none"));
  }

  /**
   * Sets the data and enables the button if image can be found in folder
   * structure.
   * 
   * @param filename
   *          name of the scanned image, may be null
   * @param scanDate
   *          date of the scan, may be null
   * @param pageNumber
   *          page of the scan to be shown
   */
  public final void showResult(final String filename, Date scanDate,
      final Integer pageNumber) {
    // Clear the previous result first so a failed lookup leaves no stale files behind.
    this.scanFile = null;
    recFile = null;
    this.pageNumber = null;
    String displayName = filename;
    String pagePin = null;
    if (displayName == null) {
        displayName = Messages.getDefaultMessage("openimage.it.none");
    } else {
      // Manually created results have no scan; only the label changes and the button stays
      // disabled.
      if (displayName.equals("manually created result")) {
        displayName = Messages.getDefaultMessage("openimage.it.by.hand");
      } else {
        final ScanFolders folders = AppContext.getScanFolders();

        scanFile = folders.findImageByName(filename);
        if (scanFile != null) {
          File f = getResultFile(scanFile, folders);
          recFile = f;
          if (recFile != null) {
            // The page is recorded only when both the image and its rec file were found.
            pagePin = String.valueOf(pageNumber);
            this.pageNumber = pagePin;
            this.imageButton
                .setToolTipText("Scan der Seite zu dieser Frage ansehen");
          }
        }

        // A missing image or rec file clears all three fields together, because the button and
        // ScanOpenListener need all of them.
        if (this.pageNumber == null) {
          this.scanFile = null;
          recFile = null;
          pagePin = null;
          imageButton.setToolTipText(Messages
              .getDefaultMessage("openimage.it.file.not.found"));
        }

        // The date is appended even when the file was not found, as long as the result is not a
        // manual one.
        if (showScanDate && scanDate != null) {
          final String date = Stuff.formatDate(scanDate);
          displayName += Messages
              .getDefaultMessage("openimage.it.scanned", new Object[] {date});
        }
      }
    }

    // The button is enabled exactly when both the image and the rec file were found.
    setButtonEnabled(pagePin != null);
    infoLabel.setText(displayName);
    
	absolutePath = this.scanFile != null ? this.scanFile.getAbsolutePath() : null;
    // An open dialog is updated at once when the image and rec file were found; a closed one gets
    // the data when the button is pressed.
    if (imageDialog.isVisible() && pagePin != null) {
      imageDialog.setData(absolutePath, scanFile, recFile, pagePin);
    }
  }

  /**
   * Looks up the rec file by base name first. Otherwise it walks up to the nearest ancestor
   * holding "uploaded" and checks each REC folder there, e.g. scan.tif becomes scan.rec.
   */
  private File getResultFile(File srcFile, ScanFolders folders) {
    File f = folders.findRecFile(FileChooserField.getNameWithoutExtension(srcFile));
    if (f != null) {
      return f;
    }

    File parentFolder = srcFile.getParentFile();
    while (parentFolder != null
        && !new File(parentFolder, "uploaded").exists() && !parentFolder
            .equals(folders.getFolder(FolderType.INPUT))) {
      parentFolder = parentFolder.getParentFile();
    }

    // Reaching the root or the input folder means the image is not inside an upload tree.
    if (parentFolder == null || parentFolder.equals(folders.getFolder(FolderType.INPUT))) {
      return null;
    } else {
      final Path parent = Paths.get(parentFolder.toURI());
      final String recFileName =
          FileChooserField.getNameWithoutExtension(srcFile) + ".rec";
      for (FolderType type : FolderType.values()) {
        if (type.kind == FolderKind.REC) {
          final Path file =
              parent.resolve(FolderType.getFolderName(type)).resolve(
                  recFileName);
          if (Files.isReadable(file)) {
            return file.toFile();
          }
        }
      }
      return null;
    }
  }

  public final void showDbResult(final ScanFile scanFile, final Integer pageNumber) {
    this.scanFile = scanFile.getTiffFile();
    // loadFiles must run before recFile is read.
    scanFile.loadFiles();
    this.recFile = scanFile.recFile;
    this.pageNumber = String.valueOf(pageNumber);
    this.imageButton.setToolTipText(Messages
        .getDefaultMessage("openimage.it.view.scan"));
    String text = scanFile.fileName;
    final Date date = scanFile.fileDate;
    if (date != null) {
      final String dateString = Stuff.formatDate(date);
      text += (' ' + Messages.getDefaultMessage("openimage.it.scanned",
          new Object[] {dateString}));
    }
    infoLabel.setText(text);
    setButtonEnabled(true);
    // Here absolutePath is a display label built from the file name, not a file system path.
    absolutePath =
        scanFile.fileName + Messages.getDefaultMessage("openimage.it.from.db");
    // the viewer only gets the new data while it is shown; otherwise it
    // receives the data when it is opened
    if (imageDialog.isVisible()) {
      imageDialog.setData(absolutePath, this.scanFile, this.recFile, this.pageNumber);
    }
  }

  private void setButtonEnabled(boolean enabled) {
    imageButton.setEnabled(enabled);
  }

  public final void setViewVisible(boolean visible) {
    imageButton.setVisible(visible);
    infoLabel.setVisible(visible);
  }

  public ScanViewer(boolean showScanDate) {
    this.showScanDate = showScanDate;
    this.imageDialog = new ScanViewFrame();
    final ImageIcon icon = IconLoader.cache("auge.png");
    imageButton = UiFactory.createIconButton(icon);
    // Fixed 2 px larger than the icon, e.g. a 16x16 icon gives an 18x18 button.
    final Dimension iconSize =
        new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2);
    imageButton.setMinimumSize(iconSize);
    imageButton.setMaximumSize(iconSize);
    imageButton.setPreferredSize(iconSize);
    infoLabel = UiFactory.createEmptyLabel();
    imageButton.addActionListener(new ScanOpenListener(this));
    // reset uses the button and label, so it runs after both exist.
    reset();
  }
}
