/*
 * Base for items placed by FieldPanel: each supplies a component, or null for the gap and stretch
 * markers, and can be checked by one of two StringJoiner validators. A validator's join returns
 * null when the collection is valid, or else a message that replaces the tooltip while the
 * component is disabled.
 */
package SourceFile;

import java.util.Collection;

import javax.swing.JComponent;

public abstract class FormItem {

   /**
    * Shared marker instances; FieldPanel compares by identity, so these exact objects must be
    * passed.
    */
   public static final FormItem SMALL_GAP = new SmallGapItem();
   public static final FormItem LARGE_GAP = new LargeGapItem();

   public static final FormItem STRETCH = new StretchItem();

   public StringJoiner validator;
   public StringJoiner altValidator;
   String toolTip;

   public abstract JComponent getComponent();

   public final void validate(Collection coll) {
      // Markers have no component, so validating them does nothing.
      if (getComponent() == null) {
         return;
      }

      if (validator == null) {
         setEnabled2(true);
      } else {
         String s = validator.join(coll);
         boolean valid = s == null;

         setEnabled2(valid);
         if (valid) {
            // Restores the item's own tooltip after an earlier failure replaced it.
            getComponent().setToolTipText(toolTip);
         } else {
            getComponent().setToolTipText(s);
         }
      }
   }

   public final void validateAlt(Collection coll) {
      if (getComponent() == null) {
         return;
      }

      if (altValidator == null) {
         setEnabled2(true);
      } else {
         String s = altValidator.join(coll);
         boolean valid = s == null;

         setEnabled2(valid);
         if (valid) {
            getComponent().setToolTipText(toolTip);
         } else {
            getComponent().setToolTipText(s);
         }
      }
   }

   public void setEnabled2(boolean enabled) {
      if (getComponent() != null) {
         getComponent().setEnabled(enabled);
      }
   }

   public Integer getPreferredWidth() {
      return null;
   }

}
