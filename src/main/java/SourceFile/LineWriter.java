/*
 * Collects text, starting a new line before any piece that would push the current line past 200
 * characters.
 */
package SourceFile;

public final class LineWriter
{
	StringBuilder buffer = new StringBuilder();

	public final void writeLine(String textLine)
	{
		int lfIndex = buffer.lastIndexOf("\n");
		if ((buffer.length() - lfIndex - 1) + textLine.length() > 200)
			newLine();
		buffer.append(textLine);
	}

	public final void newLine()
	{
		buffer.append("\n");
	}
}
