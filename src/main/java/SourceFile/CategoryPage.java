/*
 * Wizard step where the user ticks which headings of the loaded file become categories, and which
 * hands the earlier choices to the wizard's importer and runs it when moving on. The table reads
 * and writes wizard state through CategoryTableModel, so ticks land directly in wizard.selections,
 * the same list later handed to the importer. onShow must run before reset, because reset works on
 * the table that onShow creates. After the run, the importer's text buffer is left in
 * wizard.filePath for the preview step.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

final class CategoryPage extends StepDefaults {
    private EvvImportWizard wizard;

    private JTable table;

    private JPanel panel;

    CategoryPage(EvvImportWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public JComponent getDetailView() {
        return null;
    }

    @Override
    public void onShow() {
        // The table and panel are rebuilt on every show, so earlier column sizing is lost until
        // reset runs again.
        table = new JTable(new CategoryTableModel(wizard));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        JScrollPane s = UiFactory.createScrollPane(table, 20, 30);
        panel = new JPanel(new BorderLayout());
        panel.add(s, BorderLayout.CENTER);
        JLabel description = UiFactory.createLabel(
                "<html>Bitte w\u00e4hlen Sie die \u00dcberschriften aus" +
                        " dem eVV, die als Kategorien nach Unizensus importiert werden sollen. Um mehr" +
                        " dar\u00fcber zu erfahren, wozu Kategorien in Unizensus benutzt werden, gucken" +
                        " Sie bitte ins Handbuch." +
                        "<br>\u00dcberschriften mit niedriger Ebene umfassen auch Veranstaltungen in Unter\u00fcberschriften" +
                        " mit h\u00f6herer Ebene. Wenn Sie z.B. eine \u00dcberschrift der Ebene 2 anw\u00e4hlen, werden" +
                        " alle Veranstaltungen in Unter\u00fcberschriften mit h\u00f6herer Ebene, bis zur n\u00e4chsten" +
                        " \u00dcberschrift der Ebene 2, mit in die Kategorie importiert." +
                        "<br>Nach Klick auf \"Weiter\" sehen Sie eine Voransicht, welche Veranstaltungen" +
                        " in welche Kategorie importiert werden.</html>");
        description.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(description, BorderLayout.NORTH);
    }

    @Override
    public void reset() {
        // set column widths
        TableColumnModel tcm = table.getColumnModel();
        // Column 0 (tick box) gets 70 to 100 pixels, and columns 1 (level) and 2 (count) are
        // pinned at 50. With AUTO_RESIZE_LAST_COLUMN, column 3 (name) takes the remaining width.
        tcm.getColumn(0).setMinWidth(70);
        tcm.getColumn(0).setMaxWidth(100);
        tcm.getColumn(0).setPreferredWidth(70);
        tcm.getColumn(1).setMinWidth(50);
        tcm.getColumn(1).setMaxWidth(50);
        tcm.getColumn(1).setPreferredWidth(50);
        tcm.getColumn(2).setMinWidth(50);
        tcm.getColumn(2).setMaxWidth(50);
        tcm.getColumn(2).setPreferredWidth(50);
    }

    @Override
    public void setIndex(int index) {
        // Only index 1 triggers the import; other values leave the importer untouched.
        if (index == 1) {
            wizard.evvImporter.filePath = wizard.fileSelectStep.fileChooser.
                    getSelectedPath();
            wizard.evvImporter.progressSink = (GlobalEvaluation) wizard.fileSelectStep.
                    termBox.getSelectedItem();
            wizard.evvImporter.importTarget = (Subject) wizard.fileSelectStep.
                    subjectBox.getSelectedItem();
            wizard.evvImporter.ignoreDuplicates = true;
            // The selections list is handed over by reference, so the importer sees exactly the
            // rows ticked in the table.
            wizard.evvImporter.pendingItems = wizard.selections;
            // A null delete checkbox leaves degreeStore null. Otherwise the existing period
            // becomes the store, and if the box is ticked its courses are deleted right here,
            // before execute runs, so a failed import does not bring them back.
            if (wizard.checkStep.deleteCheckBox != null) {
                wizard.evvImporter.degreeStore = wizard.checkStep.existingPeriod;
                if (wizard.checkStep.deleteCheckBox.isSelected()) {
                    List<Course2> targets = Course2.findAll(wizard.
                            checkStep.existingPeriod);
                    for (Course2 com : targets) {
                        com.delete();
                    }
                }
            } else {
                wizard.evvImporter.degreeStore = null;
            }

            try {
                // The importer runs synchronously on this call. A CatalogException produces a
                // detailed message with the parser text HTML-escaped so it cannot break the dialog
                // markup. Any other Throwable is reported generically, posted as an error status
                // and forwarded as an error event.
                wizard.evvImporter.execute();
            } catch (CatalogException ex) {
                EvvImportWizard.log.error("failed", ex);
                ErrorDispatcher.notifyError("<html><h3>Analyse der Datei fehlgeschlagen</h3>" +
                        "Die Datei ist kein g\u00fcltiges XML. Der Parser gibt folgende" +
                        " Fehlermeldung: <br><tt>" + Stuff.escapeHtml(ex.getMessage()) + "</tt>" +
                        "<br>Sie sollten das XML korrigieren und den Vorgang wiederholen.",
                        null, true, null, getClass());
            } catch (Throwable t) {
                ErrorDispatcher.notifyError("XML ung\u00fcltig", t, true, null, getClass());
                MessageBus.dispatchMessage(new StatusMessage(MessageType.ERROR,
                        wizard.evvImporter.failedMessage()));
                wizard.evvImporter.fireErrorEvent();
            }

            // This runs whether or not the import failed, so the preview step gets whatever text
            // the buffer holds.
            wizard.filePath = wizard.evvImporter.textBuffer.toString();
        }
    }

    @Override
    public JComponent getView() {
        return panel;
    }

    @Override
    public String getTitle() {
        return "Kategorien w\u00e4hlen";
    }

    @Override
    public boolean canProceed() {
        return false;
    }

    @Override
    public String getDescription() {
        // Only the file path is checked here; null comes back once one is selected.
        if (wizard.fileSelectStep.fileChooser.getSelectedPath() == null) {
            return "Bitte w\u00e4hlen Sie eine g\u00fcltige Datei.";
        }
        return null;
    }
}
