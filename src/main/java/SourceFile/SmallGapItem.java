/*
 * Component-less marker; FieldPanel puts a 7-pixel gap before the next item.
 */
package SourceFile;

import javax.swing.JComponent;

final class SmallGapItem extends FormItem {
   @Override
   public final JComponent getComponent() {
      return null;
   }
}
