package SourceFile;

import java.util.List;

import javax.swing.JDialog;

import net.miginfocom.layout.CC;

/**
 * Base of the cover sheet print panels: a cover sheet reuses a printed generic questionnaire, so
 * besides the usual print options the user picks which of the printed generic questionnaires to
 * use. No copy template and no participant count are offered.
 */
public abstract class ListPrintDialogBase extends QuestionnairePrintPanel {

    /** The printed generic questionnaires to choose from; built with the panel. */
    private AutoSizeComboBox genericBox;

    /** Course whose generic questionnaire is preselected once the box exists. */
    private Course2 preselected;

    protected ListPrintDialogBase(JDialog parent, GenerationMode mode, Object selection, boolean addLanguage2,
                                  boolean allowsOnlyUnrated) {
        super(parent, mode, selection, addLanguage2, allowsOnlyUnrated);
    }

    @Override
    protected boolean hasCopyTemplateOption() {
        return false;
    }

    @Override
    protected boolean hasParticipantCount() {
        return false;
    }

    @Override
    protected final DuplexOptionsDialog createCopiesSettings() {
        return new DuplexOptionsDialog(dialog, false, false);
    }

    @Override
    protected String getFilenamePatternKey() {
        return "cpq.filename.pattern.coversheet"; //$NON-NLS-1$
    }

    @Override
    protected void addExtraComponents(ScrollableMigPanel panel) {
        DialogUtils.addLabel(panel, "Zu verwendender generischer Fragebogen");
        genericBox = UiFactory.createComboBox(null);
        genericBox.setItems(Course2.findPrintedGenerics());
        panel.add(genericBox, new CC().growX());
        if (preselected != null) {
            selectGenericOf(preselected);
        }
    }

    /**
     * Preselects the generic questionnaire the course's sheets were made from, if it is one of the
     * printed ones; called when the panel is opened for a course.
     */
    protected final void selectGenericOf(Course2 course) {
        preselected = course;
        if (genericBox == null || course == null) {
            return;
        }
        Course2 generic = course.getGenericCourse();
        if (generic != null) {
            for (int i = 0; i < genericBox.getItemCount(); i++) {
                if (generic.equals(genericBox.getItemAt(i))) {
                    genericBox.setSelectedIndex(i);
                    return;
                }
            }
        }
    }

    /**
     * The printed generic questionnaire the cover sheets are made from: the one picked in the
     * panel, or the first printed one when the panel has not been shown.
     */
    public final Course2 getPrintOptions() {
        if (genericBox != null && genericBox.getSelectedItem() != null) {
            return (Course2) genericBox.getSelectedItem();
        }
        List<Course2> generics = Course2.findPrintedGenerics();
        if (preselected != null && generics.contains(preselected.getGenericCourse())) {
            return preselected.getGenericCourse();
        }
        return generics.isEmpty() ? null : generics.get(0);
    }
}
