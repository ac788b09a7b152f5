package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Preview button of the paper questionnaire settings: renders the catalogs of the current
 * evaluation with the selected settings, one questionnaire per catalog in the catalog's language.
 */
final class TranslateActionListener implements ActionListener {

    private final PqSettingsPanel panel;
    private final PreviewAction action;

    TranslateActionListener(PqSettingsPanel panel, PreviewAction action) {
        this.panel = panel;
        this.action = action;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListItem2 setting = panel.getSingleSelectedSetting();
        if (setting == null) {
            UiFactory.showErrorMessage("Bitte wählen Sie genau eine Einstellung für die Vorschau.");
            return;
        }
        Evaluation evaluation = AppContext.getEvaluation();
        if (evaluation == null || evaluation.catalogs.getCount() == 0) {
            UiFactory.showErrorMessage("Die Evaluation enthält keine Fragenkataloge für eine Vorschau.");
            return;
        }
        action.pageLayout = setting;
        // Each catalog is previewed on its own, so catalogs without a common language still work.
        action.selectedCatalogs = null;
        action.catalogs = new ArrayList(evaluation.catalogs.getCatalogs(false));
        ActionRunner.queueAction(action);
    }
}
