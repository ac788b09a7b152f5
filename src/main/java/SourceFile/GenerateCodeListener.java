/*
 * Button listener that puts a new random code into the prize form's code field each time the
 * button fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reagieren auf Klicks fuer neue Codes.
 */
final class GenerateCodeListener implements ActionListener {
	
    private PrizeForm form;   

    GenerateCodeListener(PrizeForm pf) {
        form = pf;
    }
    
    @Override
	public final void actionPerformed(ActionEvent event)  {
        form.generateCode();
    }

}
