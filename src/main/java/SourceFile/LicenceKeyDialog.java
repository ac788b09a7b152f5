/*
 * Dialog where the user enters either a licence key or a short activation code, optionally beside
 * an agreement text. Subclasses supply the agreement, the key validation, the request parameters
 * and the activation task. On submit, input longer than 20 characters is validated locally as a
 * key. Shorter non-empty input is sent online as an activation code through a reused
 * LicDiaOnlineTask.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dieses Dialogelement repräsentiert den Dialog mit dem Nutzer für ein
 * Lizenzkey und der vertraglichen Einverständniserklärung bzw. diese zu
 * bestätigen.
 */
public abstract class LicenceKeyDialog extends ActionDialog
{
  private static Dimension textPaneSize = new Dimension (250, 120);
  private static Dimension keyPaneSize = new Dimension (250, 70);
  public JTextArea keyArea;
  protected LicDiaOnlineTask licenceRequest;
  private BackgroundTask activator;

  protected LicenceKeyDialog ()
  {
    super (Messages.getDefaultMessage ("licdia.wt.register.product"));
    buildLayout ();
    // createActivator is called during construction, so a subclass implementation runs before the
    // subclass's own fields are initialised.
    activator = createActivator ();
    activator.setFinishedListener (new RegistrationConfirmListener (this));
  }

  @Override
  public final void closeDialog ()
  {
    setVisible (false);
    if (cancelListener != null)
    {
      cancelListener.onCancel ();
    }
  }

  protected abstract BackgroundTask createActivator ();

  protected abstract String getAgreementText ();

  protected abstract Vector getRequestParams ();

  @Override
  public final boolean isScrollable ()
  {
    return false;
  }

  @Override
  public final JComponent createContent ()
  {
    // wrapAfter(1) puts each component on its own row, while the intro labels split their row into
    // two cells.
    ScrollableMigPanel panel = new ScrollableMigPanel (new LC ().fill ().wrapAfter (1).minWidth ("610"));
    String agreementText = getAgreementText ();
    JScrollPane jagreementtextpane = null;
    // The agreement pane and its label are added only when the subclass returns non-empty text.
    if (!Stuff.isEmpty (agreementText))
    {
      // vertragstext in editierbarem bereich
      AccessPanel textArea = new AccessPanel (agreementText, false);
      jagreementtextpane = textArea.getScrollPane ();
      jagreementtextpane.setMinimumSize (textPaneSize);
    }
    // eingabetext für niemals abgebrochenen vertrag
    AccessPanel keyArea = new AccessPanel ("", true);
    // The field holds the inner text area, while the local variable is the panel wrapping it;
    // submit and getActionCommand read this field.
    this.keyArea = keyArea.getTextArea ();
    final KeyStroke stroke = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
    String binding = "licKeyEnter";
    InputMap imap = this.keyArea.getInputMap (JComponent.WHEN_FOCUSED);
    ActionMap amap = this.keyArea.getActionMap ();
    // The action previously bound to Enter is fetched first and handed to the new action, and only
    // then is Enter rebound to the new action under its own key.
    Action action = amap.get (imap.get (stroke));
    amap.put (binding, new LicenceKeyEnterAction (this, action));
    imap.put (stroke, binding);
    JScrollPane jkeypane = keyArea.getScrollPane ();
    jkeypane.setMinimumSize (keyPaneSize);
    JLabel keyLabel = new JLabel (Messages.getDefaultMessage ("licdia.licence.key") + "/"
                                  + Messages.getDefaultMessage ("licdia.activation.code"));
    JLabel agreementLabel = new JLabel (Messages.getDefaultMessage ("licdia.licence.agreement"));
    agreementLabel.setFont (DialogUtils.boldFont);
    // panes hinzufügen
    addIntroLabels (panel);
    panel.add (keyLabel);
    panel.add (jkeypane, new CC().grow ().push ());
    if (jagreementtextpane != null)
    {
      panel.add (agreementLabel);
      panel.add (jagreementtextpane, new CC().grow ().push ());
    }
    return panel;
  }

  protected void addIntroLabels (ScrollableMigPanel panel)
  {
    panel.add (new JLabel (Messages.getDefaultMessage ("licdia.you.need.a.valid.licence.key")), new CC().split (2));
    addHelpLabel (panel);
  }

  protected static void addHelpLabel (ScrollableMigPanel panel)
  {
    String helpLabel = Messages.getDefaultMessage ("licdia.he");
    panel.add (DialogUtils.createHelpButtonForTopic (Messages.getDefaultMessage (
            "generic.help"), helpLabel), new CC().tag ("right"));
  }

  @Override
  public final void submit ()
  {
    String error = getActionCommand ();
    final String used = keyArea.getText ().trim ();
    final int length = used.length ();
    // Only input of key length is validated here, since a missing key has already set error
    // through getActionCommand. For example, 25 characters go to validateKey, while exactly 20 go
    // online.
    if (error == null && length > 20)
    {
      // offensichtlich ist dies keine aktivierung sondern ein lizenzkey
      error = validateKey (used);
      // validateKey returns null for a valid key, an empty string for a plain invalid key, or a
      // specific message.
      if (error != null && error.isEmpty ())
      {
        // signalisiere ungültigen key
        error = Messages.getDefaultMessage ("licence.er.invalid.key");
      }
    }
    if (error != null)
    {
      DialogUtils.showMessage (error);
    }
    else
    {
      if (length > 20)
      {
        super.submit ();
      }
      else if (!used.isEmpty ())
      {
        // online request auf activierungscode senden.
        if (licenceRequest == null)
        {
          licenceRequest = new LicDiaOnlineTask ();
          licenceRequest.setFinishedListener (new TextUpdateListener (this)::execute);
        }
        licenceRequest.code = used;
        licenceRequest.baseUrl = AppPreferences.getProperty ("licence.activation.url");
        licenceRequest.params = getRequestParams ();
        ActionRunner.queueAction (licenceRequest);
      }
    }
  }

  protected abstract String validateKey (String used);

  @Override
  public final String getActionCommand ()
  {
    // Returns the missing-key message when only whitespace was entered, otherwise null, which
    // submit treats as no error.
    if (keyArea.getText ().trim ().isEmpty ())
    {
      return Messages.getDefaultMessage ("licdia.er.licence.key.missing");
    }
    else
    {
      return null;
    }
  }

  protected final void submitKey (String licenceKey)
  {
    // Applies the same validation as submit but without the length rule, so any text passed in is
    // treated as a key.
    String error = validateKey (licenceKey);
    if (error != null)
    {
      if (error.isEmpty ())
      {
        error = Messages.getDefaultMessage ("licence.er.invalid.key");
      }
      DialogUtils.showMessage (error);
    }
    else
    {
      super.submit ();
    }
  }

  @Override
  public final BackgroundTask getPanel ()
  {
    return activator;
  }

  @Override
  public final void execute ()
  {
    keyArea.setText ("");
  }
}
