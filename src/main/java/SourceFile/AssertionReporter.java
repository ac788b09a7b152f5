package SourceFile;

/**
 * Abstraction base for assertion reporting implementations
 **/
public interface AssertionReporter
{
	void checkTrue(String message, boolean value);

	void checkEquals(String message, int expected, int value);
	
	void debug(String message);

	void appendLine(String message);

	boolean passed();
}
