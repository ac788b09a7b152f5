package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Passwortänderungsdialog.
 * 
 * @see User
 */
public final class PasswordChangeDialog extends ZensusDialog
{

	/** Neues Passwort. */
	private JPasswordField newPassword;

	/** Wiederholung des neuen Passwortes. */
	private JPasswordField repeatPassword;

	/** Altes Passwort. */
	private JPasswordField oldPassword;

	/** Benutzer, für den ein anderes Passwort gesetzt wird. */
	private User user = null;

	/** Anzeige der Passwortrichtlinien. */
	private JLabel policyLabel;

	/**
	 * Konstruktor. Hiermit kann dem aktuellen Nutzer ein neues Passwort zugewiesen werden.
	 */
	public PasswordChangeDialog()
	{
		// With no user given, validate3 falls back to the logged-in user.
		this(null);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param u Benutzer, für den ein Passwort geändert werden soll.
	 */
	private PasswordChangeDialog(final User u)
	{
		buildLayout();
	}

	/**
	 * Dialogfelder aufbauen.
	 * 
	 * @return Formular.
	 */
	@Override
	public final JComponent createContent()
	{
		// Fields are created here, so they exist only once the layout has been built.
		newPassword = UiFactory.createCompactWidget(20, 120, (Refreshable) null);
		repeatPassword = UiFactory.createCompactWidget(20, 120, (Refreshable) null);
		oldPassword = UiFactory.createCompactWidget(20, 120, (Refreshable) null);
		policyLabel = UiFactory.createEmptyLabel();

		final ScrollableMigPanel result =
				new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

		result.add(UiFactory.createLabel("Altes Passwort"));
		result.add(oldPassword);

		result.add(UiFactory.createLabel("Neues Passwort"));

		result.add(newPassword);

		result.add(UiFactory.createLabel("Neues Passwort wiederholen"));

		result.add(repeatPassword);

		// The policy hint is laid out only with policies enabled; beforeShow fills it under the
		// same check.
		if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
		{
			result.add(policyLabel, new CC().alignX("left").spanX().gapTop("unrel"));
		}
		return result;
	}

	/**
	 * Felder bei Dialogstart zurücksetzen.
	 */
	@Override
	public final void beforeShow()
	{
		// All fields are cleared on every open so no earlier input remains.
		newPassword.setText("");
		repeatPassword.setText("");
		oldPassword.setText("");

		if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
		{
			policyLabel.setText(User.getPasswordRequirements());
		}

		// Repacked because the length of the policy text can change the needed size.
		pack();
	}

	/**
	 * Neues Passwort prüfen und speichern.
	 * 
	 * @return <code>true</code>, wenn das Passwort gesetzt wurde.
	 */
	@Override
	public final boolean validate3()
	{
		// aktuellen Nutzer bestimmen
		User u = user;
		if (u == null)
		{
			u = AppContext.getUser();
		}

		// Altes Passwort überprüfen
		final String oldStr = new String(oldPassword.getPassword());
		// The old password is accepted if it matches the stored hash or, only in the Zensus
		// distribution, if PasswordVerifier accepts it.
		if (!u.matchesHash(oldStr, true)
				&& !(Initializer.isZensusDistribution() && PasswordVerifier.verify(u, oldPassword.getPassword())))
		{
			UiFactory.showErrorMessage("Altes Passwort ist falsch.");
			return false;
		}

		// Wiederholung prüfen
		if (!Arrays.equals(newPassword.getPassword(), repeatPassword.getPassword()))
		{
			UiFactory.showErrorMessage("Die neuen Passwörter stimmen nicht überein.");
			return false;
		}

		// Taken after the repeat check, so both entries have this length.
		final int newLength = newPassword.getPassword().length;

		// Richtlinien überprüfen
		if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES))
		{
			// Minimum length and rules apply only with policies on; the first failing rule's
			// message is shown.
			if (newLength < User.getMinPasswordLength())
			{
				UiFactory.showErrorMessage("Das Passwort muss mindestens " + User.getMinPasswordLength()
						+ " Zeichen lang sein.");
				return false;
			}

			for (final PasswordRule rule : (List<PasswordRule>) User.getPasswordRules())
			{
				final String errors = rule.validate(newPassword.getPassword());
				if (errors != null)
				{
					UiFactory.showErrorMessage(errors);
					return false;
				}
			}
		}

		// warnen, falls das Passwort leer sein soll
		if (newLength == 0)
		{
			if (!UiFactory.confirm("Leeres Passwort setzen", "Wollen Sie wirklich ein leeres Passwort setzen?"))
			{
				return false;
			}
		}

		// Passwort setzen und Nutzer speichern
		u.setPasswordChars(newPassword.getPassword());
		// Saved only after every check has passed; any earlier return leaves the user unchanged.
		u.save();

		MessageBus.reportInfo("Passwort geändert.");

		return true;
	}

	/**
	 * Liefert "Passwort ändern".
	 * 
	 * @return "Passwort ändern".
	 */
	@Override
	public final String getDialogTitle()
	{
		return "Passwort ändern";
	}
}
