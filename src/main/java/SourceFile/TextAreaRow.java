/*
 * Builds a comment editor row: a CommentTextArea in a scroll pane, plus a toolbar of FormItems,
 * both handed to initComponents. The toolbar holds italic and underline buttons with an optional
 * bold button first, then any extra items, a small gap and the button from createLabel. If
 * extraButton is given, a STRETCH marker and extraButton follow. Reads and writes go straight to
 * the text area, and checkChanged reports pending edits the same way focus loss does.
 */
package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.Document;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class TextAreaRow extends ComponentPanel {

   private static final Logger log = Logger.getLogger(TextAreaRow.class);

   protected CommentTextArea textArea;

   public TextAreaRow(int maxLength, Refreshable listener, AbstractEditor parentEditor, boolean boldButton,
                      String helpText, ToolbarButton extraButton, ToolbarButton extraButton2, FormItem... additionalFormItems) {
      // One row and one column keep the area's own preferred size small, so the layout sets its
      // size.
      textArea = new CommentTextArea(1, 1, maxLength, listener);

      // Buttons zusammenstellen
      List<FormItem> toolbarButtons = new ArrayList<FormItem>();
      if (boldButton) {
         toolbarButtons.add(UiFactory.createBoldButton(textArea));
      }
      toolbarButtons.add(UiFactory.createItalicButton(textArea));
      toolbarButtons.add(UiFactory.createUnderlineButton(textArea));
      // Passing null explicitly as the varargs array yields null here, so it is checked.
      if (additionalFormItems != null) {
         Collections.addAll(toolbarButtons, additionalFormItems);
      }
      toolbarButtons.add(FormItem.SMALL_GAP);
      toolbarButtons.add(createLabel(parentEditor, helpText, extraButton2));
      if (extraButton != null) {
         toolbarButtons.add(FormItem.STRETCH);
         toolbarButtons.add(extraButton);
      }

      initComponents(UiFactory.createScrollPane((Component) textArea), toolbarButtons.toArray(new FormItem[toolbarButtons.size()]));
   }

   /**
    * Protected so subclasses can supply a different button; the base version builds it from the
    * text area, the editor, the help text and the second extra button.
    */
   protected ToolbarButton createLabel(AbstractEditor editor, String helpText, ToolbarButton extraButton) {
      return UiFactory.createFormattedTextAreaButton(textArea, editor, helpText, extraButton);
   }

   public final void setEditable(boolean editable) {
      textArea.setEditable(editable);
      clearMessage();
   }

   public final String getText() {
      return textArea.getText();
   }

   public final void setText(String value) {
      textArea.setText(value);
   }

   public final CommentTextArea getTextArea() {
      return textArea;
   }

   public final void addTo(MigPanel p) {
      p.add(getPanel(), new CC().grow().push());
   }

   /**
    * The given document replaces the area's own, so the length check that createDefaultModel
    * attached applies only if the caller adds it.
    */
   public final void setDocument(Document doc) {
      textArea.setDocument(doc);
   }

   public final void checkChanged() {
      textArea.fireIfChanged();
   }
}
