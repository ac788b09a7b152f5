package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Fenster zum Setzen eines neuen Passwortes für einen anderen Benutzer.
 * 
 */
public final class ChangeUserPasswordDialog extends BaseActionDialog2
{

	/** Zugrundeliegende Aktion */
	private ChangePasswordAction changeTask = new ChangePasswordAction();

	/** Neues Passwort */
	private JPasswordField newPasswordField = UiFactory.createPasswordField(20);

	/** Wiederholung des neuen Passwortes */
	private JPasswordField repeatPasswordField = UiFactory.createPasswordField(20);

	/** Beschreibungstext, statt eines Feldnamenlabels */
	private String heading;

	/** Anzeige der Passwortrichtlinien. */
	private JLabel policyLabel = UiFactory.createEmptyLabel();

	/**
	 * Konstruktor.
	 */
	public ChangeUserPasswordDialog()
	{
		super("Passwort ändern");

		buildLayout();
	}

	/**
	 * Konstruktor
	 * 
	 * @param heading Beschreibungstext, stellvertretend für ein Feldnamenlabel
	 */
	public ChangeUserPasswordDialog(final String heading)
	{
		super("Passwort ändern");
		this.heading = heading;

		buildLayout();
	}

	/**
	 * Felder zurücksetzen
	 */
	@Override
	public final void execute()
	{
		// Cleared on every init so a password typed for one user is not reused for another.
		newPasswordField.setText("");
		repeatPasswordField.setText("");

		if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
		{
			policyLabel.setText(User.getPasswordRequirements());
		}

		pack();
	}

	/**
	 * Dialogfelder aufbauen.
	 * 
	 * @return Formular.
	 */
	@Override
	public final JComponent createContent()
	{
		final ScrollableMigPanel result =
				new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

		// Without a heading no title row is added.
		if (heading != null)
		{
			result.add(UiFactory.createStyledLabel(heading, UiConstants.BOLD_LARGE_FONT), new CC().alignX("left")
					.spanX().gapBottom("unrel"));
		}

		result.add(UiFactory.createLabel("Neues Passwort"));
		result.add(newPasswordField, new CC().growX());

		result.add(UiFactory.createLabel("Wiederholung"));
		result.add(repeatPasswordField, new CC().growX());

		if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
		{
			result.add(policyLabel, new CC().alignX("left").spanX().gapTop("unrel"));
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean validate3()
	{
		// Own checks run only after the base validation passes; every rejection below also sets
		// valid to false before returning.
		final boolean result = super.validate3();
		if (result)
		{
			final int newLength = newPasswordField.getPassword().length;

			// warnen, falls das Passwort leer sein soll
			if (newLength == 0)
			{
				// With policies on, an empty password is an error rather than something the user
				// can confirm.
				if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
				{
					UiFactory.showErrorMessage("Das Passwort darf nicht leer sein.");
					confirmed = false;
					return false;
				}
				else if (!UiFactory.confirm("Leeres Passwort setzen",
						"Wollen Sie wirklich ein leeres Passwort setzen?"))
				{
					confirmed = false;
					return false;
				}
			}

			// Richtlinien überprüfen
			if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
			{
				// Example: with a minimum of 8, a 6-character password fails here before any rule
				// runs.
				if (newLength < User.getMinPasswordLength())
				{
					UiFactory.showErrorMessage("Das Passwort muss mindestens " + User.getMinPasswordLength()
							+ " Zeichen lang sein.");
					confirmed = false;
					return false;
				}

				for (final PasswordRule rule : (List<PasswordRule>) User.getPasswordRules())
				{
					final String errors = rule.validate(newPasswordField.getPassword());
					if (errors != null)
					{
						UiFactory.showErrorMessage(errors);
						confirmed = false;
						return false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Listener benachrichtigen, falls gesetzt.
	 */
	@Override
	public final void closeDialog()
	{
		// The cancel listener, if set, runs on every close, after the base class has closed the
		// dialog.
		super.closeDialog();
		if (cancelListener != null)
		{
			cancelListener.onCancel();
		}
	}

	/**
	 * Prüfen, ob die beiden Passwortfelder gleiche Werte enthalten.
	 * 
	 * @see BaseActionDialog2#getValidationError()
	 */
	@Override
	public final String getActionCommand()
	{
		// Prüfung, ob die Passworte übereinstimmen
		if (!Arrays.equals(newPasswordField.getPassword(), repeatPasswordField.getPassword()))
		{
			return "Die Passwörter stimmen nicht überein.";
		}
		else
		{
			return null;
		}
	}

	/**
	 * Liefert die Aufforderung an den Benutzer.
	 * 
	 * @see BaseActionDialog2#getErrorTitle()
	 */
	@Override
	public final String getErrorTitle()
	{
		return "Bitte das neue Passwort eingeben";
	}

	/**
	 * Liefert die Änderungsaktion für Zielbenutzer und neues Passwort.
	 * 
	 * @see BaseActionDialog2#getPanel()
	 */
	@Override
	public final BackgroundTask getPanel()
	{
		// The same action object is reused; each call overwrites its target and password with the
		// current values.
		changeTask.credentials = (User) target;
		changeTask.password = newPasswordField.getPassword();
		return changeTask;
	}

	/**
	 * Liefert kurzen Hilfstext.
	 * 
	 * @return "Dem Benutzer ein neues Passwort zuweisen"
	 * @see BaseActionDialog2#getHelpText()
	 */
	@Override
	public final String getHelpText()
	{
		return "Dem Benutzer ein neues Passwort zuweisen";
	}

	/**
	 * Liefert "Passwort ändern".
	 * 
	 * @return "Passwort ändern".
	 * @see BaseActionDialog2#getName()
	 */
	@Override
	public final String getName()
	{
		return "Passwort ändern";
	}

	/**
	 * Ziel der anzuwendenden Aktion validieren.
	 * 
	 * @param target Aktionsziel.
	 * 
	 * @return Fehlermeldung oder <code>null</code>.
	 * @see BaseActionDialog2#validateTarget(Object)
	 */
	@Override
	public final String format2(final Object target)
	{
		// Null accepts the target; any other return is the message shown to the user.
		final User user = (User) target;
		final User currentUser = AppContext.getUser();
		// keine Zulässigkeit für das eigene Konto
		if (currentUser.equals(user))
		{
			return "Bitte ändern Sie Ihr eigenes Passwort im Menü \"Benutzer\".";
		}
		// HiddenUser darf nur von einem HiddenUser geändert (übernommen) werden
		if (!currentUser.isHidden() && (user.isCoordination() || user.isHidden()))
		{
			return "Sie dürfen das Passwort für dieses Konto nicht ändern.";
		}

		return null;
	}
}
