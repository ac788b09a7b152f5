/*
 * Lists the possible positions of neutral answers when answers are permuted. number is the stored
 * integer form and label the localized display text, looked up once when the enum is initialized.
 */
package SourceFile;

public enum PermutationPlacement
{
	TOP(1, Messages.getDefaultMessage("klauspermudia.nap.top", new Object[0])),
	BOTTOM(2, Messages.getDefaultMessage("klauspermudia.nap.bottom", new Object[0])),
	PERMUTE(3, Messages.getDefaultMessage("klauspermudia.nap.permute", new Object[0])),;

	String label;
	public int number;
	PermutationPlacement(int _number, String _label)
	{
		this.number = _number;
		this.label = _label;
	}

	/**
	 * Maps a stored number back to its constant by a linear search. Any unknown number, for
	 * example 0 or 7, falls back to TOP.
	 */
	public static PermutationPlacement fromNumber(int number)
	{
		for (PermutationPlacement val:values())
		{
			if (val.number == number)
			{
				return val;
			}
		}

		return TOP;
	}

	/**
	 * Der LabelRenderer f&uuml;r die Placement-Auswahl.
	 */
	public static final CellRenderer labeler = new PlacementLabelRenderer();
}
