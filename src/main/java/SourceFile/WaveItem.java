/*
 * Exports a course's wave label as the string column Welle. Values come per course map rather than
 * per participation: the label is read from the course of the map's first participation, and a
 * missing label gives an empty cell.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;

public final class WaveItem extends ExportColumn{

	protected WaveItem(SafeTextBase writer, String prefix, String suffix) {
		super(writer, prefix, suffix);
	}

	@Override
	protected void writeDeclaration(LineWriter writer) {
		writer.writeLine(getName() + " A" + " ");
	}

	@Override
	protected void writeSyntax(LineWriter writer, List transformations) {
		writer.newLine();
		writer.writeLine("format " + getName() + "(A) .");
		writer.newLine();
	}

	@Override
	protected String getName() {
		return "Welle";
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return null;
	}

	@Override
	public String getValue(HashMap courseMap, ContextHolder ch) {
		Participation p;
		// On an empty map, next() throws NoSuchElementException; otherwise whichever participation
		// the iterator yields first picks the course.
		p = (Participation)courseMap.values().iterator().next();
		// Get the wave label of the course of the first participation.
		String label = Course2.findById(p.waveId).getWaveLabel();
		if (label == null)
			return "";
		return label;
	}
	
	@Override
	protected String getValue(Participation p, ContextHolder ch)
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	String describe(){
		return null;
	}

	@Override
	protected boolean isNumeric() {
		return false;
	}
}
