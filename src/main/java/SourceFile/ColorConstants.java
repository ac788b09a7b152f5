package SourceFile;

import java.awt.Color;

public interface ColorConstants
{
  /**
   * PRIMARY_COLOR and HIGHLIGHT_COLOR share the same RGB value, 21, 37, 142.
   */
  Color PRIMARY_COLOR = new Color(21, 37, 142);

  Color GRAY_COLOR = new Color(180, 180, 180);

  Color HIGHLIGHT_COLOR = new Color(21, 37, 142);

  /** Default colour of the mean line or marker in result charts. */
  Color PRIMARY = PRIMARY_COLOR;

  /** Default colour of the comparison mean. */
  Color SECONDARY = new Color(255, 102, 0);

  /** Default fill colour of bars and circles. */
  Color FILL = GRAY_COLOR;

  Color SECONDARY_COLOR = SECONDARY;
  Color FILL_COLOR = FILL;
  Color DEFAULT_PRIMARY = PRIMARY;
  Color DEFAULT_SECONDARY = SECONDARY;
  Color DEFAULT_FILL = FILL;
  Color PRIMARY_FORK = PRIMARY;
  Color SECONDARY_FORK = SECONDARY;
  Color DETAIL_FILL = FILL;
}
