/*
 * Builds a button panel of report, mail and wizard actions for every course of the current
 * evaluation. createContent reads the course list once and hands that same list to three report
 * dialogs. Each action is then wrapped in a button. reset and refresh do nothing, so the dialogs
 * keep the list read when the content was built.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Form for selecting the evaluations started for all events.
 */

public final class EvaluationsForAllPanel extends AbstractView {

	@Override
	protected final String getTitle() {
		return "Auswertungen für alle Veranstaltungen erzeugen";
	}

	@Override
	protected final JComponent createContent() {
		final Evaluation ev = AppContext.getCurrentEvaluation();
		// The course list is read only here, so courses added later reach these dialogs only when
		// the content is built again.
		final List curs  = Course2.findAll(ev);
		ReportGenerationDialog noti = new ReportGenerationDialog(
			NoticeSettings.getInstance(), "Aushänge");
		ReportGenerationDialog rgd = new ReportGenerationDialog(
			DozentSettings.getInstance(), "Dozentenauswertungen");
		ReportGenerationDialog tgd = new ReportGenerationDialog(
			TextPdfRenderer.getInstance(), "Übungsgruppenauswertungen");
		noti.apply((Object) curs);
		rgd.apply((Object) curs);
		tgd.apply((Object) curs);
		EvaluationMailAction remd = new EvaluationMailAction();
		ResultWizardStep rwiz = new ResultWizardStep(true);
		TooltipButton noticeButton = UiFactory.createDialogButton(noti);
		TooltipButton lecturerButton = UiFactory.createDialogButton(rgd);
		TooltipButton tutorGroupButton = UiFactory.createDialogButton(tgd);
		TooltipButton mailButton = UiFactory.createDialogButton(remd);
		TooltipButton wizardButton = UiFactory.createDialogButton(rwiz);
		JButton[] items;
		// The tutor-group button appears only when this feature is enabled, giving five buttons
		// instead of four. The tgd dialog is still created and given the course list in both
		// cases.
		if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
			items = new JButton[]{noticeButton, lecturerButton, tutorGroupButton, mailButton, wizardButton};
		} else {
			items = new JButton[]{noticeButton, lecturerButton, mailButton, wizardButton};
		}
		final ButtonPanel panel = new ButtonPanel(
			items, UiConstants.SHORT_ROW_SIZE);
		return panel.createPanel();
	} // createContent()

	@Override
	public final String getId() {
		return "Für alle";
	}

	@Override
	public final String getName6() {
		return "Ergebnisse für alle Veranstaltungen erzeugen";
	}

	@Override
	public final void reset() {
		// Nothing to do.
	}

	@Override
	public final void refresh() {
		// Nothing to do.
	}

	@Override
	public final String getHelpTopic() {
		return "aktionen";
	}
	
} // class EvaluationsForAllPanel
