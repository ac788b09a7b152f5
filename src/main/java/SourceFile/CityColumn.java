/*
 * Editable string column that reads and writes a participant's city through the participant
 * model's row lookup, with its title taken from the message bundle.
 */
package SourceFile;

final class CityColumn extends TableColumn2
{
  private CityColumn(ParticipantTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("tablemodelparticipant.colname.city", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int row)
  {
    return table.getParticipant(row).getCity();
  }
  
  @Override
  public final boolean isEditable()
  {
    return true;
  }
  
  @Override
  public final void setRawValue(Object aValue, int row)
  {
    // The cast expects a String, matching getType.
    String value = (String)aValue;
    table.getParticipant(row).setCity(value);
  }
  
  /**
   * Package-visible constructor that calls the private one; the byte argument is ignored.
   */
  CityColumn(ParticipantTableModel model, byte unused)
  {
    this(model);
  }
  
  private ParticipantTableModel table;
}
