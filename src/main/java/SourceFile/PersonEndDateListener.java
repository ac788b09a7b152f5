/*
 * Change hook of the person dialog's end-date picker; it re-applies both date limits and labels.
 */
package SourceFile;

final class PersonEndDateListener implements Refreshable2
{
  private ResultEmailPersonDialog myDialog;

  PersonEndDateListener(ResultEmailPersonDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public void refresh()
  {
    this.myDialog.refreshDates();
  }
}
