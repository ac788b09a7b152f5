/*
 * Renders each cell of both lists in the owning LanguageList as text. It uses the panel's
 * labelFormatter when one is set and the value's string form otherwise. The formatter is read on
 * every paint, so reassigning it takes effect at the next repaint.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class LabelRenderer extends DefaultListCellRenderer {
     private LanguageList panel;
     private LabelRenderer(LanguageList panel) {
       this.panel = panel;
     }

     @Override
     public final Component getListCellRendererComponent(final JList list,
         final Object value, final int index, final boolean isSelected,
         final boolean cellHasFocus) {
         
       // String.valueOf turns a null value into the text "null" rather than failing.
       String text;
       // Erzeuge den Text
       if (panel.labelFormatter != null)
         text = panel.labelFormatter.describe(value);
       else
         text = String.valueOf(value);

       // Passing the text instead of the value lets the default renderer show it as a plain label
       // string.
       return super.getListCellRendererComponent(list, text, index,
                  isSelected, cellHasFocus);
     }

     /**
      * The byte argument is ignored; it only gives LanguageList a package-visible way to reach the
      * private constructor.
      */
     LabelRenderer(LanguageList panel, byte b) {
       this(panel);
     }
   }
