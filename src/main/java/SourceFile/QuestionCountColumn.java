package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Spalte mit Anzahl Fragen in der Evaluationstabelle.
 * Es werden nur die Fragebögen mitgezählt, für die in der Evaluation Stimmen
 * vorliegen.
*/
final class QuestionCountColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionnaireTableModel2 table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private QuestionCountColumn(
		final QuestionnaireTableModel2 table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Anzahl der Fragen
	 */
    @Override
    public final String getTitle() {
        return "Anzahl der Fragen";
    }

	/**
	 * Liefert den Typen der Spalte.
	 *
	 * @return	Integer.class
	 */
    @Override
    public final Class getType() {
        return Integer.class;
    }

	/**
	 * Liefert die Anzahl an Fragen der Fragebögen, für die in der Evaluation
	 * Stimmen vorliegen.
	 *
	 * @param	row		Zeilennummer
	 *
	 * @return	Anzahl der Fragen
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
    	int			cnt;
    	Evaluation	e;
    	List		katsList;

    	cnt = 0;
		e = table.getEvaluation(row);

        // Every element of this list must be a QuestionCatalog2, otherwise the cast below throws
        // ClassCastException; an empty list gives 0.
        katsList = e.getCatalogs(false);
    	for (Iterator it = katsList.iterator(); it.hasNext(); ) {
    		QuestionCatalog2	cat;
    		cat = (QuestionCatalog2) it.next();
    		// Catalogs without votes in this evaluation add nothing. Example: catalogs of 10 and 5
    		// questions, only the first with votes, give 10.
    		if (cat.hasVotes(table.getEvaluation(row)))
    			cnt += cat.getQuestionCount();
    	}
    	return (cnt);
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	QuestionCountColumn(final QuestionnaireTableModel2 table,
				final byte unnötig)
	{
		this(table);
	}

}
