/*
 * Resets the one course held in target inside a single transaction. It can delete the course's
 * questionnaires and, depending on two flags, its rating data, then commits and clears the
 * in-memory state that depended on the deleted data. The questionnaire ids are collected before
 * the connection is taken: one per language, or only the canonical language for courses matching
 * the legacy filter. After the commit, the structure branch disposes and rewrites the course, and
 * the answer branch resets caches, counters and catalog states. The setters, or direct field
 * access as ResetManyCoursesAction uses, set the flags before execute.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Setzt eine Veranstaltung zurück.
 * Es werden Teile der Daten gelöscht, wie die Strukturdaten 
 * oder nur die Grades und/oder Answers. Diese Aktion kann sowohl
 * einzeln, als auch beim Zurücksetzen von vielen Veranstaltungen 
 * verwendet werden.
 */

public class ResetCourseAction extends ActionBase implements ResetOptions {

	static final private Logger log = org.apache.log4j.Logger
			.getLogger(ResetCourseAction.class);

	/**
	 * Supplies the transaction connection and takes it back in the finally block together with any
	 * SQLException caught.
	 */
	private Database connectionManager = Initializer.getDbmsHolder();

	boolean deleteStructure;

	private boolean deleteAnswers;

	private boolean deleteGrades;


	public String title = Messages.getDefaultMessage("resetveranstaltung.ti.text");

	public QuestionListProvider languageProvider = SecondaryQuestionListProvider.INSTANCE;

	public void execute() {
		Connection con = null;
		SQLException failure = null;
		try {
			Course2 c = (Course2) target;
			// The previous course is read before anything is reset, so the structure branch can
			// still reach it afterwards.
			Course2 old2 = c.getPreviousCourse();
			List questionnaires = new ArrayList();
			List questions;
			if (Course2.legacyTypeFilter.matches(target)) {
				questions = Collections.singletonList(Language.CANONICAL_LANGUAGE);
			} else {
				questions = languageProvider.getQuestions((Course2) target);
			}
			for (Iterator iterator1 = questions.iterator(); iterator1
					.hasNext();) {
				Language lang = (Language) iterator1.next();
				questionnaires.add(((Course2) target).getQuestionnaireId(lang));
			}
			con = connectionManager.getTransactionConnection2(this.getClass());
			/*
			 * Reset the questionnaires first, then the answers.
			 */
			if (deleteStructure) {
				this.resetQuestionnaires(con, questionnaires);
			}
			// The two flags select one of three deletions: both delete all ratings of the course,
			// answers alone deletes the completed raw ratings, and grades alone deletes the
			// incomplete raw ratings. With neither flag, no rating is deleted.
			if (deleteAnswers && deleteGrades) {
				fireProgress(60, Messages.getDefaultMessage("reset.pr.deleting.results"), Messages.getDefaultMessage("klausreset.pr.delete"));
				Rating.deleteByCourse(con, (Course2) target);
			} else if (deleteAnswers) {
				fireProgress(60, Messages.getDefaultMessage("reset.pr.deleting.results"), Messages.getDefaultMessage("klausreset.pr.delete"));
				Rating.deleteCompletedRaw(con, (Course2) target);
			} else if (deleteGrades) {
				fireProgress(60, Messages.getDefaultMessage("reset.pr.deleting.results"), Messages.getDefaultMessage("klausreset.pr.delete"));
				Rating.deleteIncompleteRaw(con, (Course2) target);
			}
			// All deletions share one connection and are committed together, and the in-memory
			// resets below run only after a successful commit.
			con.commit();
			// The catalogs are fetched before dispose, so the list is still at hand for
			// replaceCatalogs and the loops below.
			Vector questionaries = ((Course2) target).getAllQuestionCatalogs();
			if (deleteStructure) {
				((Course2) target).dispose();
				((Course2) target).getCourseType().subTypeA
						.reset();
				// When a previous course exists, the catalogs are set on the target and written,
				// and the previous course is disposed and notified before the idle dispatch.
				if (old2 != null) {
					((Course2) target).replaceCatalogs(new ArrayList(questionaries));
					((Course2) target).writeChanges();
					old2.dispose();
					old2.notifyChanged();
					DataChangeDispatcher.dispatch(IdleHandler.getInstance());
				}
				((Course2) target).writeChanges();
				for (Iterator iterator = questionaries.iterator(); iterator
						.hasNext();) {
					QuestionCatalog2 qc = (QuestionCatalog2) iterator.next();
					qc.printing.reset();
				}
			}
			if (deleteAnswers || deleteGrades) {
				((Course2) target).resetCaches();
				((Course2) target).answerList.invalidate();
				((Course2) target).getEvaluation().resetCounters();
				((Course2) target).getCourseType().subTypeB
						.reset();
				for (Iterator iterator = questionaries.iterator(); iterator
						.hasNext();) {
					QuestionCatalog2 qc = (QuestionCatalog2) iterator.next();
					qc.state2.reset();
				}
			}
		} catch (SQLException exc) {
			// Keeping the exception lets the finally block pass it to
			// returnTransactionConnection2, while the caller receives a CatalogException that
			// wraps it.
			failure = exc;
			throw new CatalogException(Messages.getDefaultMessage("resetaction.er.reset.failed"), exc);
		} finally {
			connectionManager.returnTransactionConnection2(con, failure);
		}
	}

	private void resetQuestionnaires(Connection con, List questionnaires)
			throws SQLException {
		int done = 0;
		for (Iterator iterator = questionnaires.iterator(); iterator.hasNext();) {
			Integer qid = (Integer) iterator.next();
			String path = Messages.getDefaultMessage("reset.pr.resetting");
			// With several questionnaires the progress text gains " - " and the questionnaire's
			// index. The progress value advances by one for every questionnaire.
			if (questionnaires.size() > 1) {
				path += " - " + done;
			}
			// For example, with three questionnaires the texts end in - 0, - 1 and - 2 while done
			// runs 0, 1, 2 against the total of 3.
			fireProgress(done++, questionnaires.size(), 10, 40,  Messages.getDefaultMessage("reset.pr.resetting.questionnaire"), path);
			Questionnaire.deleteWithEvents(con, qid, ((Course2)target).data.id);
		}
	}

	public String getName() {
		return title;
	}

	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

	public final void setDeleteOptions(boolean deleteAnswers,
			boolean deleteGrades) {
		this.deleteAnswers = deleteAnswers;
		this.deleteGrades = deleteGrades;
	}

	public final void setDeleteStructure(boolean deleteStructure) {
		this.deleteStructure = deleteStructure;
	}

	public final String getCommandName() {
		return title;
	}

	/**
	 * Keine Prüfung; liefert immer null.
	 */
	public final String format2(Object target) {
		return null;
	}

	/**
	 * The course to reset, as selected in the reset page.
	 */
	public final void setSelection(Object selection) {
		// Sets the target the same way ResetManyCoursesAction applies each course before it calls
		// execute.
		apply(selection);
	}
}
