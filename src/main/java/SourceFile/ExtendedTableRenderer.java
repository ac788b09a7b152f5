/*
 * Specializes the image-row table renderer so one SolutionFilter bound to this renderer is created
 * on first use, cached in formatter and returned as both formatter and filter.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ExtendedTableRenderer extends ImageRowTableRenderer {
	private static Logger logger = Logger.getLogger(ExtendedTableRenderer.class);

	@Override
	protected final ItemOrderResolver getFormatter() {
		if (formatter == null)
			formatter = new SolutionFilter(this);
		return formatter;
	}

	@Override
	protected final ItemPolicy createFilter() {
		return getFormatter();
	}
}
