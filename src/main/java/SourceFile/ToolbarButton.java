/*
 * Makes a fixed-size icon button usable as a FormItem. Its tooltip is one that FormItem's
 * validation restores, and it carries an extra label tooltip under the Shift mask. Plain listeners
 * accumulate, while setHandler keeps at most one replaceable handler.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class ToolbarButton extends FormItem {

   private static final Logger log = Logger.getLogger(ToolbarButton.class);

   public TooltipButton component;

   private ActionListener handler;

   /**
    * Leaves component null for subclasses, which must set it before getComponent or setFixedSize
    * is used.
    */
   protected ToolbarButton() {
      // nothing
   }

   void setFixedSize(int width, int height) {
      // Never smaller than 20 by 20: a 16 by 16 icon gives 20 by 20, and a 24 by 16 icon gives 24
      // by 20.
      Dimension d = new Dimension(Math.max(20, width), Math.max(20, height));
      component.setPreferredSize(d);
      component.setMaximumSize(d);
      component.setSize(d);
   }

   public ToolbarButton(Icon icon, String toolTip) {
      if (icon == null) {
         throw new IllegalArgumentException("Icon is null");
      }

      component = new TooltipButton();
      component.setToolTipText(toolTip);
      component.addMouseListener(new TooltipMouseListener(component));
      // Stored in FormItem, so a passed validation can put this tooltip back.
      this.toolTip = toolTip;
      component.setIcon(icon);
      setFixedSize(icon.getIconWidth(), icon.getIconHeight());
   }

   public final void setLabel(String label) {
      component.putTooltip(InputEvent.SHIFT_MASK, label);
   }

   @Override
   public final JComponent getComponent() {
      return component;
   }

   public final void addActionListener(ActionListener listener) {
      component.addActionListener(listener);
   }

   /**
    * Replaces the handler set before, if any; listeners added through addActionListener stay.
    */
   public final void setHandler(ActionListener handler) {
      if (this.handler != null) {
         component.removeActionListener(this.handler);
      }
      this.handler = handler;
      if (handler != null) {
         component.addActionListener(handler);
      }
   }
}
