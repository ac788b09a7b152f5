/*
 * Wraps an AutoSizeComboBox as a form item, set up with the text font, a tooltip, a white
 * background and no text formatter, so it can be placed in a FieldPanel and validated like other
 * FormItems.
 */
package SourceFile;

import java.awt.Color;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ComboField extends FormItem {

   private static final Logger log = Logger.getLogger(ComboField.class);

   public AutoSizeComboBox combo;

   public ComboField(String toolTip) {
      this(toolTip, null);
   }

   private ComboField(String toolTip, TextDescriber formatter) {

      combo = UiFactory.createComboBox((Refreshable) null);

      combo.setFont(UiConstants.TEXT_FONT);
      combo.setToolTipText(toolTip);
      combo.setTextFormatter((TextDescriber) null);
      combo.noAutoPreferred = true;
      combo.setBackground(Color.WHITE);
   }

   public final void setSelected(Object object) {
      combo.setSelectedItem(object);
   }

   @Override
   public final JComponent getComponent() {
      return combo;
   }

   @Override
   public final void setEnabled2(boolean enabled) {
      if (combo == null) {
         return;
      }

      // An empty combo stays disabled even when enabled is true, so the box is never active with
      // nothing to choose.
      combo.setEnabled(enabled && combo.getItemCount() > 0);
   }

   /**
    * FieldPanel turns this into a fixed width of 150! in horizontal rows.
    */
   @Override
   public final Integer getPreferredWidth() {
      return 150;
   }
}
