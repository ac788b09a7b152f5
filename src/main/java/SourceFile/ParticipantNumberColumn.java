package SourceFile;

/**
 * Running number of a participant in the exam result table, counted from 1.
 */
final class ParticipantNumberColumn extends TableColumn2 {
   private EvalTableModel model;

   ParticipantNumberColumn(EvalTableModel aParent) {
      model = aParent;
   }

   public final String getTitle() {
      return "Nr.";
   }

   public final Class getType() {
      return Integer.class;
   }

   public final boolean isSortable() {
      return false;
   }

   public final Object getValue(int i) {
      return Integer.valueOf(i + 1);
   }
}
