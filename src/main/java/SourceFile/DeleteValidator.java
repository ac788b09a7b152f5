package SourceFile;

import java.util.Collection;
import java.util.Iterator;

/**
 * Toolbar check of the paper questionnaire settings list: deleting is allowed when at least one
 * setting is selected and none of them is a built-in default, which must stay.
 */
final class DeleteValidator implements StringJoiner {

    private final PqSettingsPanel owner;

    DeleteValidator(PqSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public String join(Collection selection) {
        if (selection == null || selection.isEmpty()) {
            return "Keine Einstellung zum Löschen ausgewählt.";
        }
        for (Iterator it = selection.iterator(); it.hasNext();) {
            Object item = it.next();
            if (item == ListItem2.DEFAULT_SETTING) {
                return "Die Standardeinstellung kann nicht gelöscht werden.";
            }
        }
        return null;
    }
}
