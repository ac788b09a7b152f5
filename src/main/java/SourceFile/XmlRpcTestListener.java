/*
 * On each action, creates the form's XML-RPC tester once, for the campus dual type, and runs it
 * through ActionRunner; later actions reuse the stored tester.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public final class XmlRpcTestListener
  implements ActionListener
{
  private XmlRpcTestForm form;
  
  public XmlRpcTestListener(XmlRpcTestForm form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // If setup fails with an algorithm or key error, a message is shown and client stays null, so
    // the next action tries again.
    if (this.form.client == null) {
      try {
        this.form.client = new XmlRpcTester(CampusSystemType.CAMPUS_DUAL_TYPE);
      } catch (NoSuchAlgorithmException|KeyManagementException ex) {
        UiFactory.showErrorMessage("Konnte XML-RPC-Schnittstellentest nicht initialisieren.");
        return;
      }
    }
    
    ActionRunner.execute(this.form.client);
  }
}
