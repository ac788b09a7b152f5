/*
 * Read-only string column showing each mail template's name, followed by its evaluation id when
 * ids are set to be visible. The width defaults to 300 and is also the maximum.
 */
package SourceFile;

final class TemplateNameColumn extends TableColumn2
{
  private TemplateNameColumn(MailTemplateTableModel model)
  {
    table = model;
  }
  
  @Override
  public final String getTitle()
  {
    return "Name der Vorlage";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 300;
  }
  
  @Override
  public final Object getValue(int row)
  {
    // Stays empty unless ids are visible, e.g. name "Reminder" with id 7 is shown as "Reminder
    // (evalid: 7)".
    String evalId = "";
    if (AppContext.isEvaluationIdVisible()) {
      evalId = " (evalid: " + table.getRow(row).getEvaluation().getId() + ")";
    }
    return table.getRow(row).getName() + evalId;
  }
  
  @Override
  public final int getPageSize()
  {
    return 2000;
  }
  
  /**
   * Package-visible constructor that calls the private one; the byte argument is ignored.
   */
  TemplateNameColumn(MailTemplateTableModel model, byte unused)
  {
    this(model);
  }
  
  private MailTemplateTableModel table;
  
  @Override
  public final int getMaxWidth()
  {
    return getDefaultWidth();
  }
}
