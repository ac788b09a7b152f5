package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Person admin table of the course data module: persons are edited and archived there, but not
 * merged or deleted.
 */
public class LimitedPersonManagementPage extends PersonManagementPage {

    private List singleActions;

    @Override
    List getSingleActions() {
        if (singleActions == null) {
            singleActions = new ArrayList(1);
            singleActions.add(new ConfirmationDialog(new ArchivePersonAction(),
                    "Person \"$$\" archivieren?", "Nachfrage"));
        }
        return singleActions;
    }
}
