/*
 * Keeps the detail options of an export panel in step with the detailed radio button: on each item
 * event, the eight checkboxes are enabled exactly when it is selected.
 */
package SourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Toggle enabled state of subordinate options.
 */
final class ToggleEnabledListener implements ItemListener
{
    private KlausExportPanel panel;

    ToggleEnabledListener(KlausExportPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e)
    {
        final boolean on = panel.detailedRadio.isSelected();
        
        panel.exportNameCheck.setEnabled(on);
        panel.idNoCheck.setEnabled(on);
        panel.aliasCheck.setEnabled(on);
        panel.questionPointsCheck.setEnabled(on);
        panel.sumPointsCheck.setEnabled(on);
        panel.gradeCheck.setEnabled(on);
        panel.scanCountCheck.setEnabled(on);
        panel.freeFieldsCheck.setEnabled(on);

        // Passes the same flag on to the panel for its remaining option states.
        panel.updateOptionStates(on);
    }
}
