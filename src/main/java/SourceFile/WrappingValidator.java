/*
 * Hands join to the StringJoiner given at construction, so its result is always the base
 * validator's result for the same selection.
 */
package SourceFile;

import java.util.Collection;

final class WrappingValidator implements StringJoiner
{
	private StringJoiner base = null;
	private KlausurView view = null;

	WrappingValidator( final KlausurView view, final StringJoiner base )
	{
		this.view = view;
		this.base = base;
	}

	@Override
	public final String join( final Collection selectedElements )
	{
		return this.base.join( selectedElements );
	}
}
