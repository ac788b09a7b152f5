package SourceFile;

import java.util.Date;

/**
 * Read-only date column; each cell is built from the entry at the same index in model.entries.
 */
final class DatumColumn extends TableColumn2
{
  private EmailLogTableModel model;
  
  private DatumColumn(final EmailLogTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  // Zugriff für das Tabellenmodell
  DatumColumn(final EmailLogTableModel argModel, final byte unused)
  {
    this(argModel);
  }
  
  @Override public final String getTitle()
  {
    return "Datum";
  }
  
  @Override public final boolean isEditable()
  {
    return false;
  }
  
  @Override public final Class getType()
  {
    return DateValue.class;
  }
  
  @Override public final int getDefaultWidth()
  {
    return 80;
  }
  
  @Override public final int getMaxWidth()
  {
    return 120;
  }
  
  /**
   * The cast assumes model.entries holds only PersonMailLog objects; the date is wrapped in
   * DateValue to match getType.
   */
  @Override public final Object getValue(final int idx)
  {
    Date mailDate = ((PersonMailLog) model.entries.get(idx)).getMailDate();
    return new DateValue(mailDate);
  }
}
