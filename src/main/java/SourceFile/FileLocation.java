/*
 * Declares access to a file through a File object, a name, a path and an extension, plus a
 * writeChanges operation that returns a boolean.
 */
package SourceFile;

import java.io.File;

public abstract interface FileLocation {
	public abstract void setFile(File paramFile);

	public abstract void setName(String paramString);

	public abstract void setPath(String paramString);

	public abstract boolean writeChanges();

	public abstract String getPath();

	public abstract String getName();

	public abstract String getExtension();

	public abstract File getFile();
}
