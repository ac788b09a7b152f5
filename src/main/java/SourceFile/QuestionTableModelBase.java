package SourceFile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * QuestionTableModel, um alle möglichen Fragen darzustellen
 */
public abstract class QuestionTableModelBase extends DbParamTableModelBase {

	private ArrayList items = new ArrayList(30);
	/**
	 * The row count is cached by setItems. Changes made to items any other way don't show until
	 * setItems runs again.
	 */
	private int		  itemCount;
	protected boolean ordered;

	protected QuestionTableModelBase(Collection values, boolean ordered) {
		super();
		setItems(values, ordered);
	}

	/**
	 * Übernehme die Daten
	 * 
	 * @param values
	 *            Daten
	 */
	public final void setItems(Collection values, boolean ordered) {
		this.ordered = ordered;
		// The list is refilled, not replaced, so it holds the caller's elements but not the
		// caller's collection. A null collection fails in addAll.
		this.items.clear();
		this.items.addAll(values);
		this.itemCount = this.items.size();
	}

	/**
	 * Frage auslesen
	 * 
	 * @param row
	 *            Reihe
	 * @return Frage
	 */
	protected final Question2 getQuestion(int row) {
		return (Question2) items.get(row);
	}

	@Override
	public int getRowCount() {
		return itemCount;
	}

	@Override
	public final Object getRowValue(int row) {
		return getQuestion(row);
	}

}
