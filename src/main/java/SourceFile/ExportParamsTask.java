/*
 * Flattens values, a map of page to key-to-value maps, into one Properties object whose keys are
 * "page.key". It writes that object to file with Properties.store and no header comment. For
 * example, page "p1", key "q2" and value "yes" become the entry p1.q2=yes. Page "a" with key "b.c"
 * and page "a.b" with key "c" both map to "a.b.c", so the later of the two wins. An IOException is
 * wrapped in a CatalogException.
 */
package SourceFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Export UserParams into a PropertyFile.
 */
public class ExportParamsTask extends BackgroundTask {

	public File file;
	/** {(string)page, {(string)key, (string)value} } */
	public HashMap values;

	@Override
	public void execute() {
		final Properties properties = new Properties();
		for (Iterator iterator = values.keySet().iterator(); iterator.hasNext();) {
			String page = (String) iterator.next();
			String qname, answer;
			HashMap map = (HashMap) values.get(page);
			for (Iterator iterator2 = map.keySet().iterator(); iterator2.hasNext();) {
				qname = (String) iterator2.next();
				answer = (String) map.get(qname);

				// Properties is a Hashtable, so a null answer makes put throw a
				// NullPointerException.
				properties.put(page + "." + qname, answer);
			}
		}
		File file2 = this.file;
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file2);
			try {
				properties.store(fileOutputStream, null);
			} finally {
				// The stream is closed even when store fails, before the IOException reaches the
				// outer catch.
				fileOutputStream.close();
			}
		} catch (IOException e) {
			throw new CatalogException(e);
		}
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("examparams.export.ti");
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
