/*
 * Dialog action that emails results to the persons selected in the recipient tab. It hands
 * content, name, panel and error title to a wrapped ResultEmailPersonDialog. format2 checks the
 * selection first and returns an error message, or null to allow the send. execute then gives the
 * inner dialog the tab's current course and the selected target. Callbacks and cancel listeners
 * are registered both on this action and on the inner dialog.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.CancelListener;
import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.JComponent;

/**
 * Dialog zum Versenden der Auswertungen per E-Mail an die gewählten Personen
 */
final class MailSendAction extends BaseActionDialog2 {
	private ResultEmailPersonDialog dialog = new ResultEmailPersonDialog();
	private MailRecipientTab        recipientTab;

	private MailSendAction(final MailRecipientTab recipientTab) {
		super("Auswertungen per E-Mail senden");
		this.recipientTab = recipientTab;

		initDialog();
	}

	@Override
	public final JComponent createContent() {
		return dialog.createContent();
	}

	@Override
	public final String getActionCommand() {
		return dialog.getActionCommand();
	}

	@Override
	public final BackgroundTask getPanel() {
		return dialog.getPanel();
	}

	@Override
	public final String getName() {
		return dialog.getName();
	}

	@Override
	public final void execute() {
		ResultEmailPersonDialog _dialog;
		(_dialog = dialog).course = recipientTab.course;

		_dialog.setSelection(target);
	}

	@Override
	public final String getErrorTitle() {
		return dialog.getErrorTitle();
	}

	@Override
	public final void setVisible(final boolean visible) {
		if (visible) {
			// Gives the selection to the inner dialog before it is shown, so it displays the
			// current persons.
			dialog.setSelection(target);
		}
		super.setVisible(visible);
	}

	public final void setCallback(final Executable executable) {
		addCompletionListener(executable);
		dialog.setCallback(executable);
	}

	@Override
	public final void addActionCanceledListener(
			final CancelListener cancelListener) {
		super.addActionCanceledListener(cancelListener);
		dialog.addActionCanceledListener(cancelListener);
	}

	@Override
	public final String format2(final Object selection) {
		final List persons = (List) selection;
		if (recipientTab.course != null && persons != null
				&& !persons.isEmpty()) {
			// The check needs one person with a valid address and one person with ratings, and
			// these may be different people. Example: A has a valid email but no answers, and B
			// has answers but no email. Both flags end up true, and null is returned.
			boolean hasValidAddr = false;
			boolean hasValidEval = false;
			for (final Person next : (List<Person>) persons) {
				if (Stuff.isValidEmail(next.getEmail())) {
					hasValidAddr = true;
				}
				if (recipientTab.course.hasAnswersFor(next)
						|| Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)
								&& recipientTab.course.hasTutorRatings(next)) {
					hasValidEval = true;
				}
				// Stops scanning as soon as both conditions are met.
				if (hasValidAddr && hasValidEval) {
					break;
				}
			}
			if (!hasValidAddr) {
				return "Keine der gewählten Personen hat eine gültige E-Mail-Adresse.";
			}
			if (!hasValidEval) {
				return "Für keine der gewählten Personen liegen Bewertungen vor.";
			}

			return null;
		}

		// Reached when no course is set, or when the selection is null or empty.
		return getEmptySelectionMessage();
	}

	MailSendAction(final MailRecipientTab recipientTab, final byte b) {
		this(recipientTab);
	}
}
