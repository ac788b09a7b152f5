package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDocumentListener implements ActionListener
{
    private KlausurView view = null;

    SaveDocumentListener( final KlausurView view )
    {
        this.view = view;
    }

    @Override
    public final void actionPerformed( final ActionEvent e )
    {
        // The cast fixes the static type of null, which selects the ScoringRecord variant of
        // saveDocument.
        this.view.saveDocument( (ScoringRecord) null, false );
    }
}
