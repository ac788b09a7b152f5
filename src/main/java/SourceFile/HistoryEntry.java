/*
 * Wraps one executed SQL line for the console's history combo box, which displays it through
 * toString.
 */
package SourceFile;

final class HistoryEntry {
	private String text;
	private SqlConsolePanel owner;

	HistoryEntry(SqlConsolePanel owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final String toString() {
		return text;
	}
}
