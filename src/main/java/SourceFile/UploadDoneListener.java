/*
 * Callback handed to the upload component; when it runs, it refreshes the current view.
 */
package SourceFile;

final class UploadDoneListener implements Callback2 {
  private UploadView2 view;

  UploadDoneListener(UploadView2 uploadView2) {
    view = uploadView2;
  }

  @Override
  public final void execute() {
    AppContext.refreshCurrent();
  }
}
