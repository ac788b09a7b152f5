/*
 * Declares two operations on an arbitrary value: apply, and format2, which returns a String.
 */
package SourceFile;

public interface Formatter
{
	void apply(Object val);
	String format2(Object val);
}
