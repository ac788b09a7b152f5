/*
 * Strategy for putting a component into a scroll pane; attach only forwards to place.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public interface ComponentPlacer
{

	public abstract void place(JScrollPane jscrollpane, JComponent jcomponent);

	/** Same as place. */
	default void attach(JScrollPane scrollPane, JComponent component)
	{
		place(scrollPane, component);
	}
}
