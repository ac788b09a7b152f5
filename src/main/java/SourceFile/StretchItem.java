/*
 * Component-less marker; FieldPanel adds an empty label that grows to fill free space.
 */
package SourceFile;

import javax.swing.JComponent;

final class StretchItem extends FormItem {
   @Override
   public final JComponent getComponent() {
      return null;
   }
}
