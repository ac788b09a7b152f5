/*
 * Wizard page that lists the loaded institutions in a table with a checkbox for each row, so the
 * user can mark the ones whose courses are imported. prepare installs a fresh
 * InstitutionTableModel on each showing, so the rows match the current context.institutions.
 * getErrorMessage requires at least one mark, and createTask hands the settings to a
 * CourseListTask that is reused. Subclasses can add components between the instruction label and
 * the table by overriding addExtraComponents.
 */
package SourceFile;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public class InstitutionSelectPage extends WizardPage {
    public JTable institutionTable;
    /** The table the select-all and select-none buttons notify (tableChanged) after changing the marks. */
    public JTable tableModel;
    /** The wizard's data as of the last showing of the page. */
    public DataHolder model;

    protected ScrollableMigPanel panel;
    protected CourseListTask courseTask;

    public InstitutionSelectPage() {
        institutionTable = new JTable(new InstitutionTableModel(this));
        institutionTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        tableModel = institutionTable;
        // Spaltenbreiten
        {
            // The model always reports two columns, so columns 0 and 1 exist here even before any
            // institutions are loaded.
            institutionTable.getColumnModel().getColumn(0).setMinWidth(30);
            institutionTable.getColumnModel().getColumn(0).setMaxWidth(100);
            institutionTable.getColumnModel().getColumn(0).setPreferredWidth(30);

            institutionTable.getColumnModel().getColumn(1).setMinWidth(50);
            institutionTable.getColumnModel().getColumn(1).setMaxWidth(500);
            institutionTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        }
        JScrollPane instPane = UiFactory.createScrollPane(institutionTable);

        panel = new ScrollableMigPanel(new LC().wrapAfter(1).fill());
        {
            panel.add(UiFactory.createLabel(
                    "<html>Bitte w\u00e4hlen Sie die Einrichtungen, deren Veranstaltungen" +
                    " importiert werden sollen. " +
                    "<br>Nach Klick auf \"Weiter\" sehen Sie eine " +
                    "Voransicht, welche Veranstaltungen importiert werden.</html>"),
                    new CC().gapBottom("rel"));
            // This is called from the constructor, before the fields of a subclass are
            // initialised, so an override must not rely on its own fields.
            addExtraComponents();
            {
                panel.add(instPane, new CC().grow().push());
            }
        }
    }

    /**
     * Von der Anleitungs-Zeile bis vor die Tabelle.
     */
    protected void addExtraComponents() {
    }

    @Override
    public final String getTitle() {
        return "Einrichtungen w\u00e4hlen";
    }

    @Override
    public final Component getComponent() {
        return panel;
    }

    @Override
    public void prepare() {
        // model keeps the data that this showing used.
        model = data;
        institutionTable.setModel(new InstitutionTableModel(this));
        institutionTable.repaint();
    }

    @Override
    public final String getErrorMessage() {
        boolean marked = false;
        // The loop stops at the first marked entry; an empty list leaves marked false and blocks
        // the page.
        for (Iterator iterator = ((ImportSettings) data).getInstitutions().iterator(); iterator.hasNext(); ) {
            Course2 entry = (Course2) iterator.next();
            if (entry.selected) {
                marked = true;
                break;
            }
        }
        if (!marked) {
            return "Bitte w\u00e4hlen Sie mindestens eine Einrichtung.";
        }
        return null;
    }

    @Override
    public BackgroundTask createTask() {
        // The task is created on first use only and gets the current settings on every call.
        if (courseTask == null) {
            courseTask = new CourseListTask();
        }
        courseTask.setContext((ImportSettings) data);
        return courseTask;
    }
}
