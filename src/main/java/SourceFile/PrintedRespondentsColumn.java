/*
 * Text column on SurveyTableModel rows that combines two counters of the row's Course2 into one
 * string.
 */
package SourceFile;

/**
 * Zeigt gedruckte Befragte an.
 */
public final class PrintedRespondentsColumn extends TableColumn2 {
	private SurveyTableModel survey;
	
	public PrintedRespondentsColumn(SurveyTableModel _survey) {
	    survey = _survey;
	}
	
	public final String getTitle() {
	    return "Gedruckte Befragte";
	}
	
	public final Class getType() {
		return String.class;
	}
	
	@Override
    public final Object getValue(int rowIndex) {
        Course2 course = survey.getEntity(rowIndex);
        // Joins the printed count and the evaluation's participant count with a slash, so 12
        // printed of 40 participants gives "12/40".
        return new StringBuilder().append(course.dateLookup.getPrintedCount()).append("/").append(course.getEvaluation().getParticipantCount()).toString();
    }
}
