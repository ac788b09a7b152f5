package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reagiert auf das Drücken von "Nächster Schritt", indem auf die Startsicht gesprungen wird.
 * 
 */
final class CorrectionNextListener implements ActionListener
{
    private ProblemPageWithCorrection owner;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner
     *            Besitzendes Objekt
     */
    CorrectionNextListener(ProblemPageWithCorrection owner)
    {
        this.owner = owner;
    }


    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event is ignored, and so is the owner. The next step is always the start view.
        AppContext.gotoStart();
        
    }
}
