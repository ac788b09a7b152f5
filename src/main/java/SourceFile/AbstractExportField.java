package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstrakte Klasse fuer alle Export-Feldtypen.
 */
public abstract class AbstractExportField implements Comparable
{
	/**
	 * Liefert einen anzuzeigenden Namen fuer den Exporttyp, z.B. Emailadresse Person
	 *
	 * @return String zur Anzeige
	 */
	public abstract String toDisplayString( Object context );

	/**
	 * Liefert einen Ausgabe-String fuer den uebergebenen Exportwert.
	 *
	 * @param value der Wert
	 *
	 * @return der String
	 */
	public abstract String format( Object value );

	/**
	 * Erzeugt anhand der Kontextobjekte (oder eines Subsets von diesen) einen
	 * Ausgabewert.
	 *
	 * @param separator anzuzeigendes Trennzeichen
	 * @param context   Kontextobject
	 *
	 * @return Der konstruierte Wert
	 */
	public abstract String buildValue( String separator, Object context, List data );

	/**
	 * Liefert einen eindeutigen Schluessel fuer den ExportField-Typ. Dies wird
	 * benoetigt, da viele Routinen auf Textbasis erfolgen und man daher dort
	 * nicht mit Klassen-Instanzen arbeiten kann.
	 *
	 * @return Eindeutiger Schluessel
	 */
	public abstract String key();

	/**
	 * Liefert, ob dieses Element in der Feldauswahl sichtbar sein soll.
	 */
	public boolean isVisible()
	{
		return true;
	}

	/**
	 * Subclasses must return a stable key, since hashing, equality, ordering and toString all
	 * depend on it.
	 */
	private static Logger log = Logger.getLogger( AbstractExportField.class );

	/**
	 * Hashcode
	 *
	 * @return Hashcode
	 *
	 */
	@Override
	public int hashCode()
	{
		return key().hashCode();
	}

	/**
	 * Retourniert, ob das uebergebene Objekt diesem entspricht. Gleichheit
	 * bedeutet hier, dass es sich um Instanzen der gleichen Klasse mit
	 * gleichem Schluessel handelt
	 *
	 * @param o Das zu vergleichende Objekt
	 *
	 * @return Ob dasselbe Objekt repraesentiert wird
	 */
	@Override
	public boolean equals( Object o )
	{
		if( o == null )
		{
			return false;
		}
		else
		{
			// Requires the exact same class, so a subclass instance never equals a parent
			// instance, even with the same key.
			if( !o.getClass().equals( this.getClass() ) )
			{
				return false;
			}
			else
			{
				AbstractExportField otherExportField = (AbstractExportField) o;
				return Messages.equalsCollated( key(), otherExportField.key() );
			}
		}
	}

	/**
	 * Liefert String-Repraesentation
	 *
	 * @return String-Repraesentation des Feldes
	 *
	 */
	@Override
	public String toString()
	{
		return key();
	}

	/**
	 * Implementierung von compareTo()
	 *
	 * @param o Zu vergleichendes Objekt
	 *
	 * @return Groessen-Verhaeltnis
	 *
	 * @throws ClassCastException falls das uebergebene Objekt nicht auch ein
	 *                            AbstractExportField ist
	 */
	@Override
	public int compareTo( Object o )
	{
		final AbstractExportField c = (AbstractExportField) o;
		// Orders by key alone, so fields of different classes with the same key compare as 0 while
		// equals reports them as unequal.
		return Messages.compareLowercased( key(), c.key() );
	}
}
