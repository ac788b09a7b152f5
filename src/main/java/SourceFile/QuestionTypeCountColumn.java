package SourceFile;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Spalte mit der Anzahl verschiedener Fragetypen in der Evaluationstabelle.
 * Es werden nur die Fragebögen berücksichtigt, für die in der Evaluation
 * Stimmen vorliegen.
*/
final class QuestionTypeCountColumn
		extends TableColumn2
{
	/** Die zugehörige Tabelle */
    private QuestionnaireTableModel2 table;

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 */
	private QuestionTypeCountColumn(
		final QuestionnaireTableModel2 table)
	{
		super();

		this.table = table;
	}

	/**
	 * Spaltentitel.
	 *
	 * @return	Anzahl der Fragetypen
	 */
    @Override
    public final String getTitle() {
        return "Anzahl der Fragetypen";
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
	 * Liefert die Anzahl verschiedener Fragetypen in den Fragebögen, für die
	 * in der Evaluation Stimmen vorliegen.
	 *
	 * @param	row		Zeilennummer
	 *
	 * @return	Anzahl der Fragetypen
	 */
    @Override
    public final Object getValue(
    	final int row)
    {
    	List	questionTypes;
    	Evaluation	e;
    	List		katsList;

		e = table.getEvaluation(row);
        katsList = e.getCatalogs(false);

        // A list with contains() checks serves as a set, so each question type is kept once,
        // compared by equals.
        questionTypes = new LinkedList();

    	for (Iterator it = katsList.iterator(); it.hasNext(); ) {
    		QuestionCatalog2	cat;
    		cat = (QuestionCatalog2) it.next();
    		if (cat.hasVotes(table.getEvaluation(row))) {
    			for (Question3 q : cat.getQuestions()) {
    				// Repeated types count once. Example: questions of types A, B and A in
    				// catalogs with votes give 2; with no catalog that has votes the result is 0.
    				if (!questionTypes.contains(q.getType()))
    					questionTypes.add(q.getType());
    			}
    		}
    	}

    	return (questionTypes.size());
    }

	/**
	 * Erzeugt die Spalte.
	 *
	 * @param table		zugehörige Tabelle
	 *
	 * @param unnötig	unnötig
	 *
	 */
	QuestionTypeCountColumn(final QuestionnaireTableModel2 table,
				final byte unnötig)
	{
		this(table);
	}

}
