/*
 * Editor pane that switches on antialiasing for the graphics context before normal Swing painting,
 * so the HTML text it shows is drawn smoothed.
 */
package SourceFile;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JEditorPane;

final class AntialiasedEditorPane extends JEditorPane {
   private QuestionViewPanel owner;

   AntialiasedEditorPane(QuestionViewPanel owner, String mimeType, String content) {
      super(mimeType, content);
      this.owner = owner;
   }

   @Override
   protected final void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      // The hint is set before super.paintComponent, so all text painted by the superclass uses
      // it.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      super.paintComponent(g2);
   }
}
