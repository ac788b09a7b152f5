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
}
