/*
 * Action offered by OverdueNotificationPanel that sends reminders for the selected courses through
 * one ReminderWizard. The wizard is created once per action and reused: each execute clears its
 * callback, replaces its course list with the current target list and runs it through
 * ActionRunner.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.util.Iterator;
import java.util.List;

final class OverdueMailAction extends ActionBase {
	private final ReminderWizard mailJob;
	private OverdueNotificationPanel owner;

	OverdueMailAction(OverdueNotificationPanel owner) {
		super();
		mailJob = new ReminderWizard();
		this.owner = owner;
	}

	@Override
	public final String getCommandName() {
		return "Säumige per E-Mail anschreiben";
	}

	@Override
	public final void execute() {
		final ReminderWizard job = mailJob;
		final List targets = (List) target;
		Object placeholder = null;
		ReminderWizard wizard;
		(wizard = job).callback = null;
		wizard.courses = targets;
		ActionRunner.execute(mailJob);
	}

	@Override
	public final String getName() {
		return "Säumige anschreiben";
	}

	@Override
	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	@Override
	public final String format2(Object object) {
		List targets;
		for (Iterator iterator = (targets = (List) object).iterator(); iterator.hasNext();) {
			Course2 course;
			Course2 course2 = course = (Course2) iterator.next();
			// Returns null as soon as one selected course has a non-blank STUDIP_VL_ID attribute;
			// an empty selection or all-blank IDs ends in the message below.
			if (!Stuff.isBlank(course2.getAttribute(AttributeKey.STUDIP_VL_ID), true)) {
				return null;
			}
		}

		return "Für keine der gewählten Veranstaltungen ist eine Stud.IP-ID gesetzt.";
	}
}
