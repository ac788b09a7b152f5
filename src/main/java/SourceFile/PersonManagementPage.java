package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin table of the persons that are not archived. The selected person is edited in the detail
 * panel and can be archived, merged with another person or deleted.
 * Subclasses offer a reduced or an archive-oriented set of actions.
 */
public class PersonManagementPage extends AbstractTableView {

    private ParticipantTableModel2 tableModel;
    private PersonEditPanel editPanel;
    private List singleActions;

    @Override
    protected String getTitle() {
        return "Personen verwalten";
    }

    @Override
    public String getCategoryTitle() {
        return "Personen";
    }

    @Override
    public String getDescription() {
        return "Personen bearbeiten, archivieren und zusammenf\u00fchren";
    }

    @Override
    public AbstractModelEditor getEditModel() {
        if (editPanel == null) {
            editPanel = new PersonEditPanel();
        }
        return editPanel;
    }

    @Override
    public List getViewList() {
        return null;
    }

    /**
     * Archiving, merging and deleting of the selected person; deleting asks first and is refused
     * for a person who still lectures or tutors.
     */
    @Override
    List getSingleActions() {
        if (singleActions == null) {
            singleActions = new ArrayList();
            singleActions.add(new ConfirmationDialog(new ArchivePersonAction(),
                    "Person \"$$\" archivieren?", "Nachfrage"));
            singleActions.add(new MergePersonDialog());
            singleActions.add(new ConfirmationDialog(new DeleteDataTask("Person",
                    "Diese Person ist noch DozentIn oder \u00dcbungsleiterIn"),
                    "Person \"$$\" wirklich unwiderruflich l\u00f6schen?", "Nachfrage"));
        }
        return singleActions;
    }

    @Override
    public BaseTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new ParticipantTableModel2(Person.loadAll(false, AppContext.getUser()));
        }
        return tableModel;
    }

    @Override
    protected void reloadData() {
        if (tableModel != null) {
            tableModel.setRows(Person.loadAll(false, AppContext.getUser()));
        }
    }

    /**
     * Shows the person in the edit panel.
     */
    @Override
    public void commitValue(Object value) {
        getEditModel();
        if (value instanceof Person) {
            editPanel.fillFrom((Person) value);
        } else {
            editPanel.resetEditor();
        }
    }

    /**
     * Writes the edit panel's values into the person and saves it.
     */
    @Override
    public void loadValue(Object value) {
        if (!(value instanceof Person) || editPanel == null) {
            return;
        }
        Person person = (Person) value;
        person.applyInfo(editPanel.createPartData());
        person.setModified();
        person.save();
    }
}
