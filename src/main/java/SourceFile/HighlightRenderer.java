/*
 * Number renderer that marks cells whose question, resolved per row through
 * EvalTableModel.findSolution, equals the model's selectedSolution. The row it resolves is the
 * field set by updateForColumn, not the row argument of getTableCellRendererComponent, so
 * updateForColumn must run before each render. Matching cells get a blue background, or a white
 * background with a blue border when selected. Other cells take the table's normal or selection
 * colours.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

public final class HighlightRenderer extends DecimalCellRenderer {
   private int questionIndex;

   int row;

   private EvalTableModel model;

   public HighlightRenderer(EvalTableModel aParent, int column) {
      model = aParent;
      questionIndex = column;
   }

   /** Points the renderer at the row it renders next; the highlight is decided per row. */
   static void updateForColumn(HighlightRenderer renderer, int row) {
      renderer.row = row;
   }

   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      final JComponent c = (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // questionIndex is a 0-based gradable question position, so in a permuted exam the same
      // column can match the selected question in some rows and not others.
      final Question3 solution = model.findSolution(model.getRow(this.row), questionIndex);
      if (solution != null && solution.equals(model.selectedSolution)) {
         if (isSelected) {
            c.setBackground(Color.WHITE);
            c.setForeground(Color.BLACK);
            c.setBorder(new LineBorder(UiConstants.MEDIUM_BLUE_COLOR, 1));
         } else {
            c.setBackground(UiConstants.MEDIUM_BLUE_COLOR);
            c.setForeground(Color.BLACK);
            c.setBorder(null);
         }
      } else {
         if (isSelected) {
            c.setBackground(table.getSelectionBackground());
            c.setForeground(table.getSelectionForeground());
            c.setBorder(null);
         } else {
            c.setBackground(table.getBackground());
            c.setForeground(table.getForeground());
            c.setBorder(null);
         }
      }
      return c;
   }
}
