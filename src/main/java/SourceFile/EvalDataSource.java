package SourceFile;

import java.util.List;
import java.util.Vector;

/**
 * Provides a list of data items together with some metadata on it.
 */
public interface EvalDataSource {

	/**
	 * Raw Vector: each implementation sets the element type, so callers must cast.
	 */
	public Vector getItems();

	public String getTitle();

	public String getKey();

	public List getOptions();

	public boolean isEmpty();
}
