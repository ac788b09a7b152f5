/*
 * Checked exception carrying a message and, optionally, the throwable that caused it.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ReportException extends Exception {

	private static final Logger m_logger = Logger.getLogger(ReportException.class);

	public ReportException(String message) {
		super(message);
	}

	public ReportException(String message, Throwable th) {
		super(message, th);
	}

}
