package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reagiert auf das Drücken von "Nächster Schritt", indem auf die Startsicht gesprungen wird.
 * 
 */
final class ProblemPageStartListener implements ActionListener
{
    private ProblemPageNoCorrection owner;

    /**
     * Diese Klasse ist als innere Klasse zu behandeln.
     * 
     * @param owner
     *            Besitzendes Objekt
     */
    ProblemPageStartListener(ProblemPageNoCorrection owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event is ignored; the next step is always the start view.
        AppContext.gotoStart();
    }
}
