/*
 * A PicturesPage subclass that always allows creating entries.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class LoggingPage extends PicturesPage {
	public final boolean allowsCreate() {
		return true;
	}

	static {
		Logger.getLogger(LoggingPage.class);
	}
}
