/*
 * Enforces CommentTextArea.maxLength after each edit: an edit that leaves the document longer than
 * the limit is undone, and an error status message naming the limit goes to the MessageBus.
 */
package SourceFile;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

final class TextAreaUndoHandler implements UndoableEditListener {
   private Document document;
   private CommentTextArea area;

   TextAreaUndoHandler(CommentTextArea textArea, Document doc) {
      area = textArea;
      document = doc;
   }

   @Override
   public final void undoableEditHappened(UndoableEditEvent event) {
      // The whole edit is undone: with limit 10 and 8 characters present, pasting 4 brings the
      // text back to the 8. A limit of 0 or below disables the check.
      if (area.maxLength > 0 && document.getLength() > area.maxLength) {
         event.getEdit().undo();
         StatusMessage message = new StatusMessage(MessageType.ERROR, Messages.getDefaultMessage(
            "generictextfield.er.maxlength", new Object[] { Integer.valueOf(area.maxLength) }));
         MessageBus.dispatchMessage(message);

      }
   }
}
