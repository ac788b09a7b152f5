/*
 * Checked exception that carries a message plus a public integer error code and severity.
 */
package SourceFile;

public final class ReportException2 extends Exception {
    public int errorCode;
    public int severity;

    public ReportException2(String message, int errorCode, int severity) {
	super(message);
        this.errorCode = errorCode;
        this.severity = severity;
    }
}
