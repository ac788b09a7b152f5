/*
 * Component-less marker; FieldPanel puts a 30-pixel gap before the next item.
 */
package SourceFile;

import javax.swing.JComponent;

final class LargeGapItem extends FormItem {
   @Override
   public final JComponent getComponent() {
      return null;
   }
}
