package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Course table of the export module. Courses are looked at and corrected before an export, so it
 * offers duplicating and mass changes, but neither deleting nor resetting courses.
 */
public class MasterDataTableView extends TableView {

    @Override
    List getSingleActions() {
        if (singleActions == null) {
            singleActions = new ArrayList(1);
            singleActions.add(new ActionWrapper(new CopyTask("Veranstaltung duplizieren")));
        }
        return singleActions;
    }

    @Override
    public List getMultiActions() {
        if (multiActions == null) {
            multiActions = new ArrayList(1);
            List properties = new ArrayList();
            properties.add(new MassChangeCategory());
            properties.add(new TypeAssignment());
            multiActions.add(new MassChangeDataDialog(properties));
        }
        return multiActions;
    }

    @Override
    protected String getHeading() {
        return "Veranstaltungen vor dem Export pr\u00fcfen";
    }
}
