/*
 * Applies the end picker's date to the owner's endCalendar, then calls refresh7 and
 * createPartData, in that order.
 */
package SourceFile;

final class SaveListener implements CompletionListener
{
  private OnlineStatusPanel owner;

  SaveListener(OnlineStatusPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void refresh()
  {
    owner.endPicker.applySelectedDate( owner.endCalendar );
    owner.refresh7();
    owner.createPartData();
  }
}
