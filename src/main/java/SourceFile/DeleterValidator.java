/*
 * Adapts the view's deleter to StringJoiner: join hands the selection to validateSelection and
 * returns its result unchanged.
 */
package SourceFile;

import java.util.Collection;

final class DeleterValidator implements StringJoiner
{
    private KlausurView view = null;

    DeleterValidator( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final String join( final Collection selectedElements )
    {
        return this.view.deleter.validateSelection( selectedElements );
    }
}
