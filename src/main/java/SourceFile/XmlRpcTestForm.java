/*
 * Holds four 40-column text fields for an XML-RPC test, plus the tester that XmlRpcTestListener
 * creates on first use and keeps here.
 */
package SourceFile;

import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class XmlRpcTestForm
{
  public JTextField urlField = UiFactory.createEmptyTextField(40);
  public JTextField userField = UiFactory.createEmptyTextField(40);
  public JTextField passwordField = UiFactory.createEmptyTextField(40);
  public JTextField pathField = UiFactory.createEmptyTextField(40);
  
  XmlRpcTester client;
  
  static {
    Logger.getLogger(XmlRpcTestForm.class);
  }
}
