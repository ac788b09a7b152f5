/*
 * Shows a block of text, held in the text field, in a read-only, line-wrapping text area inside a
 * scroll pane, with a send button aligned right below it. The button's ImportTestReportAction
 * receives this dialog. The dialog has no cancel button, reports itself as not scrollable, and
 * validate3 accepts every state.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class EenaImportTestResultDialog extends ZensusDialog {
   String text;

   @Override
   public final boolean validate3() {
      return true;
   }

   @Override
   public final JComponent createContent() {
      JTextArea viewer = new JTextArea(this.text, 0, 100);
      viewer.setEditable(false);
      viewer.setLineWrap(true);
      // A null background makes the text area take its parent's background color.
      viewer.setBackground(null);
      TooltipButton sendButton = UiFactory.createButton("An Musterfirma senden");
      sendButton.addActionListener(new ImportTestReportAction(this));
      ScrollableMigPanel mainPanel = new ScrollableMigPanel(new LC().fill().maxWidth("900"));
      mainPanel.add(UiFactory.createScrollPane(viewer, 20, 31), new CC().wrap());
      mainPanel.add(sendButton, new CC().tag("right"));
      return mainPanel;
   }

   @Override
   public final boolean isScrollable() {
      return false;
   }

   @Override
   public final String getDialogTitle() {
      return "Musterschule-Importtest - Ergebnis";
   }

   @Override
   public final boolean hasCancelButton() {
      return false;
   }

   @Override
   public final void beforeShow() {
   }

   public EenaImportTestResultDialog(String text) {
      this.text = text;
      this.buildLayout();
   }
}
