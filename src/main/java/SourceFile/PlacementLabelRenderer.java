package SourceFile;

final class PlacementLabelRenderer implements CellRenderer
{
	@Override
	public final String getText(Object obj)
	{
		if (!(obj instanceof PermutationPlacement))
		{
			return obj == null ? "" : String.valueOf(obj);
		}

		PermutationPlacement attr = (PermutationPlacement) obj;
		return attr.label;
	}
}
