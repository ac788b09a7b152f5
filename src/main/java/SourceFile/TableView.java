package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The table of the courses (events) of the current evaluation in the master data: a course is
 * edited in the edit panel below the table, with extra tabs for tutorial groups, degree
 * programmes, questionnaire languages and the evaluation text, each as enabled by its feature.
 * A user linked to a person sees only that person's courses.
 */
public class TableView extends AbstractTableView {

    /** The panel that edits one course; created on first use. */
    private EventEditPanel editPanel;

    private AbstractEventTableModel tableModel;

    /** Actions on one course; built on first use by getSingleActions. */
    protected List singleActions;

    /** Actions on several courses; built on first use by getMultiActions. */
    protected List multiActions;

    public TableView() {
        super();
    }

    @Override
    public final AbstractModelEditor getEditModel() {
        if (editPanel == null) {
            editPanel = new EventEditPanel();
        }
        return editPanel;
    }

    /**
     * The tabs below the course table; new panels on every call.
     */
    @Override
    public final List getViewList() {
        List views = new Vector(5);
        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            views.add(new TeacherGroupPanel(this));
        }
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
            views.add(new SubjectAssignmentPanel(this));
        }
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            views.add(createViewSwitcher());
        }
        if (Initializer.isFeatureEnabledOnDevice(Feature.VERANSTALTUNG_AUSWTEXT_FIELD)) {
            views.add(new EvaluationTextPanel(this));
        }
        return views;
    }

    /**
     * The tab that assigns the questionnaire languages of a course.
     */
    public LanguageConfigPanel createViewSwitcher() {
        return new LanguageConfigPanel(this);
    }

    @Override
    public final BaseTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new StandardEventTableModel(listCourses());
        }
        return tableModel;
    }

    @Override
    public final void reloadData() {
        if (tableModel != null) {
            tableModel.setRows2(listCourses());
        }
    }

    /**
     * The courses of the current evaluation; for a user linked to a person only that person's.
     */
    protected static List listCourses() {
        User user = AppContext.getUser();
        if (user != null && user.isPersonLinked()) {
            return Course2.findByLecturer(AppContext.getEvaluation(), user.getPerson(), false);
        }
        return Course2.findAll(AppContext.getEvaluation());
    }

    /**
     * Writes the edit panel's settings into the course.
     */
    public final void saveOptions(Course2 course) {
        EventEditPanel panel = (EventEditPanel) getEditModel();
        if (Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
            ParallelCourseConfig.apply(course, panel.selectedDozentMode());
            course.setParallel(panel.parallelCheck.isSelected());
            course.writeChanges();
        }
        course.applySpec(panel.createPartData());
    }

    /**
     * Fills the edit panel from the course.
     */
    public final void saveExceptions(Course2 course) {
        ((EventEditPanel) getEditModel()).fillFrom(course);
    }

    @Override
    public void commitValue(Object value) {
        saveExceptions((Course2) value);
    }

    @Override
    public void loadValue(Object value) {
        saveOptions((Course2) value);
    }

    @Override
    List getSingleActions() {
        if (singleActions == null) {
            singleActions = new ArrayList();
            singleActions.add(new ActionWrapper(new CopyTask("Veranstaltung duplizieren")));
            singleActions.add(new ConfirmationDialog(
                    new DeleteDataTask("Veranstaltung",
                            "Diese Veranstaltung kann nicht gelöscht werden,\nsie wurde bereits bewertet."),
                    "Veranstaltung $$ wirklich löschen?", "Wirklich löschen?"));
            singleActions.add(new ClearEventDataDialog());
            singleActions.add(new ResetEventPage());
        }
        return singleActions;
    }

    @Override
    public List getMultiActions() {
        if (multiActions == null) {
            multiActions = new ArrayList(4);
            multiActions.add(new ConfirmationDialog(
                    new ForEachAction(new DeleteDataTask("Veranstaltungen",
                            "Zu mindestens einer dieser Veranstaltungen gibt es bereits Bewertungen")),
                    "Folgende Veranstaltungen unwiderruflich löschen?", "Bestätigen"));
            multiActions.add(new EventResetDialog());
            List properties = new ArrayList();
            properties.add(new MassChangeCategory());
            properties.add(new TypeAssignment());
            multiActions.add(new MassChangeDataDialog(properties));
        }
        return multiActions;
    }

    /**
     * Whether the actions that create test evaluations are offered: in test or expert mode, or
     * when the evaluation, institution or data file is a training ("schulung").
     */
    static boolean updateVisibility() {
        return Initializer.isTestMode() || AppContext.isExpertMode()
                || (AppContext.hasOpenEvaluation() && Messages.toLowerCaseLocalized(
                        AppContext.getEvaluation().getName()).contains("schulung"))
                || (AppContext.hasOpenSubject() && Messages.toLowerCaseLocalized(
                        AppContext.currentSubject().getName()).contains("schulung"))
                || (AppContext.getCurrentFile() != null && Messages.toLowerCaseLocalized(
                        AppContext.getCurrentFile().getName()).contains("schulung"));
    }

    /**
     * Why a course can no longer be changed freely, or null when it can.
     */
    public static String getLockReason(Course2 course) {
        return EvaluationManagementPanel.getLockReason(course);
    }

    /** After a course's assignments were saved: the table shows the new values. */
    public static void refreshAfterChange(TableView view) {
        view.refreshTable();
    }

    /** After a course's tutorial groups were saved. */
    public static void refreshAfterTeacherSave(TableView view) {
        view.refreshTable();
    }

    /** After a course's evaluation text was saved. */
    public static void refreshAfterTextSave(TableView view) {
        view.refreshTable();
    }

    /** After a course's evaluation text was loaded into the tab: repaints the row. */
    public static void refreshAfterTextLoad(TableView view) {
        if (view.table != null) {
            view.table.repaint();
        }
    }

    @Override
    protected String getHeading() {
        return "Veranstaltungen verwalten";
    }

    @Override
    public String getTabTitle() {
        return "Veranstaltungen";
    }

    @Override
    public String getLongTitle() {
        return "Veranstaltungen verwalten und ändern";
    }

    @Override
    public String getGroupKey() {
        return "aendern";
    }
}
