/*
 * Reports a CommentTextArea's edits by calling fireIfChanged when the area loses focus, so changes
 * are reported then rather than per keystroke; gaining focus does nothing.
 */
package SourceFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TextAreaFocusHandler implements FocusListener {
   private CommentTextArea area;

   TextAreaFocusHandler(CommentTextArea textArea) {
      area = textArea;
   }

   @Override
   public final void focusGained(FocusEvent event) {
      // Nichts tun
   }

   @Override
   public final void focusLost(FocusEvent event) {
      area.fireIfChanged();
   }
}
