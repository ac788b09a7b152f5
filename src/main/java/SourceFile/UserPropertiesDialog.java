package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Fenster zum Ändern der eigenen Benutzerdaten.
 */
public final class UserPropertiesDialog extends ZensusDialog
{

	/** Daten des aktuellen Nutzers. */
	private TextUtils propertiersPanel;

	/** Benutzer, für den die Eigenschaften geändert werden sollen. */
	private User user = null;

	/**
	 * Konstruktor.
	 */
	public UserPropertiesDialog()
	{
		// Without a given user, getUser resolves the current user each time it is called.
		this(null);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param u Benutzer, für den die Eigenschaften geändert werden sollen.
	 */
	private UserPropertiesDialog(final User u)
	{

		buildLayout();
	}

	/**
	 * Formularfelder.
	 * 
	 * @return Daten-Panel für Benutzer.
	 */
	@Override
	public final JComponent createContent()
	{
		final ScrollableMigPanel result = new ScrollableMigPanel();
		propertiersPanel = new TextUtils();

		// Built every time, but added to the panel only in the Unizensus distribution.
		final JLabel titleLabel =
			UiFactory.createLabel(Stuff.wrapText(Messages.getDefaultMessage("changeuserpropsdia.notice", new Object[0]), 60, true));

		if (Initializer.isUnizensusDistribution())
		{
			result.add(titleLabel, new CC().wrap());
		}
		result.add(propertiersPanel.getComponent(), new CC().grow().push());

		return result;
	}

	/**
	 * Bei Dialogöffnen Benutzerdaten laden.
	 */
	@Override
	public final void beforeShow()
	{
		// Objektdaten in Formular einfügen
		propertiersPanel.loadUser(getUser());
		// Reloaded on every open, so edits from an earlier cancelled use are dropped.
		propertiersPanel.setEnabledState(true);
	}

	/**
	 * Objektdaten updaten.
	 */
	@Override
	public final boolean validate3()
	{
		// Prüfen, ob alles korrekt ausgefüllt worden ist
		final String hint = propertiersPanel.getHint();
		// A non-null hint describes the first input problem; nothing is saved then.
		if (hint != null)
		{
			UiFactory.showErrorMessage(hint);
			return false;
		}

		// Objektdaten in Nutzerobjekt einsetzen und Objekt speichern
		final User target = getUser();
		// The form data is copied onto the existing user object, which is then saved.
		target.applyData(propertiersPanel.buildUser());
		target.save();
		MessageBus.reportInfo(Messages.getDefaultMessage("changeuserpropsdia.propschanged", new Object[0]));

		return true;
	}

	/**
	 * Liefert Benutzer, bei dem die Eigenschaften geändert werden sollen.
	 */
	private User getUser()
	{
		// Null means the logged-in user at the time of the call.
		if (user == null)
		{
			return AppContext.getUser();
		}
		else
		{
			return user;
		}
	}

	/** {@inheritDoc} */
	@Override
	public final String getDialogTitle()
	{
		return Messages.getDefaultMessage("changeuserpropsdia.ti", new Object[0]);
	}
}
