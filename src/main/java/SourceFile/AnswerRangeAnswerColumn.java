/*
 * Editable answer-text column of AnswerRangeTableModel that reads and writes the AnswerCell of
 * each row. While the table's dirty flag is set, it reports itself not editable and ignores
 * writes.
 */
package SourceFile;

public final class AnswerRangeAnswerColumn
      extends TableColumn2
{
   /** die Tabelle, zu der diese Spalte gehört */
   private AnswerRangeTableModel table;

   protected AnswerRangeAnswerColumn(AnswerRangeTableModel table)
   {
      this.table = table;
   }

   @Override
   public final boolean isEditable() {
      return !table.dirty;
   }

   @Override
   public final String getTitle()
   {
      return Messages.getDefaultMessage("danswertablemodel.tc.answer", new Object[0]);
   }

   @Override
   public final int getPageSize() {
      return 1400;
   }

   @Override
   public final int getDefaultWidth() {
      return 250;
   }

   @Override
   public final Class getType() {
      return String.class;
   }

   /**
    * Indices at or beyond the row count are ignored silently. A successful write notifies the
    * designer first and then fires a row-updated event for that row.
    */
   @Override
   public final void setRawValue(Object rawValue, int index)
   {
      final String answer = (String)rawValue;
      if (table.dirty)
         return;

      if (index < table.rows.size())
      {
         AnswerCell answerCell;
         answerCell=(AnswerCell)(table.rows.get(index));
         answerCell.text = answer;
         if (table.designer != null) {
            table.designer.refresh7();
         }
         table.fireTableRowsUpdated(index,index);
      }
   }

   @Override
   public final Object getValue(int index) {
      return table.getAnswer(index);
   }
}
