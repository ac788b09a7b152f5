/*
 * Navigation listener bound to one MoreActionsPanel and one NavigationState. It ignores view set
 * and view cleared events. On a page change whose old page is that panel, it clears the state's
 * current view, so leaving the actions page in either direction drops the selection made there.
 */
package SourceFile;

public final class PanelChangeListener implements NavigationListener
{
  public PanelChangeListener(final MoreActionsPanel myParent, final NavigationState model)
  {
    this.panel = myParent;
    this.model = model;
  }

  /* (non-Javadoc)
   * @see SourceFile.NavigationListener#onViewCleared(SourceFile.Filter)
   */
  @Override
  public final void onViewCleared(final QuestionFilter3 outgoing)
  {
  }

  /* (non-Javadoc)
   * @see SourceFile.NavigationListener#onViewSet(SourceFile.Filter)
   */
  @Override
  public final void onViewSet(final QuestionFilter3 incoming)
  {
  }

  /* (non-Javadoc)
   * @see SourceFile.NavigationListener#onPageChanged(SourceFile.ContentPanel, SourceFile.ContentPanel, boolean)
   */
  @Override
  public final void onPageChanged(final ContentPanel oldPage, final ContentPanel newPage, final boolean isBackwards)
  {
    // This is a reference comparison: only the exact panel instance passed in triggers the clear,
    // and isBackwards is not consulted.
    if (oldPage == this.panel)
    {
      this.model.clearCurrentView();
    }
  }

  private MoreActionsPanel panel;
  private NavigationState model;
}
