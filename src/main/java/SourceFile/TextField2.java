/*
 * Single-line field that reports text changes to a Refreshable through refresh7. It fires when
 * focus leaves and the text differs from lastText, or, in delayed mode, through a one-shot timer
 * that every edit restarts. setText sets lastText without firing, and eventsEnabled keeps its own
 * document edits from counting.
 */
package SourceFile;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.text.Document;

public class TextField2 extends JTextField {
   Refreshable listener;

   private String lastText;

   int maxLength;

   boolean delayed;
   Integer delay;
   ActionListener delayedListener;

   protected Timer timer;
   protected boolean eventsEnabled = true;

   public TextField2(int columns, int maxLength, Refreshable listener) {
      this(columns, maxLength, listener, false, null);
   }

   public TextField2(int columns, int maxLength, Refreshable listener, boolean delayed, Integer delay) {
      super(columns);

      this.listener = listener;
      this.maxLength = maxLength;

      setHorizontalAlignment(JTextField.LEFT);

      addFocusListener(new TextFieldFocusHandler(this));

      // Delayed mode needs a positive delay; otherwise changes are reported only through
      // checkChanged.
      if (!delayed || delay == null || delay.intValue() <= 0) {
         this.delay = null;
         this.delayed = false;

      } else {
         delayedListener = new TextFieldActionHandler(this);
         this.delayed = true;
         this.delay = delay;
      }

      // The document built during super(columns) already carries a handler; this installs a fresh
      // document with its own handler.
      setDocument(createDefaultModel());
   }

   @Override
   protected Document createDefaultModel() {
      Document er = super.createDefaultModel();
      er.addUndoableEditListener(new TextFieldUndoHandler(this, er));
      return er;
   }

   @Override
   public void setText(String t) {
      eventsEnabled = false;
      super.setText(t);

      if (t != null) {
         setCaretPosition(0);
      }

      this.lastText = t;
      eventsEnabled = true;
   }

   public final void checkChanged() {
      String current = getText();
      // With no baseline, whitespace-only text is not a change; for example, three spaces fire
      // nothing.
      if (lastText == null && (!current.trim().isEmpty())) {
         fire();
         lastText = current;
      }
      if (lastText != null && !Messages.equalsCollated(lastText, current)) {
         fire();
         lastText = current;
      }
   }

   /**
    * Package-visible so the timer's action handler and the undo handler can call it.
    */
   void fire() {
      if (!eventsEnabled) {
         return;
      }

      if (listener != null) {
         listener.refresh7();
      }
   }
}
