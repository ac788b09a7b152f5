/*
 * Change hook of the start dialog's end-date picker; re-applies both date limits and labels.
 */
package SourceFile;

final class EndDateListener implements Refreshable2
{
  private ResultEmailDialog myDialog;

  EndDateListener(ResultEmailDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public final void refresh()
  {
    this.myDialog.refreshDates();
  }
}
