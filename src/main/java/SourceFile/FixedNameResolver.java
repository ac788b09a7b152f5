package SourceFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Name resolver that yields a constant name for any object.
 */
final class FixedNameResolver implements ResultExporter {
	/**
	 * The file name to return.
	 */
	private String fileName;

	/**
	 * Create a name resolver that returns a fixed name.
	 * @param fileName the name to return for any object
	 */
	public FixedNameResolver(final String fileName) {
		this.fileName = fileName;
	}

	@Override
	public final String export(final File baseDir, final ShortTitled dirName, final NamedItem fileName, final String suffix) {
		// The directory name, item and suffix are ignored. The result is always the fixed name
		// inside baseDir. this is needed because the parameter shadows the field.
		return new File(baseDir, this.fileName).getAbsolutePath();
	}

	@Override
	public final Collection getEntries() {
		// Exactly one entry, the fixed name.
		final List<String> result1 = new ArrayList<String>(1);
		result1.add(fileName);
		return result1;
	}
}
