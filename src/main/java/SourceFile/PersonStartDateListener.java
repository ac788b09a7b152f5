/*
 * Change hook of the person dialog's start-date picker; it re-applies both date limits and labels.
 */
package SourceFile;

final class PersonStartDateListener implements Refreshable2
{
  private ResultEmailPersonDialog myDialog;

  PersonStartDateListener(ResultEmailPersonDialog d)
  {
    this.myDialog = d;
  }

  @Override
  public void refresh()
  {
    this.myDialog.refreshDates();
  }
}
