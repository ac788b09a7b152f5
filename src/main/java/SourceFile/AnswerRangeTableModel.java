/*
 * Backs the per-step answer table of an answer range, with one AnswerCell per scale step. loadFrom
 * reads the step texts of an AnswerRange in its current language, the answer column edits the
 * cells, and toMap exports them keyed by step code for writing back. The columns are a row number
 * and the answer text, and the dirty flag blocks edits in the answer column.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public final class AnswerRangeTableModel extends BaseTableModel
{
   /** Objekte vom Typ AnswerCell */
   protected List rows = new ArrayList();

   Refreshable designer;

   private TableColumn2[] columns;

   /**
    * When true, AnswerRangeAnswerColumn rejects edits and reports itself not editable.
    */
   boolean dirty;

   public AnswerRangeTableModel(Refreshable zdesigner)
   {
      designer = zdesigner;
   }

   @Override
   public @NonNls String getModelName()
   {
      return "de.talvano.zensus.gui.designer2.DAnswerRangeAnswerTableModel";
   }

   /**
    * All existing texts are discarded, and each new row starts with "".
    */
   public final void setRowCountTo(int rowCount)
   {
      rows.clear();
      for (int q=0; q<rowCount; q++) {
         rows.add(new AnswerCell(""));
      }
      fireTableDataChanged();
   }

   /** ändert die Anzahl, ohne die Werte zu löschen */
   public final void resizeRows(int rowCount)
   {
      // Growing appends empty cells and shrinking cuts from the end, so for example resizing 5
      // rows to 3 drops steps 4 and 5 and keeps the rest.
      while (rows.size() < rowCount) {
         rows.add(new AnswerCell(""));
      }
      while (rows.size() > rowCount) {
         rows.remove(rows.size()-1);
      }
      fireTableDataChanged();
   }

   public final void loadFrom(AnswerRange answerRange)
   {
      rows.clear();
      if (answerRange != null)
      {
         Map texts = answerRange.getTextMap();
         // A step without text becomes "", so toMap later exports "" for it rather than leaving
         // the key absent.
         for (int q=0; q<answerRange.steps; q++) {
               String answer = (String)texts.get(AnswerCode.scaleFromIndex(q));
               if (answer != null)
                  rows.add(new AnswerCell(answer));
               else
                  rows.add(new AnswerCell(""));
         }
      }

      fireTableDataChanged();
   }

   @Override
   public final int getRowCount()
   {
      return rows.size();
   }

   @Override
   public final TableColumn2[] getColumnDefinitions()
   {
      // Columns are created once and reused for the model's lifetime.
      if (columns==null) {
         columns = new TableColumn2[] {
            new NumberColumn(),
            new AnswerRangeAnswerColumn(this)
         };
      }
      return columns;
   }

   @Override
   public final String getDescription()
   {
      return null;
   }

   @Override
   public final void setDescription(String zTitle)
   {
      // nicht vorgesehen
   }

   /**
    * y must be a valid row index. Unlike AnswerRangeAnswerColumn.setRawValue, no table event is fired here.
    */
   public final void setAnswer(int y, String answer)
   {
      AnswerCell answerCell = (AnswerCell)rows.get(y);
      answerCell.text = answer;
   }

   public final String getAnswer(int y)
   {
      AnswerCell answerCell = (AnswerCell)rows.get(y);
      return answerCell.text;
   }

   /** Antworten exportieren, Schlüssel sind die Stufencodes */
   public final Map toMap()
   {
      // Keys use scaleFromIndex in row order, matching the order loadFrom reads them.
      Map m = new HashMap(rows.size());
      for (int q=0; q<rows.size(); q++) {
         AnswerCell ac = (AnswerCell)rows.get(q);
         m.put(AnswerCode.scaleFromIndex(q), ac.text);
      }
      return m;
   }

   @Override
   public final Object getRowValue(int y)
   {
      return getAnswer(y);
   }

   public final void setDirty(boolean allowEdit)
   {
      // Clearing dirty makes AnswerRangeAnswerColumn editable again; the event redraws the table.
      dirty = false;
      fireTableDataChanged();
   }
}
