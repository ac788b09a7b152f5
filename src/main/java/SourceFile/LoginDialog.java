/*
 * Collects a user name and password, checks them with the server through the connection from the
 * model cache, and records the result in userId, password, loggedIn and confirmed. createContent
 * builds the form and pre-fills the name and any saved passwords from the preferences. validate3
 * checks the input, authenticates, and writes the name and, if the box is checked, the encrypted
 * password back to the preferences. In expert mode an extra password field is shown, and
 * expertMode stays true only when the encrypted form of that password equals a fixed string.
 * beforeShow clears userId, so getUser returns null until a new login succeeds.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Dialog zum Einloggen.
 *
 */
public class LoginDialog extends ZensusDialog
{

	private static final Logger LOG = Logger.getLogger(LoginDialog.class);

	public LoginDialog(boolean _expert_mode)
	{
		super("Login");
		// expertMode is assigned before buildLayout because createContent reads it to decide
		// whether to add the expert fields.
		expertMode = _expert_mode;
		addWindowListener(new LoginDialogWindowListener(this));
		buildLayout();

	}

	TextField2 userNameField;

	/**
	 * Passwortfeld.
	 */
	ExtendedPasswordField passwordField;

	private JCheckBox savePasswordCheckBox;

	/**
	 * Id returned by the server on a successful login. validate3 sets it and beforeShow clears it.
	 */
	public Integer userId;

	/**
	 * Instanzvariable wird auf <CODE>true</CODE> gesetzt, wenn der Zugriff
	 * erteilt wurde.
	 */
	boolean loggedIn;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean validate3()
	{
		ZensusClient connection = Initializer.getModelCache();

		char[] pwd = passwordField.getPassword();
		// The encrypted string is used both for the server request and, if chosen, for the value
		// stored in the preferences.
		String pwd2 = IdCrypt.encrypt(String.valueOf(pwd));

		// die Daten aus dem Formular uebernehmen und minimal validieren
		String username = userNameField.getText().trim();
		// The name is trimmed first, so a name made only of spaces is rejected here before any
		// server call.
		if (username.isEmpty())
		{
			UiFactory.showErrorMessage("Benutzername darf nicht leer sein.");
			return false;
		}

		// For example, "1abc" is rejected. charAt(0) cannot fail because the empty case has
		// already returned.
		if (Character.isDigit(username.charAt(0)))
		{
			UiFactory.showErrorMessage("Benutzername kann nicht mit einer Ziffer beginnen.");
			return false;
		}
		//schicke eine Anfrage an den Server
		try
		{
			// On each of the three failures below, the error is logged, a message is shown, and
			// false is returned before any preference is written.
			userId = connection.authenticate(username, pwd2);
		}
		catch (CommunicationException e)
		{
			String message = e.getMessage();
			LOG.error(message);
			JOptionPane.showMessageDialog(this, Stuff.formatForDialog(message), "Fehler", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (AuthenticationException e)
		{
			String failMessage = e.getMessage();
			LOG.error(failMessage);
			String message;
			// A message starting with XXX is shown with that prefix removed, so "XXXAccount
			// locked" becomes "Account locked". Any other message is replaced by the generic
			// wrong-credentials text, while the raw text still goes to the log.
			if (failMessage.matches("^XXX.*"))
			{
				message = failMessage.replaceFirst("^XXX", "");
			}
			else
			{
				message = "Benutzername und/oder Passwort falsch.";
			}

			JOptionPane.showMessageDialog(this, message, "Kein Zugang", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (ServerConnectionException e)
		{
			String message = e.getMessage();
			LOG.error(message);
			JOptionPane.showMessageDialog(this, Stuff.formatForDialog(message), "Fehler", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The plain password is kept only after authentication has succeeded.
		password = pwd;
		AppPreferences.setProperty("uz.user.name", username, false);
		// Leaving the box unchecked overwrites any stored password with an empty string.
		// createContent treats that value as blank, so the field starts empty and the box
		// unchecked on the next login.
		if (savePasswordCheckBox.isSelected())
		{
			AppPreferences.setProperty("uz.user.trashcan", pwd2, false);
		}
		else
		{
			AppPreferences.setProperty("uz.user.trashcan", "", false);
		}

		if (expertMode)
		{
			char[] epwd = expertPasswordField.getPassword();
			String epwd2 = IdCrypt.encrypt(new String(epwd));
			String epwd3 = "EXPERT_PASSWORD_HASH_PLACEHOLDER";
			// A non-matching expert password switches expertMode off, so code reading it after the
			// login sees whether expert access was granted. The encrypted value is still stored
			// according to its checkbox, whether or not it matched.
			expertMode = epwd2.equals(epwd3);
			if (saveExpertPasswordCheckBox.isSelected())
			{
				AppPreferences.setProperty("exp.trashcan", epwd2, false);
			}
			else
			{
				AppPreferences.setProperty("exp.trashcan", "", false);
			}
		}

		// Persists all the preference changes above in one call. The flags are set only on this
		// success path.
		AppPreferences.save();
		loggedIn = true;
		confirmed = true;
		return true;
	}

	@Override
	public final JComponent createContent()
	{
		// Uses two columns and wraps after every second component: labels aligned right in the
		// first column, fields aligned left in the second.
		MigPanel pane = new MigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

		// spanX with split(2) puts the icon and the heading together on the first row, across both
		// columns.
		pane.add(
				new JLabel(IconLoader.loadIcon("log_in.png")),
				new CC().alignX("left").alignY("center").gapBefore("5").gapBottom("10").gapAfter("20").spanX().split(2));
		pane.add(
				UiFactory
						.createStyledLabel(
								"Bitte melden Sie sich an",
								UiConstants.HEADING_FONT),
				new CC().alignY("center").alignX("left"));

		pane.add(UiFactory.createLabel("Benutzerkennung"));
		userNameField = UiFactory.createSquareField(20);
		pane.add(userNameField);
		pane.add(UiFactory.createLabel("Passwort"));
		passwordField = UiFactory.createCompactWidget(20, 120, null);
		pane.add(passwordField);
		savePasswordCheckBox = UiFactory.createSelector("Passwort auf diesem Rechner speichern");

		// skip(1) leaves the label column empty, so the checkbox sits under the password field.
		pane.add(savePasswordCheckBox, new CC().skip(1));

		if (expertMode)
		{
			pane.add(UiFactory.createLabel("Expert-Passwort"));
			expertPasswordField = UiFactory.createCompactWidget(20, 120, null);

			pane.add(expertPasswordField);
			saveExpertPasswordCheckBox = UiFactory.createSelector("Expert-Passwort speichern");
			pane.add(saveExpertPasswordCheckBox, new CC().skip(1));

			// A saved expert password is decrypted back into the field and its box is checked.
			// With nothing saved, the box starts unchecked.
			String ecrypt = AppPreferences.getProperty("exp.trashcan");
			if (!Stuff.isBlank(ecrypt, true))
			{
				String pwd = IdCrypt.decrypt(ecrypt);
				expertPasswordField.setText(pwd);
				saveExpertPasswordCheckBox.setSelected(true);
			}
			else
			{
				saveExpertPasswordCheckBox.setSelected(false);
			}

		}

		String name = AppPreferences.getProperty("uz.user.name");
		if (!Stuff.isBlank(name, true))
		{
			userNameField.setText(name);
		}

		// Same restore rule as for the expert password: a non-blank stored value fills the field
		// and checks the box.
		String crypt = AppPreferences.getProperty("uz.user.trashcan");
		if (!Stuff.isBlank(crypt, true))
		{
			String pwd = IdCrypt.decrypt(crypt);
			passwordField.setText(pwd);
			savePasswordCheckBox.setSelected(true);
		}
		else
		{
			savePasswordCheckBox.setSelected(false);
		}

		return pane;
	}

	/** Whether the login was confirmed; the window listener closes an unconfirmed dialog. */
	boolean confirmed;

	/**
	 * Sets loggedIn and confirmed together to the given value. It is static and package-visible,
	 * so other classes in the package can change both flags through it.
	 */
	static void access$500(LoginDialog dialog, boolean confirmed)
	{
		dialog.loggedIn = confirmed;
		dialog.confirmed = confirmed;
	}

	private JCheckBox saveExpertPasswordCheckBox;
	public boolean expertMode;
	private ExtendedPasswordField expertPasswordField;
	public char[] password;

	/**
	 * The user who logged in, or null before a successful login.
	 */
	public final User getUser()
	{
		// Looks the user up again on every call, and returns null while userId is null.
		return userId == null ? null : User.findById(userId);
	}

	@Override
	public final void beforeShow()
	{
		// Drops the result of any earlier login, so getUser reports no user until validate3
		// succeeds again.
		this.userId = null;
	}

	@Override
	public final String getDialogTitle()
	{
		return "Login";
	}
}
