/*
 * Module page whose content is a single button panel. Its one button runs the module's import
 * dialog through TcManagerImportListener.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.Vector;

import javax.swing.JComponent;

public final class TcManagerModule extends ModulePage  {

   /**
    * Created with the module and reused on every click; package-level so the listener can read it.
    */
   ActionDialog tcImportDialog = new TcManagerImport();

   @Override
   public final String getLabel() {
      return "TC-Manager";
   }

   @Override
   public final String getDescription() {
      return "Import und Abgleich von Daten mit dem TC-Manager";
   }

   @Override
   public final String getTitle() {
      return "TC-Manager Import";
   }

   @Override
   protected final JComponent createComponent() {
      Vector actions = new Vector();
      TooltipButton button1 = UiFactory.createButton("TC-Manager-Import");
      button1.addActionListener(new TcManagerImportListener(this));
      actions.add(button1);
      // The panel receives just the one button, using the short row size.
      ButtonPanel panel = new ButtonPanel(actions, UiConstants.SHORT_ROW_SIZE);
      return panel.createPanel();
   }

   @Override
   public final ModuleInfo getIcons() {
      return ModuleInfo.ofNames("sp_tcm", "np_bg", null);
   }

}
