/*
 * Carries one string for clipboard or drag transfers, offered only as DataFlavor.stringFlavor;
 * asking for any other flavor returns null rather than throwing an exception.
 */
package SourceFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public final class StringTransferable
	implements Transferable
{

	public StringTransferable(String text)
	{
		flavor = DataFlavor.stringFlavor;
		this.text = text;
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors()
	{
		return (new DataFlavor[]
		{
			flavor
		});
	}

	@Override
	public final boolean isDataFlavorSupported(DataFlavor flavor2)
	{
		return flavor2.equals(flavor);
	}

	@Override
	public final Object getTransferData(DataFlavor flavor2)
	{
		if (flavor2.equals(flavor)) return text;
		else
			return null;
	}

	private DataFlavor	flavor;
	private String		text;
}
