/*
 * Export wizard page for the name pattern of the exported files, offering only the survey variable
 * and the common help text.
 */
package SourceFile;

import java.util.Arrays;
import java.util.List;

public final class ExportFileNamePatternStep extends AbstractFileNamePatternStep {

	protected ExportFileNamePatternStep() {
		super("qppro.exportwiz.filenamepattern");
	}

	@Override
	public final List getFileNameVariables() {
		return Arrays.asList("survey");
	}

	@Override
	public final String getHelpText() {
		return FileNameGenerator.buildHelpForCommon(false);
	}
}
