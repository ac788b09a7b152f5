package SourceFile;

import java.util.List;

/**
 * Result table of the professional edition: besides the columns of the normal result table it
 * shows the participant data fields (free fields 1 to 9 of each participant), titled as in the
 * participant table.
 */
public class ExtendedEvalTableModel extends EvalTableModel {

   public ExtendedEvalTableModel(List aRows, boolean someParticipants, boolean someGrades) {
      super(aRows, someParticipants, someGrades);
   }

   /**
    * The normal columns followed by one column per participant data field.
    */
   @Override
   public TableColumn2[] getColumnDefinitions() {
      if (allColumns == null) {
         TableColumn2[] base = super.getColumnDefinitions();
         int fieldCount = KlausParticipantsTableModel.columnNames.length;
         TableColumn2[] all = new TableColumn2[base.length + fieldCount];
         System.arraycopy(base, 0, all, 0, base.length);
         for (int i = 0; i < fieldCount; i++) {
            all[base.length + i] = new ParticipantDataColumn(this, i + 1);
         }
         allColumns = all;
      }
      return allColumns;
   }

   /**
    * One data field of the participant in the row.
    */
   static final class ParticipantDataColumn extends TableColumn2 {
      private final ExtendedEvalTableModel model;
      private final int field;

      ParticipantDataColumn(ExtendedEvalTableModel model, int field) {
         this.model = model;
         this.field = field;
      }

      @Override
      public final String getTitle() {
         return KlausParticipantsTableModel.columnNames[field - 1];
      }

      @Override
      protected final Class getType() {
         return String.class;
      }

      @Override
      public final Object getValue(int row) {
         return model.getRow(row).getFreeField(field);
      }
   }
}
