/*
 * A main screen panel whose items come from the owning MainFrame's item list and which reports
 * both an area and a mode. It lays out ten module buttons at fixed positions: three on the first
 * row, one at the left of the second row, and three each on the third and fourth rows.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class QuestorProMainScreenPanel extends AbstractMainScreenPanel
{
  public QuestorProMainScreenPanel(MainFrame p_owner)
  {
    super(p_owner);
  }

  @Override
  protected final boolean hasArea()
  {
    return true;
  }

  @Override
  protected final Vector getItems()
  {
    return ((MainFrame) screen).getItemList();
  }

  @Override
  protected final String getIconName2()
  {
    return "questorpro_bg_right.png";
  }

  @Override
  protected final boolean hasMode()
  {
    return true;
  }

  /**
   * The list must hold at least ten ModulePage entries, or a cast or index exception is thrown.
   * Entries past the tenth leave null slots in the array.
   */
  @Override
  protected final void populateButtons(List p_list)
  {
    actionButtons = new ColoredIconButton[p_list.size()];
    actionButtons[0] = addItemAt(firstRowLeftPoint, (ModulePage) p_list.get(0), true);
    actionButtons[1] = addItemAt(firstRowMiddlePoint, (ModulePage) p_list.get(1), true);
    actionButtons[2] = addItemAt(firstRowRightPoint, (ModulePage) p_list.get(2), true);

    actionButtons[3] = addItemAt(secondRowLeftPoint, (ModulePage) p_list.get(3), true);
    actionButtons[4] = addItemAt(thirdRowLeftPoint, (ModulePage) p_list.get(4), true);
    actionButtons[5] = addItemAt(fourthRowLeftPoint, (ModulePage) p_list.get(5), true);

    actionButtons[6] = addItemAt(thirdRowMiddlePoint, (ModulePage) p_list.get(6), true);
    actionButtons[7] = addItemAt(fourthRowMiddlePoint, (ModulePage) p_list.get(7), true);

    actionButtons[8] = addItemAt(thirdRowRightPoint, (ModulePage) p_list.get(8), true);
    actionButtons[9] = addItemAt(fourthRowRightPoint, (ModulePage) p_list.get(9), true);
  }
}
