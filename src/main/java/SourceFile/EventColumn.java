/*
 * Read-only text column of the e-mail log table showing the entry's event id as text, or a dash
 * when no id is set.
 */
package SourceFile;

final class EventColumn extends TableColumn2
{
  private EmailLogTableModel model;
  
  private EventColumn(final EmailLogTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  // Zugriff für das Tabellenmodell
  EventColumn(final EmailLogTableModel argModel, final byte unused)
  {
    this(argModel);
  }
  
  @Override public final String getTitle()
  {
    return "Veranstaltung";
  }
  
  @Override public final boolean isEditable()
  {
    return false;
  }
  
  @Override public final Class getType()
  {
    return String.class;
  }
  
  @Override public final int getDefaultWidth()
  {
    return 80;
  }
  
  @Override public final int getMaxWidth()
  {
    return 120;
  }
  
  @Override public final Object getValue(final int idx)
  {
    // The cast assumes model.entries holds PersonMailLog objects; the entry is fetched twice, once
    // for the null test and once for toString.
    if (((PersonMailLog) model.entries.get(idx)).getEventId() != null)
      return ((PersonMailLog) model.entries.get(idx)).getEventId().toString();
    else
      return "-";
  }
}
