/*
 * Turns combo entries into display text: a PermutationPlacement shows its label, null shows an
 * empty string, and anything else shows its String.valueOf form.
 */
package SourceFile;

final class PlacementLabelRenderer implements CellRenderer
{
	@Override
	public final String describe(Object obj)
	{
		if (!(obj instanceof PermutationPlacement))
		{
			return obj == null ? "" : String.valueOf(obj);
		}

		PermutationPlacement attr = (PermutationPlacement) obj;
		return attr.label;
	}
}
