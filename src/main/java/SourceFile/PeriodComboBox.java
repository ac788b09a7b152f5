/*
 * Combo box of GlobalEvaluation periods, either all of them or only active ones, optionally headed
 * by noneEvaluation as the entry that stands for all. updateWidth builds the item list from the
 * two flags, and refresh and setActiveOnly call refreshItems.
 */
package SourceFile;

import java.util.Collection;
import java.util.Vector;

@SuppressWarnings("serial")
public final class PeriodComboBox extends AbstractOptionalComboBox
{
  private boolean includeAll, activeOnly;

  public PeriodComboBox( Refreshable alignment, boolean insertAll )
  {
    this( alignment, insertAll, true );
  }

  public PeriodComboBox( Refreshable alignment, boolean insertAll, boolean activeOnly )
  {
    super( alignment );
    this.includeAll = insertAll;
    this.activeOnly = activeOnly;
    // With both flags false, refreshItems is not called here.
    if ( insertAll || activeOnly )
    {
      refreshItems();
    }
  }

  @Override
  public final void refresh()
  {
    refreshItems();
  }

  @Override
  protected final Collection updateWidth()
  {
    Vector<GlobalEvaluation> semesters = GlobalEvaluation.getAll( activeOnly );
    if ( includeAll )
    {
      // Inserted at index 0 so noneEvaluation is always the first entry.
      semesters.add( 0, GlobalEvaluation.noneEvaluation );
    }
    return semesters;
  }

  public final GlobalEvaluation getSelectedPeriod()
  {
    GlobalEvaluation sem;
    // Reads the base class selection rather than the override below, which would recurse. With
    // nothing selected it falls back to noneEvaluation, then to the first item, and finally to
    // null for an empty list.
    if ( ( sem = (GlobalEvaluation) super.getSelectedValue() ) == null )
    {
      if ( includeAll )
      {
        return GlobalEvaluation.noneEvaluation;
      }
      else if ( getItemCount() > 0 )
      {
        return (GlobalEvaluation) getItemAt( 0 );
      }
    }
    return sem;
  }

  public final void setActiveOnly( boolean active )
  {
    // Skips the rebuild when the flag does not change.
    if ( active == this.activeOnly )
    {
      return;
    }
    this.activeOnly = active;
    refreshItems();
  }

  @Override
  public final Object getSelectedValue()
  {
    return getSelectedPeriod();
  }
}
