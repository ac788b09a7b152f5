/*
 * Column that shows each SurveyTableModel course's online start date as a DatedText.
 */
package SourceFile;

import java.util.Date;

/**
 * Zeigt Befragungsstart an.
 */
public final class SurveyStartColumn extends TableColumn2 {
	private SurveyTableModel survey;
	private boolean visible = true;
	
	public SurveyStartColumn(SurveyTableModel _survey) {
		this(_survey, true);
	}
	
	private SurveyStartColumn(SurveyTableModel _survey, boolean _visible) {
	    survey = _survey;
	}
	
	public final boolean isSortable() {
		return visible;
	}
	
	public final Class getType() {
		return DatedText.class;
	}
	
	public final String getTitle() {
		return "Start der Onlinebefragung";
	}
	
	@Override
    public final Object getValue(int rowIndex) {
        Course2 course = survey.getEntity(rowIndex);
        Date dt = course.getOnlineStart();
        if (dt != null) {
            return new DatedText(dt, "{0}", true);
        }

        // Without a start date the cell is still a DatedText, holding a null date and the text
        // "manuell". So getValue never returns null, and every row holds the same type.
        return new DatedText(null, "manuell", true);
    }
}
