/*
 * Shows a row of buttons, each running one of the panel's action dialogs through its own listener
 * class. The dialogs are created with the panel and kept in package-level fields that the
 * listeners read on every click. Three import and refresh buttons are always present; a settings
 * button and an XML-RPC test button are added only when Initializer.isZensusDistribution holds.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.util.Vector;

import javax.swing.JComponent;

final class StudIpActionsPanel extends AbstractView {

   ActionDialog importAction = new StudIpSelectionImportWizard();
   ActionDialog importByIdAction = new PartialStudIpImportWizard();
   ActionDialog refreshAction = new StudipRefreshWizard();
   ActionDialog settingsAction = new StudIpSettingsDialog();
   /**
    * Built on the first test click by StudIpXmlRpcTestListener, because its construction can fail.
    */
   XmlRpcTester xmlRpcTest;

   public StudIpActionsPanel() {
      super(false);
      // Java runs the field initializers after super(false) returns, so the dialog fields are
      // already set when init runs.
      init();
   }

   @Override
   public final String getTitle() {
      return "Aktionen";
   }

   @Override
   public final JComponent createContent() {
      Vector actions = new Vector();
      TooltipButton button1 = UiFactory.createButton("Stud.IP-Import");
      button1.addActionListener(new StudIpImportButtonListener(this));
      actions.add(button1);
      TooltipButton button2 = UiFactory.createButton("Stud.IP-Import (über IDs)");
      button2.addActionListener(new StudIpIdImportListener(this));
      actions.add(button2);
      TooltipButton button3 = UiFactory.createButton("Daten auffrischen");
      button3.addActionListener(new StudIpRefreshListener(this));
      actions.add(button3);

      if (Initializer.isZensusDistribution()) {
         // The settings button takes its caption from the dialog's title.
         TooltipButton button4 = UiFactory.createButton(this.settingsAction.getTitle());
         button4.addActionListener(new DefaultSettingsListener(this));
         actions.add(button4);

         TooltipButton button5 = new TooltipButton("XML-RPC-Schnittstelle testen");
         button5.addActionListener(new StudIpXmlRpcTestListener(this));
         actions.add(button5);
      }
      // The buttons are passed to ButtonPanel in the order they were added, with the short row
      // size.
      ButtonPanel panel = new ButtonPanel(actions, UiConstants.SHORT_ROW_SIZE);
      return panel.createPanel();
   }

   @Override
   public final String getId() {
      return "Aktionen";
   }

   @Override
   public final String getActionVerb() {
      return "verwalten";
   }

   @Override
   public final String getName6() {
      return null;
   }

   /**
    * The panel holds no editable state, so reset and refresh do nothing.
    */
   @Override
   public final void reset() {
   }

   @Override
   public final void refresh() {
   }

}
