/*
 * First column of the interleaved layout of AnswerI18nTableModel. Each row shows its 1-based
 * answer position and its language name; for example, with three languages row 4 shows position 2
 * in the second language.
 */
package SourceFile;

import de.talvano.common.Language;

public final class PositionColumn
      extends TableColumn2
{
   private AnswerI18nTableModel model;

   protected PositionColumn(AnswerI18nTableModel model)
   {
      super();
      this.model = model;
   }

   @Override
   public final String getTitle()
   {
      return "Position/Sprache";
   }

   @Override
   public final int getPageSize() {
      return 400;
   }

   @Override
   public final int getDefaultWidth() {
      return 120;
   }

   @Override
   public final Class getType() {
      return String.class;
   }

   @Override
   public final Object getValue(int y)
   {
      // in den Sprachblöcken werden immer die selben
      // Positionen verwendet
      final int index = model.rowToIndex(y);
      final Language language = model.columnToLanguage(y);
      return "" + (index + 1) + " " + language.getDisplayName();
   }
}
