/*
 * Wizard page that shows a read-only text summary of an import, built from the shared ImportState.
 * prepare sorts the state's three course lists in place with EntryComparator. It then writes the
 * counts, the unknown person IDs and one section per non-empty list, and puts the text into a
 * fresh scrollable panel that getComponent returns. appendCategory and appendEntry format the
 * lines, and entries fall under category headers because the lists are sorted by category first.
 */
package SourceFile;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class CourseImportSummaryPage extends WizardPage {

    private ScrollableMigPanel summaryPanel;

    @Override
    public final void prepare() {
        // StringBuffer, um die Ausgabe zu erzeugen
        StringBuffer stringBuffer;
        // Sortiert also zuerst alphabetisch nach Kategorie, dann nach Seminarname
        // Der EntryComparator sortiert alphabetisch
        EntryComparator comparator = new EntryComparator(this);
        // Sorting changes the lists held in the state itself, so later steps see them in this
        // order too.
        Collections.sort(((ImportState) this.data).courses, comparator);
        Collections.sort(((ImportState) this.data).duplicates, comparator);
        Collections.sort(((ImportState) this.data).existing, comparator);
        // Beginne mit der Ausgabe im StringBuffer
        (stringBuffer = new StringBuffer()).append("Zusammenfassung: ");
        // Gibt an, wie viele Veranstaltungen bereits im System sind
        stringBuffer.append(((ImportState) this.data).duplicates.size());
        stringBuffer.append(" bereits im System; ");
        // Gibt an, wie viele Duplikate wir haben
        stringBuffer.append(((ImportState) this.data).existing.size());
        stringBuffer.append(" Duplikate; ");
        // Und wie viele Kurse hinzugefügt werden sollen
        stringBuffer.append(((ImportState) this.data).courses.size());
        stringBuffer.append(" bereit zum Import.");
        if (!((ImportState) this.data).unknownLecturerIds.isEmpty()) {
            // Dann wird unten ein String hinzugefügt (siehe StringBuffer)
            stringBuffer.append("\n\nFolgende Personen-IDs werden benutzt, haben aber keine Daten:\n");
            for (String id : (List<String>) ((ImportState) this.data).unknownLecturerIds) {
                stringBuffer.append(id);
                stringBuffer.append("\n");
            }
            stringBuffer.append("Diese Personen werden nicht importiert.");
        }
        String cat = null;
        ImportCourse course;
        if (!((ImportState) this.data).duplicates.isEmpty()) {
            stringBuffer.append("\n\n* Aktualisiert werden ");
            // Anzahl wird ausgegeben
            stringBuffer.append(((ImportState) this.data).duplicates.size());
            stringBuffer.append(" Veranstaltungen:\n\n");
            int c = 0;
            for (int n = ((ImportState) this.data).duplicates.size(); c < n; c++) {
                course = (ImportCourse) ((ImportState) this.data).duplicates.get(c);
                // appendCategory returns the category written last, so a header is added only when
                // the next course's category differs.
                cat = appendCategory(course, cat, stringBuffer);
                appendEntry(stringBuffer, course, (ImportState) this.data);
            }
        }
        if (!((ImportState) this.data).existing.isEmpty()) {
            stringBuffer.append("\n\n* Doppelt im Export (nur die erste wird importiert) sind ");
            stringBuffer.append(((ImportState) this.data).existing.size());
            stringBuffer.append(" Veranstaltungen:\n\n");
            // The header tracking starts over for the list of export doubles.
            cat = null;
            int c = 0;
            for (int n = ((ImportState) this.data).existing.size(); c < n; c++) {
                course = (ImportCourse) ((ImportState) this.data).existing.get(c);
                cat = appendCategory(course, cat, stringBuffer);
                appendEntry(stringBuffer, course, (ImportState) this.data);
            }
        }
        if (!((ImportState) this.data).courses.isEmpty()) {
            stringBuffer.append("\n\n* Folgende ");
            stringBuffer.append(((ImportState) this.data).courses.size());
            stringBuffer.append(" Veranstaltungen werden importiert:\n\n");
            int c = 0;
            for (int n = ((ImportState) this.data).courses.size(); c < n; c++) {
                course = (ImportCourse) ((ImportState) this.data).courses.get(c);
                cat = appendCategory(course, cat, stringBuffer);
                appendEntry(stringBuffer, course, (ImportState) this.data);
            }
        } else {
            // With no course to import, this line replaces the list.
            stringBuffer.append("\n\n* Es werden keine Veranstaltungen importiert.");
        }
        // Diese beiden Klassen sind nützlich für eine Textausgabe
        JTextArea summaryTextArea;
        (summaryTextArea = UiFactory.createTextEditor((Refreshable) null)).setLineWrap(false);
        summaryTextArea.setEditable(false);
        JScrollPane scrollpane = UiFactory.createScrollPane(summaryTextArea, 20, 30);
        summaryTextArea.setText(stringBuffer.toString());
        // Each call builds a new panel that replaces the earlier summary; before the first call,
        // getComponent returns null.
        this.summaryPanel = new ScrollableMigPanel((new LC()).width("600:800").height("400:600"));
        this.summaryPanel.add(scrollpane, (new CC()).grow().push());
    }

    /**
     * Compares with Messages.equalsCollated rather than equals; the returned value is what the
     * caller passes back in on the next call.
     */
    private static String appendCategory(ImportCourse s, String category, StringBuffer stringbuffer) {
        // Wenn sich die Kategorie gegenüber der vorigen geändert hat
        if (!Messages.equalsCollated(s.category, category)) {
            // Dann wird eine neue Kategorie-Überschrift ausgegeben
            stringbuffer.append("Kategorie: ");
            stringbuffer.append(s.category);
            stringbuffer.append("\n");
            // Und die neue Kategorie gemerkt
            category = s.category;
        }
        return category;
    }

    /**
     * Writes one line such as "  4711 Title (Name A, Name B) - Seminar", taking each name from
     * getFormalName of the lecturer info for that key. The parentheses are left out when the
     * course has no lecturer keys.
     */
    private static void appendEntry(StringBuffer buffer, ImportCourse course, ImportState state) {
        buffer.append("  ");
        buffer.append(course.eventId);
        buffer.append(" ");
        buffer.append(course.title);
        List keys;
        if (!(keys = course.lecturerKeys).isEmpty()) {
            buffer.append(" (");
            // The lookup result is dereferenced, so every key of a listed course must be present
            // in state.lecturers.
            buffer.append(((ParticipantInfo) state.lecturers.get(keys.get(0))).getFormalName());
            for (int i = 1; i < keys.size(); i++) {
                buffer.append(", ");
                buffer.append(((ParticipantInfo) state.lecturers.get(keys.get(i))).getFormalName());
            }
            buffer.append(")");
        }
        buffer.append(" - ");
        buffer.append(course.type);
        buffer.append("\n");
    }

    @Override
    public final String getTitle() {
        return "Zusammenfassung";
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    @Override
    public final BackgroundTask createTask() {
        // This page starts no background work of its own.
        return null;
    }

    @Override
    public final Component getComponent() {
        return this.summaryPanel;
    }
}
