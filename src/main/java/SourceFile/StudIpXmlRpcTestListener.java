/*
 * Runs the panel's XML-RPC tester on click, creating it on first use and storing it in the panel
 * so later clicks reuse it.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

final class StudIpXmlRpcTestListener implements ActionListener {

   private StudIpActionsPanel panel;

   StudIpXmlRpcTestListener(StudIpActionsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // If construction throws either security exception, an error message is shown and the field
      // stays null, so the next click tries again.
      if (panel.xmlRpcTest == null) {
         try {
            panel.xmlRpcTest = new XmlRpcTester(CampusSystemType.STUD_IP_TYPE);
         } catch (NoSuchAlgorithmException ex) {
            UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren.");
            return;
         } catch (KeyManagementException ex) {
            UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren.");
            return;
         }
      }
      ActionRunner.execute(panel.xmlRpcTest);
   }

}
