/*
 * Runs on every user edit of a TextField2. It clears the status message and undoes edits beyond
 * maxLength with a tooltip message. In delayed mode it also starts or restarts a single-shot
 * timer.
 */
package SourceFile;

import javax.swing.Timer;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

final class TextFieldUndoHandler implements UndoableEditListener {
   private Document document;
   private TextField2 field;

   TextFieldUndoHandler(TextField2 textField, Document doc) {
      this.field = textField;
      this.document = doc;
   }

   @Override
   public final void undoableEditHappened(UndoableEditEvent event) {
      // Edits made by setText are ignored.
      if (!field.eventsEnabled) {
         return;
      }

      MessageBus.dispatchMessage(StatusMessage.OFF);

      if (field.maxLength > 0 && document.getLength() > field.maxLength) {
         event.getEdit().undo();
         MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, Messages.getDefaultMessage(
            "generictextfield.er.maxlength", new Object[] { Integer.valueOf(field.maxLength) })));
      }

      if (field.delayed) {
         if (field.delayedListener != null) {
            // Restarting on each edit means fire runs once, delay milliseconds after the last
            // edit; with 500 ms, typing three letters 200 ms apart fires once, about 500 ms after
            // the third.
            if (field.timer != null) {
               field.timer.restart();
            } else {
               field.timer = new Timer(field.delay, field.delayedListener);
               field.timer.setRepeats(false);
               field.timer.start();
            }
         } else {
            field.fire();
         }
      }
   }
}
