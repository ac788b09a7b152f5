package SourceFile;

import java.util.Collection;
import java.util.Vector;

/**
 * This class realizes a dialog.
 */
public final class MoveEventsSelectedDialog extends MoveEventsDialog
{

	// Methods ----------------------------------------------------------------
		
	/**
	 * Method getEvents
	 * @return Vector
	 */
	@Override
	final Vector getEvents()
	{
		// Copies the current selection into a new Vector. target must be a Collection, or the cast
		// throws.
		return new Vector((Collection<?>)target);
	}
}
