/*
 * KeyValueStep with exactly one numeric row, added by the private constructor that forwards its
 * bounds and starting value to addRow.
 */
package SourceFile;

/** Panel für einen einzelnen numerischen Parameter. */
public class SingleKeyValueStep extends KeyValueStep {
	public SingleKeyValueStep(String title, String label, int max, int initial) {
		this(title, label, 1, 10000, 1);
	}

	private SingleKeyValueStep(String title, String label, int min, int max, int initial) {
		super(title);
		addRow(label, min, max, initial);
	}
}
