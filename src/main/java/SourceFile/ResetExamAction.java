/*
 * Resets exam data in one of four modes chosen by the mode string. Resetting permutations needs no
 * transaction: it strips the permutation number from every course, clears the exam definition's
 * permutations and disables the three permutation options. The other modes delete, within one
 * transaction, the ratings, then also the questionnaires, then also all courses and persons. They
 * then commit and reset the state of each remaining course. Every run that gets through ends by
 * clearing the result cache, refreshing the exam and marking the document modified.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stellt Methoden bereit, um den Klausur- Datenbestand teilweise oder ganz zurückzusetzen.
 */
public final class ResetExamAction extends BackgroundTask {

	/**
	 * Kann folgende Werte annehmen: only permutations, only results, results and xml, results, xml and participants
	 */
	public String mode;

	final private Database connectionManager = Initializer
			.getDbmsHolder();

	public final void execute() {
		Connection con = null;
		SQLException failure = null;
		try {
			if (mode == "only permutations") {
				resetPermutations();
				KlausPermutationGroup.answerPermutation.setEnabled(Application.getEvaluation(), false);
				KlausPermutationGroup.permuteWithinExamParts.setEnabled(Application.getEvaluation(), false);
				KlausPermutationGroup.permuteWithinVignettes.setEnabled(Application.getEvaluation(), false);
				DataChangeDispatcher.dispatch(LoadHandler.getInstance());
			} else {
				// In the permutation branch con stays null, and the finally block still passes it
				// to returnTransactionConnection2.
				con = connectionManager.getTransactionConnection2(this.getClass());
				if (mode == "only results") {
					deleteResults(con);
				} else if (mode == "results and xml") {
					deleteResults(con);
					deleteQuestionnaires(con);
				} else if (mode == "results, xml and participants") {
					deleteResults(con);
					deleteQuestionnaires(con);
					fireProgress(80,Messages.getDefaultMessage("klausreset.pr.delete.participants"),Messages.getDefaultMessage("klausreset.pr.delete"));
					Course2.deleteAll(con);
					Person.deleteAll(con);
				} else {
					// An unknown mode rolls back the transaction, in which nothing has been run
					// yet, before throwing, so nothing is committed.
					con.rollback();
					throw new IllegalArgumentException("No such mode:" + mode);
				}

				con.commit();
				DataChangeDispatcher.dispatch(LoadHandler.getInstance());
				// The participant count is invalidated only in the mode that deleted persons.
				if (mode == "results, xml and participants") {
					AppContext.getEvaluation().participantCount
							.invalidate();
				}
				// Each course found for the current evaluation after the commit has its answer
				// list invalidated, its caches reset and itself disposed.
				List courses = Course2.findAll(AppContext.getEvaluation());
				for (Iterator iterator = courses.iterator(); iterator
						.hasNext();) {
					Course2 c = (Course2) iterator.next();
					c.answerList.invalidate();
					c.resetCaches();
					c.dispose();
				}
				
				if (mode == "results and xml" ||
					mode == "results, xml and participants") {
					Questionnaire.clearCache();
				}
			}
			ResultCalculator.clearCache();
			Application.refreshExam();
			Main.markDocumentModified();
		} catch (SQLException exc) {			
			failure = exc;
			throw new CatalogException(Messages.getDefaultMessage("klausreset.er.could.not.reset",
					exc.getLocalizedMessage()));
		} finally {
			connectionManager.returnTransactionConnection2(con, failure);
		}
	}

    /**
     * Static, so it runs without an instance. Each course is written on its own, and only then are
     * the custom numbering attribute and the permutations of the exam definition cleared.
     */
    public static void resetPermutations() {
		List courses = Course2.findAll(AppContext.getEvaluation());
		for (Iterator iterator = courses.iterator(); iterator
				.hasNext();) {
			Course2 c = (Course2) iterator.next();
			c.deleteAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
			c.writeChanges();
		}
		Application.getExamDefinition().clearAttribute(CatalogOption.HAS_CUSTOM_NUMBERING);
		Application.getExamDefinition().clearPermutations();
	}

	private void deleteQuestionnaires(Connection con) throws SQLException {
		fireProgress(60,Messages.getDefaultMessage("klausreset.pr.delete.questionnaires"),Messages.getDefaultMessage("klausreset.pr.delete"));
		// The course ids of calibration questionnaires are read before deleteAll, because
		// afterwards the rows naming those courses are gone.
		PreparedStatement findCalibration = con.prepareStatement("SELECT veranstaltungid FROM questionnare WHERE type=?");
		findCalibration.setInt(1, QuestionnaireType.TYPE_CALIBRATION.value);
		ResultSet calibration = findCalibration.executeQuery();
		List ids = new ArrayList();
		while (calibration.next()) {
			ids.add(Integer.valueOf(calibration.getInt(1)));
		}
		Questionnaire.deleteAll(con);
		PreparedStatement findLecturer = con.prepareStatement("SELECT dozentid FROM veranstaltung WHERE id=?");
		PreparedStatement deletePersonAtt = con.prepareStatement("DELETE FROM personatt WHERE id=?");
		PreparedStatement deletePerson = con.prepareStatement("DELETE FROM person WHERE id=?");
		PreparedStatement deleteCourseAtt = con.prepareStatement("DELETE FROM vaatt WHERE id=?");
		PreparedStatement deleteCourseLanguages = con.prepareStatement("DELETE FROM veranstaltunglanguages WHERE veranstaltungid=?");
		PreparedStatement deleteCourse = con.prepareStatement("DELETE FROM veranstaltung WHERE id=?");
		for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
			Integer id = (Integer) iterator.next();
			findLecturer.setInt(1, id.intValue());
			ResultSet rs = findLecturer.executeQuery();
			// lid stays 0 when no course row is found, and the person deletion below runs only for
			// a positive id.
			int lid = 0;
			if (rs.next()) {
				lid = rs.getInt(1);
			}
			// Course attributes and languages are deleted before the course row itself, and the
			// lecturer's attributes before the person row.
			deleteCourseAtt.setInt(1, id.intValue());
			deleteCourseAtt.executeUpdate();
			deleteCourseLanguages.setInt(1, id.intValue());
			deleteCourseLanguages.executeUpdate();
			deleteCourse.setInt(1, id.intValue());
			deleteCourse.executeUpdate();
			if (lid > 0) {
				deletePersonAtt.setInt(1, lid);
				deletePersonAtt.executeUpdate();
				deletePerson.setInt(1, lid);
				deletePerson.executeUpdate();
			}
		}
	}

	private void deleteResults(Connection con) throws SQLException {
		fireProgress(40,Messages.getDefaultMessage("klausreset.pr.delete.results"),Messages.getDefaultMessage("klausreset.pr.delete"));
	    Rating.clearAllTables(con);
	}

	public final String getName() {
		return Messages.getDefaultMessage("klausreset.ti.reset.exam");
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
