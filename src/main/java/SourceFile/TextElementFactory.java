/*
 * Sheet generator for a given paper viewer whose output file names come from a
 * CourseFileNameGenerator built on the default file name.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class TextElementFactory extends PermutationSheetGenerator {
	private static Logger logger = Logger.getLogger(TextElementFactory.class);

	public TextElementFactory(AbstractCreatePaper viewer) {
		super(viewer);
	}

	@Override
	final FileNameGenerator createNameFormat(String defaultFileName) {
		return new CourseFileNameGenerator(defaultFileName);
	}
}
