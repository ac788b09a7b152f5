package SourceFile;

import de.talvano.common.Stuff;

final class AnswerTextColumn2 extends AnswerTextColumn {

    private AnswerTableModel3 model;

    AnswerTextColumn2(AnswerTableModel3 model) {
        super(model);
        this.model = model;
    }

	@Override
	protected final void setAnswerText(String val, int row) {
	    // A read-only model ignores edits silently.
	    if (model.readOnly) {
	        return;
	    }
		boolean blank = Stuff.isEmpty(val, true);
		if (blank) {
            /*
             * blanking an answer needs more than two answers.
             */
            if (model.countDistinctAnswers() <= 2) {
                return;
            }
        } else {
			/*
			 * changing to not empty value, must not duplicate existing values
			 */
			if (model.answers.contains(new Answer(val.trim()))) {
			    return;
			}
		}
		((Answer) model.answers.get(row)).text = val.trim();
		/*
		 * when setting to blank, always reset answer count
		 */
		if (blank && row < model.counts.size()) {
			model.counts.set(row, 0);
		}
		// Listeners are notified before only this row is repainted.
		model.notifyChanged();
		model.fireTableRowsUpdated(row, row);
	}

	@Override
	public final void setRawValue(Object value, int row) {
        // The value must be a String.
        String val = (String) value;
		setAnswerText(val, row);
	}

}
