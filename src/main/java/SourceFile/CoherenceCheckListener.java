/*
 * Opens a points coherence dialog for the view's common question catalog through ActionRunner. A
 * null catalog ends the action quietly, and a MixedTypeException is only logged, so in both cases
 * no dialog is shown.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CoherenceCheckListener implements ActionListener
{
    private KlausurView view = null;

    CoherenceCheckListener( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final void actionPerformed( final ActionEvent ae )
    {
        try
        {
            // getCommonType can throw the MixedTypeException caught below.
            final QuestionCatalog catalog = this.view.getCommonType();
            if ( catalog == null ) return;

            final PointsCoherenceDialog dia = new PointsCoherenceDialog( catalog );
            ActionRunner.execute( dia );
        }
        catch ( final MixedTypeException ex )
        {
            KlausurView.LOG.error( ex );
        }
    }
}
