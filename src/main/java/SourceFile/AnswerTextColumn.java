/*
 * Single text column of AnswerTableModel2: it reads a row's answer text and writes edits straight
 * into the shared Answer object, then calls the model's refresh callback and redraws that row.
 * While the model is read-only, the column is not editable and edits are ignored.
 */
package SourceFile;

import de.talvano.common.Stuff;

/** Column that displays an answer */
public class AnswerTextColumn extends TableColumn2 {

	private AnswerTableModel2 model;

    protected AnswerTextColumn(AnswerTableModel2 model) {
		super();
		this.model = model;
	}

    @Override
    public final boolean isEditable() {
        if (model.readOnly) {
            return false;
        }
        return true;
    }

    /**
     * A blank value is refused while two or fewer distinct answers remain. A non-blank value is
     * refused when its trimmed text already equals a row's text, which also drops unchanged edits;
     * otherwise the untrimmed value is stored.
     */
    protected void setAnswerText(String stringValue, int row) {
        if (model.readOnly) {
            return;
        }
        if (Stuff.isEmpty(stringValue, true)) {
            if (model.countDistinctAnswers() <= 2) {
                return; // too few answers left to clear one
            }
        } else {
            if (model.answers.contains(new Answer(stringValue.trim()))) {
                return; // unchanged or already present
            }
        }
        Answer answer = (Answer) model.answers.get(row);
        answer.text = stringValue;
        model.notifyChanged();
        model.fireTableRowsUpdated(row, row);
    }

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("danswertablemodel.tc.answer");
	}

	@Override
	public final int getPageSize() {
		return 1400;
	}

	@Override
	public final int getDefaultWidth() {
		return 250;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public void setRawValue(Object value, int row) {
		setAnswerText((String) value, row);
	}

	@Override
	public final Object getValue(int row) {
		return model.getText(row);
	}

}
