package SourceFile;

import java.io.File;
import java.util.List;

/**
 * Gives the selected input files plus a preview import for them.
 */
public interface FileSelectionModel {
	/** Returns current singleFile */
	File getFile();

	/** Returns selected files */
	List getFiles();
	
	/** Sets the selected files */
	void setFiles(List files);

	/** Returns preview results */
	ImportTask getPreview();

}
