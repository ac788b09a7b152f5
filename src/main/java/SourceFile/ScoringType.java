package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Abstrakte Klasse für Skalentypen wie Mittelwertindikator oder Hilve-II
 */
public abstract class ScoringType
{
	private Vector levels;
	private Vector subLevels;

	private static Vector registry;

	/**
	 * Created once during class initialization, before any registry lookup can run.
	 */
	static
	{
		new NoIndicatorQuestions();
	}

	public abstract String getName();
	public abstract String getLabel();
    public abstract String getCode();

	/**
	 * Never returns null. An unknown or null name falls back to MeanOfMeansIndicator.
	 */
	public static ScoringType findByName( String name )
	{

		for ( Iterator i = getRegisteredTypes().iterator(); i.hasNext(); )
		{
			ScoringType t = ( ScoringType ) i.next();
			if ( t.getName().equals( name ) )
			{
				return t;
			}
		}
		return MeanOfMeansIndicator.getInstance();
	}

    /**
     * Same fallback as findByName: an unmatched code yields MeanOfMeansIndicator.
     */
    public static ScoringType findByCode( String code ){
        for ( Iterator i = getRegisteredTypes().iterator(); i.hasNext(); ) {
            ScoringType t = ( ScoringType ) i.next();
            if ( t.getCode().equals( code ) ) {
                return t;
            }
        }
        return MeanOfMeansIndicator.getInstance();
    }

	/**
	 * Built once under the class lock. The feature flag is read only on the first call, so later
	 * changes to it are ignored. The returned Vector is the shared registry itself, and changes
	 * made to it affect every later lookup.
	 */
	public static synchronized Vector getRegisteredTypes()
	{
		if ( null == registry )
		{
			registry = new Vector();
			// Added first, so it wins any name or code lookup it matches.
			registry.add( MeanOfMeansIndicator.getInstance() );
			if ( Initializer.isFeatureEnabled( Feature.INVENTAR_HILVE2 ) )
			{
				registry.add( HilveIIScoringType.getInstance() );
			}
		}
		return registry;
	}

	/**
	 * Every scoring type starts with empty levels and subLevels.
	 */
	public ScoringType()
	{

		this.levels = new Vector();
		this.subLevels = new Vector();
	}

	/**
	 * Berechnet den Zahlenwert für einen Indikator.
	 * 
	 * @param e
	 *            Indikator, für den berechnet werden soll
	 * @param c
	 *            Beurteilter
	 * @param p
	 *            Beurteilende(r)
	 * @return Wert für den Indikator
	 * @throws MissingDataException
	 *             Falls die Daten für die Berechnung fehlen
	 */
	public abstract double calculateScore( IndicatorItem e, Course2 c, Person p ) throws MissingDataException;

	public abstract double calculateScoreFromList( IndicatorItem e, List l );

	/**
	 * Textdarstellung des Typs
	 */
	@Override
	public String toString()
	{
		return this.getName();
	}

	/**
	 * Liefert die Anzahl der darstellbaren Stufen (falls erforderlich). Diese
	 * Zahl gibt also z.B. an, wie oft das Murmelbild dargestellt werden kann
	 * (unabhängig von der Anzahl der Elemente, die in einer Gruppe liegen).
	 * 
	 * @return Anzahl der darstellbaren Stufen. 0, falls nicht dargestellt.
	 *         Einheitliche Konvention erforderlich.
	 */
	public abstract int getLevelCount();

	/**
	 * Liefert untere Grenze der Skala
	 */
	public abstract int getLowerLimit( Evaluation e );

	/**
	 * Liefert obere Grenze der Skala
	 */
	public abstract int getUpperLimit( Evaluation e );

	/**
	 * Anzahl der Stellen, die bei der textuellen Darstellung von Dezimalzahen
	 * verwendet werden sollen
	 */
	public abstract int getDecimals();

	/**
	 * Findet den Intervallindex für den Wert s von Indikator e
	 */
	public abstract int findIntervalIndex( IndicatorItem e, double s, double a, Evaluation evluation );

	/**
	 * Liefert die aktuelle Position des Werts s im umgeformten Intervall von
	 * Indikator e
	 */
	public abstract double computeNormalizedPosition( IndicatorItem e, double s, double a, Evaluation evaluation );

	/**
	 * Berechnet einen Faktor, der dazu dient, die Größe des Kreises im
	 * Glockenbild anzupassen
	 * 
	 * @param type
	 *            Typ der Gruppe
	 * @param cp
	 *            Veranstaltung oder Veranstaltung/Kategorie
	 * @param other
	 *            Durchschnitt aller anderen Veranstaltungen oder
	 *            Vergleichsgruppe
	 * @param showDiff
	 *            true = Bezugsgruppe, false = Vergleichsgruppe
	 * @return Gleitkommazahl, die für den Murmelradius verwendet wird
	 */
	public abstract double computeFactor( ElementGroup type, CourseLecturerPair cp, EvalMode other, boolean showDiff );

	public abstract double computeFactorFromList( ElementGroup type, List cp, EvalMode other );

	public abstract double computeFactorFromSet( ElementGroup type, Set cp, CourseLecturerPair other );
}
