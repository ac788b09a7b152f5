/*
 * Tab for sending recognized pages, built around a lazily created UploadView3 set up with
 * compressed images and an UploadDoneListener. The title text depends on the distribution type.
 * The status lines count pages in the READY_FOR_UPLOAD and UPLOADED folders.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;

public class UploadView2 extends Tab {
  private UploadView3 uploader;

  @Override
  public String getTitle() {
    if (Initializer.isZiabDistribution()) {
      return "Daten \u00fcbertragen";
    }
    else {
      return "Daten hochladen";
    }
  }

  @Override
  public final JComponent createContent() {
    // The uploader is created once and reused; reset and refresh call it directly, so
    // createContent must have run before them.
    if (uploader == null) {
      uploader = createUploader();
    }
    return uploader.createComponent();
  }

  /**
   * Overridable factory for the uploader, called only on the first createContent.
   */
  protected UploadView3 createUploader() {
    return new UploadView3(false, UploadImageMode.COMPRESSED,
        new UploadDoneListener(this));
  }

  @Override
  public String getId() {
    return "Hochladen";
  }

  @Override
  public final String getKey() {
    return "reco_upload";
  }

  @Override
  public final String getToolTip() {
    return null;
  }

  @Override
  public final void reset() {
    super.reset();
    uploader.reset();
  }

  @Override
  public final void refresh() {
    uploader.refresh();
  }

  @Override
  public String[] getStatusLines() {
    ScanFolders project = AppContext.getProject();
    return new String[] {
        Messages
            .getDefaultMessage(
                "recouploadview.numimagesleft.lb",
                Integer.valueOf(
                    project
                        .getCount(
                            FolderType.READY_FOR_UPLOAD))),

        Messages.getDefaultMessage("recouploadview.numimagesdone.lb", Integer.valueOf(project.getCount(FolderType.UPLOADED))) };
  }
}
