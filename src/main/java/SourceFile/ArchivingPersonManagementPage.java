package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Person admin table of the export module, which is used to tidy up before an export: besides
 * the usual actions it archives all persons whose evaluations are all archived.
 */
public class ArchivingPersonManagementPage extends PersonManagementPage {

    private List singleActions;

    @Override
    List getSingleActions() {
        if (singleActions == null) {
            singleActions = new ArrayList(super.getSingleActions());
            singleActions.add(new ConfirmationDialog(new ArchiveObsoletePersonsAction(),
                    "Alle Personen archivieren, deren Evaluationen s\u00e4mtlich archiviert sind?", "Nachfrage"));
        }
        return singleActions;
    }
}
