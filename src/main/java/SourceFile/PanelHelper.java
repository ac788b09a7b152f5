package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries out the toolbar commands of the paper questionnaire settings list: a new setting and
 * copies of the selected settings. New entries are added to the list and selected.
 */
public final class PanelHelper {

    /** The list the commands work on; set by the dialog that shows it. */
    public PqSettingsPanel owner;

    /** The evaluation that holds the settings of the list's kind. */
    private Evaluation target() {
        return owner.settingsSet.selectTarget(null, null);
    }

    /** Creates a setting with a free name in the evaluation's languages and selects it. */
    public void createSetting() {
        Evaluation evaluation = target();
        if (evaluation == null) {
            UiFactory.showErrorMessage("Es ist keine Evaluation geöffnet.");
            return;
        }
        String name = "Neue Einstellung";
        for (int i = 2; ListItem2.hasDuplicateName(name, evaluation, owner.settingsSet, null); i++) {
            name = "Neue Einstellung " + i;
        }
        ListItem2 setting = ListItem2.create(evaluation, name, owner.settingsSet, evaluation.getLanguages());
        if (setting == null) {
            UiFactory.showErrorMessage("Die Einstellung konnte nicht angelegt werden.");
            return;
        }
        owner.listModel.insertSorted(setting);
        owner.selectSetting(setting);
    }

    /** Copies the selected settings (not the system default) and selects the last copy. */
    public void duplicateSelected() {
        Evaluation evaluation = target();
        if (evaluation == null) {
            return;
        }
        List copies = new ArrayList();
        for (Iterator it = owner.getSelectedSettings().iterator(); it.hasNext();) {
            Object item = it.next();
            if (item == ListItem2.DEFAULT_SETTING || !(item instanceof ListItem2)) {
                continue;
            }
            ListItem2 copy = ((ListItem2) item).copy(evaluation, "Kopie von {0}");
            if (copy != null) {
                copies.add(copy);
            }
        }
        for (Iterator it = copies.iterator(); it.hasNext();) {
            owner.listModel.insertSorted((ListItem2) it.next());
        }
        if (!copies.isEmpty()) {
            owner.selectSetting((ListItem2) copies.get(copies.size() - 1));
        }
    }
}
