package SourceFile;

import de.talvano.common.Stuff;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A table model for the answers of a question, with a column editing the
 * tri-state value of each answer.
 * 
 */
public class AnswerTableModel3 extends AnswerTableModel2 {

	private static final Logger LOGGER = Logger.getLogger(AnswerTableModel3.class);

	/**
	 * Renderers are keyed by row and created on demand by CorrectColumn. The shared editor borrows
	 * the check box of each row's renderer.
	 */
	Map renderers = new HashMap();
	AnswerCellEditor editor = new AnswerCellEditor(this);
	public boolean rowsEditable;

	public AnswerTableModel3(Refreshable controller) {
		super(controller);
	}

	@Override
	public final void loadAnswers(MultipleChoiceQuestion question, boolean spssIDAsIndex) {
	    super.loadAnswers(question, spssIDAsIndex);
	    // Rows are editable only when the question's catalog allows neutral answers and kPrim is false. Each
	    // existing renderer takes the new state and refires table data.
	    rowsEditable = question.getCatalog().neutralAnswersAllowed && !question.kPrim;
	    for (Iterator iter = renderers.values().iterator(); iter.hasNext();) {
            AnswerCellRenderer r = (AnswerCellRenderer) iter.next();
            r.setIndicatorState(rowsEditable);
        }
    }

	@Override
    public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			columns = new TableColumn2[] { new AnswerTextColumn2(this), new CorrectColumn(this) };
		}
		return columns;
	}

	public final void setEditable(boolean value) {
		rowsEditable = value;
		// Turning editing off sets every answer without text to FALSE and every NEUTRAL value to
		// FALSE; other values stay.
		if (!value) {
			for (int i = 0; i < counts.size(); i++) {
				if (!hasText(i)) {
					counts.set(i, TriState.FALSE.value);
				} else if (((Integer) counts.get(i)).equals(TriState.NEUTRAL.value)) {
					counts.set(i, TriState.FALSE.value);
				}
			}
			fireTableDataChanged();
		}
		for (Iterator iter = renderers.values().iterator(); iter.hasNext();) {
            AnswerCellRenderer r = (AnswerCellRenderer) iter.next();
            r.setIndicatorState(value);
        }
	}

	public final boolean hasNeutralAnswers() {
		// The loop is bounded by both lists, and answers without text never count.
		for (int row = 0; row < counts.size() && row < answers.size(); row++) {
			if (hasText(row)) {
				if (((Integer) counts.get(row)).equals(TriState.NEUTRAL.value)) {
					return true;
				}
			}
		}
		return false;
	}

	final boolean hasText(int row) {
		// Out-of-range rows and null answers give false instead of throwing; otherwise the result
		// is true when Stuff.isEmpty(text, true) is false.
		if (row < answers.size() && answers.get(row) != null && !(Stuff.isEmpty(((Answer) answers.get(row)).text, true))) {
			return true;
		}
		return false;
	}
}
