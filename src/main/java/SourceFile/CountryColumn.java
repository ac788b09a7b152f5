/*
 * Editable string column that reads and writes a participant's country through the participant
 * model's row lookup, with its title taken from the message bundle.
 */
package SourceFile;

final class CountryColumn extends TableColumn2
{
  private CountryColumn(ParticipantTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("tablemodelparticipant.colname.country", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int row)
  {
    return table.getParticipant(row).getCountry();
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
    table.getParticipant(row).setCountry(value);
  }
  
  /**
   * Package-visible constructor that calls the private one; the byte argument is ignored.
   */
  CountryColumn(ParticipantTableModel model, byte unused)
  {
    this(model);
  }
  
  private ParticipantTableModel table;
}
