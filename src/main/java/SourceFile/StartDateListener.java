/*
 * Change hook of the start-date picker; it re-applies both date limits and labels through
 * refreshDates.
 */
package SourceFile;

final class StartDateListener implements Refreshable2
{
  private ResultEmailDialog myDialog;

  StartDateListener(ResultEmailDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public final void refresh()
  {
    this.myDialog.refreshDates();
  }
}
