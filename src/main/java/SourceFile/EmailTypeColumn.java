package SourceFile;

final class EmailTypeColumn extends TableColumn2
{
  private EmailLogTableModel model;
  
  private EmailTypeColumn(final EmailLogTableModel argModel)
  {
    super();
    
    model = argModel;
  }
  
  // Zugriff für das Tabellenmodell
  EmailTypeColumn(final EmailLogTableModel argModel, final byte unused)
  {
    this(argModel);
  }
  
  @Override public final String getTitle()
  {
    return "Typ der E-Mail";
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
  
  /**
   * Shows the label of the entry's mail type; the cast assumes every element of model.entries is
   * an PersonMailLog.
   */
  @Override public final Object getValue(final int idx)
  {
    return ((PersonMailLog) model.entries.get(idx)).getMailType().label;
  }
}
