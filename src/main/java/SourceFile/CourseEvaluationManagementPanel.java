package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Course table of the course data module, where course data are maintained: courses are
 * duplicated, deleted, reset and changed together there, while tokens, questionnaires and results
 * are left to the evaluation management.
 */
public class CourseEvaluationManagementPanel extends EvaluationManagementPanel {

    @Override
    List getSingleActions() {
        if (actions == null) {
            actions = new ArrayList();
            actions.add(new ActionWrapper(new CopyTask("Veranstaltung duplizieren")));
            actions.add(new ConfirmationDialog(new DeleteDataTask("Veranstaltung",
                    "Diese Veranstaltung kann nicht gel\u00f6scht werden,\nsie wurde bereits bewertet."),
                    "Veranstaltung $$ wirklich l\u00f6schen?", "Wirklich l\u00f6schen?"));
            actions.add(new ResetEventPage());
        }
        return actions;
    }

    @Override
    public List getMultiActions() {
        if (batchActions == null) {
            batchActions = new ArrayList();
            batchActions.add(new ConfirmationDialog(new ForEachAction(new DeleteDataTask("Veranstaltungen",
                    "Zu mindestens einer dieser Veranstaltungen gibt es bereits Bewertungen")),
                    "Folgende Veranstaltungen unwiderruflich l\u00f6schen?", "Best\u00e4tigen"));
            batchActions.add(new EventResetDialog());
            List properties = new ArrayList();
            properties.add(new MassChangeCategory());
            properties.add(new TypeAssignment());
            for (int i = 1; i <= de.talvano.zensus.Initializer.countVeranstaltungFreeNames(); i++) {
                properties.add(new MassChangeFreeValue(i));
            }
            batchActions.add(new MassChangeDataDialog(properties));
        }
        return batchActions;
    }
}
