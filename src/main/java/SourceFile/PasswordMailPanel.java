/*
 * Mail editor for sending access passwords. Its variable lists are the survey keys plus kennwort
 * and kennwortlink, and the body must contain at least one of those two. A check box can add the
 * current user's e-mail as CC. The box exists only after addCcRow has run, and refreshRecipients,
 * updateCount and getCcText all read it, so they rely on that order.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class PasswordMailPanel extends MailEditorPanel {

	private JCheckBox passwordCopyBox;
	private List passwordVariables;

	/** Logger for class */
	private static Logger logger = Logger.getLogger(PasswordMailPanel.class);

	public PasswordMailPanel(final MailTemplateRecord aNonStandardTemplate, final ActionDialog aParentWindow) {
		super(true, true, aNonStandardTemplate, false, aParentWindow, aParentWindow);

	}

	@Override
	protected final void addCcRow() {

		this.passwordCopyBox = new JCheckBox("Eine E-Mail mit Zugangskennwort auch an Betreuer(in) senden"); //$NON-NLS-1$
		this.passwordCopyBox.setSelected(false);

		// Must follow the creation of the box, because updateCount dereferences passwordCopyBox.
		this.updateCount();

		this.add(this.passwordCopyBox, new CC().wrap());
	}

	@Override
	public final void refreshRecipients() {
		this.updateCount();
		// The copy option is cleared on every recipient refresh, so a CC must be chosen again
		// after the recipients change.
		this.passwordCopyBox.setSelected(false);

		super.refreshRecipients();
	}

	/**
	 * Enables the copy option only if the current user has a valid e-mail address.
	 */
	private void updateCount() {
		if (!Stuff.isValidEmail(AppContext.getUser().getEmail())) {
			this.passwordCopyBox.setEnabled(false);
			this.passwordCopyBox
					.setToolTipText("Diese Option ist nicht verfügbar. Bitte geben Sie im Menü 'Benutzer', Punkt 'Eigenschaften' eine gültige E-Mail-Adresse an."); //$NON-NLS-1$

		} else {
			this.passwordCopyBox.setEnabled(true);
			this.passwordCopyBox.setToolTipText(null);
		}
	}

	@Override
	public final String getCcText() {
		String result = "";

		if (this.passwordCopyBox.isSelected()) {
			// Unchecked gives an empty string; checked returns the user's address as stored,
			// without validating it again here.
			result = AppContext.getUser().getEmail();
		}

		return result;
	}

	@Override
	protected final String getSubjectHelp() {
		return UiFactory.buildDescriptionHtml(null, null,
				AddressFormatter.buildLiList(AddressFormatter.getSurveyKeys(), new String[0]));
	}

	@Override
	protected final String getTextHelp() {
		return UiFactory.buildDescriptionHtml(MailTemplateEditor.tokenHelpPassword, null,
				AddressFormatter.buildLiList(AddressFormatter.getSurveyKeys(), new String[0]));
	}

	@Override
	protected final List getSubjectVariables() {
		this.ensureVariables();

		return this.passwordVariables;
	}

	private void ensureVariables() {
		if (this.passwordVariables == null) {
			// Built once on first use and returned by both subject and text getters, so both share
			// one list instance. The survey keys are copied into a new list before the two
			// password keys are appended.
			this.passwordVariables = new ArrayList(AddressFormatter.getSurveyKeys());
			this.passwordVariables.add("kennwort"); //$NON-NLS-1$
			this.passwordVariables.add("kennwortlink"); //$NON-NLS-1$
		}
	}

	@Override
	protected final List getTextVariables() {
		this.ensureVariables();

		return this.passwordVariables;
	}

	@Override
	protected final String validateBody(final String aBody) {
		String result = null;

		List neededKeys = Stuff.extractVariables(aBody);

		// A null result means the body is accepted, e.g. a body whose extracted variables include
		// kennwortlink passes, and one with neither key returns the message.
		if (!(neededKeys.contains("kennwort") || neededKeys.contains("kennwortlink"))) { //$NON-NLS-1$ //$NON-NLS-2$
			result = "Mindestens eine der beiden Variablen $$kennwort$$ oder $$kennwortlink$$ muss " //$NON-NLS-1$
					+ "im Text der E-Mail mindestens ein Mal vorhanden sein."; //$NON-NLS-1$
		}

		return result;
	}

}
