/*
 * Shows the name of the Course2 at each row of the event table model and, when edited, writes the
 * new text straight back into that course through setName.
 */
package SourceFile;

/**
 * Spalte für den Namen, optional editierbar.
 */
public final class SurveyNameColumn extends TableColumn2 {
    private boolean editable;
    private AbstractEventTableModel survey;

    public SurveyNameColumn(AbstractEventTableModel _survey, boolean _editable) {
        survey=_survey;
        editable=_editable;
    }
	
	public final Class getType() {
		return String.class;
	}
	
	public final boolean isEditable() {
        return editable;
    }
	
	/**
	 * Expects the cell editor to hand over a String, and rowIndex must be a valid row of the
	 * model.
	 */
	public final void setRawValue(Object value, int rowIndex) {
        String newValue = (String) value;
        Course2 course=survey.getEntity(rowIndex);
        course.setName(newValue);
    }
	
    public final Object getValue(int rowIndex) {
        Course2 course=survey.getEntity(rowIndex);
        return course.getName();
    }
	
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodelsurvey.colname.name");
	}
}
