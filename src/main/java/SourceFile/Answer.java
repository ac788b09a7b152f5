package SourceFile;

import de.talvano.common.Language;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Equality and hash use only the text, trimmed on construction; answers without text are equal to
 * each other.
 */
public final class Answer {

    /** The displayed text */
	String text;

	public Answer(String displayText) {
		if (displayText != null) {
			displayText = displayText.trim();
		}
		this.text = displayText;
	}

	public Answer() {
		this(null);
	}

	@Override
	public final int hashCode() {
        if (text != null) {
            return text.hashCode();
        }
        return 0;
	}

    @Override
    public final boolean equals(Object o) {
		if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
		Answer answer = (Answer) o;
        if (!Objects.equals(text, answer.text)) {
            return false;
        }
		return true;
	}


	// ------------------------------------------------------------------ stored answers
	// The answers participants gave are stored as ratings with their raw-data rows; these
	// helpers are the answer-side names of those operations (see Rating).

	public static int saveRatings(Collection ratings, Collection comments, Collection scanAnswers, Token token, Course2 course, int duration, boolean matchExisting, Language lang) {
		return Rating.saveRatings(ratings, comments, scanAnswers, token, course, duration, matchExisting, lang);
	}

	public static int saveRatingsInTransaction(Collection ratings, Collection comments, Collection scanAnswers, Token token, Course2 course, int duration, boolean matchExisting, Language lang, Connection dbc) {
		return Rating.saveRatingsInTransaction(ratings, comments, scanAnswers, token, course, duration, matchExisting, lang, dbc);
	}

	public static int saveRatingsForCourse(Collection ratings, Collection comments, Course2 course, int duration, Language lang) {
		return Rating.saveRatingsForCourse(ratings, comments, course, duration, lang);
	}

	public static boolean allNonPositive(List lines) {
		return Rating.allNonPositive(lines);
	}

	public static Vector findRawIdsByCourse(Course2 course) {
		return Rating.findRawIdsByCourse(course);
	}

	public static List findRawIdsByParticipant(ParticipantRecord participant) {
		return Rating.findRawIdsByParticipant(participant);
	}

	public static Participation findRawRow(int id) {
		return Rating.findRawRow(id);
	}

	public static void deleteRawRows(int id) {
		Rating.deleteRawRows(id);
	}

	public static int countRawRows() {
		return Rating.countRawRows();
	}

	public static void clearAllTables(Connection dbc) throws SQLException {
		Rating.clearAllTables(dbc);
	}

	public static void deleteByEvaluation(Connection dbc, Evaluation evaluation) throws SQLException {
		Rating.deleteByEvaluation(dbc, evaluation);
	}

	public static void deleteByCourse(Connection dbc, Course2 course) throws SQLException {
		Rating.deleteByCourse(dbc, course);
	}

	public static void deleteCompletedRaw(Connection dbc, Course2 course) throws SQLException {
		Rating.deleteCompletedRaw(dbc, course);
	}

	public static void deleteIncompleteRaw(Connection dbc, Course2 course) throws SQLException {
		Rating.deleteIncompleteRaw(dbc, course);
	}
}
