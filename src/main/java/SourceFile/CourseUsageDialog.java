/*
 * Lists, for one selected course, the courses of the questionnaires that use it, grouped under
 * their evaluation mode. execute takes the single course from the target list and turns each of
 * its usages into that questionnaire's course. It buckets these courses by getEvaluation in a map,
 * then sorts the modes and, within each mode, the courses with a CourseNameComparator built from
 * the selected course. The result is written as HTML into the label that createContent places in a
 * scroll pane; with no OK button and no background panel the dialog only displays.
 */
package SourceFile;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * zeigt die Veranstaltungen an, die den Fragebogen verwenden
 */
public class CourseUsageDialog extends BaseActionDialog2 {
    /**
     * Returned by getPreferredSize: 450 pixels wide, 350 high.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(450, 350);
    /**
     * Created in createContent and filled by execute, so the content must exist before execute
     * runs.
     */
    private JLabel resultLabel;

    public CourseUsageDialog() {
        super("Verwendende Veranstaltungen");
        initDialog();
    }

    @Override
    public String getName() {
        return "Verwendende Veranstaltungen anzeigen";
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return null;
    }

    @Override
    public Dimension getPreferredSize() {
        return PREFERRED_SIZE;
    }

    @Override
    public final JComponent createContent() {
        ScrollableMigPanel panel = new ScrollableMigPanel();
        resultLabel = UiFactory.createEmptyLabel();
        resultLabel.setHorizontalAlignment(SwingConstants.LEFT);
        resultLabel.setVerticalAlignment(SwingConstants.TOP);
        // The label sits in a scroll pane that grows in both directions, so a long course list
        // scrolls instead of stretching the dialog.
        JScrollPane sp = UiFactory.createScrollPane(resultLabel);
        sp.setPreferredSize(UiConstants.MAX_SIZE);
        panel.add(sp, new CC().growX().growY());
        return panel;
    }

    @Override
    public final boolean hasOkButton() {
        return false;
    }

    @Override
    public final void execute() {
        // erzeuge Liste der verwendenden Veranstaltungen
        JLabel label = resultLabel;
        // getDisabledReason only enables the action when exactly one course is selected, so
        // element 0 is the whole selection.
        Course2 c = (Course2) ((List) target).get(0);

        // Erzeuge Liste aller Fragebögen, die den Fragebogen verwenden
        List q = c.getUsages();

        // erzeuge Liste aller Veranstaltungen, die Verwendungen eines
        // Fragebogens sind
        List usages = new ArrayList();
        Iterator qi = q.iterator();

        while (qi.hasNext()) {
            Questionnaire qu = (Questionnaire) qi.next();
            usages.add(qu.getEvent());
        }

        // erzeuge Map von Veranstaltungen, die den Fragebogen
        // Verwenden und zu welchem Bewertungsmodus sie gehören
        HashMap coursesPerMode = new HashMap();
        Iterator it = usages.iterator();

        while (it.hasNext()) {
            Course2 co = (Course2) it.next();
            Evaluation st = co.getEvaluation();
            // A mode gets its own list the first time it is seen, and later courses with that mode
            // are appended to it; for example usages with modes A, B, A give A two courses and B
            // one.
            List li = (List) coursesPerMode.get(st);
            if (li == null) {
                // erzeuge neue Liste
                li = new ArrayList(5);
                coursesPerMode.put(st, li);
            }
            li.add(co);
        }

        List modes = new ArrayList(coursesPerMode.keySet());
        // Modes are sorted by their natural order, so Evaluation must be Comparable for this call
        // to succeed.
        Collections.sort(modes);

        // sortiere Veranstaltungen
        CourseNameComparator sortComparator = new CourseNameComparator(c);

        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        it = modes.iterator();

        while (it.hasNext()) {
            Evaluation st = (Evaluation) it.next();
            buffer.append(st.getLabel(false));
            buffer.append(":");
            buffer.append("<ul>");
            List courses = (List) coursesPerMode.get(st);
            // Each mode's list is sorted in place just before it is printed.
            Collections.sort(courses, sortComparator);
            Iterator coursesIt = courses.iterator();
            while (coursesIt.hasNext()) {
                Course2 course = (Course2) coursesIt.next();
                buffer.append("<li>");
                buffer.append(course.getName());
                buffer.append("</li>");
            }
            buffer.append("</ul>");
        }

        buffer.append("</html>");
        // With no usages the map stays empty and the label shows an empty HTML document.
        label.setText(buffer.toString());
    }

    @Override
    public final String getDisabledReason(Object data) {
        List selectedList = (List) data;
        // Zero or several selected courses disable the action; with exactly one, it is disabled
        // only when that course has no usages.
        if (selectedList.size() != 1) {
            return "Bitte wählen Sie die gewünschte Veranstaltung";
        }
        else {
            Course2 dat = (Course2) selectedList.get(0);
            if (dat.getUsageCount() == 0)
                return "Der Fragebogen wird nicht benutzt.";
            else
                return null;
        }
    }

    @Override
    public final String getErrorTitle() {
        return "Verwendende Veranstaltungen";
    }

    private static final Logger logger = Logger
            .getLogger(CourseUsageDialog.class);
}
