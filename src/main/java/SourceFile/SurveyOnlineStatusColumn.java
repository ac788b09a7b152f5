/*
 * Builds a status text for each course row: a course of type ANALYZE counts as offline and any
 * other as online, and a course with both an online start and finish is marked time-controlled.
 */
package SourceFile;

/**
 * Anzeige des Status für Online-Befragung.
 * Sowohl Offline und Dauer-Online werden hier angezeigt.
 */
public final class SurveyOnlineStatusColumn extends TableColumn2 {
    private SurveyTableModel survey;

    protected SurveyOnlineStatusColumn(SurveyTableModel _survey) {
            survey = _survey;
    }

    public final int getDefaultWidth() {
        return 60;
    }

    public final Class getType() {
        return String.class;
    }

    public final String getTitle() {
        return "Online-Status";
    }

    @Override
    public final Object getValue(int rowIndex) {
        Course2 course = survey.getEntity(rowIndex);
        String s;
        if (course.getCurrentType() == EvaluationType.ANALYZE) {
            s = "Offline";
        }
        else {
            s = "Online";
        }
        // Both dates must be set; with only one, the plain status is returned. For example, an
        // online course with a start and a finish gives "Zeitgesteuert (Online)".
        if ((course.getOnlineStart() != null) && (course.getOnlineFinish() != null)) {
            return new StringBuilder().append("Zeitgesteuert (").append(s).append(")").toString();
        }

        return s;
    }
}
