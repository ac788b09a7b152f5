package SourceFile;

import java.util.Vector;

/**
 * Listenfenster für eine vector-basierte Datenstruktur.
 * 
 */
public class VectorListDialog extends PreferencesDialog
{

	/**
	 * Sole Konstruktor.
	 * 
	 */
	public VectorListDialog(final boolean canAdd)
	{
		// The public constructor always builds the layout at once.
		this(true, canAdd);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param autoInit Layout sofort aufbauen?
	 */
	protected VectorListDialog(final boolean autoInit, final boolean canAdd)
	{
		// With autoInit false, a subclass can finish its own setup before it calls buildLayout
		// itself.
		super(false, canAdd);
		if (autoInit)
		{
			buildLayout();
		}
	}

	/**
	 * Primärvektor bauen (leer).
	 * 
	 * @return Leerer Primärvektor.
	 */
	@Override
	final Vector buildMainFields()
	{
		return new Vector();
	}

	/**
	 * Kein Nachbarvektor.
	 * 
	 * @return <code>null</code>.
	 */
	@Override
	final Vector buildExtraPanels()
	{
		// Null means there are no extra pages.
		return null;
	}
}
