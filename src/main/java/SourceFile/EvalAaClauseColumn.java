/*
 * Column of an EvalTableModel that shows each row's AA_CLAUSE_REFEREE attribute as a localized yes
 * or no text and lets it be edited. When grading rules exist, writing a value that differs from
 * the stored flag marks the rules' AA clause as no longer valid.
 */
package SourceFile;

final class EvalAaClauseColumn extends TableColumn2 {
   private EvalTableModel model;

   EvalAaClauseColumn(EvalTableModel aParent) {
      model = aParent;
   }

   /**
    * Rules become invalid when theValue does not equal the stored flag.
    */
   public final void setValue(Object theValue, int i) {
      if (GradingSchema.getRules() != null) {
         // Both sides are parsed as booleans, so "TRUE" equals "true", and null or any other text
         // counts as false.
         if (Boolean.parseBoolean(String.valueOf(theValue)) != Boolean.parseBoolean(model.getRow(i).getAttribute(AttributeKey.AA_CLAUSE_REFEREE))) {
            GradingSchema.getRules().setAaClauseValid(false);
         }
      }
      // The value is stored even when there are no rules; theValue must not be null, since
      // toString is called on it.
      model.getRow(i).setAttribute(AttributeKey.AA_CLAUSE_REFEREE, theValue.toString());
   }

   public final String getTitle() {
      return Messages.getDefaultMessage("klausresult.tc.aaclause.name");
   }

   public final Class getType() {
      return String.class;
   }

   public final Object getValue(int i) {
      final boolean val = Boolean.parseBoolean(model.getRow(i).getAttribute(AttributeKey.AA_CLAUSE_REFEREE));
      return val
             ? Messages.getDefaultMessage("generic.yes")
             : Messages.getDefaultMessage("generic.no");
   }
}
