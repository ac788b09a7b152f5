/*
 * Dialog action that invalidates the paper questionnaires of the owner panel's current course for
 * the selected languages. It wraps a ResetEventPage built in INVALIDATE_PAPERQ mode, which
 * supplies the content, command and background task. execute() gives the page the course and the
 * language list and then runs it. format2 first lets the page judge the course, or the lack of
 * one. Then it requires existing sheets for every selected language.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.CancelListener;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Action to invalidate the paper questionnaires
 */
final class InvalidateSheetsAction extends BaseActionDialog2 {

	private ResetEventPage invalidatePanel;

	private LanguageListPanel owner;

	InvalidateSheetsAction(LanguageListPanel owner) {
		super("Papierfragebogen entwerten");
		this.owner = owner;
		// Must be assigned before initDialog(), since the delegate methods dereference it.
		this.invalidatePanel = new ResetEventPage(ResetMode.INVALIDATE_PAPERQ);
		initDialog();
	}

	@Override
	public final JComponent getContentComponent() {
		return invalidatePanel.getContentComponent();
	}

	@Override
	public final String getActionCommand() {
		return invalidatePanel.getActionCommand();
	}

	@Override
	public final BackgroundTask getPanel() {
		return invalidatePanel.getPanel();
	}

	@Override
	public final String getName() {
		return "Papierfragebogen entwerten";
	}

	@Override
	public final void execute() {
		// set the current course
		this.invalidatePanel.setTarget((Object) this.owner.sheets);
		// set the selected language
		invalidatePanel.setLanguages((List) this.target);
		// run the panel
		this.invalidatePanel.execute();
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final void addCompletionListener(final Executable l) {
		// Registered on both, so the listener fires for this dialog and for the page it runs.
		super.addCompletionListener(l);
		invalidatePanel.addCompletionListener(l);
	}

	@Override
	public final void addActionCanceledListener(final CancelListener l) {
		super.addActionCanceledListener(l);
		invalidatePanel.addActionCanceledListener(l);
	}

	@Override
	public final String format2(final Object target) {
		List languages = (List) target;
		// let the dialog check the course first
		String error;
		// A missing course is not an error by itself here; the page decides through checkNoCourse.
		if (owner.sheets != null) {
			error = this.invalidatePanel.checkCourse(owner.sheets);
		} else {
			error = this.invalidatePanel.checkNoCourse();
		}
		if (error != null) {
			return error;
		}
		// all was ok... let's proceed
		if (owner.sheets != null) {
			// Skipped when there is no course, so a null course whose check passes returns null.
			// Example: selection [A, B] with sheets only in A returns "Keine Bögen erzeugt für B".
			for (Iterator iter = languages.iterator(); iter.hasNext();) {
				Language language = (Language) iter.next();
				if (!owner.sheets.hasQuestionnaireIn(language)) {
					return "Keine Bögen erzeugt für " + language;
				}
			}
		}
		return null;
	}
}
