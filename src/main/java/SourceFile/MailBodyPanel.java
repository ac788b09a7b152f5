package SourceFile;

import java.awt.im.InputContext;
import javax.swing.JTextArea;

import de.talvano.common.gui.dialogs.ActionDialog;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Mail panel listing the person placeholder variables. Optionally requires the pseudonym or the
 * pseudonym link in the mail text.
 */

public class MailBodyPanel extends MailTextPanel {

	/**
	 * When true, getTextHelp announces and validateBody enforces the pseudonym or pseudonym link
	 * variable in the text. Defaults to false.
	 */
	public boolean requireOne;
	
	/** The body field, under the name the edit step reads it by. */
	public final JTextArea bodyField = bodyArea;

	/** Finishes text still being composed in the body, e.g. by an input method, before it is read. */
	public final class BodyEditor {
		public void commitEdit() {
			final InputContext context = bodyArea.getInputContext();
			if (context != null) {
				context.endComposition();
			}
		}
	}

	public final BodyEditor textEditor = new BodyEditor();

	/** The chosen attachment, or null. */
	public final Attachment getAttachments() {
		return getAttachmentFile();
	}

	/** Logger for class */
	private static Logger logger = Logger.getLogger(MailBodyPanel.class);

	public MailBodyPanel(final MailTemplateRecord aNonStandardTemplate, final JDialog aDialog,
			final ActionDialog aParentWindow) {
		super(false, null, aDialog, null);
	}

	@Override
	protected final String getTextHelp() {
		String addition;

		if (this.requireOne) {
			addition = "<br>Mindestens eine der beiden Variablen $$" + AddressFormatter.pseudonym + "$$ oder $$" //$NON-NLS-1$
					+ AddressFormatter.pseudonymUrl + "$$ muss im Text der E-Mail mindestens ein Mal vorhanden sein."; //$NON-NLS-1$
		} else {
			addition = "";
		}

		return UiFactory.buildDescriptionHtml("Sie können im E-Mail-Text Spezialvariablen angeben, um E-Mails " //$NON-NLS-1$
				+ "persönlicher zu gestalten." + addition, null, //$NON-NLS-1$
				AddressFormatter.buildLiList(AddressFormatter.getPersonKeys(true), new String[0]));

	}

	/**
	 * Left empty so no CC row is built; getCcText matches by always returning an empty string.
	 */
	@Override
	protected final void addCcRow() {
		// nicht benötigt
	}

	@Override
	public final String getCcText() {
		return "";
	}

	@Override
	protected final String validateBody(final String aBody) {
		String result = null;

		if (this.requireOne) {
			// Only variable names extracted from the body count; either of the two keys is enough.
			List neededKeys = Stuff.extractVariables(aBody);

			if (!(neededKeys.contains(AddressFormatter.pseudonym) || neededKeys
					.contains(AddressFormatter.pseudonymUrl))) {
				// Same wording as the addition in getTextHelp; change both together.
				result = "Mindestens eine der beiden Variablen $$" + AddressFormatter.pseudonym + "$$ oder $$" //$NON-NLS-1$
						+ AddressFormatter.pseudonymUrl + "$$ muss im Text der E-Mail mindestens ein Mal vorhanden sein."; //$NON-NLS-1$
			}
		}

		return result;
	}

	@Override
	protected final List getSubjectVariables() {

		return AddressFormatter.getPersonKeys(true);
	}

	@Override
	protected final List getTextVariables() {
		return AddressFormatter.getPersonKeys(false);
	}

}
