/*
 * Editor pane built from a content type and initial text; its painting enables antialiasing before
 * passing the same graphics object on to the standard editor pane painting.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

final class StyledEditorPane extends JEditorPane
{
	private PopupDialog popup;

  StyledEditorPane(PopupDialog popup, final String type, final String text)
  {
    super(type, text);
    this.popup = popup;
  }

	protected final void paintComponent(Graphics g)
  {
    final Graphics2D g2D = (Graphics2D)g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    super.paintComponent(g2D);
  }
}
