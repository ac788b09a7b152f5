package SourceFile;

import java.util.Comparator;

/**
 * Sortiert die Veranstaltungen nach Bändern, innerhalb der Bänder nach Namen.
 * 
 */
final class CourseEvaluationComparator implements Comparator
{
    private UploadView3 owner;
    
    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner Zugehöriger, umgebender Dialog.
     */
    CourseEvaluationComparator(UploadView3 owner)
    {
        this.owner = owner;
    }

    /**
     * Gibt eine Positions-Zahl zurück, die angibt, wie die Veranstaltungen zu gruppieren sind.
     * 
     * @param obj1
     *            Erste Veranstaltung
     * @param obj2
     *            Zweite Veranstaltung
     * @return Positions-Zahl
     */
    @Override
    public final int compare(Object obj1, Object obj2)
    {
        // This is a raw Comparator, so a non-Course2 element causes a ClassCastException here.
        Course2 e1 = (Course2) obj1;
        Course2 e2 = (Course2) obj2;
        // Events are ordered by the natural order of their top ancestor, and ties are broken by
        // comparing parents with Messages.compareLowercased.
        int result = e1.getEvaluation().compareTo(e2.getEvaluation());
        if (result == 0)
        {
            result = Messages.compareLowercased(e1.getName(), e2.getName());
        }
        return result;
    }
}
