/*
 * Filtered table model of participant records whose columns depend on the current evaluation's
 * participant type and enabled fields. Columns are built lazily by the first getColumnDefinitions
 * call and rebuilt by refreshColumns, which reapplies column settings, makes newly added columns
 * visible and fires a structure change. The array joins three lists in order: fixed columns for
 * the type, at most five free-field columns, and extra columns a subclass adds through addColumns.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public class ParticipantTableModel
  extends AbstractFilteredTableModel
{
  public ParticipantTableModel() {}
  
  @Override
  protected final List getRows()
  {
    return rows;
  }
  
  @Override
  public String getModelName()
  {
    return "de.talvano.zensus.gui.views.TableModelParticipant";
  }
  
  /**
   * Copies the list's elements; the count comes from the argument, which equals the rows size
   * because rows was cleared just before.
   */
  public final void setParticipants(List participants)
  {
    rows.clear();
    rows.addAll(participants);
    rowCount = participants.size();
  }
  
  @Override
  public final TableColumn2[] getColumnDefinitions()
  {
    if (columns == null)
    {
      // The lists are created only here, so refreshColumns needs getColumnDefinitions to have run
      // first, or these lists are still null.
      fixedColumns = new ArrayList(12);
      attributeColumns = new ArrayList(5);
      extraColumns = new ArrayList();
      changedColumns = new ArrayList(5);
      
      rebuildColumns();
    }
    return columns;
  }
  
  protected final void refreshColumns()
  {
    rebuildColumns();
    resetColumns();
    // Columns marked as new during the rebuild are made visible after resetColumns has applied the
    // saved settings, so those settings cannot hide them; the list is then cleared so they are not
    // forced again.
    for (TableColumn2 column : (ArrayList<TableColumn2>) changedColumns) {
      setColumnVisible(column, true);
    }
    changedColumns.clear();
    
    fireTableStructureChanged();
  }
  
  private void rebuildColumns()
  {
    ParticipantType participantType = AppContext.getCurrentEvaluation().getParticipantType();
    // Fixed columns are rebuilt only when the type differs from the last build, or on every call
    // for known subtypes, whose columns depend on which fields the evaluation enables.
    if ((this.participantType != participantType) || (participantType.isKnownSubtype()))
    {
      this.participantType = participantType;
      // Preferences are keyed by model name plus the type code, so each participant type keeps its
      // own column settings.
      columnPrefs = new ColumnPrefs(getModelName() + "." + this.participantType.code);
      
      fixedColumns.clear();
      // Anonymous participants get no fixed columns and pseudonymous ones only the pseudonym
      // column; any other type must be a known subtype, or an IllegalArgumentException is thrown.
      if (participantType != ParticipantType.ANONYMOUS)
      {
        if (participantType == ParticipantType.PSEUDONYMOUS)
        {
          fixedColumns.add(new PseudonymColumn(this, (byte) 0));
        }
        else
        {
          if (!participantType.isKnownSubtype()) {
            throw new IllegalArgumentException("Invalid participant type: " + participantType);
          }
          fixedColumns.add(new PseudonymColumn(this, (byte) 0));
          // Each optional column follows the pseudonym column in this fixed order and is added
          // only if the evaluation enables that field.
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.SALUTATION)) {
            fixedColumns.add(new SalutationColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TITLE)) {
            fixedColumns.add(new ParticipantTitleColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.LASTNAME)) {
            fixedColumns.add(new EditableLastNameColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.FIRSTNAME)) {
            fixedColumns.add(new EditableFirstNameColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.CO)) {
            fixedColumns.add(new CoColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.STREET)) {
            fixedColumns.add(new StreetColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.ZIPCODE)) {
            fixedColumns.add(new ZipCodeColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.CITY)) {
            fixedColumns.add(new CityColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.COUNTRY)) {
            fixedColumns.add(new CountryColumn(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE1)) {
            fixedColumns.add(new Telephone1Column(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE2)) {
            fixedColumns.add(new Telephone2Column(this, (byte) 0));
          }
          if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.EMAIL_ADDRESS)) {
            fixedColumns.add(new EmailAddressColumn(this, (byte) 0));
          }
        }
      }
    }
    // The previous free-field columns are kept so the loops below can tell which columns are new.
    ArrayList oldAttributeColumns = new ArrayList(attributeColumns);
    attributeColumns.clear();
    // Free fields are numbered 1 to 5 and appear only when they have a label, e.g. labels on
    // fields 2 and 4 give two columns.
    for (int i = 0; i < 5; i++)
    {
      String label = ParticipantRecord.getFreeFieldLabel(i + 1);
      if (label != null) {
        attributeColumns.add(new ParticipantFreeFieldColumn(this, i + 1, label));
      }
    }
    // extraColumns is not cleared here, so the hook is responsible for its contents.
    addColumns(oldAttributeColumns, extraColumns);
    
    int nrStd = fixedColumns.size();int nrAttrs = attributeColumns.size();int nrExtras = extraColumns.size();
    // toArray fills the pre-sized array from the start, e.g. 3 fixed, 2 attribute and 1 extra
    // column give slots 0 to 2 fixed, 3 and 4 attributes, 5 extra.
    columns = new TableColumn2[nrStd + nrAttrs + nrExtras];
    columns = ((TableColumn2[])fixedColumns.toArray(columns));
    for (int i = 0; i < attributeColumns.size(); i++)
    {
      TableColumn2 column = (TableColumn2)attributeColumns.get(i);
      columns[(i + nrStd)] = column;
      // A column not found in the previous attribute list is queued in changedColumns so
      // refreshColumns can make it visible.
      if (!oldAttributeColumns.contains(column)) {
        changedColumns.add(column);
      }
    }
    for (int i = 0; i < nrExtras; i++)
    {
      TableColumn2 column = (TableColumn2)extraColumns.get(i);
      columns[(i + nrStd + nrAttrs)] = column;
      if (!oldAttributeColumns.contains(column)) {
        changedColumns.add(column);
      }
    }
  }
  
  /**
   * Empty hook for subclasses to fill extraColumns.
   */
  protected void addColumns(ArrayList oldAttributeColumns, ArrayList extraColumns) {}
  
  final ParticipantRecord getParticipant(int row)
  {
    return (ParticipantRecord)rows.get(row);
  }
  
  @Override
  public int getRowCount()
  {
    return rowCount;
  }
  
  @Override
  public final Object getRowValue(int row)
  {
    return getParticipant(row);
  }
  
  /**
   * Initialised here, so setParticipants works before any columns exist.
   */
  private List rows = new ArrayList();
  private int rowCount;
  private TableColumn2[] columns;
  private ArrayList fixedColumns;
  private ArrayList attributeColumns;
  private ArrayList extraColumns;
  /**
   * Type of the last build; it is null at first, so the first rebuild always builds the fixed
   * columns.
   */
  private ParticipantType participantType;
  /**
   * New columns waiting for refreshColumns to make them visible.
   */
  private ArrayList changedColumns;

  /**
   * Builds the visible columns again from the current column definitions and the saved settings.
   */
  private void resetColumns()
  {
    applyColumnSettings();
  }
}
