/*
 * Defines a grouped page with one main view, a full event table, and one side view, an SQL
 * console. Title, description and tooltip all return the same string, and the icons come from
 * three fixed names.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class EventsPage extends GroupedPage
{
  @Override
  protected final AbstractView[][] mainPages()
  {
    // Each inner array is one group of views; here there is one group holding one view.
    List<AbstractView[]> l_views = new ArrayList<>(1);
    l_views.add(new AbstractView[] { new FullEventTableView()});
    return toViewArray(l_views);
  }

  @Override
  protected final AbstractView[][] sidePages()
  {
    return new AbstractView[][] {new AbstractView[] { new SqlConsolePanel()}};
  }

  @Override
  public final String getTitle()
  {
    return "Veranstaltungen";
  }

  @Override
  public final String getDescription()
  {
    return "Veranstaltungen";
  }

  @Override
  public final String getTooltip()
  {
    return "Veranstaltungen";
  }

  @Override
  public final ModuleInfo getIcons()
  {
    return ModuleInfo.ofNames("mp_stammdaten", "mp_bg", "Veranstaltungen");
  }
}
