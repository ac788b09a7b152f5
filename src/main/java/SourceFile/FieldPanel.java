/*
 * Lays FormItems out in one MigLayout row or column of fixed 20-pixel thickness, with no insets or
 * grid gaps, using the SMALL_GAP, LARGE_GAP and STRETCH markers to space the real components. A
 * gap marker sets the gap in front of the next real item, and STRETCH adds an empty label that
 * grows. Other items get a 2-pixel gap unless they come first.
 */
package SourceFile;

import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class FieldPanel extends JPanel {

   private static final Logger log = Logger.getLogger(FieldPanel.class);

   private FormItem[] items;

   public FieldPanel(FormItem... items) {
      this(false, true, items);
   }

   public FieldPanel(boolean firstGap, boolean horizontal, FormItem... items) {
      super();
      this.items = items;

      LC lc = new LC().insetsAll("0").gridGap("0", "0");
      if (horizontal) {
         lc.height("20!");
      } else {
         lc.width("20!");
      }
      AC ac = new AC().align("top");

      lc.setFlowX(horizontal);
      setLayout(new MigLayout(lc, null, ac));

      if (items != null) {
         boolean first = true;
         // Pending gap for the next real item; it is reset to 0 after each one is added.
         int gap = 0;
         for (FormItem item : items) {
            if (item == null) {
               continue;
            }

            if (item == FormItem.SMALL_GAP) {
               gap = 7;
            } else if (item == FormItem.LARGE_GAP) {
               gap = 30;
            } else if (item == FormItem.STRETCH) {
               CC after;
               if (horizontal) {
                  after = new CC().growX().pushX().gapLeft("7");
               } else {
                  after = new CC().growY().pushY().gapTop("7");
               }
               add(new JLabel(), after);

            } else {
               // Example, horizontal with firstGap false and items A, SMALL_GAP, B, C: A gets gap
               // 0, B gets 7 and C gets 2. first turns false after markers too, so a leading
               // SMALL_GAP still gives 7.
               if (gap == 0 && ((!first) || firstGap)) {
                  gap = 2;
               }

               CC after;
               if (horizontal) {
                  after = new CC().gapLeft(String.valueOf(gap)).height("20!");
                  // Only horizontal rows use the item's preferred width, as a fixed size such as
                  // 150!.
                  if (item.getPreferredWidth() != null) {
                     after.width(item.getPreferredWidth() + "!");
                  }
               } else {
                  after = new CC().gapTop(String.valueOf(gap)).width("20!");
               }

               add(item.getComponent(), after);
               add(item.getComponent(), after);
               gap = 0;
            }
            first = false;
         }
      }

   }

   public final void validateAll(Collection collection) {

      for (FormItem item : items) {
         item.validateAlt(collection);
      }
   }
}
