/*
 * Recomputes which controls of the evaluation page are enabled whenever a radio button this
 * listener is registered on changes its item state, by handing over to the page's
 * updateEnabledState.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EvaluationModeListener implements ItemListener {
    private GenerateEvaluationsPage page;

    EvaluationModeListener(GenerateEvaluationsPage page) {
        this.page = page;
    }

    /**
     * Aktualisiert die freigegebenen Felder
     * 
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        page.updateEnabledState();
    }
}
