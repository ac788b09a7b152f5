/*
 * Puts one check in front of another StringJoiner. When the current block is a question catalog
 * with more than two elements, a fixed message is returned; otherwise the base validator decides.
 */
package SourceFile;

import java.util.Collection;

final class VignetteSizeValidator implements StringJoiner
{
	private StringJoiner base = null;
	private KlausurView view = null;

	VignetteSizeValidator( final KlausurView treeView, final StringJoiner base )
	{
		this.view = treeView;
		this.base = base;
	}

	@Override
	public final String join( final Collection selectedElements )
	{
		final AbstractQuestionBlock sel = this.view.getCurrentBlock();
		if ( ( sel != null ) && sel.isQuestionCatalog() )
		{
			// Example: a catalog block with three elements gets the message, while one with two
			// passes on to base.
			if ( sel.elements.size() > 2 )
			{
				return Messages.getDefaultMessage( "klausurview.er.vignette.only.in.exam.part",
						new Object[0] );
			}
		}

		return this.base.join( selectedElements );
	}
}
