/*
 * Confirmation dialog for deleting the Course2 objects held in target. createContent builds the
 * panel and sets the fields that execute relies on: a read-only name list, two warning labels, and
 * a CardLayout with one blank card plus one card per QuestionPage. Each execute call refreshes the
 * dialog from target. It sets the warnings from Course2.printedCheck and Course2.resultsCheck, and
 * it picks and resets a random question page, whose card is shown only when a warning applies.
 * getActionCommand lets that page's validation speak only in the warned case, and getPanel hands
 * the same target to a DeleteParticipantsTask.
 */
package SourceFile;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class DeleteParticipantsDialog extends BaseActionDialog2 {

	static final Logger LOG = Logger.getLogger(DeleteParticipantsDialog.class);
	private QuestionPage[] parts;
	private QuestionPage currentPart;

	private JTextArea listArea;
	private JLabel invalidWarning;
	private JLabel resultWarning;
	private JPanel cards;
	private CardLayout cardLayout;

	public DeleteParticipantsDialog() {
		super(Messages.getDefaultMessage("deleteparticipantsdialog.title"));
		initDialog();
	}

	@Override
	public final String getActionCommand() {
		// Returns null without asking the page when neither check accepts any item, or when
		// execute has not yet picked a page; otherwise it returns whatever the page's validate
		// gives, null included.
		boolean valid = Course2.printedCheck.anyAccepted((Collection) target);
		boolean valid2 = Course2.resultsCheck.anyAccepted((Collection) target);
		if ((!valid && !valid2) || currentPart == null) {
			return null;
		}
		String res = this.currentPart.validate();
		if (res != null) {
			return res;
		}
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		// The task receives the same target object this dialog holds, so both see the same
		// collection of courses.
		DeleteParticipantsTask task = new DeleteParticipantsTask();
		task.apply(this.target);
		return task;
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("klausreset.pr.delete.participants");
	}

	@Override
	final public String getErrorTitle() {
		return getName();
	}

	@Override
	public final void execute() {
		boolean noURL = Course2.printedCheck.anyAccepted((Collection) target);
		boolean noResult = Course2.resultsCheck.anyAccepted((Collection) target);

		invalidWarning.setVisible(noURL);
		resultWarning.setVisible(noResult);

		// A page is drawn again on every execute call, so reopening the dialog may show a
		// different question; reset is called before the page is shown.
		currentPart = QuestionPage.pickRandom(parts);
		currentPart.reset();

		// The card names must match the keys registered in createContent: the page's getTypeName,
		// or "BLANK", which shows an empty label when no warning applies.
		if (noURL || noResult) {
			cardLayout.show(cards, currentPart.getTypeName());
		} else {
			cardLayout.show(cards, "BLANK");
		}

		listArea.setText("");
		// Sorting works on this copy, so the order of target itself is left unchanged.
		final List courses = new ArrayList((Collection) target);
		Collections.sort(courses, Application.gradeComparator);
		for (final Iterator iter = courses.iterator(); iter.hasNext();) {
			Course2 course = (Course2) iter.next();
			listArea.append(Application.formatParticipantName(course) + "\n");
		}
	}

	@Override
	public final String getOkText() {
		return getName();
	}

	@Override
	public final JComponent createContent() {
		// The pages are created here once, and each is registered as a card under its getTypeName,
		// so execute can switch to it by that name.
		parts = QuestionPage.createAll();

		invalidWarning = UiFactory.createLabel(Messages.getDefaultMessage("deleteparticipantsdialog.warning.invalidatexml"));
		resultWarning = UiFactory.createLabel(Messages.getDefaultMessage("deleteparticipantsdialog.warning.deleteresults"));
		listArea = UiFactory.createTextEditor(10, 20, null);
		listArea.setEditable(false);

		cardLayout = new CardLayout();
		cards = new JPanel(cardLayout);
		cards.add("BLANK", new JLabel());
		for (QuestionPage questionPage : parts) {
			cards.add(questionPage.getTypeName(), questionPage.panel);
		}

		// hideMode(3) makes invisible components take no space in MigLayout, so warnings hidden by
		// execute leave no gap.
		JPanel warnings = new ScrollableMigPanel(new LC().wrapAfter(1).hideMode(3));
		warnings.add(UiFactory.createLabel(Messages.getDefaultMessage("deleteparticipantsdialog.la.note"), UiConstants.BOLD_LARGE_FONT));
		warnings.add(UiFactory.createLabel(Messages.getDefaultMessage(("deleteparticipantsdialog.la.deleting.not.reversible"))));
		warnings.add(invalidWarning);
		warnings.add(resultWarning);

		JPanel contentPane = new ScrollableMigPanel(new LC().wrapAfter(1));
		contentPane.add(UiFactory.createLabel(Messages.getDefaultMessage("deleteparticipantsdialog.title"), UiConstants.BOLD_LARGE_FONT));
		contentPane.add(UiFactory.createLabel(Messages.getDefaultMessage("deleteparticipantsdialog.la.confirmation")));
		// The participant list grows and pushes to take any extra space in the dialog.
		contentPane.add(UiFactory.createScrollPane(listArea, 20, 30), new CC().grow().push());
		contentPane.add(warnings);
		contentPane.add(cards);

		return contentPane;
	}

	@Override
	final public String format2(Object oldName) {
		return null;
	}

}
