/*
 * Keeps one weight per answer of a multiple-choice question for a table of answer text and weight.
 * setSurvey fills the weights map from the question's scores. WeightColumn reads and edits that
 * same map by answer text. The two column objects are built once and reused.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;

public final class AnswerWeightTableModel extends BaseTableModel {
    /**
     * Keyed by answer text, so answers with equal text share one entry and the last put wins.
     */
    public HashMap weights=new HashMap();
    private int rowCount;
    public MultipleChoiceQuestion survey;  
    private TableColumn2[] columns;
    public AnswerWeightTableModel(MultipleChoiceQuestion survey) {
        setSurvey(null);
    }

    public final void setSurvey(MultipleChoiceQuestion question) {
        survey=question;
        weights.clear();
        if (survey!=null) {
            // Alle Werte durch den Faktor teilen
            final double factor=survey.columnCount;
            final List answers=survey.getChoices();
            rowCount=answers.size(); 
            for (int i=0;i<rowCount;i++) {
                final String anstext=(String) answers.get(i);
                weights.put(anstext,survey.getScore(anstext).doubleValue()/factor);
            }
        }
        else {
            // Without a question there is no valid row index for getAnswerText, which dereferences
            // survey.
            rowCount=0;
        }
    }
    
	public final String getModelName() {
        return "de.talvano.zensus.gui.views.TableModelAnswerWeights";
    }
	
    public final Object getRowValue(int rowIndex) {
        return getAnswerText(rowIndex);
    }

    final String getAnswerText(int rowIndex) {
        return survey.getAnswer(rowIndex);
    }
	
	public final int getRowCount() {
		return rowCount;
	}
	
	public final TableColumn2[] getColumnDefinitions() {
		if (columns==null)
		{
            columns=
				new TableColumn2[] {
						new AnswerWeightTextColumn(this, (byte)0),
						new WeightColumn(this, (byte)0)
				};
		}
		return columns;
	}
}
