/*
 * Raw data export over the current evaluation's courses sorted by name. The superclass is
 * constructed with the value 2.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class PersonListPage extends RawDataExportDialog {
    private final static Logger log = Logger.getLogger(PersonListPage.class);

    public PersonListPage() {
        super(2);
    }

    @Override
    protected final List getCourses() {
        return Course2.findByOrder(AppContext.getCurrentEvaluation(), SortOrder.BY_NAME);
    }
}
