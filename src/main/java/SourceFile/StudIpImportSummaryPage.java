/*
 * Shows as read-only text the courses about to be imported, those already present in some
 * evaluation, and those listed twice in the export. prepare builds the whole text from the
 * settings and creates the scroll pane, so it must run before getComponent, which otherwise
 * returns null. Lines are grouped under category headers, and lecturers are resolved through the
 * settings' person map.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class StudIpImportSummaryPage extends WizardPage {

    private JScrollPane scrollPane;



    @Override
    public void prepare() {
        StringBuffer sb = new StringBuffer();
        sb.append("* Folgende ");
        sb.append(((StudipSettings) data).steps.size());
        sb.append(" Veranstaltungen werden importiert:\n\n");
        String lastCat = null;
        for (StudIpCourse raw : (Vector<StudIpCourse>) ((StudipSettings) data).steps) {
            lastCat = appendCategory(raw, lastCat, sb);
            appendEvent(sb, raw, (StudipSettings) data, false);
        }
        // The later sections are written only when their lists are non-empty. Only the
        // already-present section prints the matched target course.
        if (!((StudipSettings) data).duplicateList.isEmpty()) {
            sb.append("\n\n* Bereits vorhanden sind ");
            sb.append(((StudipSettings) data).duplicateList.size());
            sb.append(" Veranstaltungen:\n\n");
            // lastCat is reset so that each section opens with its own category header.
            lastCat = null;
            for (StudIpCourse raw : (Vector<StudIpCourse>) ((StudipSettings) data).duplicateList) {
                lastCat = appendCategory(raw, lastCat, sb);
                appendEvent(sb, raw, (StudipSettings) data, true);
            }
        }
        if (!((StudipSettings) data).seminarList.isEmpty()) {
            sb.append("\n\n* Doppelt im Export (nur die erste wird importiert) sind ");
            sb.append(((StudipSettings) data).seminarList.size());
            sb.append(" Veranstaltungen:\n\n");
            lastCat = null;
            for (StudIpCourse raw : (Vector<StudIpCourse>) ((StudipSettings) data).seminarList) {
                lastCat = appendCategory(raw, lastCat, sb);
                appendEvent(sb, raw, (StudipSettings) data, false);
            }
        }

        JTextArea ta = UiFactory.createTextEditor(null);
        // With line wrap off and a horizontal scroll bar as needed, each course stays on one row.
        ta.setLineWrap(false);
        ta.setEditable(false);
        scrollPane = UiFactory.createScrollPaneWithPolicies(ta, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        ta.setText(sb.toString());
    }



    /**
     * Writes a "Kategorie:" header only when the category differs from the previous one, and
     * returns the category to carry forward. With lastCat null, the first course always gets a
     * header. The lists are not sorted here, so a category that recurs after another one gets a
     * second header.
     */
    private static String appendCategory(StudIpCourse course, String lastCat, StringBuffer sb) {
        if (!course.category.equals(lastCat)) {
            sb.append("Kategorie: ");
            sb.append(course.category);
            sb.append("\n");
            lastCat = course.category;
        }
        return lastCat;
    }



    /**
     * Appends one indented line: the title; then, for dumpTarget, the matched course's evaluation
     * label in brackets, plus its name when isUnizensusDistribution is true; then the lecturers in
     * parentheses. For example, keys for A and B give "  Title (A, B)".
     */
    private static void appendEvent(StringBuffer sb, StudIpCourse course, StudipSettings settings, boolean dumpTarget) {
        sb.append("  ");
        sb.append(course.title);
        if (dumpTarget) {
            Course2 target = (Course2) settings.matchMap.get(course);
            if (target != null) {
                sb.append(", [");
                sb.append(target.getEvaluation().getLabel(true));
                if (Initializer.isUnizensusDistribution()) {
                    sb.append(" / ");
                    sb.append(target.getEvaluation().getName());
                }
                sb.append("] ");
            }
        }
        Vector lecturerKeys = course.lecturerKeys;
        if (!lecturerKeys.isEmpty()) {
            sb.append(" (");
            // The first name is written before the loop so that separators go only between names.
            sb.append(((ParticipantInfo) settings.personMap.get(lecturerKeys.get(0))).getFormalName());
            for (int i = 1; i < lecturerKeys.size(); i++) {
                sb.append(", ");
                sb.append(((ParticipantInfo) settings.personMap.get(lecturerKeys.get(i))).getFormalName());
            }
            sb.append(")");
        }
        sb.append("\n");
    }



    @Override
    public String getTitle() {
        return "Diese Veranstaltungen werden importiert:";
    }



    @Override
    public String getErrorMessage() {
        return null;
    }



    @Override
    public Component getComponent() {
        return scrollPane;
    }



    @Override
    public BackgroundTask createTask() {
        return null;
    }

}
