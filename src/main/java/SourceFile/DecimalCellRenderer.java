/*
 * Cell renderer that formats Double values to the number of decimal places set by the exam's
 * points interval and right-aligns them. The decimal count is read once at construction and then
 * replaced on each onSettingsChanged callback.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class DecimalCellRenderer
  extends BaseCellRenderer
  implements SettingsListener
{
  public DecimalCellRenderer()
  {
    super(false);
    // Starting precision, which stays in use until onSettingsChanged replaces it.
    decimals = Application.getExamDefinition().getPointsInterval().decimalPlaces();
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Set only when a non-NaN Double was formatted; NaN and other values pass to the base renderer
    // unchanged.
    boolean busted = false;
    if (((value instanceof Double)) && 
      (!((Double)value).isNaN()))
    {
      value = Stuff.formatDecimal(((Double)value).doubleValue(), decimals);
      
      busted = true;
    }
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The alignment applies only to values formatted above.
    if ((busted) && ((c instanceof JLabel))) {
      ((JLabel)c).setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return c;
  }
  
  @Override
  public void onSettingsChanged(PointsInterval points, boolean saved)
  {
    decimals = points.decimalPlaces();
  }
  
  private int decimals;
}
