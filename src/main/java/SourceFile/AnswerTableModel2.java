/*
 * Holds the editable answers of a multiple-choice question as a table model, in two parallel
 * lists: Answer objects and their Integer scores, kept index-aligned by each of this model's
 * mutators. Rows are filled from a question or reset to thirty blanks, then edited through
 * AnswerTextColumn, moved, inserted or removed. Moves, inserts and removals fire a table change
 * and then call the refresh callback, and the read-only flag turns them into no-ops. Readers
 * collect the distinct trimmed texts, a text-to-score map or the count of scored rows.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public class AnswerTableModel2 extends BaseTableModel {

	/**
	 * Entry i of answers pairs with entry i of counts; any change to one list must be mirrored in
	 * the other.
	 */
	protected List answers = new ArrayList();
	protected List counts = new ArrayList();
	private Refreshable callback;
	protected boolean readOnly;
	protected TableColumn2[] columns;

	public AnswerTableModel2(Refreshable callback) {
		this.callback = callback;
	}
	
	@Override
	@NonNls
    public final String getModelName() {
		return "de.talvano.zensus.gui.designer2.model.DAnswerTableModel";
	}
	
	public void loadAnswers(MultipleChoiceQuestion question, boolean add30Fields) {
		answers.clear();
		counts.clear();
		for (String s : (List<String>) question.getChoices()) {
			answers.add(new Answer(s));
			counts.add(question.getScore(s));
		}
		// Pads with blank, zero-score rows up to thirty: 4 choices get 26 blanks, and 30 or more
		// choices get none.
		if (add30Fields) {
			int existing = answers.size();
			for (int i = 0; i < (30 - existing); i++) {
				answers.add(new Answer());
				counts.add(0);
			}
		}
		fireTableDataChanged();
	}

	public final void resetAnswers() {
		answers.clear();
		counts.clear();
		for (int i = 0; i < 30; i++) {
			answers.add(new Answer());
			counts.add(0);
		}
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return answers.size();
	}

	@Override
	public TableColumn2[] getColumnDefinitions() {
		// Built once on first request and reused afterwards.
		if (columns == null) {
			columns = new TableColumn2[] { new AnswerTextColumn(this) };
		}
		return columns;
	}

	@Override
	public final String getDescription() {
		return null;
	}

	@Override
	public final void setDescription(String text) {
		// nothing to store
	}

	/**
	 * Finds the answer whose text matches answerText (collated comparison, null matching null) and
	 * moves it, with its score, to row; if none matches, row + 1 is taken as the source.
	 */
	public final void moveAnswer(int row, String answerText) {
		if (readOnly) {
			return;
		}
		int index = row + 1;
		for (int i = 0; i < answers.size(); i++) {
			Answer answer = (Answer) answers.get(i);
			if (answerText == null ? answer.text == null : Messages.equalsCollated(answerText, answer.text)) {
				index = i;
				break;
			}
		}
		// Removing a source at or above row shifts later entries up, so the target drops by one:
		// in [A,B,C], moving A to row 2 gives [B,A,C], while moving C to row 0 gives [C,A,B].
		if (index <= row) {
			row--;
		}
		Answer answer = (Answer) answers.remove(index);
		answers.add(row, answer);
		int count = (Integer) counts.get(index);
		counts.remove(index);
		counts.add(row, count);
		fireTableDataChanged();
		notifyChanged();
	}

	public final void notifyChanged() {
		if (callback != null) {
			callback.refresh();
		}
	}
	
	String getText(int row) {
		Answer answer = (Answer) answers.get(row);
		return answer.text;
	}
	
	/**
	 * Skips null and blank texts and keeps the first occurrence of each trimmed text, in row
	 * order.
	 */
	public final List getAnswerTexts() {
		List<String> texts = new ArrayList<String>();
		for (Object o : answers) {
			Answer answer = (Answer) o;
			if (answer == null || answer.text == null) {
				continue;
			}
			String s = answer.text.trim();
			if (!s.isEmpty() && (!texts.contains(s))) {
				texts.add(s);
			}
		}
		return texts;
	}

	/**
	 * Keyed by the stored text; if two rows hold the same text, the later row's score overwrites
	 * the earlier one.
	 */
	public final HashMap getAnswerCounts() {
		HashMap map = new HashMap();
		for (int i = 0; i < answers.size(); i++) {
			Answer answer = (Answer) answers.get(i);
			if (answer == null || answer.text == null) {
				continue;
			}
			map.put(answer.text, counts.get(i));
		}
		return map;
	}
	
	/**
	 * Counts rows with a score above zero; blank padding rows score 0 and are left out.
	 */
	public final int countUsedAnswers() {
		int result = 0;
		for (Object count : counts) {
			int i = (Integer) count;
			if (i > 0) {
				result++;
			}
		}
		return result;
	}
	
	public final int countDistinctAnswers() {
		return getAnswerTexts().size();
	}

	public final void removeRows(int[] rows) {
        if (readOnly || rows == null) {
            return;
        }
        // Sorts the caller's array in place, then walks it from the end so each removal leaves the
        // smaller indices still to come unchanged; out-of-range rows are skipped, and events fire
        // once per removed row.
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            if ((row < 0) || (row >= answers.size())) {
                continue;
            }
            answers.remove(row);
            counts.remove(row);
            fireTableDataChanged();
            notifyChanged();
        }
    }

	public final void addEmptyRowAfter(int row) {
		insertAnswer(row, null, 0);
	}

	/**
	 * Inserts after row; a negative row appends at the end instead.
	 */
	public final void insertAnswer(int row, String answerText, int count) {
		if (readOnly) {
			return;
		}
		if (row >= 0) {
			answers.add(row + 1, new Answer(answerText));
			counts.add(row + 1, count);
		} else {
			answers.add(new Answer(answerText));
			counts.add(count);
		}
		fireTableDataChanged();
		notifyChanged();
	}

	/**
	 * Fires a data change but does not call the refresh callback.
	 */
	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		fireTableDataChanged();
	}

	@Override
	public final Object getRowValue(int row) {
		return getText(row);
	}

}
