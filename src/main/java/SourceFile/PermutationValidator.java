/*
 * Blocks an action when the current exam definition displays permutations but KlausMain does not
 * consider the exam valid; it returns a message in that case and null otherwise. The result
 * depends only on the exam definition from Application, whatever selection is passed.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.Collection;

final class PermutationValidator implements StringJoiner
{
    private KlausurView view = null;

    PermutationValidator( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final String join( final Collection selectedElements )
    {
        final QuestionCatalog2 current = Application.getExamDefinition();

        // Because && short-circuits, isExamValid is only called when permutations are displayed.
        if ( current.permutations.isDisplayed() && !KlausMain.isExamValid( current ) )
        {
            return Messages.getDefaultMessage( "klausurview.er.permutations.not.created.by.klaus",
                                                         new Object[0] );
        }

        return null;
    }
}
