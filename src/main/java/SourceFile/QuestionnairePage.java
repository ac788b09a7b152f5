/*
 * Configures the questionnaire HTML fragment and its online preview. Opening the URL shows a modal
 * dialog. Before it appears, creation of a preview code is queued and each filtered wave of the
 * evaluation is switched to running with no start or finish time. After the user closes it, a
 * cleanup of the preview code is queued and each wave's saved online state is written back.
 * refresh also warns when printed answers are enabled but the completion page fragment lacks the
 * needed variable.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class QuestionnairePage extends CustomHtmlPage {
	protected final String getTitle() {
		return Messages.getDefaultMessage("questorpro.questionnairepageview.ti", new Object[0]);
	}

	public final String getId() {
		return Messages.getDefaultMessage("questorpro.questionnairepageview.bt", new Object[0]);
	}

	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.questionnairepageview.ti", new Object[0]);
	}

	protected final String getKey() {
		return "Fragebogen";
	}

	protected final String getHtmlBody() {
		return "";
	}

	protected final String getUrl() {
		return QuestorUrls.loginUrlWithText("vorschau", AppContext.getCurrentEvaluation());
	}

	protected final void openUrl() {
		QuestionnairePage.showPreviewDialog(this.getUrl(), false);
	}

	/**
	 * Returns null as soon as one wave has a question catalog; the hint is returned only when no
	 * wave has one, which includes an evaluation without any waves.
	 */
	protected final String getHint() {
		List list = Course2.findAll(AppContext.getCurrentEvaluation());
		for (Course2 course : (List<Course2>) list) {
			Course2 temp;
			if ((temp = course).getAllQuestionCatalogs().isEmpty())
				continue;
			return null;
		}

		return "Keiner Welle sind Fragenkataloge zugeordnet.";
	}

	protected final void addExtraFields(JPanel jPanel) {
		jPanel.add(new QuestionnaireDialog(DefaultSetting.getInstance()), new CC().growX().spanX().push());
	}

	@Override
	public final void refresh() {
		super.refresh();
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		boolean bl = DefaultSetting.showPrintAnswers.isEnabledFor(evaluation);
		boolean bl2 = !EvalProperty.forKey("qp_simple_online_settings", evaluation).isEnabled();
		boolean bl3 = CustomHtmlPage.getHtml("QuestorConfirm", evaluation, false)
				.contains(AddressFormatter.questionnaireSummary);
		// Warns only if printing answers is enabled, simple online settings are off and the
		// QuestorConfirm fragment lacks the questionnaireSummary variable.
		if (bl2 && bl && !bl3) {
			UiFactory.showHtmlDialog("Hinweis",
					"Sie haben gewählt, dass nach Abgabe des Bogens ein Link erscheint, um die gegebenen Antworten zu drucken. Aber in Ihrem HTML-Fragment für die Abschlusseite fehlt die dafür notwendige Variable. Der Link wird nur dann erscheinen, wenn Sie die Variable in das Fragment einfügen. Details dazu finden Sie in der Hilfe zum HTML-Fragment bei den Einstellungen zur Abschlussseite.");
		}

	}

	protected final boolean hasCustomOption() {
		return false;
	}

	protected final String getOpenUrlLabel() {
		return "Voransicht";
	}

	/**
	 * The string is the URL behind the direct-preview button, and the flag adds the completion
	 * page button.
	 */
	public static void showPreviewDialog(String string, boolean bl) {
		QuestionnairePage.runPreviewCodeTask(false);
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		ArrayList arrayList = new ArrayList();
		List list = Course2.findAll(evaluation);
		list = Course2.courseFilter.filter(list);
		// Backups are taken only when the filtered list has items; each WaveStateBackup puts its
		// wave online right away and keeps the old values.
		if (Course2.nonEmptyCheck.hasItems(list)) {
			for (Course2 course2 : (List<Course2>) list) {
				arrayList.add(new WaveStateBackup(course2, (byte) 0));
			}
		}

		ScrollableMigPanel scrollableMigPanel = new ScrollableMigPanel(new LC().wrapAfter(1));
		scrollableMigPanel
				.add(UiFactory.createLabel("Fragebogen online testen", UiConstants.BOLD_LARGE_FONT));
		scrollableMigPanel.add(UiFactory.createHtmlLabel(
				"<html><p>Sie können nun den Fragebogen online testen.</p><p>Dazu wurde das Zugangskennwort <i>vorschau</i> erzeugt, mit der Sie<br>in spätestens 1 Minute(n) Zugang zum Fragebogen erhalten.</p></html>"));
		JButton jButton = new JButton("Login-Seite aufrufen");
		jButton.addActionListener(new LoginPageOpener());
		scrollableMigPanel.add(jButton,
				new CC().sizeGroupX("bt").gapX("30", "0").gapY("20", "5"));
		jButton = new JButton("Direkte Vorschau aufrufen");
		jButton.addActionListener(new PreviewUrlOpener(string));
		// The last button gets the bottom gap of 20: with the flag false that is the direct
		// preview button, otherwise it is the completion page button added below.
		if (bl) {
			scrollableMigPanel.add(jButton,
					new CC().sizeGroupX("bt").gapX("30", "0").gapY("5", "5"));
		} else {
			scrollableMigPanel.add(jButton,
					new CC().sizeGroupX("bt").gapX("30", "0").gapY("5", "20"));
		}

		if (bl) {
			jButton = new JButton("Abschluss-Seite aufrufen");
			jButton.addActionListener(new CompletionPageOpener());
			scrollableMigPanel.add(jButton,
					new CC().sizeGroupX("bt").gapX("30", "0").gapY("5", "20"));
		}

		scrollableMigPanel
				.add(UiFactory.createHtmlLabel(
						"<html><p>Sobald Sie dieses Fenster schließen, wird die Kennung ungültig<br>und alle damit eingegebenen Bewertungen werden gelöscht.</p></html>"));
		// The message dialog is modal, so the cleanup and restore below run only after the user
		// closes it.
		JOptionPane.showMessageDialog(AppContext.getMainWindow(), (Object) scrollableMigPanel);
		// Queued with skipCreation true, so the preview code's ratings and participant are removed
		// and nothing is recreated.
		QuestionnairePage.runPreviewCodeTask(true);
		Iterator iterator = arrayList.iterator();
		while (iterator.hasNext()) {
			WaveStateBackup wave;
			WaveStateBackup wsb = wave = (WaveStateBackup) iterator.next();
			wave.restore();
		}

	}

	private static void runPreviewCodeTask(boolean bl) {
		ActionRunner.queueAction(new PreviewCodeTask(bl));
	}

	/**
	 * The preview code is the evaluation's access code prefix followed by "vorschau".
	 */
	public static String initTemplates(Evaluation evaluation) {
		return QuestorUrls.accessCodePrefix(evaluation.getKey()) + "vorschau";
	}
}
