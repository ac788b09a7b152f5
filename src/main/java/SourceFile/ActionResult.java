/*
 * Abstract result carrying a label, a list of items and an optional exception; getExceptionMessage
 * gives that exception's text, or null when no exception is set.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

public abstract class ActionResult extends ListParser
{
	public String label;
	public List   items = new LinkedList();
	Exception     exception;

	public abstract Integer getIndex();

	public final String getExceptionMessage()
	{
		return exception != null ? exception.toString() : null;
	}
}
