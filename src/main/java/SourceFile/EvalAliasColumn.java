/*
 * Column whose cells are the title of the lecturer of each EvalTableModel row, with its header
 * text looked up from the message bundle.
 */
package SourceFile;

/**
 * Read-only column showing the person's title.
 */
final class EvalAliasColumn extends TableColumn2 {
   private EvalTableModel model;

   EvalAliasColumn(EvalTableModel aParent) {
      model = aParent;
   }

   public final String getTitle() {
      return Messages.getDefaultMessage("klausresult.tc.alias");
   }

   public final Class getType() {
      return String.class;
   }

   public final Object getValue(int i) {
      return model.getRow(i).getLecturer().getTitle();
   }
}
