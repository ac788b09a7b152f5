/*
 * Multi-line comment field that wraps at word boundaries, caps its length through an undo listener
 * on its document and calls the Refreshable's refresh7 when focus leaves after its text changed.
 * lastText holds the text last set or reported: setText updates it, and fireIfChanged compares
 * against it and fires at most once per call.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class CommentTextArea extends JTextArea {

   private static final Logger log = Logger.getLogger(CommentTextArea.class);

   Refreshable listener;
   @NonNls
   private String lastText;
   /**
    * -1 means no limit; the undo handler only checks values above zero.
    */
   int maxLength = -1;
   private Color defaultBackground;

   public CommentTextArea(int rows, int columns, int maxLength, Refreshable listener) {
      this(rows, columns, listener);
      this.maxLength = maxLength;
   }

   public CommentTextArea(Refreshable listener) {
      this(10, 40, listener);
   }

   public CommentTextArea(int rows, int columns, Refreshable listener) {
      super(rows, columns);
      this.listener = listener;
      defaultBackground = getBackground();

      setLineWrap(true);
      setWrapStyleWord(true);
      setFont(UiConstants.DEFAULT_FONT);
      addFocusListener(new TextAreaFocusHandler(this));
   }

   @Override
   public void setEditable(boolean editable) {
      super.setEditable(editable);
      if (editable) {
         setBackground(defaultBackground);
      } else {
         // A null background makes Swing paint the parent's background, so read-only areas take on
         // the surrounding panel's colour.
         setBackground(null);
      }
   }

   public final void fireIfChanged() {
      // First report: with no baseline only non-empty text counts, and afterwards lastText equals
      // the text, so the second check in the same call does not fire again.
      if (lastText == null && (!getText().isEmpty())) {
         fire();
         lastText = getText();
      }
      if (lastText != null && (!lastText.equals(getText()))) {
         fire();
         lastText = getText();
      }
   }

   private void fire() {
      if (listener != null) {
         listener.refresh7();
      }
   }

   @Override
   protected Document createDefaultModel() {
      Document er = super.createDefaultModel();
      er.addUndoableEditListener(new TextAreaUndoHandler(this, er));
      return er;
   }

   @Override
   public void setText(@Nullable String t) {
      setTextInternal(t, false);
   }

   public final void setTextInternal(@Nullable String t, boolean ignoreChange) {
      super.setText(t);

      if (t != null) {
         setCaretPosition(0);
      }

      // With ignoreChange true the old baseline stays, so the new text is reported by the next
      // fireIfChanged, for example on focus loss.
      if (!ignoreChange) {
         this.lastText = t;
      }
   }
}
