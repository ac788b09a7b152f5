package SourceFile;

/**
 * Decides whether RawDataExporter.writeExports writes all courses into one directory or one
 * directory per course.
 */
public enum ExportLayout {
	/**
	 * collect all Courses into 1 Directory
	 */
	ONE_DIR,
	/**
	 * subdirectory for each course
	 */
	SUBDIRS
}
